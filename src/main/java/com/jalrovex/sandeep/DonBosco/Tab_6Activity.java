/*
 * Fetches the holidays for the session stored in preferences and lists them grouped by month.
 * onCreateView checks connectivity once and, if connected, starts LoadManagementHolidaysJs. That
 * task reads SessionKey, requests GetAllHolidays and keeps the response in Holidaydata;
 * onPostExecute strips the XML wrapper, parses the array into myHolidays and sets MyListAdapter.
 * The adapter compares each row's month with the previous row's, so month headers appear only
 * where the month changes, which assumes the service returns rows in month order.
 */
package com.jalrovex.sandeep.DonBosco;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tab_6Activity extends Fragment {
	JsonParser jsonparser;
	JSONObject jobj;
	SQLiteDatabase db;
	AppController global;
	public static final String MyPREFERENCES = "MyPrefs";
	/**
	 * Written on the background thread in doInBackground and read by populateHolidayList in
	 * onPostExecute.
	 */
	String Holidaydata = null;
	ListView list;
	/**
	 * The backing list handed to MyListAdapter. populateHolidayList only appends to it, so the
	 * clear in onCreateView is what empties it before a load.
	 */
	private List<Holidayclass> myHolidays = new ArrayList<Holidayclass>();
	LinearLayout progressBarLayout;
	ProgressBar progressBarshow1;
	String Weburl = null;
	SharedPreferences sharedpreferences;
	String CurrentSession;
	String id;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
		 View rootView = inflater.inflate(R.layout.fragment_tab_6, container, false);		
		getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		 getActivity().getIntent().getExtras();

		 
		 progressBarLayout=(LinearLayout)rootView.findViewById(R.id.progressBarLinLayout);
		 progressBarshow1=(ProgressBar)rootView.findViewById(R.id.progressBar);
		 list = (ListView) rootView.findViewById(R.id.listView2);
		 // The list is a field and survives view recreation; without this clear, a second
		 // onCreateView would append a duplicate set of holidays.
		 myHolidays.clear();

		 // Tints the loading indicator blue; it is shown in onPreExecute and hidden again in
		 // onPostExecute.
		 progressBarshow1.getIndeterminateDrawable().setColorFilter(Color.rgb(0,  102, 255),PorterDuff.Mode.MULTIPLY);
		 
		
		 global=(AppController) getActivity().getApplicationContext();
		 Weburl=global.get_WebserviceUrl();
			 ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
			 // Checked only once, when the view is created; there is no retry or refresh on this
			 // tab.
			 Boolean isInternetPresent = cd.isConnectingToInternet();
	           
	            jsonparser = new JsonParser();
	            jobj=new JSONObject();
	    if(isInternetPresent){
	         new LoadManagementHolidaysJs().execute("");
	    }
	    else
	    {
	    	Toast.makeText(getActivity().getApplicationContext(), "No Internet connection",Toast.LENGTH_LONG).show();
	    }

	     return rootView;
    }
	
	private class LoadManagementHolidaysJs extends AsyncTask<String, String, String> {

		 @Override
		 protected String doInBackground(String... params) {
			 try {				
			
				 
				     Holidaydata=null;
				 	// Preferences are read on the worker thread when the request runs. A missing
				 	// SessionKey leaves CurrentSession null, and string concatenation then puts
				 	// the text "null" in the URL.
				 	SharedPreferences sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
	        		 id = sharedpreferences.getString("idKey", null);
					  CurrentSession = sharedpreferences.getString("SessionKey", null);
					  String url = Weburl + "Classes.asmx/GetAllHolidays?Session="+CurrentSession;
		                 
		                    
		                    Holidaydata = jsonparser.getJSON(url);
		                    
		               
		                } catch (Exception e) {
		                	 
		                    // This text is not JSON, so populateHolidayList's catch leaves the list
		                    // empty and shows the "No Internet connection" toast.
		                    Holidaydata = "There's an error, that's all I know right now.. :(";
		                     
		                }
		                 
		             return Holidaydata;
		           }
		            
		             @Override
		             protected void onPreExecute() {
		        	    progressBarLayout.setVisibility(View.VISIBLE);
		            	progressBarshow1.setVisibility(View.VISIBLE);
		             }
		            
		             @Override
		             protected void onPostExecute(String strFromDoInBg) {
		                 try {
		                	 // Hides progress and then parses and binds. Exceptions from these
		                	 // steps are ignored, so a failure leaves whatever the list already
		                	 // showed.
		                	 progressBarshow1.setVisibility(View.INVISIBLE);
		                 progressBarLayout.setVisibility(View.GONE); 
		                 populateHolidayList();
		                 populateListView();
		                 } catch (Exception e) {
		                 }
		            }
		             private class MyListAdapter extends ArrayAdapter<Holidayclass> {
		            	 public MyListAdapter() {
		            		 // Uses the activity context and holiday_view rows, backed by
		            		 // myHolidays.
		            		 super(getActivity(),R.layout.holiday_view,myHolidays);
		            	 }
		            	 @Override
		            	 public View getView(int position, View convertView, ViewGroup parent) {
		            		 View itemView = convertView;
		            		 if (itemView ==null){
		            			 itemView = getActivity().getLayoutInflater().inflate(R.layout.holiday_view, parent, false);
		            		 }
		            		
		            		 
		            		 Holidayclass currentHoliday = myHolidays.get(position);
                        String month_change = null;
		            		// For the first row month_change stays null, and equals(null) is
		            		// false, so position 0 always shows its month header.
		            		if (position > 0) {
		 				      Holidayclass previousHoliday=myHolidays.get(position-1);
                          month_change=previousHoliday.getHolidayMonth();

		 				    }
							// Fill the view
		            		 (( TextView)itemView.findViewById(R.id.txtHolidayMonth)).setText(currentHoliday.getHolidayMonth());
		            		
		            		(( TextView)itemView.findViewById(R.id.txtHolidayDate)).setText(currentHoliday.getHolidayDate());
		            		(( TextView)itemView.findViewById(R.id.txtHolidayDay)).setText(currentHoliday.getHolidayDay());
		            		(( TextView)itemView.findViewById(R.id.txtHolidayDescription)).setText(currentHoliday.getDescription());
		                             TextView month=(TextView)itemView.findViewById(R.id.txtHolidayMonth);
		                             LinearLayout month_layout=(LinearLayout)itemView.findViewById(R.id.layoutmonth);
		                          // Show the month header only where the month changes
		                          if(currentHoliday.getHolidayMonth().equals(month_change))
		                            {
		                                // Both visibilities are set in both branches because rows
		                                // are recycled; a reused row that hid its header would
		                                // otherwise keep it hidden.
		                                month.setVisibility(View.GONE);  
                                   month_layout.setVisibility(View.GONE);
		                            }
		                            else
		                            {
		                                month.setVisibility(View.VISIBLE);  
		                                 month_layout.setVisibility(View.VISIBLE); 
		                                }                           
		            		 	                 
		            		return itemView;
		            	 }
		            	 
		            	 
		            	 
		             }
		               private void populateHolidayList(){
		               try{
		                       // Removes the XML declaration and the string wrapper tags, leaving
		                       // a padded JSON array that JSONArray can parse.
		                       String replace = Holidaydata.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ");
		                       String replace1 = replace.replace("<string xmlns=\"http://tempuri.org/\">", " ");
		                       String replace2 = replace1.replace("</string>", " ");
		               		JSONArray myHolidaycard = new JSONArray(replace2);
		               		
		               		
		               		  int length = myHolidaycard.length();
		               		  for (int i =0; i < length; i++)
		               		  {
		               			  // Needs the keys month_name, DayName, holiday_date and
		               			  // description. If one is missing, the rest of the array is
		               			  // skipped and the toast below is shown.
		               			  myHolidays.add(new Holidayclass(myHolidaycard.getJSONObject(i).getString("month_name"),
		               					  myHolidaycard.getJSONObject(i).getString("DayName"),
		               					  myHolidaycard.getJSONObject(i).getString("holiday_date"),
		               					  myHolidaycard.getJSONObject(i).getString("description")
		               					  		));
		               		  }
		        		 }
		        		 catch(Exception e)
		        		 {
		        			 Toast.makeText(getActivity().getApplicationContext(), "No Internet connection",Toast.LENGTH_LONG).show();
		        		 }
		               }
		               
		               private void populateListView() {
		            	   // A new adapter is attached after each parse, so the list shows
		            	   // myHolidays as it stands at that moment.
		            	   ArrayAdapter<Holidayclass> adapter = new MyListAdapter();
		            	   list.setAdapter(adapter);
		            	   
		               }

		            }
	
	
	
	

}
