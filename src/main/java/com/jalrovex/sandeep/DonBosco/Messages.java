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

/**
 * Lists the student's messages in the stored session.
 */
public class Messages extends Fragment {
    public static final String MyPREFERENCES = "MyPrefs" ;
    TextView txtDetailsHeading,txtDetails;
    JsonParser jsonparser;
    AppController global;
    String Weburl=null;
    String id;
    String CurrentSession;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.details_view, container, false);
        getActivity().setTitle("Messages");
        global=(AppController)getActivity().getApplicationContext();
        Weburl=global.get_WebserviceUrl();
        jsonparser=new JsonParser();
        SharedPreferences sharedpreferences=getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        id=sharedpreferences.getString("idKey",null);
        CurrentSession=sharedpreferences.getString("SessionKey",null);
        txtDetailsHeading=(TextView)rootView.findViewById(R.id.txtDetailsHeading);
        txtDetails=(TextView)rootView.findViewById(R.id.txtDetails);
        txtDetailsHeading.setText("Session : "+CurrentSession);
        if(new ConnectionDetector(getActivity()).isConnectingToInternet()){
            new LoadMessagesJS().execute("");
        }else{
            Toast.makeText(getActivity(),"No Internet connection",Toast.LENGTH_LONG).show();
        }
        return rootView;
    }

    private class LoadMessagesJS extends AsyncTask<String, String, String> {
        String resultedData=null;
        @Override
        protected String doInBackground(String... args) {
            try {
                resultedData=jsonparser.getJSON(Weburl+"Classes.asmx/GetStudentMessages?id="+id+"&session="+CurrentSession);
            }
            catch (Exception e) {
                resultedData="There's an error, that's all I know right now.. :(";
            }
            return resultedData;
        }
        @Override
        protected void onPostExecute(String result) {
            try {
                String resultMessages=resultedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>"," ");
                resultMessages=resultMessages.replace("<string xmlns=\"http://tempuri.org/\">"," ");
                resultMessages=resultMessages.replace("</string>"," ");
                JSONArray jsonarrayMessages=new JSONArray(resultMessages);
                StringBuilder messages=new StringBuilder();
                for(int i=0;i<jsonarrayMessages.length();i++){
                    messages.append(jsonarrayMessages.getJSONObject(i).getString("MessageDate")).append(" - ")
                            .append(jsonarrayMessages.getJSONObject(i).getString("SentBy")).append("\n")
                            .append(jsonarrayMessages.getJSONObject(i).getString("Message")).append("\n\n");
                }
                txtDetails.setText(messages.toString());
            } catch (Exception e) {
                Toast.makeText(getActivity(),"No Internet connection",Toast.LENGTH_LONG).show();
            }
        }
    }
}
