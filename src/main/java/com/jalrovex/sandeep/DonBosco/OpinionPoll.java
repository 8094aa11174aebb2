/*
 * Loads one poll by the id extra on a background task. The question from the first row goes into
 * the heading, and each row's Option becomes a RadioButton in radioOptions. Submitting needs a
 * checked option and a connection. The button then copies the option's text into Answer and starts
 * a second task that sends the poll id, the stored student id and the answer. A toast reports
 * whether it was sent. The button is wired before the load starts, so a tap before the options
 * arrive finds nothing checked and asks for a selection.
 */
package com.jalrovex.sandeep.DonBosco;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.net.URLEncoder;

import org.json.JSONArray;

/**
 * Shows the question and options of one opinion poll, identified by the "id" extra, and sends
 * the chosen option with the student id.
 */
public class OpinionPoll extends AppCompatActivity {
    public static final String MyPREFERENCES = "MyPrefs" ;
    String Pollid=null;
    /**
     * Written on the main thread just before SaveOpinionPollJS starts, and read by its background
     * step.
     */
    String Answer;
    TextView txtDetailsHeading;
    RadioGroup radioOptions;
    JsonParser jsonparser;
    AppController global;
    String Weburl=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinion_poll);
        setTitle("Opinion Poll");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        global=(AppController)getApplicationContext();
        Weburl=global.get_WebserviceUrl();
        Pollid=getIntent().getExtras().getString("id");
        jsonparser=new JsonParser();
        txtDetailsHeading=(TextView)findViewById(R.id.txtDetailsHeading);
        radioOptions=(RadioGroup)findViewById(R.id.radioOptions);
        Button btnSubmitPoll=(Button)findViewById(R.id.btnSubmitPoll);
        btnSubmitPoll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When nothing is checked, getCheckedRadioButtonId returns -1 and findViewById
                // returns null, which the next line turns into a prompt.
                RadioButton checked=(RadioButton)findViewById(radioOptions.getCheckedRadioButtonId());
                if(checked==null){
                    Toast.makeText(getApplicationContext(),"Select an option",Toast.LENGTH_LONG).show();
                }else if(new ConnectionDetector(getApplicationContext()).isConnectingToInternet()){
                    Answer=String.valueOf(checked.getText());
                    new SaveOpinionPollJS().execute("");
                }else{
                    Toast.makeText(getApplicationContext(),"No Internet connection",Toast.LENGTH_LONG).show();
                }
            }
        });
        if(new ConnectionDetector(getApplicationContext()).isConnectingToInternet()){
            new LoadOpinionPollJS().execute("");
        }else{
            Toast.makeText(getApplicationContext(),"No Internet connection",Toast.LENGTH_LONG).show();
        }
    }

    private class LoadOpinionPollJS extends AsyncTask<String, String, String> {
        String resultedData=null;
        @Override
        protected String doInBackground(String... args) {
            try {
                resultedData=jsonparser.getJSON(Weburl+"Classes.asmx/GetOpinionPoll?id="+Pollid);
            }
            catch (Exception e) {
                resultedData="There's an error, that's all I know right now.. :(";
            }
            return resultedData;
        }
        @Override
        protected void onPostExecute(String result) {
            try {
                // Same unwrapping as the other screens: the XML declaration and the string element
                // around the JSON array become spaces.
                String resultPoll=resultedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>"," ");
                resultPoll=resultPoll.replace("<string xmlns=\"http://tempuri.org/\">"," ");
                resultPoll=resultPoll.replace("</string>"," ");
                JSONArray jsonarrayPoll=new JSONArray(resultPoll);
                // Every row carries the question, so it is read from row 0. An empty array throws
                // here, shows the toast and adds no options.
                txtDetailsHeading.setText(jsonarrayPoll.getJSONObject(0).getString("Question"));
                for(int i=0;i<jsonarrayPoll.length();i++){
                    // RadioGroup gives each added child a generated id. That keeps the buttons
                    // mutually exclusive and lets getCheckedRadioButtonId find the checked one.
                    RadioButton option=new RadioButton(OpinionPoll.this);
                    option.setText(jsonarrayPoll.getJSONObject(i).getString("Option"));
                    radioOptions.addView(option);
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(),"No Internet connection",Toast.LENGTH_LONG).show();
            }
        }
    }

    private class SaveOpinionPollJS extends AsyncTask<String, String, String> {
        String resultedData=null;
        @Override
        protected String doInBackground(String... args) {
            try {
                // Read when the answer is sent, so the id stored by Login is used.
                String id=getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("idKey",null);
                // The answer is the visible option label, URL-encoded; e.g. No opinion is sent as
                // No+opinion.
                resultedData=jsonparser.getJSON(Weburl+"Classes.asmx/SaveOpinionPoll?id="+Pollid+"&Studentid="+id+"&Answer="+URLEncoder.encode(Answer,"UTF-8"));
            }
            catch (Exception e) {
                // null is the failure signal onPostExecute checks. Any returned body, whatever its
                // content, counts as sent.
                resultedData=null;
            }
            return resultedData;
        }
        @Override
        protected void onPostExecute(String result) {
            Toast.makeText(getApplicationContext(),result==null?"No Internet connection":"Your answer has been sent",Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item closes the screen, including the Up arrow.
        finish();
        return true;
    }
}
