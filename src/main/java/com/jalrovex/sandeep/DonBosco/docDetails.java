/*
 * Shows an uploaded document's date and description from intent extras, with a download button.
 * When online and an attachment URL is present, the button hands the URL to an ACTION_VIEW intent
 * so another app opens it. The activity also defines an AsyncTask that streams a URL to external
 * storage under filename while showing percent progress. That progress appears in a ProgressDialog
 * made through showDialog and onCreateDialog, and the saved file is then opened by its MIME type.
 */
package com.jalrovex.sandeep.DonBosco;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class docDetails extends AppCompatActivity {
    DownloadManager downloadManager;
    /**
     * The file name gets a leading slash so it can be appended to the storage path: "notes.pdf"
     * becomes "/notes.pdf", giving "<storage root>/notes.pdf".
     */
    String filename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_docdetails);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // getExtras() must be non-null, and fileattached must be present, because equals is called
        // on it below.
        final String Date=getIntent().getExtras().getString("UploadedDate");
        String Description=getIntent().getExtras().getString("Description");
        String fileattached=getIntent().getExtras().getString("fileattached");
        filename="/"+getIntent().getExtras().getString("filename");
        setTitle("Document Details");
        TextView txtvhomeworkDate=(TextView)findViewById(R.id.txtvhomeworkDate);
        TextView txttDescription=(TextView)findViewById(R.id.txtHdescription);
        TextView txtHeading=(TextView)findViewById(R.id.txtHeading);
        Button btnDownload=(Button)findViewById(R.id.btnDownload);
        txtvhomeworkDate.setText(Date);

        txttDescription.setText(Description);
        txtHeading.setText("Documents");
        // Stored in a static field that the click listener reads, so the value lives at class
        // level rather than per instance.
        file_url=fileattached;

        // An empty attachment only relabels the button; the click handler checks file_url again
        // and shows a toast.
        if(fileattached.equals(""))
        {
            btnDownload.setText("No File Attached");
        }

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean isInternetPresent=new ConnectionDetector(getApplicationContext()).isConnectingToInternet();
                if(isInternetPresent)
                {
                    if(file_url.equals("")){
                        Toast.makeText(getApplicationContext(),"No File Attached",Toast.LENGTH_LONG).show();
                    }else {
                        Uri uri = Uri.parse(file_url);

                        // ACTION_VIEW with the raw URI lets the system pick an app, such as a
                        // browser or document viewer, to open it.
                        Intent intent= new Intent(Intent.ACTION_VIEW,uri);
                        startActivity(intent);
                }}else
                {
                    Toast.makeText(getApplicationContext(),"No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Back Button Action
        finish();
        return true;
    }
    /**
     * Background Async Task to download file
     * */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // showDialog with this id makes the activity call onCreateDialog, which builds pDialog
            // before any progress is published.
            showDialog(progress_bar_type);
        }

        /**
         * Downloading file in background thread
         * */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();

                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream(),
                        8192);


                // Output stream to write file
                OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory().toString()+filename);

                // Copies in 1024-byte chunks from the 8192-byte buffered input.
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress(""+(int)((total*100)/lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            }

            return null;
        }

        /**
         * Updating progress bar
         * */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(String result) {
            // dismiss the dialog after the file was downloaded
            dismissDialog(progress_bar_type);

            try{
                // Locate the downloaded file on external storage
                String path = Environment.getExternalStorageDirectory().toString();
                File myFile = new File( path+filename );

                // Show the file in native viewer
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String url= Uri.fromFile(myFile).toString();
                // The extension is taken from the file URI and mapped to a MIME type, so "pdf"
                // gives "application/pdf" and the chooser offers matching viewers.
                String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

                intent.setDataAndType(Uri.fromFile(myFile), mimeType);
                startActivity(intent);
            }catch (Exception ex)
            {
                ex.getMessage();
            }

        }

    }
    /**
     * Dialog id shared by showDialog, dismissDialog and the switch in onCreateDialog.
     */
    public static final int progress_bar_type = 0;

    private static String file_url;

    private ProgressDialog pDialog;

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case progress_bar_type:
                // A determinate horizontal bar with a maximum of 100 takes the percent values
                // directly; setCancelable lets the back key dismiss it.
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Downloading file. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(true);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }
}
