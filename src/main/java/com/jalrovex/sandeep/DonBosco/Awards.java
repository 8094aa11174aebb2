/*
 * Fetches one award from the webservice on a background task and fills in its heading, its
 * description with the date, and its photo. onCreate reads the id from the intent extras and
 * starts the task only when a network is connected. onPostExecute unwraps the XML around the JSON
 * reply, reads the first object and passes the image URL to Glide. Any options item closes the
 * screen.
 */
package com.jalrovex.sandeep.DonBosco;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import org.json.JSONArray;

/**
 * Shows one award with its photo, identified by the "awardid" extra.
 */
public class Awards extends AppCompatActivity {
    String Awardid=null;
    TextView txtDetailsHeading,txtDetails;
    ImageView imgDetails;
    JsonParser jsonparser;
    AppController global;
    String Weburl=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_details_view);
        setTitle("Awards & Recognition");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        global=(AppController)getApplicationContext();
        Weburl=global.get_WebserviceUrl();
        // The intent must carry extras; without them getExtras returns null and this line throws.
        Awardid=getIntent().getExtras().getString("awardid");
        jsonparser=new JsonParser();
        txtDetailsHeading=(TextView)findViewById(R.id.txtDetailsHeading);
        txtDetails=(TextView)findViewById(R.id.txtDetails);
        imgDetails=(ImageView)findViewById(R.id.imgDetails);
        if(new ConnectionDetector(getApplicationContext()).isConnectingToInternet()){
            new LoadAwardDetailsJS().execute("");
        }else{
            Toast.makeText(getApplicationContext(),"No Internet connection",Toast.LENGTH_LONG).show();
        }
    }

    private class LoadAwardDetailsJS extends AsyncTask<String, String, String> {
        String resultedData=null;
        @Override
        protected String doInBackground(String... args) {
            try {
                // For award id 12 the request is Weburl + "Classes.asmx/GetAwardDetails?id=12".
                resultedData=jsonparser.getJSON(Weburl+"Classes.asmx/GetAwardDetails?id="+Awardid);
            }
            catch (Exception e) {
                // This sentence is not JSON, so the parse below fails and the toast appears.
                resultedData="There's an error, that's all I know right now.. :(";
            }
            return resultedData;
        }
        @Override
        protected void onPostExecute(String result) {
            try {
                // The XML declaration and the string element around the JSON are each replaced by
                // a space, leaving only the array text for JSONArray.
                String resultAward=resultedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>"," ");
                resultAward=resultAward.replace("<string xmlns=\"http://tempuri.org/\">"," ");
                resultAward=resultAward.replace("</string>"," ");
                JSONArray jsonarrayAward=new JSONArray(resultAward);
                // Only the first object is used; an empty array throws in getJSONObject(0) and
                // ends in the toast.
                txtDetailsHeading.setText(jsonarrayAward.getJSONObject(0).getString("AwardName"));
                txtDetails.setText(jsonarrayAward.getJSONObject(0).getString("Description")+"\n"+jsonarrayAward.getJSONObject(0).getString("AwardDate"));
                // The photo path is StudentInfo/Awards/ plus the reply's image field; the logo
                // shows while it loads and crossFade blends the photo in.
                Glide.with(getApplicationContext())
                        .load(Weburl+"StudentInfo/Awards/"+jsonarrayAward.getJSONObject(0).getString("image"))
                        .placeholder(R.drawable.logo)
                        .crossFade()
                        .into(imgDetails);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(),"No Internet connection",Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Every options item, not only the up arrow, finishes the activity and is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }
}
