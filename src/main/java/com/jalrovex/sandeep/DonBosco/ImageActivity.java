/*
 * Fetches the image names of one gallery on a background task, then adds one full-width ImageView
 * per entry to layoutImages, and Glide loads each image from the gallery folder under the
 * webservice URL. onCreate reads both extras and the base URL before it starts the task, and the
 * task reads those fields from the outer activity, so that order matters. Without a connection the
 * screen only shows a toast and the layout stays empty.
 */
package com.jalrovex.sandeep.DonBosco;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import org.json.JSONArray;

/**
 * Shows the images of one photo gallery, identified by the "Galleryid" extra, titled with the
 * "EventName" extra.
 */
public class ImageActivity extends AppCompatActivity {
    String Galleryid=null;
    LinearLayout layoutImages;
    JsonParser jsonparser;
    AppController global;
    /**
     * Webservice base URL taken from the application. Endpoint and image paths are appended to it
     * directly, with no separator added.
     */
    String Weburl=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        // getExtras() is dereferenced without a check, so the launching intent must carry extras.
        // The EventName extra becomes the action bar title.
        setTitle(getIntent().getExtras().getString("EventName"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        global=(AppController)getApplicationContext();
        Weburl=global.get_WebserviceUrl();
        Galleryid=getIntent().getExtras().getString("Galleryid");
        jsonparser=new JsonParser();
        layoutImages=(LinearLayout)findViewById(R.id.layoutImages);
        // The connection is checked only once, at creation. A connection lost later shows up in
        // the task's catch instead.
        if(new ConnectionDetector(getApplicationContext()).isConnectingToInternet()){
            new LoadGalleryImagesJS().execute("");
        }else{
            Toast.makeText(getApplicationContext(),"No Internet connection",Toast.LENGTH_LONG).show();
        }
    }

    private class LoadGalleryImagesJS extends AsyncTask<String, String, String> {
        String resultedData=null;
        @Override
        protected String doInBackground(String... args) {
            try {
                // Any failure, including a non-200 status thrown by getJSON, puts a fixed message
                // here that is not JSON. onPostExecute then ends in its catch and shows the
                // connection toast.
                resultedData=jsonparser.getJSON(Weburl+"Classes.asmx/GetGalleryImages?id="+Galleryid);
            }
            catch (Exception e) {
                resultedData="There's an error, that's all I know right now.. :(";
            }
            return resultedData;
        }
        @Override
        protected void onPostExecute(String result) {
            try {
                // The webservice wraps the JSON array in an XML declaration and a string element.
                // Each wrapper piece becomes a space, and JSONArray accepts the whitespace around
                // the JSON that is left.
                String resultImages=resultedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>"," ");
                resultImages=resultImages.replace("<string xmlns=\"http://tempuri.org/\">"," ");
                resultImages=resultImages.replace("</string>"," ");
                JSONArray jsonarrayImages=new JSONArray(resultImages);
                for(int i=0;i<jsonarrayImages.length();i++){
                    // With an empty array no view is added and no toast appears.
                    ImageView imageView=new ImageView(ImageActivity.this);
                    imageView.setAdjustViewBounds(true);
                    layoutImages.addView(imageView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    // setAdjustViewBounds lets the height follow the image's aspect ratio inside
                    // the MATCH_PARENT width. The logo shows until the download finishes.
                    Glide.with(getApplicationContext())
                            .load(Weburl+"StudentInfo/Gallery/"+jsonarrayImages.getJSONObject(i).getString("image"))
                            .placeholder(R.drawable.logo)
                            .crossFade()
                            .into(imageView);
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(),"No Internet connection",Toast.LENGTH_LONG).show();
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item closes the screen, including the Up arrow enabled in onCreate.
        finish();
        return true;
    }
}
