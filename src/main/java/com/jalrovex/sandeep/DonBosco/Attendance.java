/*
 * Shows one student's attendance for the stored session as a single text block. onCreateView reads
 * the student id and session from the shared preferences and writes the session heading. When a
 * network is connected it starts a background task that fetches the rows from the webservice;
 * onPostExecute strips the XML around the JSON, and describe turns each row into one line. Any
 * failure on that path ends in the same toast as being offline.
 */
package com.jalrovex.sandeep.DonBosco;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the student's attendance days in the stored session; Messages lists the messages the same
 * way.
 */
public class Attendance extends Fragment {
    /**
     * Preference file name shared with the other screens that read idKey and SessionKey.
     */
    public static final String MyPREFERENCES = "MyPrefs" ;
    TextView txtDetailsHeading,txtDetails;
    JsonParser jsonparser;
    AppController global;
    String Weburl=null;
    String id;
    String CurrentSession;
    /**
     * The screen title and the webservice method placed in the request URL.
     */
    String Title="Attendance";
    String ListMethod="GetStudentAttendance";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.details_view, container, false);
        getActivity().setTitle(Title);
        global=(AppController)getActivity().getApplicationContext();
        Weburl=global.get_WebserviceUrl();
        jsonparser=new JsonParser();
        // Both keys are read once, here; a missing key gives null, which shows as "Session : null"
        // in the heading and goes into the URL as the text null.
        SharedPreferences sharedpreferences=getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        id=sharedpreferences.getString("idKey",null);
        CurrentSession=sharedpreferences.getString("SessionKey",null);
        txtDetailsHeading=(TextView)rootView.findViewById(R.id.txtDetailsHeading);
        txtDetails=(TextView)rootView.findViewById(R.id.txtDetails);
        txtDetailsHeading.setText("Session : "+CurrentSession);
        // Without a connected network only the toast appears, and txtDetails keeps whatever the
        // layout gave it.
        if(new ConnectionDetector(getActivity()).isConnectingToInternet()){
            new LoadStudentListJS().execute("");
        }else{
            Toast.makeText(getActivity(),"No Internet connection",Toast.LENGTH_LONG).show();
        }
        return rootView;
    }

    private class LoadStudentListJS extends AsyncTask<String, String, String> {
        String resultedData=null;
        @Override
        protected String doInBackground(String... args) {
            try {
                // With id 7 and session S1 the request is Weburl +
                // "Classes.asmx/GetStudentAttendance?id=7&session=S1".
                resultedData=jsonparser.getJSON(Weburl+"Classes.asmx/"+ListMethod+"?id="+id+"&session="+CurrentSession);
            }
            catch (Exception e) {
                // This sentence is not JSON, so the parse in onPostExecute fails and the toast
                // shows instead of this text.
                resultedData="There's an error, that's all I know right now.. :(";
            }
            return resultedData;
        }
        @Override
        protected void onPostExecute(String result) {
            try {
                // The reply wraps the JSON in an XML declaration and a string element; each of the
                // three pieces becomes a space, which JSONArray skips as whitespace, leaving only
                // the array text.
                String resultList=resultedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>"," ");
                resultList=resultList.replace("<string xmlns=\"http://tempuri.org/\">"," ");
                resultList=resultList.replace("</string>"," ");
                JSONArray jsonarrayList=new JSONArray(resultList);
                StringBuilder rows=new StringBuilder();
                // An empty array gives an empty text and no toast.
                for(int i=0;i<jsonarrayList.length();i++){
                    rows.append(describe(jsonarrayList.getJSONObject(i)));
                }
                txtDetails.setText(rows.toString());
            } catch (Exception e) {
                // A malformed reply or a row missing a key drops the whole list and ends here.
                Toast.makeText(getActivity(),"No Internet connection",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Gives "AttendanceDate : Status" and a newline, so {"AttendanceDate":"Mon","Status":"P"}
     * becomes "Mon : P"; getString throws JSONException when a key is missing.
     */
    String describe(JSONObject row) throws JSONException {
        return row.getString("AttendanceDate")+" : "+row.getString("Status")+"\n";
    }
}
