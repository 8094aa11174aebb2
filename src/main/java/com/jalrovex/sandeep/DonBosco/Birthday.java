/*
 * Greets the stored student with a name and photo taken from the webservice. onCreate sets up the
 * views and, when a network is connected, starts a background task. The task reads the student id
 * from the shared preferences and fetches the student's details. onPostExecute unwraps the XML
 * around the JSON reply, takes the first record's name and image, and has Glide load the photo.
 * Any failure ends in a toast, and any options item closes the screen.
 */
package com.jalrovex.sandeep.DonBosco;

import android.content.Context;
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
 * The birthday greeting with the student's name and photo.
 */
public class Birthday extends AppCompatActivity {
    /**
     * Same preference file name as the other screens, so the idKey stored there is shared.
     */
    public static final String MyPREFERENCES = "MyPrefs" ;
    TextView txtDetailsHeading,txtDetails;
    ImageView imgDetails;
    JsonParser jsonparser;
    AppController global;
    String Weburl=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_details_view);
        setTitle("Happy Birthday");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        global=(AppController)getApplicationContext();
        Weburl=global.get_WebserviceUrl();
        jsonparser=new JsonParser();
        txtDetailsHeading=(TextView)findViewById(R.id.txtDetailsHeading);
        txtDetails=(TextView)findViewById(R.id.txtDetails);
        imgDetails=(ImageView)findViewById(R.id.imgDetails);
        if(new ConnectionDetector(getApplicationContext()).isConnectingToInternet()){
            new LoadBirthdayJS().execute("");
        }else{
            Toast.makeText(getApplicationContext(),"No Internet connection",Toast.LENGTH_LONG).show();
        }
    }

    private class LoadBirthdayJS extends AsyncTask<String, String, String> {
        String resultedData=null;
        @Override
        protected String doInBackground(String... args) {
            try {
                // The id is read inside doInBackground, on the pool thread; a missing idKey gives
                // null, and the request then carries id=null.
                String id=getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("idKey",null);
                resultedData=jsonparser.getJSON(Weburl+"Classes.asmx/GetStudentDetails?id="+id);
            }
            catch (Exception e) {
                // This sentence is not JSON, so onPostExecute's parse fails and the toast shows.
                resultedData="There's an error, that's all I know right now.. :(";
            }
            return resultedData;
        }
        @Override
        protected void onPostExecute(String result) {
            try {
                // The XML declaration and the string element are each turned into a space, so only
                // the JSON array is parsed.
                String resultStudent=resultedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>"," ");
                resultStudent=resultStudent.replace("<string xmlns=\"http://tempuri.org/\">"," ");
                resultStudent=resultStudent.replace("</string>"," ");
                JSONArray jsonarrayStudent=new JSONArray(resultStudent);
                // With Name "Ann" the heading reads "Happy Birthday, Ann!"; the body line below is
                // fixed text.
                txtDetailsHeading.setText("Happy Birthday, "+jsonarrayStudent.getJSONObject(0).getString("Name")+"!");
                txtDetails.setText("Wishing you a wonderful year ahead.");
                // The photo URL is StudentInfo/StudentImages/ plus the first record's image field,
                // with the logo shown while it loads.
                Glide.with(getApplicationContext())
                        .load(Weburl+"StudentInfo/StudentImages/"+jsonarrayStudent.getJSONObject(0).getString("image"))
                        .placeholder(R.drawable.logo)
                        .crossFade()
                        .into(imgDetails);
            } catch (Exception e) {
                // A reply that is not a JSON array, or whose first object lacks Name or image,
                // ends here.
                Toast.makeText(getApplicationContext(),"No Internet connection",Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Any options item finishes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }
}
