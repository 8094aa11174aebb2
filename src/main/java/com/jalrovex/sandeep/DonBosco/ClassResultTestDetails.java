/*
 * Shows one student's marks across a class test as a list of lines. onCreate takes the test id and
 * subject name from the intent extras and, when a network is connected, starts a background task.
 * The task reads the student id from the shared preferences and asks the webservice for that
 * test's marks. onPostExecute unwraps the XML around the JSON and formats one line per row.
 * Failures end in a toast, and any options item closes the screen.
 */
package com.jalrovex.sandeep.DonBosco;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;

/**
 * Shows the student's marks in one class test, identified by the "Subjectid" extra.
 */
public class ClassResultTestDetails extends AppCompatActivity {
    public static final String MyPREFERENCES = "MyPrefs" ;
    /**
     * The webservice method placed in the request URL.
     */
    String TestMethod="GetClassTestDetails";
    String Subjectid=null;
    TextView txtDetailsHeading,txtDetails;
    JsonParser jsonparser;
    AppController global;
    String Weburl=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_view);
        setTitle("Test Result");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        global=(AppController)getApplicationContext();
        Weburl=global.get_WebserviceUrl();
        // The extras must hold Subjectid and SubjectName; the name only labels the heading.
        Subjectid=getIntent().getExtras().getString("Subjectid");
        jsonparser=new JsonParser();
        txtDetailsHeading=(TextView)findViewById(R.id.txtDetailsHeading);
        txtDetails=(TextView)findViewById(R.id.txtDetails);
        txtDetailsHeading.setText(getIntent().getExtras().getString("SubjectName"));
        if(new ConnectionDetector(getApplicationContext()).isConnectingToInternet()){
            new LoadTestDetailsJS().execute("");
        }else{
            Toast.makeText(getApplicationContext(),"No Internet connection",Toast.LENGTH_LONG).show();
        }
    }

    private class LoadTestDetailsJS extends AsyncTask<String, String, String> {
        String resultedData=null;
        @Override
        protected String doInBackground(String... args) {
            try {
                String id=getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("idKey",null);
                // With Subjectid 3 and student id 7 the request is Weburl +
                // "Classes.asmx/GetClassTestDetails?id=3&Studentid=7".
                resultedData=jsonparser.getJSON(Weburl+"Classes.asmx/"+TestMethod+"?id="+Subjectid+"&Studentid="+id);
            }
            catch (Exception e) {
                // This sentence is not JSON, so the parse fails and the toast shows.
                resultedData="There's an error, that's all I know right now.. :(";
            }
            return resultedData;
        }
        @Override
        protected void onPostExecute(String result) {
            try {
                // The XML declaration and the string element become spaces before parsing.
                String resultTest=resultedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>"," ");
                resultTest=resultTest.replace("<string xmlns=\"http://tempuri.org/\">"," ");
                resultTest=resultTest.replace("</string>"," ");
                JSONArray jsonarrayTest=new JSONArray(resultTest);
                StringBuilder marks=new StringBuilder();
                for(int i=0;i<jsonarrayTest.length();i++){
                    // Maths, T1, 18 and 25 give "Maths (T1) : 18 / 25"; getString also turns
                    // numeric values into text.
                    marks.append(jsonarrayTest.getJSONObject(i).getString("SubjectName")).append(" (")
                            .append(jsonarrayTest.getJSONObject(i).getString("TestDate")).append(") : ")
                            .append(jsonarrayTest.getJSONObject(i).getString("ObtainedMarks")).append(" / ")
                            .append(jsonarrayTest.getJSONObject(i).getString("MaxMarks")).append("\n");
                }
                txtDetails.setText(marks.toString());
            } catch (Exception e) {
                // A malformed reply or a missing key drops every line and ends here.
                Toast.makeText(getApplicationContext(),"No Internet connection",Toast.LENGTH_LONG).show();
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }
}
