/*
 * Builds the fee page URL from the webservice base URL and the student id stored in MyPrefs, and
 * loads it in a WebView that fills the screen.
 */
package com.jalrovex.sandeep.DonBosco;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opens the school's fee page for the stored student in a WebView.
 */
public class Paynowwebview extends AppCompatActivity {
    public static final String MyPREFERENCES = "MyPrefs" ;
    WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView=new WebView(this);
        setContentView(webView);
        setTitle("Pay Now");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String Weburl=((AppController)getApplicationContext()).get_WebserviceUrl();
        String id=getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("idKey",null);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing the
        // URLs to another app.
        webView.setWebViewClient(new WebViewClient());
        // For example, id 1001 gives the base URL followed by PayNow.aspx?id=1001, which
        // NotificationTest checks.
        webView.loadUrl(Weburl+"PayNow.aspx?id="+id);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the Up arrow included, closes the page.
        finish();
        return true;
    }
}
