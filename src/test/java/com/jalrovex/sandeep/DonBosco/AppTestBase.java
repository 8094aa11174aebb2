/*
 * Robolectric base for the app tests. Each test gets a fresh SchoolWebservice at Start.url(),
 * built with a fixed date and stopped afterward, while the shared Start instance drives the app
 * through taps. The helpers sign in through the Login form, find views on the current activity or
 * the shown fragment, read list rows as the adapter renders them, and count rows in the app's
 * Studentdb tables.
 */
package com.jalrovex.sandeep.DonBosco;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.time.LocalDate;

import start.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import schoolservice.SchoolWebservice;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app as the start does, through Login, against the webservice stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    protected final Start phone = new Start();
    protected SchoolWebservice webservice;

    @Before
    public void startWebservice() throws Exception {
        // The date argument sets the service's current day. NotificationTest replaces the service
        // with one built on another date to show the birthday card.
        webservice = new SchoolWebservice(Start.url(), LocalDate.of(2026, 12, 12));
    }

    @After
    public void stopWebservice() {
        webservice.stop();
    }

    /**
     * Launches the app, then types the id into edtStudentId and clicks btnLogin on the Login form.
     */
    protected void signIn(String studentId) {
        phone.launch();
        phone.tap("type:edtStudentId=" + studentId);
        phone.tap("click:btnLogin");
    }

    /** Taps the first notification row of that TYPE. */
    protected void tapNotification(String type) {
        // Matches rows on getType. A TYPE that is missing from the loaded list fails with its name
        // instead of tapping the wrong row.
        for (int i = 0; i < list().getCount(); i++) {
            if (((NotificationClass) list().getItemAtPosition(i)).getType().equals(type)) {
                phone.tap("row:" + i);
                return;
            }
        }
        throw new AssertionError("no " + type + " row");
    }

    protected static void goOffline() {
        // Clears the active network, so any check through ConnectivityManager sees no connection.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    protected Fragment shownFragment() {
        return ((FragmentActivity) phone.current()).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    protected String text(int id) {
        return ((TextView) phone.current().findViewById(id)).getText().toString();
    }

    protected ListView list() {
        return (ListView) phone.current().findViewById(R.id.listView2);
    }

    /** The text of one view of list row {@code row}, as the list's adapter draws it. */
    protected String rowText(int row, int id) {
        // Passing null as convertView makes the adapter build a fresh row, so the text comes from
        // getView itself and not from a recycled view.
        View item = list().getAdapter().getView(row, null, list());
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    protected static long count(String table) {
        // Opens the same Studentdb file the app writes. The table name is concatenated into the
        // SQL, so only fixed names belong here.
        try (Cursor cursor = RuntimeEnvironment.getApplication().openOrCreateDatabase("Studentdb", Context.MODE_PRIVATE, null)
                .rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }
}
