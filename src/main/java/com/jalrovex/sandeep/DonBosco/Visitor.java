/*
 * Shows one visitor record, chosen by the "visitorid" intent extra. When online, a background task
 * requests GetVisitorDetails for that id, strips the XML wrapper from the reply and fills the text
 * views from the first JSON object. It also loads the visitor's photo with Glide. Offline, or on
 * any fetch or parse failure, the progress views are hidden and a toast is shown, with the
 * exception message on failure.
 */
package com.jalrovex.sandeep.DonBosco;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONObject;

public class Visitor extends AppCompatActivity {
   /**
    * Read from the launching intent; getExtras() must be non-null, so callers have to start this
    * activity with the "visitorid" extra.
    */
   String Visitorid=null;
    TextView txtPurpose,txtVisitorName,txtRelation,txtPhoneNumber,txtReason,txtvisitorDate,txtvisitorTime;
    JSONObject jobj;
    JsonParser jsonparser;
    String id;
    LinearLayout progressBarLayout;
    ProgressBar webservicePG;
    AppController global;
    String Weburl=null;
    ImageView imgvisitor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vistorupdate);
        setTitle("Visitor Update");
        // Shows the up arrow; onOptionsItemSelected finishes the activity for it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The cast requires the manifest's application class to be AppController, which supplies
        // the base service URL.
        global=(AppController)getApplicationContext();
        Weburl=global.get_WebserviceUrl();
        Visitorid=getIntent().getExtras().getString("visitorid");

        jsonparser = new JsonParser();
        jobj = new JSONObject();
        txtPurpose=(TextView)findViewById(R.id.txtPurpose);
        imgvisitor=(ImageView)findViewById(R.id.imgvisitor);
        txtVisitorName=(TextView)findViewById(R.id.txtVisitorName);
        txtRelation=(TextView)findViewById(R.id.txtRelation);
        txtPhoneNumber=(TextView)findViewById(R.id.txtPhoneNumber);
        txtReason=(TextView)findViewById(R.id.txtReason);
        txtvisitorDate=(TextView)findViewById(R.id.txtvisitorDate);
        txtvisitorTime=(TextView)findViewById(R.id.txtvisitorTime);
        progressBarLayout=(LinearLayout)findViewById(R.id.progressBarLinLayout);
        webservicePG=(ProgressBar)findViewById(R.id.progressBar);
        webservicePG.getIndeterminateDrawable().setColorFilter(Color.rgb(0,102,255), PorterDuff.Mode.MULTIPLY);
        // Progress is shown before the connectivity check and hidden again when offline.
        progressBarLayout.setVisibility(View.VISIBLE);
        webservicePG.setVisibility(View.VISIBLE);
        Boolean isInternetPresent=new ConnectionDetector(getApplicationContext()).isConnectingToInternet();
        if(isInternetPresent){
            // The empty string argument is not read; the task uses the Visitorid and Weburl
            // fields.
            new LoadVisitorDetailsJS().execute("");
        }else{
            webservicePG.setVisibility(View.GONE);
            progressBarLayout.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(),"No Internet connection",Toast.LENGTH_LONG).show();
        }
    }


    ////////////////////////////////////////TO LOAD VISITOR DETAILS FROM WEBSERVICE//////////////////////////////////////////////////////////
    private class LoadVisitorDetailsJS extends AsyncTask<String, String, String> {
        String resultedData=null;
        @Override
        protected String doInBackground(String... args) {

            try {

                // The id is appended as is, without URL encoding.
                String myUrlVisitorDetails = Weburl+"Classes.asmx/GetVisitorDetails?id="+Visitorid;
                resultedData=jsonparser.getJSON(myUrlVisitorDetails);

            }
            catch (Exception e) {

                // This runs on the background thread, so the toast is posted to the main thread;
                // resultedData stays null and onPostExecute fails at the replace.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();
                    }
                });
            }

            return resultedData;
        }
        @Override
        protected void onPreExecute() {
            // Repeats what onCreate already set, so progress is visible whenever the task starts.
            progressBarLayout.setVisibility(View.VISIBLE);
            webservicePG.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(String result) {
            try {
                // Strips the XML declaration, opening string tag and closing tag, leaving only the
                // JSON array text for the parser.
                String resultVisitorDetails=resultedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>"," ");
                resultVisitorDetails=resultVisitorDetails.replace("<string xmlns=\"http://tempuri.org/\">"," ");
                resultVisitorDetails=resultVisitorDetails.replace("</string>"," ");

                // Any parse or missing-field error jumps to the catch, which hides the progress
                // views.
                JSONArray jsonarrayvisitordetails=new JSONArray(resultVisitorDetails);
                webservicePG.setVisibility(View.GONE);
                progressBarLayout.setVisibility(View.GONE);
                // Field mapping: the purpose view gets "reason", the reason view gets "remarks",
                // and only element 0 of the array is used.
                txtPurpose.setText(jsonarrayvisitordetails.getJSONObject(0).getString("reason"));
                txtVisitorName.setText(jsonarrayvisitordetails.getJSONObject(0).getString("name"));
                txtReason.setText(jsonarrayvisitordetails.getJSONObject(0).getString("remarks"));
                txtRelation.setText(jsonarrayvisitordetails.getJSONObject(0).getString("relation"));
                txtPhoneNumber.setText(jsonarrayvisitordetails.getJSONObject(0).getString("contact_no"));
                txtvisitorDate.setText(jsonarrayvisitordetails.getJSONObject(0).getString("date"));
                txtvisitorTime.setText(jsonarrayvisitordetails.getJSONObject(0).getString("time"));
                String imageName=jsonarrayvisitordetails.getJSONObject(0).getString("image");
                // Visitor photos sit in the VisitorTracking folder under the base URL; Glide keeps
                // the logo placeholder until the image arrives.
                String imageURL=Weburl+"StudentInfo/VisitorTracking/"+imageName;
                Glide.with(getApplicationContext())
                        .load(imageURL)
                        .placeholder(R.drawable.logo)
                        .crossFade()
                        .into(imgvisitor);


            } catch (Exception e) {
                webservicePG.setVisibility(View.GONE);
                progressBarLayout.setVisibility(View.GONE);
                // Shows the exception's own message, so the user sees the parser or network error
                // text directly.
                Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();
            }

        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Back Button Action
        finish();
        // Returning true marks every menu item, including the up arrow, as handled after
        // finishing.
        return true;
    }

}
