/*
 * Shows the fee heads and amounts of one receipt as a list of lines. onCreate takes the receipt id
 * and submit date from the intent extras, puts the date in the heading and, when a network is
 * connected, fetches the details on a background task. onPostExecute unwraps the XML around the
 * JSON and writes one line per head, adding no total. Failures end in a toast, and any options
 * item closes the screen.
 */
package com.jalrovex.sandeep.DonBosco;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;

/**
 * Shows the fee heads and amounts of one fee receipt, identified by the "Feesid" extra.
 */
public class FinanceDetails extends AppCompatActivity {
    String Feesid=null;
    TextView txtDetailsHeading,txtDetails;
    JsonParser jsonparser;
    AppController global;
    String Weburl=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_view);
        setTitle("Fee Receipt");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        global=(AppController)getApplicationContext();
        Weburl=global.get_WebserviceUrl();
        // The intent must carry Feesid and SubmitDate; without extras getExtras returns null and
        // this throws.
        Feesid=getIntent().getExtras().getString("Feesid");
        jsonparser=new JsonParser();
        txtDetailsHeading=(TextView)findViewById(R.id.txtDetailsHeading);
        txtDetails=(TextView)findViewById(R.id.txtDetails);
        txtDetailsHeading.setText("Submitted on : "+getIntent().getExtras().getString("SubmitDate"));
        if(new ConnectionDetector(getApplicationContext()).isConnectingToInternet()){
            new LoadFeeDetailsJS().execute("");
        }else{
            Toast.makeText(getApplicationContext(),"No Internet connection",Toast.LENGTH_LONG).show();
        }
    }

    private class LoadFeeDetailsJS extends AsyncTask<String, String, String> {
        String resultedData=null;
        @Override
        protected String doInBackground(String... args) {
            try {
                // For receipt 5 the request is Weburl + "Classes.asmx/GetFeeDetails?id=5".
                resultedData=jsonparser.getJSON(Weburl+"Classes.asmx/GetFeeDetails?id="+Feesid);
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
                String resultFee=resultedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>"," ");
                resultFee=resultFee.replace("<string xmlns=\"http://tempuri.org/\">"," ");
                resultFee=resultFee.replace("</string>"," ");
                JSONArray jsonarrayFee=new JSONArray(resultFee);
                StringBuilder fees=new StringBuilder();
                for(int i=0;i<jsonarrayFee.length();i++){
                    // A row {"FeeHead":"Tuition","Amount":1200} gives "Tuition : 1200", since
                    // getString turns the number into text.
                    fees.append(jsonarrayFee.getJSONObject(i).getString("FeeHead")).append(" : ")
                            .append(jsonarrayFee.getJSONObject(i).getString("Amount")).append("\n");
                }
                txtDetails.setText(fees.toString());
            } catch (Exception e) {
                // A malformed reply or a missing key ends here.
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
