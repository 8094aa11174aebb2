/*
 * Goes straight to MainActivity when MyPrefs already holds an idKey. Otherwise it shows a form
 * whose button, when online, looks up the typed student id on a background task. A non-empty
 * answer has the first student's id, name, session and class written to MyPrefs, then MainActivity
 * opens and this screen finishes. An empty answer only shows an invalid-id toast. The poll and
 * payment screens read idKey from the same preferences file.
 */
package com.jalrovex.sandeep.DonBosco;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sign-in stand-in: takes a student id, looks the student up with GetStudentDetails and stores
 * the student's id, name, session and class in MyPrefs before the main screen opens.
 */
public class Login extends AppCompatActivity {
    /**
     * The poll and payment screens declare the same file name. Changing it here alone would make
     * them read a different file.
     */
    public static final String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences sharedpreferences;
    EditText edtStudentId;
    JsonParser jsonparser;
    AppController global;
    String Weburl=null;
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedpreferences=getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // A stored id means an earlier sign-in succeeded. The return keeps the rest of onCreate
        // from inflating the form on an activity that is already finishing.
        if(sharedpreferences.getString("idKey",null)!=null){
            openMainScreen();
            return;
        }
        setContentView(R.layout.activity_login);
        setTitle("Sign In");
        global=(AppController)getApplicationContext();
        Weburl=global.get_WebserviceUrl();
        jsonparser=new JsonParser();
        edtStudentId=(EditText)findViewById(R.id.edtStudentId);
        Button btnLogin=(Button)findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(new ConnectionDetector(getApplicationContext()).isConnectingToInternet()){
                    // Captured on the main thread before the task starts, because the background
                    // step reads this field and not the view.
                    id=String.valueOf(edtStudentId.getText()).trim();
                    new LoadLoginJS().execute("");
                }else{
                    Toast.makeText(getApplicationContext(),"No Internet Connection",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void openMainScreen() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private class LoadLoginJS extends AsyncTask<String, String, String> {
        String resultedData=null;
        @Override
        protected String doInBackground(String... args) {
            try {
                // URL-encoded so that characters such as spaces or & typed in the box stay inside
                // the id parameter.
                resultedData=jsonparser.getJSON(Weburl+"Classes.asmx/GetStudentDetails?id="+URLEncoder.encode(id,"UTF-8"));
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
                String resultStudent=resultedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>"," ");
                resultStudent=resultStudent.replace("<string xmlns=\"http://tempuri.org/\">"," ");
                resultStudent=resultStudent.replace("</string>"," ");
                JSONArray jsonarrayStudent=new JSONArray(resultStudent);
                // An empty array means no student matched. Nothing is stored and the form stays
                // open for another try.
                if(jsonarrayStudent.length()==0){
                    Toast.makeText(getApplicationContext(),"Invalid Student Id",Toast.LENGTH_LONG).show();
                    return;
                }
                JSONObject student=jsonarrayStudent.getJSONObject(0);
                // Only the first row is used. ClassKey joins course_name and section with a
                // hyphen, e.g. course 7 and section B give 7-B. A missing field throws before
                // commit, so nothing is written and the toast shows. commit writes synchronously,
                // so MainActivity sees the values as soon as it starts.
                sharedpreferences.edit()
                        .putString("idKey",id)
                        .putString("nameKey",student.getString("Name"))
                        .putString("SessionKey",student.getString("session"))
                        .putString("ClassKey",student.getString("course_name")+"-"+student.getString("section"))
                        .commit();
                openMainScreen();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(),"No Internet connection",Toast.LENGTH_LONG).show();
            }
        }
    }
}
