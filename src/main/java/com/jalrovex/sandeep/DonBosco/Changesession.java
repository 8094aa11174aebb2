/*
 * Moves the stored student to the next session. onCreateView wires the button and, when a network
 * is connected, starts a background task that fetches the student's details by the stored id.
 * onPostExecute shows the current session and keeps the next one in Nsession. The button only acts
 * once Nsession is set: it writes that value under SessionKey in the shared preferences and pops
 * the fragment back stack.
 */
package com.jalrovex.sandeep.DonBosco;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;

/**
 * Shows the current and the new session; its button stores the new session and returns to the
 * notifications, which then load that session.
 */
public class Changesession extends Fragment {
    public static final String MyPREFERENCES = "MyPrefs" ;
    /**
     * Set in onCreateView before the task starts, and read later from the task's background
     * thread.
     */
    SharedPreferences sharedpreferences;
    TextView txtCurrentSession,txtNextSession;
    JsonParser jsonparser;
    AppController global;
    String Weburl=null;
    /**
     * Stays null until a reply is parsed, and the button does nothing while it is null.
     */
    String Nsession;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_changesession, container, false);
        getActivity().setTitle("Change Session");
        global=(AppController)getActivity().getApplicationContext();
        Weburl=global.get_WebserviceUrl();
        jsonparser=new JsonParser();
        sharedpreferences=getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        txtCurrentSession=(TextView)rootView.findViewById(R.id.txtCurrentSession);
        txtNextSession=(TextView)rootView.findViewById(R.id.txtNextSession);
        Button btnChangeSession=(Button)rootView.findViewById(R.id.btnChangeSession);
        btnChangeSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Nsession!=null){
                    // commit writes synchronously, so the new session is already stored when
                    // popBackStack, which runs its work later, brings back the previous fragment.
                    sharedpreferences.edit().putString("SessionKey",Nsession).commit();
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });
        if(new ConnectionDetector(getActivity()).isConnectingToInternet()){
            new LoadSessionJS().execute("");
        }else{
            Toast.makeText(getActivity(),"No Internet connection",Toast.LENGTH_LONG).show();
        }
        return rootView;
    }

    private class LoadSessionJS extends AsyncTask<String, String, String> {
        String resultedData=null;
        @Override
        protected String doInBackground(String... args) {
            try {
                // The same GetStudentDetails request the birthday screen makes, with idKey read on
                // the pool thread.
                resultedData=jsonparser.getJSON(Weburl+"Classes.asmx/GetStudentDetails?id="+sharedpreferences.getString("idKey",null));
            }
            catch (Exception e) {
                // This sentence is not JSON, so the parse below fails and the toast shows.
                resultedData="There's an error, that's all I know right now.. :(";
            }
            return resultedData;
        }
        @Override
        protected void onPostExecute(String result) {
            try {
                // The XML declaration and the string element become spaces, leaving the JSON
                // array.
                String resultSession=resultedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>"," ");
                resultSession=resultSession.replace("<string xmlns=\"http://tempuri.org/\">"," ");
                resultSession=resultSession.replace("</string>"," ");
                JSONArray jsonarraySession=new JSONArray(resultSession);
                // The current session is shown before Nsession is read, so a reply without
                // Nsession still shows it, leaves Nsession null and then reaches the toast.
                txtCurrentSession.setText("Current Session : "+jsonarraySession.getJSONObject(0).getString("session"));
                Nsession=jsonarraySession.getJSONObject(0).getString("Nsession");
                txtNextSession.setText("New Session : "+Nsession);
            } catch (Exception e) {
                Toast.makeText(getActivity(),"No Internet connection",Toast.LENGTH_LONG).show();
            }
        }
    }
}
