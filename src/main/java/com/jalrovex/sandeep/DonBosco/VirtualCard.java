/*
 * Shows a student's virtual card: name, class, gender, a QR code of the admission number and a
 * photo. When a connection is present, a background task fetches the record from the web service
 * using the id kept in shared preferences. It then fills the views and replaces the cached row in
 * the local StudentVirtualCard table. Offline, name and class come from shared preferences, and
 * the QR code and gender come from that cached row. Both paths share the database handle opened in
 * onCreateView, which onDestroyView closes.
 */
package com.jalrovex.sandeep.DonBosco;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import net.glxn.qrgen.android.QRCode;

import org.json.JSONArray;
import org.json.JSONObject;

public class VirtualCard extends Fragment{
   TextView txtName,txtClass,txtGender;
    ImageView imgStudentCard,imgStudent;
    LinearLayout progressBarLayout;
    ProgressBar webservicePG;
    JsonParser jsonparser;
    JSONObject jobj;
    AppController global;
    /**
     * Base web service address from AppController; it prefixes both the service call and the photo
     * folder path.
     */
    String Weburl=null;

    SQLiteDatabase db;
    /**
     * Preferences file read for nameKey and ClassKey offline and for idKey by the task;
     * Writetoprincipal opens the same file name.
     */
    public static final String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences sharedpreferences;
    String id;
    String Name;


    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_virtual_card, container, false);
        global=(AppController)getActivity().getApplicationContext();
        Weburl=global.get_WebserviceUrl();
        txtName=(TextView)rootView.findViewById(R.id.txtName);
        txtClass=(TextView)rootView.findViewById(R.id.txtClass);
        txtGender=(TextView)rootView.findViewById(R.id.txtGender);
        imgStudentCard=(ImageView)rootView.findViewById(R.id.imageView8);
        progressBarLayout=(LinearLayout)rootView.findViewById(R.id.progressBarLinLayout);

        imgStudent=(ImageView)rootView.findViewById(R.id.imageView11);

        webservicePG=(ProgressBar)rootView.findViewById(R.id.progressBar);
        webservicePG.setVisibility(View.INVISIBLE);
        getActivity().setTitle("Virtual Card");
        // MULTIPLY tints the indeterminate spinner drawable with the blue rgb(0,102,255).
        webservicePG.getIndeterminateDrawable().setColorFilter(Color.rgb(0,102,255), PorterDuff.Mode.MULTIPLY);
        jsonparser=new JsonParser();
        jobj=new JSONObject();
        // Opened on every view creation so both the offline read and the online cache write use
        // the same handle; closed when the view is destroyed.
        db = getActivity().openOrCreateDatabase("Studentdb", Context.MODE_PRIVATE, null);
        // The connectivity result picks the path: a web service load plus cache write, or a read
        // of the cache and preferences only.
        Boolean isInternetPresent=new ConnectionDetector(getActivity()).isConnectingToInternet();
        if(isInternetPresent){
            new LoadVirtualJS().execute("");
        }else{

            sharedpreferences=getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            // This local Name hides the Name field; both preference reads give null when the key
            // was never stored.
            String Name=sharedpreferences.getString("nameKey", null);
            String Classname=sharedpreferences.getString("ClassKey", null);
            txtName.setText(Name);
            txtClass.setText(Classname);
            // The table is created here too, because the offline path can run before any online
            // load has made it, and querying a missing table would throw.
            db.execSQL("CREATE TABLE IF NOT EXISTS StudentVirtualCard(admission_number VARCHAR(500),StudentName VARCHAR(500),gender VARCHAR(500));");

            Cursor c=db.rawQuery("Select * from StudentVirtualCard",null);
            // No cached card yet
            if(c==null || !c.moveToFirst()){
                Toast.makeText(getActivity(),"No Internet connection",Toast.LENGTH_LONG).show();
            }else{
                // Columns are read by position in the CREATE TABLE order: 0 is admission_number
                // and 2 is gender. StudentName at 1 is not shown, because the name comes from
                // preferences.
                Bitmap myBitmap = QRCode.from(c.getString(0)).bitmap();
                imgStudentCard.setImageBitmap(myBitmap);
                txtGender.setText(c.getString(2));
                // No photo is cached, so the offline card always shows the app logo.
                imgStudent.setImageResource(R.drawable.logo);
            }
            if(c!=null){
                c.close();
            }
        }


        return rootView;
    }
    ////////////////////////////////////////TO LOAD VIRTUAL CARD CONTENT FROM WEBSERVICE AND CACHE IT IN DB//////////////////////////////////////////////////////////
    private class LoadVirtualJS extends AsyncTask<String, String, String> {
        String resultedData=null;
        @Override
        protected String doInBackground(String... args) {

            try {
                // Runs on the background thread; if idKey is absent, string concatenation puts the
                // literal text "null" into the URL.
                sharedpreferences=getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                id=sharedpreferences.getString("idKey",null);

                String myUrlVirtualCard = Weburl+"Classes.asmx/GetStudentDetailsVirtualCard?id="+id;

                resultedData=jsonparser.getJSON(myUrlVirtualCard);


            }
            catch (Exception e) {
                // This text is not JSON, so parsing it in onPostExecute throws and the card stays
                // empty, with a toast.
                resultedData="There's an error, that's all I know right now.. :(";
            }
            return resultedData;

        }

        @Override
        protected void onPreExecute() {

            webservicePG.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(String result) {
            try {
                // The service wraps its JSON in an XML declaration and a string element. These
                // three replaces turn each tag into a space, leaving text like " [{...}] ", which
                // JSONArray accepts because leading and trailing whitespace is skipped.
                String resultVirtual=resultedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>"," ");
                resultVirtual=resultVirtual.replace("<string xmlns=\"http://tempuri.org/\">"," ");
                resultVirtual=resultVirtual.replace("</string>"," ");

                JSONArray jsonarrayVirtualCard=new JSONArray(resultVirtual);
                // Progress views are hidden here after parsing succeeds, and in the catch when it
                // fails.
                webservicePG.setVisibility(View.GONE);
                progressBarLayout.setVisibility(View.GONE);
                // Class text joins course and section with a hyphen, so course "VIII" and section
                // "B" show as "VIII-B". Only the first array element is ever read.
                String totalClassName=jsonarrayVirtualCard.getJSONObject(0).getString("course_name")+"-"+jsonarrayVirtualCard.getJSONObject(0).getString("section");

                txtName.setText(jsonarrayVirtualCard.getJSONObject(0).getString("Name"));
                txtClass.setText(totalClassName);
                String n=jsonarrayVirtualCard.getJSONObject(0).getString("Name");
                String gen=jsonarrayVirtualCard.getJSONObject(0).getString("gender");
                txtGender.setText(gen);

                // The same admission number is encoded in the QR code and saved as
                // admission_number, so the offline QR matches the last online one.
                String admno=jsonarrayVirtualCard.getJSONObject(0).getString("VirtualCardAdmissionNo");
                String imageName=jsonarrayVirtualCard.getJSONObject(0).getString("image");

                Bitmap myBitmap = QRCode.from(admno).bitmap();
                imgStudentCard.setImageBitmap(myBitmap);

                // The photo comes from a fixed folder under the base URL; Glide shows the logo
                // until it loads and then cross-fades.
                String imageURL=Weburl+"StudentInfo/StudentImages/"+imageName;
                Glide.with(getActivity().getApplicationContext())
                        .load(imageURL)
                        .placeholder(R.drawable.logo)
                        .crossFade()
                        .into(imgStudent);

                // Deleting before inserting keeps at most one row, so the offline read's first row
                // is the latest card. The bound arguments keep quotes in names from breaking the
                // SQL.
                db.execSQL("CREATE TABLE IF NOT EXISTS StudentVirtualCard(admission_number VARCHAR(500),StudentName VARCHAR(500),gender VARCHAR(500));");
                db.execSQL("DELETE FROM StudentVirtualCard");
                db.execSQL("INSERT INTO StudentVirtualCard VALUES(?,?,?);", new Object[]{admno,n,gen});


            } catch (Exception e) {
                // Reached on the error text from doInBackground, bad JSON, an empty array or a
                // missing key. The toast uses the application context held in global.
                webservicePG.setVisibility(View.GONE);
                progressBarLayout.setVisibility(View.GONE);
                Toast.makeText(global,"No Internet connection",Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the openOrCreateDatabase call in onCreateView, so each view creation opens a
        // fresh handle.
        db.close();
    }

}
