/*
 * Shows a filterable list of recent updates fetched from a web service. onCreateView fills the
 * type spinner and sets both date fields to today in dd/MM/yyyy. It then builds the
 * GetrecentUpdates URL from the two dates and the chosen type and starts
 * LoadRecentUpdatesDetailsJS at once; the submit button rebuilds the URL and starts another load.
 * The task stores the response in the field RecentUpdates, then, on the UI thread, strips the XML
 * wrapper, parses the JSON array into myRecentUpdates and binds it through MyListAdapter. Tapping
 * a Homework, Announcement or Documents row opens a detail screen with that row's date,
 * description and url.
 */
package com.jalrovex.sandeep.DonBosco;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tab_5_Activity extends Fragment {
	Button btnSubmit;
	JsonParser jsonparser;
	JSONObject jobj;
	AppController global;
	/**
	 * Written by doInBackground and read by populateRecentUpdatesList. It holds either the raw
	 * service response or the fixed error text.
	 */
	String RecentUpdates = null;
	String ReportType = null;
	ListView list;
	/**
	 * The backing list for MyListAdapter, which is given this same list object, so clearing or
	 * refilling it changes what the adapter shows.
	 */
	private List<RecentUpdatesclass> myRecentUpdates = new ArrayList<RecentUpdatesclass>();
	LinearLayout progressBarLayout;
	ProgressBar progressBarshow1;
	String Weburl = null;
	public static final String MyPREFERENCES = "MyPrefs";
	/**
	 * Rebuilt before every load and read on the background thread by doInBackground.
	 */
	String WebserviceUrl;
	String Session = null;
	String FromDate;
	String ToDate;
	String Type;
	Spinner SpinnerType;
	/**
	 * The selected text is sent unchanged as the Type query parameter, so these strings must match
	 * what the service expects.
	 */
	List<String> categories = new ArrayList<String>();
	@Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState)
    {
		 View rootView = inflater.inflate(R.layout.fragment_tab_5_, container, false);		
		 SharedPreferences sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		 Session = sharedpreferences.getString("SessionKey", null);
		 getActivity().getIntent().getExtras();

		 
		 progressBarLayout=(LinearLayout)rootView.findViewById(R.id.progressBarLinLayout);
		 progressBarshow1=(ProgressBar)rootView.findViewById(R.id.progressBar);
		 list = (ListView) rootView.findViewById(R.id.listView2);

		 // Tints the spinning indicator blue with MULTIPLY. The indicator and its layout stay
		 // hidden until onPreExecute of a load.
		 progressBarshow1.getIndeterminateDrawable().setColorFilter(Color.rgb(0,  102, 255),PorterDuff.Mode.MULTIPLY);
		progressBarshow1.setVisibility(View.INVISIBLE);
		progressBarLayout.setVisibility(View.GONE);

		 SpinnerType = (Spinner) rootView.findViewById(R.id.SpinerDuration);
		 // categories is a field, so it outlives the view; if onCreateView runs again for a
		 // recreated view, clearing first keeps the items from being added twice.
		 categories.clear();
		 categories.add("All");
		 categories.add("Announcement");
		 categories.add("Homework");
		 categories.add("Attendance");
		 categories.add("StudentInformation");
		 categories.add("Documents");
		 categories.add("Examination");
		 categories.add("ClassTest");
		 categories.add("PeriodicTest");
		 categories.add("Communication");
		 categories.add("Finance");

		 // Creating adapter for spinner
		 ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinner_item, categories);
		 
		 // Drop down layout style
		 dataAdapter.setDropDownViewResource(R.layout.spinner_item);
		 // attaching data adapter to spinner
		 SpinnerType.setAdapter(dataAdapter);
		 
// Get Current Date
	        
		 SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
	        // Both date fields start with today's date in the default locale, while the pickers
	        // later format with Locale.US in the same dd/MM/yyyy pattern.
	        String formattedDate = df.format(new Date());
			// Starts at the current time and keeps the last picked date, so reopening the dialog
			// shows that date instead of today.
			final Calendar myCalendar = Calendar.getInstance();
			final EditText edittext = (EditText) rootView.findViewById(R.id.editText5);
			edittext.setText(formattedDate);
			final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

			    @Override
			    public void onDateSet(DatePicker view, int year, int monthOfYear,
			            int dayOfMonth) {
			        // monthOfYear is zero-based like Calendar.MONTH, so it is stored as is;
			        // picking the fifth of March gives monthOfYear 2 and the text 05/03/ followed
			        // by the year.
			        myCalendar.set(Calendar.YEAR, year);
			        myCalendar.set(Calendar.MONTH, monthOfYear);
			        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			        String myFormat = "dd/MM/yyyy";
			        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

			        edittext.setText(sdf.format(myCalendar.getTime()));
			    }

			};

			edittext.setOnClickListener(new View.OnClickListener() {

			    @Override
			    public void onClick(View v) {
			        new DatePickerDialog(getActivity(), date, myCalendar
			                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
			                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
			    }
			});

			// A separate calendar and listener pair for the end date, so the two pickers never
			// change each other's value.
			final Calendar myCalendar2 = Calendar.getInstance();
			final EditText editText6 = (EditText) rootView.findViewById(R.id.editText6);
			editText6.setText(formattedDate);
			final DatePickerDialog.OnDateSetListener datenew = new DatePickerDialog.OnDateSetListener() {

			    @Override
			    public void onDateSet(DatePicker view, int year, int monthOfYear,
			            int dayOfMonth) {
			        myCalendar2.set(Calendar.YEAR, year);
			        myCalendar2.set(Calendar.MONTH, monthOfYear);
			        myCalendar2.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			        String myFormat = "dd/MM/yyyy";
			        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

			        editText6.setText(sdf.format(myCalendar2.getTime()));
			    }

			};

			editText6.setOnClickListener(new View.OnClickListener() {

			    @Override
			    public void onClick(View v) {
			        new DatePickerDialog(getActivity(), datenew, myCalendar2
			                .get(Calendar.YEAR), myCalendar2.get(Calendar.MONTH),
			                myCalendar2.get(Calendar.DAY_OF_MONTH)).show();
			    }
			});
		 

		 // The cast requires the application object to be an AppController; otherwise it throws
		 // ClassCastException here.
		 global=(AppController) getActivity().getApplicationContext();
		 Weburl=global.get_WebserviceUrl();
			 ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
			
			 

	            jsonparser = new JsonParser();
	            jobj=new JSONObject();
	            // At this point both dates are today and the spinner shows its first item, "All",
	            // so the first load asks for today's updates of every type.
	            FromDate=String.valueOf(edittext.getText());
	            ToDate=String.valueOf(editText6.getText());
	            Type=SpinnerType.getSelectedItem().toString();
	            // Values are joined into the query as they are, giving for example
	            // ...&Type=Homework after the two dd/MM/yyyy dates.
	            WebserviceUrl = Weburl+"Classes.asmx/GetrecentUpdates?FromDate="+FromDate+"&ToDate="+ToDate+"&Type="+Type;
	         // The first load starts without a connection check. Only the submit button checks,
	         // on each tap.
	         new LoadRecentUpdatesDetailsJS().execute("");
	         btnSubmit = (Button) rootView.findViewById(R.id.button8);


	         btnSubmit.setOnClickListener(new View.OnClickListener() {
	        		
	            @Override
	            public void onClick(View arg0) {
	            	// The connection is checked on each tap, before the URL is rebuilt and a new
	            	// task started.
	            	if(cd.isConnectingToInternet()){
	            		 // Detaching the adapter empties the visible list while the new request
	            		 // runs.
	            		 list.setAdapter(null);
	            		 FromDate=String.valueOf(edittext.getText());
	    		            ToDate=String.valueOf(editText6.getText());
	    		            Type=SpinnerType.getSelectedItem().toString();
	            		 WebserviceUrl = Weburl+"Classes.asmx/GetrecentUpdates?FromDate="+FromDate+"&ToDate="+ToDate+"&Type="+Type;
	            		 // Empties the list at once; populateRecentUpdatesList clears it again when rows
	            		 // arrive, so a load still running when Submit is tapped is replaced, not appended to.
	            		 myRecentUpdates.clear();
	            		 new LoadRecentUpdatesDetailsJS().execute("");		
	            	}
	            	else{
	            		// The offline case shows "No Data Found", not a connection message.
	            		Toast.makeText(getActivity().getApplicationContext(), "No Data Found",Toast.LENGTH_LONG).show();
	            	}
	            }
	        		
	        });
	     return rootView;
    }
	
	 /**
	  * Runs one request: onPreExecute shows the progress bar, doInBackground fetches on a worker
	  * thread, and onPostExecute parses and binds on the UI thread.
	  */
	 private class LoadRecentUpdatesDetailsJS extends AsyncTask<String, String, String> {
	
			 @Override
			 protected String doInBackground(String... params) {
				 try {
	                    // The raw response is kept in the field RecentUpdates, and
	                    // populateRecentUpdatesList reads it from there rather than from the return value.
	                    RecentUpdates = jsonparser.getJSON(WebserviceUrl);
	                    
	                   
	                } catch (Exception e) {
	                	 
	                    // This text is not JSON, so parsing fails in populateRecentUpdatesList and the
	                    // "No Internet connection" toast is shown.
	                    RecentUpdates = "There's an error, that's all I know right now.. :(";
	                     
	                }
	                 
	             return RecentUpdates;
	           }
	            
	             @Override
	             protected void onPreExecute() {
	            	progressBarLayout.setVisibility(View.VISIBLE);
	            	progressBarshow1.setVisibility(View.VISIBLE);
	             }
	            
	             @Override
	             protected void onPostExecute(String strFromDoInBg) {
	                 try {
	                	 progressBarshow1.setVisibility(View.INVISIBLE);
	                 progressBarLayout.setVisibility(View.GONE); 
	                 // The order matters: the list is filled first, then a new adapter is built
	                 // over it, then the click listener is set. Any exception thrown in these
	                 // steps is silently ignored.
	                 populateRecentUpdatesList();
	                 populateListView();
	                 registerClickCallback();
	                 } catch (Exception e) {
	                 }
				
	            }
	             /**
	              * Inflates activity_log rows and reads directly from myRecentUpdates by position.
	              */
	             private class MyListAdapter extends ArrayAdapter<RecentUpdatesclass> {
	            	 public MyListAdapter() {
	            		 super(getActivity().getApplicationContext(),R.layout.activity_log,myRecentUpdates);
	            	 }
	            	 @Override
	            	 public View getView(int position, View convertView, ViewGroup parent) {
	            		 View itemView = convertView;
	            		 // Inflates only when no recycled view is passed in; a recycled view has
	            		 // all of its text fields overwritten below.
	            		 if (itemView ==null){
	            			 itemView = getLayoutInflater().inflate(R.layout.activity_log, parent, false);
	            		 }
	            		
	            		 RecentUpdatesclass currentupdate = myRecentUpdates.get(position);
	            		 (( TextView)itemView.findViewById(R.id.txtType)).setText(currentupdate.getType());
	            		(( TextView)itemView.findViewById(R.id.txtUpdatedby)).setText(currentupdate.getUpdatedBy());
	            		(( TextView)itemView.findViewById(R.id.txtDescription)).setText(Html.fromHtml(currentupdate.getDescription()));
	            		(( TextView)itemView.findViewById(R.id.txtDate)).setText(currentupdate.getDate());
	            		// The first character of the type becomes the row's heading letter, for
	            		// example "Homework" gives "H". An empty type throws
	            		// StringIndexOutOfBoundsException here.
	            		String Updatetype = currentupdate.getType().substring(0, 1);
	            		(( TextView)itemView.findViewById(R.id.txtUpdateHeading)).setText(Updatetype);
	            		return itemView;
	            	 }
	            	 
	            	 
	            	 
	             }
	               /**
	                * Clears the list, replaces the XML declaration and the string wrapper tags
	                * with spaces and parses the rest as a JSON array. Each element needs Date,
	                * ActivityType, EmployeeName, Description and url. A missing key stops the loop
	                * and leaves earlier rows in place, and any failure shows the toast.
	                */
	               private void populateRecentUpdatesList(){
	               try{
	        		   myRecentUpdates.clear();
	                       // For a body like <?xml...?><string ...>[{...}]</string>, the three
	                       // replacements leave "  [{...}] ". JSONArray accepts the surrounding
	                       // spaces.
	                       String replace = RecentUpdates.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ");
	                       String replace1 = replace.replace("<string xmlns=\"http://tempuri.org/\">", " ");
	                       String replace2 = replace1.replace("</string>", " ");
	               		JSONArray myRecentUpdatesArray = new JSONArray(replace2);
	               		
	               		
	               		  int length = myRecentUpdatesArray.length();
	               		  for (int i =0; i < length; i++)
	               		  {
	               			  myRecentUpdates.add(new RecentUpdatesclass(myRecentUpdatesArray.getJSONObject(i).getString("Date"),
	               					  myRecentUpdatesArray.getJSONObject(i).getString("ActivityType"),
	               					  myRecentUpdatesArray.getJSONObject(i).getString("EmployeeName"),
	               					  myRecentUpdatesArray.getJSONObject(i).getString("Description"),
	               					myRecentUpdatesArray.getJSONObject(i).getString("url")
	               					  ));
	               		  }
	        		 }
	        		 catch(Exception e)
	        		 {
	        			 Toast.makeText(getActivity().getApplicationContext(), "No Internet connection",Toast.LENGTH_LONG).show();
	        		 }
	               }
	               
	               private void populateListView() {
	            	   // A new adapter is created for every load rather than the old one being
	            	   // notified.
	            	   ArrayAdapter<RecentUpdatesclass> adapter = new MyListAdapter();
	            	   list.setAdapter(adapter);
	            	   
	               }
	               

	               private void registerClickCallback() {
	            	   // Replaces any listener from an earlier load; the row position indexes
	            	   // myRecentUpdates directly.
	            	   list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            		   @Override
	            		   public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {
	            			   RecentUpdatesclass clicked = myRecentUpdates.get(position);
	            			   String Type = clicked.getType();
	            			   // Only Homework, Documents and Announcement rows open a screen;
	            			   // taps on rows of any other type do nothing.
	            			   if(Type.equals("Homework"))
	            			   {
	            			   Intent intent = new Intent(getActivity(), HomeworkDetail.class);


	            			   			intent.putExtra("UploadedDate", clicked.getDate());
	            			 			intent.putExtra("Heading", clicked.getType());
	            			   			intent.putExtra("Description", clicked.getDescription());
									   intent.putExtra("fileattached", clicked.getUrl());
								   startActivity(intent);
	            			   }
	            			   else if(Type.equals("Documents"))
	            			   {
	            				   // The Documents screen gets no Heading extra, only the date,
	            				   // description and file url.
	            				   Intent intent = new Intent(getActivity(), docDetails.class);


	            					intent.putExtra("UploadedDate", clicked.getDate());

	            					intent.putExtra("Description", clicked.getDescription());
									   intent.putExtra("fileattached", clicked.getUrl());
	            					startActivity(intent);
		            			   
	            			   }
	            			   else if(Type.equals("Announcement"))
	            			   {
	            			   // Announcements reuse HomeworkDetail, with Heading set to the type
	            			   // text "Announcement".
	            			   Intent intent = new Intent(getActivity(), HomeworkDetail.class);


	       			intent.putExtra("UploadedDate", clicked.getDate());
	     			 			intent.putExtra("Heading", clicked.getType());
	       			   			intent.putExtra("Description", clicked.getDescription());
							   intent.putExtra("fileattached", clicked.getUrl());
	       			startActivity(intent);

	            			   }
					}
	    			});
	               }

	            }
	
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
            // Returns true for every menu item without acting on it.
            return true;
    }
	
	

}
