/*
 * Hosts one fragment at a time in fragment_container, starting with Notification. Choosing an
 * options-menu item swaps in a new instance of the matching fragment and sets that item's title as
 * the screen title.
 */
package com.jalrovex.sandeep.DonBosco;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * The main screen: hosts the fragments in fragment_container, Notification first, and opens the
 * others from the options menu.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After a configuration change the fragment manager restores the previous fragment on its
        // own. Adding Notification again here would replace it.
        if (savedInstanceState == null) {
            showFragment(new Notification());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menuNotification) {
            showFragment(new Notification());
        } else if (id == R.id.menuRecentUpdates) {
            showFragment(new Tab_5_Activity());
        } else if (id == R.id.menuHolidays) {
            showFragment(new Tab_6Activity());
        } else if (id == R.id.menuVirtualCard) {
            showFragment(new VirtualCard());
        } else if (id == R.id.menuSuggestionBox) {
            showFragment(new Writetoprincipal());
        } else {
            // Unmatched items go to the default handling and leave the title unchanged.
            return super.onOptionsItemSelected(item);
        }
        setTitle(item.getTitle());
        return true;
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        // replace removes whatever the container held. The transaction is not added to the back
        // stack, so Back leaves the activity instead of returning to the previous fragment.
        transaction.commit();
    }
}
