/*
 * Shows a student's notification feed along with birthday, fee-due and new-session banners. It
 * reads the student id and session from a shared preferences file and calls the web service whose
 * base URL AppController supplies. When the device is online, onCreateView starts two AsyncTasks:
 * one fetches the student's details and sets the three banners, and the other fetches the
 * notifications, rewrites the local SQLite table studentnotifications and binds the list. Offline,
 * BindOfflineData reads that table back, so the last fetched feed still shows. Both paths fill the
 * shared myNotifications list, and each installs a click listener that routes an entry by its type
 * string.
 */
package com.jalrovex.sandeep.DonBosco;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All views are looked up in onCreateView, and the inner tasks and the offline binder write to
 * these fields, so those tasks and the binder must run only after onCreateView has assigned them.
 */
public class Notification extends Fragment {

    /**
     * Name of the preferences file both tasks read. getString returns null when idKey or
     * SessionKey is absent, and string concatenation then puts the text "null" into the request
     * URL.
     */
    public static final String MyPREFERENCES = "MyPrefs" ;
    /**
     * These three banners are shown or hidden only by LoadBithdayJS, from the Yes/No flags in the
     * student details response.
     */
    LinearLayout layoutBirthday,layoutChangeSession,layoutPending;

    SharedPreferences sharedpreferences;
    JSONObject jobj;
    JsonParser jsonparser;


    ProgressBar progressBarshow1;
    ListView list;
    /**
     * Rows behind both adapters and both click listeners, which index it by list position. It is a
     * field, so it outlives the view; onCreateView clears it before either path appends.
     */
    private List<NotificationClass> myNotifications = new ArrayList<NotificationClass>();
    AppController global;
    /**
     * Base URL copied from AppController; request paths and image paths are concatenated onto it
     * with no separator added.
     */
    String Weburl = null;
    /**
     * Private Studentdb database opened in onCreateView, written by the notification task and read
     * by the offline binder; it holds the cached feed between launches.
     */
    SQLiteDatabase db;
    /**
     * Written on LoadNotificationJS's background thread and read on the UI thread in
     * populateNotificationList, so the parse always sees the body or the catch's fallback text.
     */
    String NotificationData = null;
    /**
     * Both tasks overwrite this from preferences before building their URLs.
     */
    String id;
    String CurrentSession;
    ImageView imgStudent;
    TextView txtStudentDetails,txtCurrentSession,txtNextSession,txtPendingFeesdate,txtAmount;



    @Override

    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view =inflater.inflate(R.layout.fragment_notification,container,false);
        list = (ListView) view.findViewById(R.id.listView2);
        // When the fragment returns from the back stack, onCreateView runs again on the same
        // instance, so without this clear a second fetch would append duplicates of every entry.
        myNotifications.clear();
        progressBarshow1 = (ProgressBar) view.findViewById(R.id.progressBar);
        jsonparser = new JsonParser();
        jobj = new JSONObject();
        layoutBirthday = (LinearLayout)view.findViewById(R.id.layoutBirthday);
        txtStudentDetails = (TextView)view.findViewById(R.id.txtStudentDetails);
        txtCurrentSession = (TextView)view.findViewById(R.id.txtCurrentSession);
        txtNextSession = (TextView)view.findViewById(R.id.txtNextSession);
        layoutChangeSession = (LinearLayout)view.findViewById(R.id.layoutChangeSession);
        // The session-change screen replaces this fragment in fragment_container and is added to
        // the back stack, so Back returns here.
        layoutChangeSession.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Changesession fragment2 = new Changesession();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, fragment2);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }
        });
        layoutPending = (LinearLayout)view.findViewById(R.id.layoutPendingFee);
        layoutPending.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Connectivity is checked again at click time, because it may have changed since
                // onCreateView ran its own check.
                if(new ConnectionDetector(getActivity()).isConnectingToInternet()){

                    Intent i = new Intent(getActivity().getApplicationContext(),Paynowwebview.class);
                    startActivity(i);
                }else{
                    Toast.makeText(getActivity(), "No Internet Connection",Toast.LENGTH_LONG).show();
                }


            }
        });
        layoutBirthday.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Same click-time connectivity check as the fee banner, opening the Birthday
                // activity instead.
                if(new ConnectionDetector(getActivity()).isConnectingToInternet()){

                    Intent i = new Intent(getActivity().getApplicationContext(),Birthday.class);
                    startActivity(i);
                }else{
                    Toast.makeText(getActivity(), "No Internet Connection",Toast.LENGTH_LONG).show();
                }


            }
        });
        txtPendingFeesdate = (TextView)view.findViewById(R.id.txtPendingFeesdate);
        txtAmount = (TextView)view.findViewById(R.id.txtPendingFeeAmount);
        imgStudent = (ImageView)view.findViewById(R.id.imgStudent);
        getActivity().setTitle("Notification");
        // Tints the spinner's indeterminate drawable with a fixed ARGB value in MULTIPLY mode.
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xff0066ff, PorterDuff.Mode.MULTIPLY);

        // The cast assumes the application object is an AppController; any other application class
        // throws ClassCastException here.
        global = (AppController) getActivity().getApplicationContext();
        Weburl = global.get_WebserviceUrl();

        boolean isInternetPresent = new ConnectionDetector(getActivity()).isConnectingToInternet();
        // The database is opened before the branch because both branches need it: the online path
        // rewrites the cache and the offline path reads it.
        db = getActivity().openOrCreateDatabase("Studentdb", Context.MODE_PRIVATE, null);
        if(isInternetPresent==true){

            // execute runs AsyncTasks one after another on the shared serial executor, so the
            // details request finishes before the notification request starts. Both onPreExecute
            // calls still show the spinner right away.
            new LoadBithdayJS().execute("");
            new LoadNotificationJS().execute("");


        }else {
            // Creating the table first lets the query below succeed on a first offline launch,
            // when no fetch has stored anything. The loop in BindData then never runs, and no
            // adapter is set.
            db.execSQL("CREATE TABLE IF NOT EXISTS studentnotifications(id Varchar(500),DATE Varchar(500),TYPE Varchar(500),URL Varchar(500),Description Varchar(500),FileName Varchar(500),created_on VARCHAR(500),Heading VARCHAR(500));");
            // This cursor only confirms the query runs; it is closed at once, and BindData queries
            // again.
            Cursor cursor = db.rawQuery("Select * from studentnotifications", null);
            if(cursor==null){
                Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_LONG).show();

            }else{

                cursor.close();
                new BindOfflineData().BindData();
            }

        }

        return view;
    }




    /**
     * Fetches every notification for the stored id and session. On the UI thread it parses them,
     * replaces the cached table and binds the list. onPostExecute ignores its result argument and
     * reads the NotificationData field instead.
     */
    private class LoadNotificationJS extends AsyncTask<String, String, String> {

        protected String doInBackground(final String... args) {

            try {


                // getActivity() returns null if the fragment has been detached by the time this
                // background work runs. The resulting exception lands in the catch below.
                SharedPreferences shrd = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                id=shrd.getString("idKey", null);
                CurrentSession=shrd.getString("SessionKey", null);

                // With session S1 and id 42 this gives Weburl +
                // "classes.asmx/GetStudentAllNotifications?session=S1&id=42". Both values are
                // concatenated without URL encoding.
                final String url = Weburl + "classes.asmx/GetStudentAllNotifications?session=" + CurrentSession +"&id="+id+"";
                NotificationData = jsonparser.getJSON(url);

            } catch (Exception e) {
                // On failure the result becomes a plain sentence, which populateNotificationList
                // cannot parse as a JSON array, so the list is left empty with a toast and the
                // cached table is not replaced.
                NotificationData = "No data Found";

            }
            return NotificationData;
        }

        @Override
        protected void onPreExecute() {
            // The spinner shown here is hidden in onPostExecute, which also hides the one shown by
            // LoadBithdayJS.
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(final String result) {
            // Exceptions from binding are swallowed; since the spinner is hidden first, a failure
            // leaves it hidden with the list unbound.
            try {
                progressBarshow1.setVisibility(View.INVISIBLE);

                // The list is filled before the adapter is created, and the click listener is
                // registered last, so it reads the rows that are already shown.
                populateNotificationList();
                populateListView();
                registerClickCallback();
            } catch (Exception e) {
            }
        }


        private void populateNotificationList() {
            try {
                // Each wrapper tag is replaced with a space rather than removed. A body such as
                // <?xml ...?><string xmlns=...>[{"id":"7",...}]</string> becomes "
                // [{"id":"7",...}] ", and JSONArray skips the surrounding whitespace.
                String cleansedString2 = NotificationData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ");
                String cleansedString1 = cleansedString2.replace("<string xmlns=\"http://tempuri.org/\">", " ");
                String cleansedString = cleansedString1.replace("</string>", " ");

                // The parse runs before the DROP, which is what keeps the offline copy on bad
                // input. Moving the DROP above this line would wipe the cache on every failed
                // fetch.
                JSONArray jArray = new JSONArray(cleansedString);
                // Dropping and recreating rebuilds the table from scratch, so entries the server
                // no longer returns do not stay in the offline copy.
                db.execSQL("DROP TABLE IF EXISTS studentnotifications");
                db.execSQL("CREATE TABLE IF NOT EXISTS studentnotifications(id Varchar(500),DATE Varchar(500),TYPE Varchar(500),URL Varchar(500),Description Varchar(500),FileName Varchar(500),created_on VARCHAR(500),Heading VARCHAR(500));");
                int jArraylength = jArray.length();

                // Each element goes into both myNotifications and the table, in server order.
                // getString throws when a key is missing, so a bad element at index k leaves
                // elements 0..k-1 in both places, the old table already gone, and the toast shown.
                for (int i = 0; i < jArraylength; i++) {
                    myNotifications.add(new NotificationClass(jArray.getJSONObject(i).getString("id") ,jArray.getJSONObject(i).getString("DATE"), jArray.getJSONObject(i).getString("TYPE"), jArray.getJSONObject(i).getString("URL"),jArray.getJSONObject(i).getString("Description"), jArray.getJSONObject(i).getString("FileName"), jArray.getJSONObject(i).getString("created_on"),jArray.getJSONObject(i).getString("Heading")));
                    // Placeholders bind in CREATE TABLE column order (id, DATE, TYPE, URL,
                    // Description, FileName, created_on, Heading), which is also the
                    // NotificationClass constructor order. BindData depends on this when it reads
                    // columns 0 to 7 by index.
                    db.execSQL("INSERT INTO studentnotifications VALUES(?,?,?,?,?,?,?,?);", new Object[]{jArray.getJSONObject(i).getString("id"), jArray.getJSONObject(i).getString("DATE"), jArray.getJSONObject(i).getString("TYPE"), jArray.getJSONObject(i).getString("URL"), jArray.getJSONObject(i).getString("Description"), jArray.getJSONObject(i).getString("FileName"),
                            jArray.getJSONObject(i).getString("created_on"), jArray.getJSONObject(i).getString("Heading")});
                }
            } catch (Exception e) {
                // This same message appears for a malformed body or a missing key, not only for
                // network failures.
                Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * A new adapter is created over the shared list on each call.
         */
        private void populateListView() {
            MyListAdapter adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }

        private void registerClickCallback() {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                // Routing compares the exact, case-sensitive type string; a type that matches no
                // branch does nothing. The long id parameter shadows the fragment's id field, and
                // neither is used here.
                public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {

                    NotificationClass nc = myNotifications.get(position);
                    String types=nc.getType();

                    // Photo Gallery sends the notification id as the gallery id and the heading as
                    // the event name.
                    if(types.equals("Photo Gallery")){
                        Intent x = new Intent(getActivity(), ImageActivity.class);
                        x.putExtra("Galleryid", nc.getId());
                        x.putExtra("EventName", nc.getHeading());
                        startActivity(x);
                    }
                    else if(types.equals("Homework")){
                        // The Heading extra is filled from getType(), not getHeading(), so the
                        // value sent is the word Homework.
                        Intent x = new Intent(getActivity(), HomeworkDetail.class);
                        x.putExtra("UploadedDate", nc.getDate());
                        x.putExtra("Heading", nc.getType());
                        x.putExtra("Description", nc.getDescription());
                        x.putExtra("fileattached", nc.getUrl());
                        x.putExtra("filename", nc.getFilename());
                        startActivity(x);
                    }
                    else if(types.equals("Attendance")){

                        // This transaction is not added to the back stack, unlike the
                        // session-change one.
                        Attendance NextFragment = new Attendance();
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_container, NextFragment);
                        transaction.commit();

                    }
                    else if(types.equals("Documents"))
                    {
                        // Documents sends the same extras as Homework, minus Heading.
                        Intent x = new Intent(getActivity(), docDetails.class);
                        x.putExtra("UploadedDate", nc.getDate());
                        x.putExtra("Description", nc.getDescription());
                        x.putExtra("fileattached", nc.getUrl());
                        x.putExtra("filename", nc.getFilename());
                        startActivity(x);
                    }
                    else if(types.equals("Messages"))
                    {

                        Messages NextFragment = new Messages();
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_container, NextFragment);
                        transaction.commit();
                    }
                    else if(types.equals("Announcement"))
                    {
                        // Announcement reuses HomeworkDetail with the same extras; its Heading
                        // extra carries the word Announcement.
                        Intent x = new Intent(getActivity(), HomeworkDetail.class);
                        x.putExtra("UploadedDate", nc.getDate());
                        x.putExtra("Heading", nc.getType());
                        x.putExtra("Description", nc.getDescription());
                        x.putExtra("fileattached", nc.getUrl());
                        x.putExtra("filename", nc.getFilename());
                        startActivity(x);
                    }
                    else if(types.equals("Survey")) {

                        // Survey passes only the notification id.
                        Intent x = new Intent(getActivity(), OpinionPoll.class);
                        x.putExtra("id", nc.getId());
                        startActivity(x);
                    }
                    else if(types.equals("Class Test")) {

                        // For test types, the FileName field is sent as the subject name and the
                        // notification id as the subject id.
                        Intent x = new Intent(getActivity(), ClassResultTestDetails.class);
                        x.putExtra("Subjectid", nc.getId());
                        x.putExtra("SubjectName", nc.getFilename());
                        startActivity(x);
                    }
                    else if(types.equals("Periodic Test")) {

                        Intent x = new Intent(getActivity(), PeriodicTestDetails.class);
                        x.putExtra("Subjectid", nc.getId());
                        x.putExtra("SubjectName", nc.getFilename());
                        startActivity(x);
                    }


                    else if(types.equals("Class Test")) {

                        Intent x = new Intent(getActivity(), ClassResultTestDetails.class);
                        x.putExtra("Subjectid", nc.getId());
                        x.putExtra("SubjectName", nc.getFilename());
                        startActivity(x);
                    }
                    else if(types.equals("Periodic Test")) {

                        Intent x = new Intent(getActivity(), PeriodicTestDetails.class);
                        x.putExtra("Subjectid", nc.getId());
                        x.putExtra("SubjectName", nc.getFilename());
                        startActivity(x);
                    }
                    else if(types.equals("Finance")) {

                        // Finance sends the id as the fee id and the notification date as the
                        // submit date.
                        Intent x = new Intent(getActivity(), FinanceDetails.class);
                        x.putExtra("Feesid", nc.getId());
                        x.putExtra("SubmitDate", nc.getDate());
                        startActivity(x);
                    }
                    else if(types.equals("Awards & Recognition"))
                    {
                        Intent x = new Intent(getActivity(), Awards.class);
                        x.putExtra("awardid", nc.getId());
                        startActivity(x);
                    }

                    else if(types.equals("Visitor Update"))
                    {
                        // Visitor Update passes only the notification id.
                        Intent x = new Intent(getActivity(), Visitor.class);
                        x.putExtra("visitorid", nc.getId());
                        startActivity(x);
                    }

                }
            });
        }

        /**
         * ArrayAdapter is given the shared list itself, so its count follows myNotifications.
         */
        private class MyListAdapter extends ArrayAdapter<NotificationClass> {
            public MyListAdapter() {
                super(getActivity(), R.layout.notification_view, myNotifications);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = convertView;
                // A row is inflated only when no recycled view is offered. Types outside the
                // branches below keep whatever colour and icon the inflated or recycled view
                // already had.
                if (itemView == null) {
                    itemView = getActivity().getLayoutInflater().inflate(R.layout.notification_view, parent, false);
                }
                NotificationClass nc = myNotifications.get(position);
                ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView4);
                TextView headingView = (TextView) itemView.findViewById(R.id.txtHeading);
                headingView.setText(nc.getType());
                String types=nc.getType();
                // Each known type gets its own heading colour and icon; some types share a colour.
                if(types.equals("Photo Gallery")){
                    headingView.setTextColor(Color.parseColor("#FF4000"));

                    imageView.setImageResource(R.drawable.gallerynotify);
                }
                else if(types.equals("Homework")){
                    headingView.setTextColor(Color.parseColor("#865de6"));
                    imageView.setImageResource(R.drawable.ic_homework);
                }
                else if(types.equals("Attendance")){
                    headingView.setTextColor(Color.parseColor("#e6336a"));
                    imageView.setImageResource(R.drawable.ic_attendance);
                }
                else if(types.equals("Messages")){
                    headingView.setTextColor(Color.parseColor("#cb293d"));
                    imageView.setImageResource(R.drawable.ic_message);
                }
                else if(types.equals("Survey")){
                    headingView.setTextColor(Color.parseColor("#F4a822"));
                    imageView.setImageResource(R.drawable.ic_survey);
                }
                else if(types.equals("Documents")){
                    headingView.setTextColor(Color.parseColor("#4bbafa"));
                    imageView.setImageResource(R.drawable.ic_documents);

                }
                else if(types.equals("Announcement")){
                    headingView.setTextColor(Color.parseColor("#39b54a"));
                    imageView.setImageResource(R.drawable.ic_announcement);
                }
                else if(types.equals("Class Test")){
                    headingView.setTextColor(Color.parseColor("#4bbafa"));
                    imageView.setImageResource(R.drawable.ic_classtest);

                }
                else if(types.equals("Periodic Test")){
                    headingView.setTextColor(Color.parseColor("#4bbafa"));
                    imageView.setImageResource(R.drawable.ic_periodictest);

                }
                else if(types.equals("Finance")){
                    headingView.setTextColor(Color.parseColor("#FF39b54a"));
                    imageView.setImageResource(R.drawable.ic_ruppenotify);
                }
                else if(types.equals("Awards & Recognition")){
                    headingView.setTextColor(Color.parseColor("#1A6ED3"));
                    imageView.setImageResource(R.drawable.ic_award);
                }
                else if(types.equals("Visitor Update")){
                    headingView.setTextColor(Color.parseColor("#FF5B00"));
                    imageView.setImageResource(R.drawable.ic_visitor);
                }
                TextView DateText = (TextView) itemView.findViewById(R.id.txtDate);
                DateText.setText(nc.getDate());

                TextView Description = (TextView) itemView.findViewById(R.id.txtDescription);
                // Html.fromHtml renders markup in the description. The offline adapter sets the
                // same text as plain characters.
                Description.setText(Html.fromHtml(nc.getDescription()));
               return itemView;
            }

        }

    }


    /**
     * Fetches the student's details and sets the name and the session, birthday and fee banners
     * from the first element of the response.
     */
    private class LoadBithdayJS extends AsyncTask<String, String, String> {
        /**
         * Kept per task instance; onPostExecute reads this field, which holds the same value as
         * its result argument.
         */
        String resultedData=null;

        protected String doInBackground(final String... args) {

            try {


                SharedPreferences shrd = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                id=shrd.getString("idKey", null);

                // With id 42 this gives Weburl + "classes.asmx/GetStudentDetails?id=42"; the
                // session is not sent.
                final String url = Weburl + "classes.asmx/GetStudentDetails?id="+id+"";
                resultedData = jsonparser.getJSON(url);

            } catch (Exception e) {
                // This fallback text fails the JSON parse in onPostExecute, so the name and
                // banners are left unchanged.
                resultedData = "There's an error, that's all I know right now.. :(";


            }
            return resultedData;
        }

        @Override
        protected void onPreExecute() {
            // This task shows the spinner but never hides it; LoadNotificationJS's onPostExecute
            // does.
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(final String result) {
            try {
                String cleansedString2 = resultedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ");
                String cleansedString1 = cleansedString2.replace("<string xmlns=\"http://tempuri.org/\">", " ");
                String cleansedString = cleansedString1.replace("</string>", " ");
                // Only element 0 is used. An empty array makes getJSONObject(0) throw, and the
                // catch leaves every view as it was.
                JSONArray jArray = new JSONArray(cleansedString);
                // The name is set before the other keys are read, so a missing key later still
                // leaves the name shown while no banner changes.
                txtStudentDetails.setText(jArray.getJSONObject(0).getString("Name"));
                String Birthday = jArray.getJSONObject(0).getString("Birthday");
                String FeeComing = jArray.getJSONObject(0).getString("Feecoming");
                String DueDate = jArray.getJSONObject(0).getString("DueDate");
                String TotalAmount = jArray.getJSONObject(0).getString("TotalAmount");
                String NewSessionStatus = jArray.getJSONObject(0).getString("NewSessionStatus");
                String Nsession = jArray.getJSONObject(0).getString("Nsession");
                String session = jArray.getJSONObject(0).getString("session");
                // Each flag must equal exactly "Yes"; any other value, including "yes", hides its
                // banner.
                if(NewSessionStatus.equals("Yes"))
                {
                    layoutChangeSession.setVisibility(View.VISIBLE);
                    // For session S1 and next session S2 the texts read "Selected Session : S1"
                    // and "Click here to open new Session : S2".
                    txtCurrentSession.setText("Selected Session : "+session);
                    txtNextSession.setText("Click here to open new Session : "+Nsession);

                }
                else
                {
                    layoutChangeSession.setVisibility(View.GONE);
                }
                if(Birthday.equals("Yes"))
                {
                    layoutBirthday.setVisibility(View.VISIBLE);
                    String imgth = jArray.getJSONObject(0).getString("image");
                    // For image value a.jpg the URL is Weburl + "StudentInfo/StudentImages/a.jpg".
                    String img_url = Weburl + "StudentInfo/StudentImages/" + imgth;
                    // Glide is given the application context, so the load is not paused or cleared
                    // with this fragment. The logo drawable shows until the image arrives.
                    Glide.with(getActivity().getApplicationContext()).load(img_url).placeholder(R.drawable.logo).crossFade().into(imgStudent);

                }
                else
                {
                    layoutBirthday.setVisibility(View.GONE);
                }
                if(FeeComing.equals("Yes"))
                {
                    layoutPending.setVisibility(View.VISIBLE);
                    // Due date and amount are shown as the server sends them, after fixed
                    // prefixes.
                    txtPendingFeesdate.setText("Fee Due Date : "+DueDate);
                    txtAmount.setText("Amount to be Paid : "+TotalAmount);
                }
                else
                {
                    layoutPending.setVisibility(View.GONE);
                }

            } catch (Exception e) {
            }
        }
    }


    /**
     * Binds the cached table when offline. It keeps its own adapter and click listener matching
     * the online ones, except that descriptions are not HTML-rendered.
     */
    private class BindOfflineData {
        public void BindData() {


            // SELECT * returns columns in declaration order, so indexes 0 to 7 line up with the
            // NotificationClass constructor arguments.
            Cursor cursor = db.rawQuery("Select * from studentnotifications", null);

            if (cursor == null) {

            } else {

                if (cursor != null) {
                    // On an empty table moveToFirst fails and isAfterLast is true, so the loop
                    // body never runs and no adapter is set.
                    cursor.moveToFirst();
                    while (cursor.isAfterLast() == false) {

                        myNotifications.add(new NotificationClass(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),cursor.getString(7)));
                        // The adapter and listener are rebuilt after every row. With 3 cached
                        // rows, 3 adapters are made in turn, and the last one shows all 3.
                        populateListView1();
                        registerClickCallback1();

                        cursor.moveToNext();
                    }
                    // The cursor is closed only after every row has been copied into
                    // myNotifications.
                    cursor.close();

                }



            }

        }

        private void populateListView1() {
            MyListAdapter adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }

        private void registerClickCallback1() {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {

                    // position indexes the shared list the offline adapter shows.
                    NotificationClass nc = myNotifications.get(position);
                    String types=nc.getType();

                    if(types.equals("Photo Gallery")){
                        Intent x = new Intent(getActivity(), ImageActivity.class);
                        x.putExtra("Galleryid", nc.getId());
                        x.putExtra("EventName", nc.getHeading());
                        startActivity(x);
                    }
                    else if(types.equals("Homework")){
                        Intent x = new Intent(getActivity(), HomeworkDetail.class);
                        x.putExtra("UploadedDate", nc.getDate());
                        x.putExtra("Heading", nc.getType());
                        x.putExtra("Description", nc.getDescription());
                        x.putExtra("fileattached", nc.getUrl());
                        x.putExtra("filename", nc.getFilename());
                        startActivity(x);
                    }
                    else if(types.equals("Attendance")){

                        Attendance NextFragment = new Attendance();
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_container, NextFragment);
                        transaction.commit();

                    }
                    else if(types.equals("Documents"))
                    {
                        Intent x = new Intent(getActivity(), docDetails.class);
                        x.putExtra("UploadedDate", nc.getDate());
                        x.putExtra("Description", nc.getDescription());
                        x.putExtra("fileattached", nc.getUrl());
                        x.putExtra("filename", nc.getFilename());
                        startActivity(x);
                    }
                    else if(types.equals("Messages"))
                    {

                        Messages NextFragment = new Messages();
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_container, NextFragment);
                        transaction.commit();
                    }
                    else if(types.equals("Announcement"))
                    {
                        Intent x = new Intent(getActivity(), HomeworkDetail.class);
                        x.putExtra("UploadedDate", nc.getDate());
                        x.putExtra("Heading", nc.getType());
                        x.putExtra("Description", nc.getDescription());
                        x.putExtra("fileattached", nc.getUrl());
                        x.putExtra("filename", nc.getFilename());
                        startActivity(x);
                    }
                    else if(types.equals("Survey")) {

                        Intent x = new Intent(getActivity(), OpinionPoll.class);
                        x.putExtra("id", nc.getId());
                        startActivity(x);
                    }
                    else if(types.equals("Class Test")) {

                        Intent x = new Intent(getActivity(), ClassResultTestDetails.class);
                        x.putExtra("Subjectid", nc.getId());
                        x.putExtra("SubjectName", nc.getFilename());
                        startActivity(x);
                    }
                    else if(types.equals("Periodic Test")) {

                        Intent x = new Intent(getActivity(), PeriodicTestDetails.class);
                        x.putExtra("Subjectid", nc.getId());
                        x.putExtra("SubjectName", nc.getFilename());
                        startActivity(x);
                    }
                    else if(types.equals("Finance")) {

                        Intent x = new Intent(getActivity(), FinanceDetails.class);
                        x.putExtra("Feesid", nc.getId());
                        x.putExtra("SubmitDate", nc.getDate());
                        startActivity(x);
                    }
                    else if(types.equals("Awards & Recognition"))
                    {
                        Intent x = new Intent(getActivity(), Awards.class);
                        x.putExtra("awardid", nc.getId());
                        startActivity(x);
                    }
                    else if(types.equals("Visitor Update"))
                    {
                        Intent x = new Intent(getActivity(), Visitor.class);
                        x.putExtra("visitorid", nc.getId());
                        startActivity(x);
                    }

                }
            });
        }

        /**
         * Same shape as the online adapter, reading the same shared list.
         */
        private class MyListAdapter extends ArrayAdapter<NotificationClass> {
            public MyListAdapter() {
                super(getActivity(), R.layout.notification_view, myNotifications);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = convertView;
                if (itemView == null) {
                    itemView = getActivity().getLayoutInflater().inflate(R.layout.notification_view, parent, false);
                }
                NotificationClass nc = myNotifications.get(position);
                ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView4);

                TextView headingView = (TextView) itemView.findViewById(R.id.txtHeading);
                headingView.setText(nc.getType());
                String types=nc.getType();
                if(types.equals("Photo Gallery")){
                    headingView.setTextColor(Color.parseColor("#FF4000"));

                    imageView.setImageResource(R.drawable.gallerynotify);
                }
                else if(types.equals("Homework")){
                    headingView.setTextColor(Color.parseColor("#865de6"));
                    imageView.setImageResource(R.drawable.ic_homework);
                }
                else if(types.equals("Attendance")){
                    headingView.setTextColor(Color.parseColor("#e6336a"));
                    imageView.setImageResource(R.drawable.ic_attendance);
                }

                else if(types.equals("Messages")){
                    headingView.setTextColor(Color.parseColor("#cb293d"));
                    imageView.setImageResource(R.drawable.ic_message);
                }
                else if(types.equals("Survey")){
                    headingView.setTextColor(Color.parseColor("#F4a822"));
                    imageView.setImageResource(R.drawable.ic_survey);
                }
                else if(types.equals("Documents")){
                    headingView.setTextColor(Color.parseColor("#4bbafa"));
                    imageView.setImageResource(R.drawable.ic_documents);

                }
                else if(types.equals("Announcement")){
                    headingView.setTextColor(Color.parseColor("#39b54a"));
                    imageView.setImageResource(R.drawable.ic_announcement);
                }
                else if(types.equals("Class Test")){
                    headingView.setTextColor(Color.parseColor("#4bbafa"));
                    imageView.setImageResource(R.drawable.ic_classtest);

                }
                else if(types.equals("Periodic Test")){
                    headingView.setTextColor(Color.parseColor("#4bbafa"));
                    imageView.setImageResource(R.drawable.ic_periodictest);

                }
                else if(types.equals("Finance")){
                    headingView.setTextColor(Color.parseColor("#FF39b54a"));
                    imageView.setImageResource(R.drawable.ic_ruppenotify);
                }
                else if(types.equals("Awards & Recognition")){
                    headingView.setTextColor(Color.parseColor("#1A6ED3"));
                    imageView.setImageResource(R.drawable.ic_award);
                }
                else if(types.equals("Visitor Update")){
                    headingView.setTextColor(Color.parseColor("#FF5B00"));
                    imageView.setImageResource(R.drawable.ic_visitor);
                }
                TextView DateText = (TextView) itemView.findViewById(R.id.txtDate);
                DateText.setText(nc.getDate());

                TextView Description = (TextView) itemView.findViewById(R.id.txtDescription);
                // Plain setText here: any markup in the description appears as typed characters
                // rather than being rendered.
                Description.setText(nc.getDescription());
                return itemView;
            }

        }

    }

}
