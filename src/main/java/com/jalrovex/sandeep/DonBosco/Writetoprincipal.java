/*
 * Suggestion box screen that sends a typed message to the web service as a query string. A click
 * checks connectivity and non-empty text, then starts a background task. The task reads the
 * student id from shared preferences and calls SaveMessageToPrinicipal with the id and message.
 * The UI is cleared at once. The Principalm field keeps the sent text so the task can put it back
 * if the request fails, and PrincipalmessageData carries the reply or the exception text from the
 * background thread.
 */
package com.jalrovex.sandeep.DonBosco;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.net.URLEncoder;

import org.json.JSONObject;

public class Writetoprincipal extends Fragment implements View.OnClickListener {
    TextView txtViewPrincipalRequest;
    Button btnSendPrincipalMessage;
    EditText edtPrincipalMessage;
    JSONObject jobj;
    JsonParser jsonparser;
    AppController global;
    String Weburl=null;
    /**
     * Set in onClick before the task starts; read by doInBackground for the URL and by
     * onPostExecute to restore the field on failure.
     */
    String Principalm;
    String id;
    /**
     * Holds the service reply on success or the exception text on failure; onPostExecute shows it
     * only in the failure case.
     */
    String PrincipalmessageData=null;
    ProgressBar progressBarshow1;
    public static final String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences sharedpreferences;
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_writetoprincipal, container, false);
        getActivity().setTitle("Suggestion Box");
        progressBarshow1=(ProgressBar)rootView.findViewById(R.id.progressBarforPrincipal);
        progressBarshow1.getIndeterminateDrawable().setColorFilter(Color.rgb(0,102,255), PorterDuff.Mode.MULTIPLY);
        jsonparser = new JsonParser();
        jobj = new JSONObject();
        txtViewPrincipalRequest=(TextView)rootView.findViewById(R.id.txtViewPrincipalRequest);
        btnSendPrincipalMessage=(Button)rootView.findViewById(R.id.btnSendPrincipalMessage);
        edtPrincipalMessage=(EditText)rootView.findViewById(R.id.edtPrincipalMessage);
        // The fragment itself listens, and it has only this one button, so onClick does not check
        // which view was clicked.
        btnSendPrincipalMessage.setOnClickListener(this);
        global=(AppController)getActivity().getApplicationContext();
        Weburl=global.get_WebserviceUrl();


        return rootView;
    }

    @Override
    public void onClick(View v) {
        ConnectionDetector cd=new ConnectionDetector(getActivity().getApplicationContext());
        Boolean isInternetPresent=cd.isConnectingToInternet();
        if(isInternetPresent) {
            // String.valueOf turns the Editable into plain text. Only an exactly empty string is
            // rejected, so a message of only spaces is still sent.
            Principalm = String.valueOf(edtPrincipalMessage.getText());
            if(Principalm.equals(""))
            {
                Toast.makeText(getActivity().getApplicationContext(),"Message cannot be blank",Toast.LENGTH_LONG).show();
            }
            else {
                // Started with no arguments; the task reads Principalm, Weburl and the preferences
                // itself.
                new LoadPrincipalMessageJS().execute();
                // The field is cleared and success is reported right away, before the request
                // finishes; onPostExecute gives the message back if it fails.
                edtPrincipalMessage.setText("");
                txtViewPrincipalRequest.setText("Message has been sent");
            }
        }else {
            Toast.makeText(getActivity().getApplicationContext(),"Check network Connection",Toast.LENGTH_LONG).show();
        }
    }
    private class LoadPrincipalMessageJS extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            try {
                sharedpreferences=getActivity().getApplicationContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                id=sharedpreferences.getString("idKey",null);
                // Both values are URL-encoded because the message is free text; a null id makes
                // encode throw, and the exception text is kept for onPostExecute to show.
                String myUrlPrincipalMessage = Weburl + "Classes.asmx/SaveMessageToPrinicipal?" +
                        "Studentid=" + URLEncoder.encode(id, "UTF-8")+"&Message="+ URLEncoder.encode(Principalm,"UTF-8");
                PrincipalmessageData =jsonparser.getJSON(myUrlPrincipalMessage);

            } catch (Exception e) {
                PrincipalmessageData=e.toString();
                // Returning null is the failure signal that onPostExecute checks; the error text
                // travels in PrincipalmessageData instead.
                return null;

            }
            return PrincipalmessageData;
        }
        @Override
        protected void onPreExecute() {
            progressBarshow1.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(String result) {
            try {
                // The server reply is not inspected; a failed request puts the message back in
                // the field and shows the error in place of the sent note.
                progressBarshow1.setVisibility(View.INVISIBLE);
                if(result==null){
                    edtPrincipalMessage.setText(Principalm);
                    txtViewPrincipalRequest.setText(PrincipalmessageData);
                }
            } catch (Exception e) {
                // Any error while updating the views is shown as a toast with the exception text.
                Toast.makeText(getActivity().getApplicationContext(),e.toString(),Toast.LENGTH_LONG).show();
            }
        }

    }
}
