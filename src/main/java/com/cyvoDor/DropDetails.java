/*
 * Walks a driver through the steps of a drop: report in, unloading confirmed by a six-digit code,
 * report out, plus a shortcut to tracking. onCreate builds the action bar with an
 * unread-notification badge, wires every click handler, disables the step rows and then starts
 * Status. The status code Status gets back decides which row is enabled next and which ticks show.
 * Each step dialog stamps the current time into a field that its AsyncTask sends as a GET
 * parameter, together with keys read from the "MyPref" preferences, and a success code marks that
 * row done and enables the following one. Unloading has two phases: Updateotp submits a freshly
 * generated code and stores it, then the typed code is compared on the device before Updateunload
 * runs.
 */
package com.cyvoDor;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.cyvoDor.adapters.AppConfig;
import com.cyvoDor.adapters.ChkNet;
import com.cyvoDor.adapters.DatabaseHandler;
import com.cyvoDor.adapters.JSONParser;
import com.cyvoDor.adapters.NetworkStateReceiver;
import com.cyvoDor.adapters.Notifications;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LocationListener only so this activity can be handed to removeLocationUpdates in
 * stopLocationUpdates; received locations are ignored. The fields below are instance state shared
 * between the click handlers on the UI thread and the inner AsyncTasks.
 */
public class DropDetails extends ActionBarActivity implements
LocationListener {
	
	/**
	 * Step rows; their enabled state is the gate on which step a tap can start, and Status and the
	 * update tasks switch it as the drop progresses.
	 */
	RelativeLayout reportin, unloading, reportout, navigation;
	/**
	 * All four ticks get the same icon glyph in onCreate; a task makes one visible when the server
	 * confirms that step.
	 */
	TextView reportin_tick, unloading_tick, reportout_tick, navigation_tick;
	/**
	 * Time labels inside each step dialog, re-bound every time a dialog is inflated.
	 */
	TextView reportin_date, unloading_date, reportout_date;
	EditText contactperson;
	/**
	 * Reassigned to the field of whichever code entry dialog was built last, so every submit
	 * handler reads that dialog's text.
	 */
	EditText otp;
	
	Context context;
	/**
	 * Bell icon and unread badge inside the custom action bar view; count is refreshed by
	 * onCreate, onResume and the broadcast receiver.
	 */
	TextView notif, count;
	RelativeLayout notifylayout;
	ActionBar actionBar;
	
	// Progress Dialog
	private ProgressDialog pDialog;
	/**
	 * pDialog belongs to Updateotp, pDialog1 is shared by Status and Updatereportin, pDialog2
	 * belongs to Updateunload and pDialog3 to Updatereportout; each onPreExecute replaces the
	 * reference with a new dialog.
	 */
	private ProgressDialog pDialog1;
	private ProgressDialog pDialog2;
	private ProgressDialog pDialog3;
	private ProgressDialog pDialog4;
	
	/**
	 * Timestamps in the pattern yyyy-MM-dd HH:mm:ss, captured when a dialog opens and read later
	 * by the matching task, so the time sent is the opening time, not the moment submit is
	 * pressed.
	 */
	String unloading_datetime, reportout_datetime, reportin_datetime;
	/**
	 * When loadyes is true, tapping the unloading row opens the code entry dialog instead of the
	 * confirmation dialog; Status writes it for codes 6 and 7, and the confirmation submit sets
	 * it.
	 */
	public boolean loadyes, unloadyes;
	
	/**
	 * Latest instance of each task. A new one is created per run because an AsyncTask can execute
	 * only once, and each progress dialog's cancel listener calls onCancelled through these
	 * fields.
	 */
	Updateotp updateotp;
	Updatereportin updatereportin;
	Updateunload updateunload;
	Updatereportout updatereportout;	
	Status status;
	
	/**
	 * Step dialogs kept so the tasks can close them from runOnUiThread after a success code.
	 */
	AlertDialog alertdialog;
	AlertDialog alertdialog_otp;
	AlertDialog alertdialog_unload;
	AlertDialog alertdialog_reportout;
	
	/**
	 * TAG_SUCCESS is the JSON key holding the server's status code; TAG_DOPKEY is both a JSON key
	 * and the preference key under which the drop key is cached.
	 */
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_DOPKEY = "do_pkey";

	// URLs of the drop status and update requests
	private static String url_updatereportin = AppConfig.url_updatereportin;
	/**
	 * Endpoints copied from AppConfig when the class loads.
	 */
	private static String url_updateunloadotp = AppConfig.url_updateunloadotp;
	private static String url_updateunload = AppConfig.url_updateunload;
	private static String url_updatedropreportout = AppConfig.url_updatedropreportout;
	private static String url_chkstatus = AppConfig.url_chkstatus;
	/**
	 * One-shot guards set on a task's first onCancelled. isstoped1 is shared by Status and
	 * Updatereportin, so once either has been cancelled, a later Status cancel no longer finishes
	 * the activity.
	 */
	boolean isstoped, isstoped1, isstoped2, isstoped3, isstoped4;
	
	/**
	 * Code the typed text is compared with: generated in the unloading confirmation handler, or
	 * read from the "otp" preference.
	 */
	String otp_value;
	
	
	/**
	 * Local store whose notifications are counted for the badge.
	 */
	DatabaseHandler db = new DatabaseHandler(this);
	
	/**
	 * One parser instance shared by every task in this activity.
	 */
	JSONParser jParser = new JSONParser();
		
	
    /**
     * Builds the screen in one pass: action bar with badge, step rows and their dialogs,
     * navigation and bottom menu, then the status request.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drop_details);
		// Kept as the context on which the notification receiver is registered in onResume and
		// unregistered in onPause.
		context =this;
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		// Icon font used for the bell, the tick marks and the bottom menu glyphs.
		Typeface font = Typeface.createFromAsset(getAssets(),
				"font/fontawesome.ttf");

		actionBar = getSupportActionBar();

		ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#225dab"));
		actionBar.setBackgroundDrawable(colorDrawable);

		// The title is passed as HTML so the font tag sets its colour.
		getSupportActionBar().setTitle(
				Html.fromHtml("<font color='#ffffff'>"
						+ getResources().getString(R.string.title_activity_dropdetails)
						+ "</font>"));

		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// The custom bar view is inflated without a parent and only appears once setCustomView
		// installs it further down.
		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.customlayout, null);

		TextView abar = (TextView) v.findViewById(R.id.actionbar_textView);
		abar.setText(getResources().getString(R.string.title_activity_dropdetails));

		notif = (TextView) v.findViewById(R.id.custom_notif);
		notifylayout = (RelativeLayout) v.findViewById(R.id.customlayout_relativelayout);

		count = (TextView) v.findViewById(R.id.count);
		
		
		Log.d("Reading: ", "Reading all contacts..");
		// The unread badge counts entries whose status equals "unread" ignoring case; for example,
		// statuses unread, read and UNREAD give 2. The same count is repeated in the receiver and
		// in onResume.
		List<Notifications> contacts = db.getAllContacts();
		int unread = 0;
		for (Notifications cn : contacts) {
			String log = "Id: " + cn.get_id() + " ,message: " + cn.get_message() + " ,status: " + cn.get_status() + " ,date: " + cn.get_date();
			if(cn.get_status().equalsIgnoreCase("unread")){
				unread++;
			}
			// Writing Contacts to log
			Log.d("Name: ", log);
		}

		// Zero hides the badge with INVISIBLE, which keeps its layout space; otherwise the number
		// is shown as text.
		if(unread == 0){
			count.setVisibility(View.INVISIBLE);
		}else{
			count.setVisibility(View.VISIBLE);
			count.setText(""+unread);
		}
		
		notif.setTypeface(font);
		notif.setText("\uf0a2");

		// Tapping the bell cancels the notification posted with id 0 and opens ViewActivity.
		notifylayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				notificationManager.cancel(0);
				startActivity(new Intent(DropDetails.this, ViewActivity.class));
			}
		});

		actionBar.setCustomView(v);
		
		// Bottom menu rows and their icon labels.
		LinearLayout profilemenu1 = (LinearLayout) findViewById(R.id.profile_layout_profile);
		LinearLayout loaddetails1 = (LinearLayout) findViewById(R.id.profile_layout_loaddetails);
		LinearLayout report1 = (LinearLayout) findViewById(R.id.profile_layout_report);
		LinearLayout request1 = (LinearLayout) findViewById(R.id.profile_layout_request);
		TextView profilemenu = (TextView) findViewById(R.id.profile_textView_profile);
		TextView loaddetails = (TextView) findViewById(R.id.profile_textView_loaddetails);
		TextView report = (TextView) findViewById(R.id.profile_textView_report);
		TextView request = (TextView) findViewById(R.id.profile_textView_request);


		// Only the tasks below change the visibility of these ticks.
		reportin_tick = (TextView) findViewById(R.id.driver_drop_details_reportin_tick);
		reportin_tick.setTypeface(font);
		reportin_tick.setText("\uf00c");

		unloading_tick = (TextView) findViewById(R.id.driver_drop_details_loading_tick);
		unloading_tick.setTypeface(font);
		unloading_tick.setText("\uf00c");

		reportout_tick = (TextView) findViewById(R.id.driver_drop_details_reportout_tick);
		reportout_tick.setTypeface(font);
		reportout_tick.setText("\uf00c");

		navigation_tick = (TextView) findViewById(R.id.driver_drop_details_navigation_tick);
		navigation_tick.setTypeface(font);
		navigation_tick.setText("\uf00c");


		reportin = (RelativeLayout) findViewById(R.id.driver_drop_details_reportin);
		unloading = (RelativeLayout) findViewById(R.id.driver_drop_details_loading);
		reportout = (RelativeLayout) findViewById(R.id.driver_drop_details_reportout);
		navigation = (RelativeLayout) findViewById(R.id.driver_drop_details_navigation);
		// Unloading and report-out start disabled; only a Status or update response enables them,
		// which keeps the steps in order.
		unloading.setEnabled(false);
		reportout.setEnabled(false);


		// Report-in dialog: the timestamp is taken when the dialog opens, and alertdialog is
		// replaced by the new dialog on each tap.
		reportin.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				AlertDialog.Builder alert = new AlertDialog.Builder(DropDetails.this);
				System.out.println("in on click");
				View dialogView = getLayoutInflater().inflate(R.layout.drop_reportin_dialog, null);
				alert.setView(dialogView);
				
				reportin_date = (TextView) dialogView.findViewById(R.id.reportin_textView_dateandtime);
				
				DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// current date and time
				Date date = new Date();
				reportin_datetime = dateFormat.format(date);
				reportin_date.setText(reportin_datetime);
				
				Button submit = (Button) dialogView.findViewById(R.id.reportin_submit);

				alertdialog = alert.create();
				alertdialog.show();
				
				// Each submit press starts a new Updatereportin. The dialog stays open until the
				// task receives code 1 or 2, so after a failure the driver can press again.
				submit.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						updatereportin = new Updatereportin();
						updatereportin.execute();
					}
				});

			}
		});




		// Two branches are chosen by loadyes: with a code already issued, go straight to code
		// entry; otherwise show the confirmation dialog that issues one.
		unloading.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				if (loadyes) {
					AlertDialog.Builder alert = new AlertDialog.Builder(DropDetails.this);
					View dialogView1 = getLayoutInflater().inflate(R.layout.otp_dialog, null);
					
					alert.setView(dialogView1);
					DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// current date and time
					Date date = new Date();
					// Stamped when the code entry dialog opens; Updateunload sends this value.
					unloading_datetime = dateFormat.format(date);
					
					// The stored code comes from the "otp" preference, which Updateotp writes on
					// code 1. If none was stored it is null, and equalsIgnoreCase(null) returns
					// false, so no typed text matches.
					otp_value = getSharedPreferences("MyPref", MODE_PRIVATE).getString("otp", null);
					
					otp = (EditText) dialogView1.findViewById(R.id.otp_textView_enterotp);
					Button otpsubmit = (Button) dialogView1.findViewById(R.id.otp_submit);
					alertdialog_otp = alert.create();
					alertdialog_otp.show();
					
					otpsubmit.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							
							String otpvalue = otp.getText().toString();
							if (otpvalue == "" || otpvalue == null || otpvalue.isEmpty()) {
								if (otpvalue.length() == 0) {
									Toast.makeText(DropDetails.this, "Please Enter OTP", Toast.LENGTH_SHORT).show();
								}
								
							} else {
								// The typed code is compared with otp_value ignoring case; only a
								// match starts Updateunload, which closes this dialog on success.
								if (otpvalue.equalsIgnoreCase(otp_value)) {
									updateunload = new Updateunload();
									updateunload.execute();
								} else {
									Toast.makeText(DropDetails.this, "Incorrect OTP", Toast.LENGTH_SHORT).show();
								}
							}
							
						}
					});
							
				} else{
					// Confirmation branch: shows the current time and, on submit, issues a new
					// code.
					AlertDialog.Builder alert = new AlertDialog.Builder(DropDetails.this);
					System.out.println("in on click");
					View dialogView = getLayoutInflater().inflate(R.layout.loading_dialog, null);

					alert.setView(dialogView);

					unloading_date = (TextView) dialogView.findViewById(R.id.loading_textView_dateandtime);
					DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// current date and time
					Date date = new Date();
					unloading_datetime = dateFormat.format(date);			
					unloading_date.setText(unloading_datetime);
					
					Button submit = (Button) dialogView.findViewById(R.id.loading_submit);
					alertdialog_unload = alert.create();
					alertdialog_unload.show();

					submit.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							// The confirmation dialog is closed before the task runs; Updateotp
							// then opens the code entry dialog itself on code 1 or 2.
							alertdialog_unload.cancel();
							// nextInt(900000) returns 0 to 899999, so adding 100000 gives a
							// six-digit code from 100000 to 999999; a draw of 42 yields "100042".
							otp_value = String.valueOf(100000 + new SecureRandom().nextInt(900000));
							updateotp = new Updateotp();
							updateotp.execute();
							// Set before the response arrives, so the next tap on the row opens
							// code entry whatever Updateotp returns.
							loadyes = true;
						}
					});
				}
			}
		});




		// The report-out dialog follows the report-in pattern: the time is stamped on opening, and
		// each submit press starts a new Updatereportout.
		reportout.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				AlertDialog.Builder alert = new AlertDialog.Builder(DropDetails.this);
				System.out.println("in on click");
				View dialogView = getLayoutInflater().inflate(R.layout.drop_reportout_dialog, null);
				
				alert.setView(dialogView);
				reportout_date = (TextView) dialogView.findViewById(R.id.reportout_textView_dateandtime);
				
				DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// current date and time
				Date date = new Date();
				reportout_datetime = dateFormat.format(date);
				reportout_date.setText(reportout_datetime);

				Button submit = (Button) dialogView.findViewById(R.id.reportout_submit);
				alertdialog_reportout = alert.create();
				alertdialog_reportout.show();

				submit.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						updatereportout = new Updatereportout();
						updatereportout.execute();
					}
				});

			}
		});

		

		// Navigation starts TrackingActivity only when ChkNet reports a connection. commit writes
		// "reqfrom" = "drop" to the "req" preferences synchronously, so the value is stored before
		// the activity starts.
		navigation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ChkNet.checkingnet(DropDetails.this)) {
					SharedPreferences p = getSharedPreferences("req", MODE_PRIVATE);
					Editor e = p.edit();
					
					e.putString("reqfrom", "drop");
					e.commit();
					
					startActivity(new Intent(DropDetails.this, TrackingActivity.class));					
				} else {
					// Click handlers already run on the UI thread, so this only posts the toast to
					// run after the handler returns.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(DropDetails.this, "No Internet!", Toast.LENGTH_SHORT).show();
						}
					});
					
				}
			}
		});

		// Bottom menu icons use the same font as the ticks.
		profilemenu.setTypeface(font);
		loaddetails.setTypeface(font);
		report.setTypeface(font);
		request.setTypeface(font);

		profilemenu.setText("\uf007");
		loaddetails.setText("\uf1b3");
		report.setText("\uf0f6");
		request.setText("\uf0ec");

		// The profile row opens ProfileActivity without finishing this one.
		profilemenu1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				startActivity(new Intent(DropDetails.this, ProfileActivity.class));
			}
		});
		loaddetails1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});
		report1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {


			}
		});
		request1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {


			}
		});

		// Report-in is also disabled until Status returns code 5. Status runs last so that every
		// view and handler its callbacks touch is already set.
		reportin.setEnabled(false);
		status = new Status();
		status.execute();

	}
	
	@Override
	public void onBackPressed() {    
		super.onBackPressed();
		finish();
	}
	
	/**
	 * The action bar's home arrow finishes this activity; other items go to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Decodes a Base64 string with DEFAULT flags, then decodes the bytes as an image.
	 * BitmapFactory returns null when the bytes are not a decodable image, and Base64.decode
	 * throws IllegalArgumentException on malformed input.
	 */
	public static Bitmap StringToBitMap(String encodedString){
	    byte[] encodeByte=Base64.decode(encodedString, Base64.DEFAULT);
	    return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
	}
	
 	// Refreshes the unread notification count when a "unique_name" broadcast arrives.
 	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
 	  @Override
 	  public void onReceive(Context context, Intent intent) {
 		  // Registered without a handler, so onReceive runs on the main thread and may update
 		  // count directly.
 		  Log.d("Reading: ", "Reading all contacts..");
			List<Notifications> contacts = db.getAllContacts();
			int unread = 0;
			for (Notifications cn : contacts) {
				String log = "Id: " + cn.get_id() + " ,message: " + cn.get_message() + " ,status: " + cn.get_status() + " ,date: " + cn.get_date();
				if(cn.get_status().equalsIgnoreCase("unread")){
					unread++;
				}
				// Writing Contacts to log
				Log.d("Name: ", log);
			}

			if(unread == 0){
				count.setVisibility(View.INVISIBLE);
			}else{
				count.setVisibility(View.VISIBLE);
				count.setText(""+unread);
			}
 	  }
 	};	

 	/**
 	 * Recounts unread notifications because they can change while the activity is paused, then
 	 * registers the receiver for "unique_name" broadcasts. The registration must stay paired with
 	 * the unregister in onPause, since unregistering a receiver that is not registered throws
 	 * IllegalArgumentException.
 	 */
 	@Override
 	public void onResume() {
 		  super.onResume();
 		  Log.d("Reading: ", "Reading all contacts..");
			List<Notifications> contacts = db.getAllContacts();
			int unread = 0;
			for (Notifications cn : contacts) {
				String log = "Id: " + cn.get_id() + " ,message: " + cn.get_message() + " ,status: " + cn.get_status() + " ,date: " + cn.get_date();
				if(cn.get_status().equalsIgnoreCase("unread")){
					unread++;
				}
				// Writing Contacts to log
				Log.d("Name: ", log);
			}

			if(unread == 0){
				count.setVisibility(View.INVISIBLE);
			}else{
				count.setVisibility(View.VISIBLE);
				count.setText(""+unread);
			}
	      context.registerReceiver(mMessageReceiver,
	               new IntentFilter("unique_name"));
 	}
 	
 	@Override
 	protected void onPause() {
 		super.onPause();
 		// Unregister since the activity is not visible
 		context.unregisterReceiver(mMessageReceiver);
 	}
 	
 	/**
 	 * Location updates are ignored; the listener exists as the key for removeLocationUpdates.
 	 */
 	@Override
	public void onLocationChanged(Location arg0) {

	}

	/**
	 * For each of the three static clients whose on flag is not "yes", removes the updates
	 * registered with this activity as listener. Any exception, such as a null flag or client,
	 * aborts the remaining removals and is only printed.
	 */
	protected void stopLocationUpdates() {
		try
		{
		if(!PickupDetails.on.equalsIgnoreCase("yes")){
			LocationServices.FusedLocationApi.removeLocationUpdates(
					PickupDetails.mGoogleApiClient, this);
		}
		if(!DriverMainActivity.on.equalsIgnoreCase("yes")){
			LocationServices.FusedLocationApi.removeLocationUpdates(
					DriverMainActivity.mGoogleApiClient, this);
		}
		if(!NetworkStateReceiver.on.equalsIgnoreCase("yes")){
			LocationServices.FusedLocationApi.removeLocationUpdates(NetworkStateReceiver.mGoogleApiClient, this);
		}
		} catch (Exception e)
		{
			System.out.println("not active.");
		}
	}
	
	
	/**
	 * Asks the server which drop steps are done and sets the rows accordingly; cancelling it
	 * leaves this screen for Load_Details.
	 */
	class Status extends AsyncTask<String, String, String>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shares pDialog1 with Updatereportin; cancelling the dialog calls onCancelled on the
			// instance held in status.
			pDialog1 = new ProgressDialog(DropDetails.this);
			pDialog1.setMessage("Please wait...");
			pDialog1.setIndeterminate(false);
			pDialog1.setCancelable(true);
			pDialog1.setCanceledOnTouchOutside(false);
			pDialog1.show();
			pDialog1.setOnCancelListener(new OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog) {
					status.onCancelled();
				}
			});
		}
		
		/**
		 * Can be reached twice on a cancel: once from the dialog listener, and again from the
		 * framework after cancel(true), which also keeps onPostExecute from running. The isstoped1
		 * guard makes the finish and the Load_Details start happen only once.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			pDialog1.dismiss();
			if (!isstoped1) {
				isstoped1 =true;
				finish();
				startActivity(new Intent(DropDetails.this,Load_Details.class));
				System.out.println("canceled........");
			}
			
		}
		
		@Override
		protected String doInBackground(String... args) {
			// Without a connection no request is sent, and a toast is shown unless the task was
			// cancelled.
			if (ChkNet.checkingnet(DropDetails.this)) {
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
				// The cached drop key defaults to "0" when none is stored; rr_pkey is read from a
				// static field of Load_Details.
				params.add(new BasicNameValuePair(TAG_DOPKEY, pref.getString(TAG_DOPKEY, "0")));
				params.add(new BasicNameValuePair("rr_pkey", Load_Details.rr_pkey));
				
				// getting JSON string from URL
				JSONObject json = jParser.makeHttpRequest(url_chkstatus, "GET",
						params);

				// A null JSON result throws NullPointerException at json.toString(), which the
				// catch below reports as a lost connection. A missing key throws JSONException,
				// which is only printed and leaves the rows as they are.
				try {
					// Check your log cat for JSON reponse
					Log.d("All Products: ", json.toString());
					// Checking for SUCCESS TAG
					int success = json.getInt(TAG_SUCCESS);

					// The status code tells which drop steps are already done
					if (success == 1) {
						// Codes 1 to 4 leave every step row disabled as onCreate set it. Codes 5
						// to 9 cache the drop key from the response and enable the next step; for
						// example, 7 ticks report-in, enables unloading and sets loadyes, so the
						// next tap goes straight to code entry.
						runOnUiThread(new Runnable() {
							public void run() {
								reportin.setEnabled(false);
							}
						});
					} else if(success == 2){
						runOnUiThread(new Runnable() {
							public void run() {
								reportin.setEnabled(false);
							}
						});
					} else if(success == 3){
						runOnUiThread(new Runnable() {
							public void run() {
								reportin.setEnabled(false);
							}
						});
					} else if(success == 4){
					} else if(success == 5){
						// Code 5 means no step is done yet: the drop key is cached as text and
						// report-in is enabled.
						Editor e = pref.edit();
						e.putString(TAG_DOPKEY,""+json.getInt(TAG_DOPKEY));
						e.commit();
						runOnUiThread(new Runnable() {
							public void run() {
								reportin.setEnabled(true);
							}
						});
					} else if(success == 6){
						Editor e = pref.edit();
						e.putString(TAG_DOPKEY,""+json.getInt(TAG_DOPKEY));
						e.commit();
						runOnUiThread(new Runnable() {
							public void run() {
								reportin.setBackgroundResource(R.drawable.alternative_border);
								reportin_tick.setVisibility(View.VISIBLE);
								reportin.setEnabled(false);
								unloading.setEnabled(true);
							}
						});
						// Written on the background thread while the UI change is posted; it is
						// read later, by the unloading click handler.
						loadyes = false;
					} else if(success == 7){
						Editor e = pref.edit();
						e.putString(TAG_DOPKEY,""+json.getInt(TAG_DOPKEY));
						e.commit();
						runOnUiThread(new Runnable() {
							public void run() {
								reportin.setBackgroundResource(R.drawable.alternative_border);
								reportin_tick.setVisibility(View.VISIBLE);
								reportin.setEnabled(false);
								unloading.setEnabled(true);
							}
						});
						loadyes = true;
					} else if (success == 8) {
						// Code 8: report-in and unloading are done, so only report-out is enabled.
						Editor e = pref.edit();
						e.putString(TAG_DOPKEY,""+json.getInt(TAG_DOPKEY));
						e.commit();
						runOnUiThread(new Runnable() {
							public void run() {
								reportin.setBackgroundResource(R.drawable.alternative_border);
								reportin_tick.setVisibility(View.VISIBLE);
								unloading.setBackgroundResource(R.drawable.alternative_border);
								unloading_tick.setVisibility(View.VISIBLE);
								
								reportin.setEnabled(false);
								unloading.setEnabled(false);
								reportout.setEnabled(true);
							}
						});
					} else if(success == 9){
						// Code 9: every step is done and every row is disabled.
						Editor e = pref.edit();
						e.putString(TAG_DOPKEY,""+json.getInt(TAG_DOPKEY));
						e.commit();
						runOnUiThread(new Runnable() {
							public void run() {
								reportin.setBackgroundResource(R.drawable.alternative_border);
								reportin_tick.setVisibility(View.VISIBLE);
								unloading.setBackgroundResource(R.drawable.alternative_border);
								unloading_tick.setVisibility(View.VISIBLE);
								reportout.setBackgroundResource(R.drawable.alternative_border);
								reportout_tick.setVisibility(View.VISIBLE);
								
								reportin.setEnabled(false);
								unloading.setEnabled(false);
								reportout.setEnabled(false);
							}
						});
					} else {
						
						// failed to get the status
						pDialog1.dismiss(); 
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(DropDetails.this, "Sorry, Problem occured!", Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e){
					// If the task has been cancelled the error is silent; otherwise a toast
					// reports the failed response.
					System.out.println("No connectn");
					if (isCancelled()) {
						System.out.println("Can...");
					} else {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(DropDetails.this, "No Internet1", Toast.LENGTH_LONG).show();	
							}
						});
					}
					
				}
			} else {
				if (isCancelled()) {
					System.out.println("Can...");
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(DropDetails.this, "No Internet", Toast.LENGTH_SHORT).show();	
						}
					});
				}
			}
			
			// The result is unused; onPostExecute only closes the progress dialog.
			return null;
		}
		
		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
        protected void onPostExecute(String file_url) {
			// Only runs when the task was not cancelled; a branch above may already have closed
			// the dialog.
			if (pDialog1.isShowing()) {
				// dismiss the dialog
				pDialog1.dismiss();
			}
		}
	}
	
	/**
	 * Background Async Task to report in at the drop
	 * */
	class Updatereportin extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog1 = new ProgressDialog(DropDetails.this);
			pDialog1.setMessage("Please wait...");
			pDialog1.setIndeterminate(false);
			pDialog1.setCancelable(true);
			pDialog1.setCanceledOnTouchOutside(false);
			pDialog1.show();
			pDialog1.setOnCancelListener(new OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog) {
					updatereportin.onCancelled();
				}
			});
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			pDialog1.dismiss();
			// Shares the isstoped1 guard with Status, but here a cancel only logs.
			if (!isstoped1) {
				isstoped1 =true;
				System.out.println("canceled........");
			}
		}
		
		@Override
		protected String doInBackground(String... args) {
			if (ChkNet.checkingnet(DropDetails.this)) {
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
				// dr_pkey comes from the "pkey" preference with "1" as default; the drop key
				// defaults to "0".
				params.add(new BasicNameValuePair("dr_pkey",pref.getString("pkey", "1")));
				params.add(new BasicNameValuePair("reportin",reportin_datetime));
				params.add(new BasicNameValuePair(TAG_DOPKEY,pref.getString(TAG_DOPKEY, "0")));
				params.add(new BasicNameValuePair("rr_pkey", Load_Details.rr_pkey));
				
				// getting JSON string from URL
				JSONObject json = jParser.makeHttpRequest(url_updatereportin, "GET",
						params);

				try {
					// Check your log cat for JSON reponse
					Log.d("All Products: ", json.toString());
					// Checking for SUCCESS TAG
					int success = json.getInt(TAG_SUCCESS);

					// Code 1 means newly reported in and 2 means already reported in; both tick
					// the row, close the dialog and enable unloading. Any other code leaves the
					// dialog open for another try.
					if (success == 1) {
						pDialog1.dismiss(); 
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(DropDetails.this, "Reported In!", Toast.LENGTH_SHORT).show();
								reportin.setBackgroundResource(R.drawable.alternative_border);
								reportin_tick.setVisibility(View.VISIBLE);
								// alertdialog is the report-in dialog opened most recently.
								alertdialog.cancel();

								reportin.setEnabled(false);
								unloading.setEnabled(true);
							}
						});
					} else if (success == 2) {
						pDialog1.dismiss(); 
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(DropDetails.this, "Already reported in!", Toast.LENGTH_SHORT).show();
								reportin.setBackgroundResource(R.drawable.alternative_border);
								reportin_tick.setVisibility(View.VISIBLE);
								alertdialog.cancel();

								reportin.setEnabled(false);
								unloading.setEnabled(true);
							}
						});
					} else {
						
						// failed to update
						pDialog1.dismiss(); 
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(DropDetails.this, "Sorry, Problem occured!", Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e){
					System.out.println("No connectn");
					if (isCancelled()) {
						System.out.println("Can...");
					} else {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(DropDetails.this, "No Internet1", Toast.LENGTH_LONG).show();	
							}
						});
					}
					
				}
			} else {
				if (isCancelled()) {
					System.out.println("Can...");
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(DropDetails.this, "No Internet", Toast.LENGTH_SHORT).show();	
						}
					});
				}
			}
			
			return null;
		}
		
		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
        protected void onPostExecute(String file_url) {
			if (pDialog1.isShowing()) {
				// dismiss the dialog
				pDialog1.dismiss();
			}
		}
	}
	
	/**
	 * Confirms unloading after the typed code matched, sending the unloading time with the driver
	 * and drop keys.
	 */
	class Updateunload extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog2 = new ProgressDialog(DropDetails.this);
			pDialog2.setMessage("Please wait...");
			pDialog2.setIndeterminate(false);
			pDialog2.setCancelable(true);
			pDialog2.setCanceledOnTouchOutside(false);
			pDialog2.show();
			pDialog2.setOnCancelListener(new OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog) {
					updateunload.onCancelled();
				}
			});
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			pDialog2.dismiss();
			if (!isstoped2) {
				isstoped2 =true;
				System.out.println("canceled........");
			}
		}
		
		@Override
		protected String doInBackground(String... args) {
			if (ChkNet.checkingnet(DropDetails.this)) {
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
				params.add(new BasicNameValuePair("dr_pkey",pref.getString("pkey", "1")));
				params.add(new BasicNameValuePair("unloading",unloading_datetime));
				params.add(new BasicNameValuePair(TAG_DOPKEY,pref.getString(TAG_DOPKEY, "0")));
				
				// getting JSON string from URL
				JSONObject json = jParser.makeHttpRequest(url_updateunload, "GET",
						params);

				try {
					// Check your log cat for JSON reponse
					Log.d("All Products: ", json.toString());
					// Checking for SUCCESS TAG
					int success = json.getInt(TAG_SUCCESS);

					// Codes 1 and 2 both close the code entry dialog, tick unloading and enable
					// report-out. alertdialog_otp is whichever code entry dialog was built last,
					// in onCreate or in Updateotp.
					if (success == 1) {
						pDialog2.dismiss(); 
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(DropDetails.this, "OTP matched!", Toast.LENGTH_SHORT).show();
								alertdialog_otp.cancel();
								
								unloading.setBackgroundResource(R.drawable.alternative_border);
								unloading_tick.setVisibility(View.VISIBLE);
								unloading.setEnabled(false);
								reportout.setEnabled(true);
							}
						});
					} else if (success == 2) {
						pDialog2.dismiss(); 
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(DropDetails.this, "OTP already matched!", Toast.LENGTH_SHORT).show();
								alertdialog_otp.cancel();
								
								unloading.setBackgroundResource(R.drawable.alternative_border);
								unloading_tick.setVisibility(View.VISIBLE);
								unloading.setEnabled(false);
								reportout.setEnabled(true);
							}
						});
					} else {
						
						// failed to update
						pDialog2.dismiss(); 
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(DropDetails.this, "Sorry, Problem occured!", Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e){
					System.out.println("No connectn");
					if (isCancelled()) {
						System.out.println("Can...");
					} else {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(DropDetails.this, "No Internet1", Toast.LENGTH_LONG).show();	
							}
						});
					}
					
				}
			} else {
				if (isCancelled()) {
					System.out.println("Can...");
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(DropDetails.this, "No Internet", Toast.LENGTH_SHORT).show();	
						}
					});
				}
			}
			
			return null;
		}
		
		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
        protected void onPostExecute(String file_url) {
			if (pDialog2.isShowing()) {
				// dismiss the dialog
				pDialog2.dismiss();
			}
		}
	}
	
	/**
	 * Submits otp_value, generated just before execute, together with the drop key, then opens the
	 * code entry dialog on code 1 or 2.
	 */
	class Updateotp extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(DropDetails.this);
			pDialog.setMessage("Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
			pDialog.setOnCancelListener(new OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog) {
					updateotp.onCancelled();
				}
			});
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			pDialog.dismiss();
			if (!isstoped) {
				isstoped =true;
				System.out.println("canceled........");
			}
		}
		
		@Override
		protected String doInBackground(String... args) {
			if (ChkNet.checkingnet(DropDetails.this)) {
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
				params.add(new BasicNameValuePair("otp",otp_value));
				params.add(new BasicNameValuePair(TAG_DOPKEY,pref.getString(TAG_DOPKEY, "0")));
				
				// getting JSON string from URL
				JSONObject json = jParser.makeHttpRequest(url_updateunloadotp, "GET",
						params);

				try {
					// Check your log cat for JSON reponse
					Log.d("All Products: ", json.toString());
					// Checking for SUCCESS TAG
					int success = json.getInt(TAG_SUCCESS);

					// Code 1 means the server took the new code. It is saved under "otp" so that a
					// later tap with loadyes set compares against it, and the entry dialog opens.
					if (success == 1) {
						pDialog.dismiss(); 
						runOnUiThread(new Runnable() {
							public void run() {
								AlertDialog.Builder alert1 = new AlertDialog.Builder(DropDetails.this);
								View dialogView1 = getLayoutInflater().inflate(R.layout.otp_dialog, null);
								
								alert1.setView(dialogView1);
								DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								// current date and time
								Date date = new Date();
								// Re-stamping here replaces the time taken at the confirmation
								// dialog, so Updateunload sends the time this entry dialog opened.
								unloading_datetime = dateFormat.format(date);
								
								// pref is the effectively final local from doInBackground; commit
								// runs on the UI thread inside this runnable.
								pref.edit().putString("otp", otp_value).commit();
								
								otp = (EditText) dialogView1.findViewById(R.id.otp_textView_enterotp);
								Button otpsubmit = (Button) dialogView1.findViewById(R.id.otp_submit);
								alertdialog_otp = alert1.create();
								alertdialog_otp.show();
								
								otpsubmit.setOnClickListener(new OnClickListener(){
									@Override
									public void onClick(View v) {
										
										String otpvalue = otp.getText().toString();
										if (otpvalue == "" || otpvalue == null || otpvalue.isEmpty()) {
											if (otpvalue.length() == 0) {
												Toast.makeText(DropDetails.this, "Please Enter OTP", Toast.LENGTH_SHORT).show();
											}
											
										} else {
											if (otpvalue.equalsIgnoreCase(otp_value)) {
												updateunload = new Updateunload();
												updateunload.execute();
											} else {
												Toast.makeText(DropDetails.this, "Incorrect OTP", Toast.LENGTH_SHORT).show();
											}
										}
										
									}
								});
							}
						});
					} else if (success == 2) {
						// Code 2 means a code was already issued. The freshly generated otp_value
						// is replaced by the stored one, or by null when none is stored, in which
						// case no typed text matches.
						pDialog.dismiss();
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(DropDetails.this, "Otp already sent!", Toast.LENGTH_SHORT).show();
								otp_value = pref.getString("otp", null);
								AlertDialog.Builder alert1 = new AlertDialog.Builder(DropDetails.this);
								View dialogView1 = getLayoutInflater().inflate(R.layout.otp_dialog, null);
								
								alert1.setView(dialogView1);
								
								otp = (EditText) dialogView1.findViewById(R.id.otp_textView_enterotp);
								Button otpsubmit = (Button) dialogView1.findViewById(R.id.otp_submit);
								alertdialog_otp = alert1.create();
								alertdialog_otp.show();
								
								otpsubmit.setOnClickListener(new OnClickListener(){
									@Override
									public void onClick(View v) {
										
										String otpvalue = otp.getText().toString();
										if (otpvalue == "" || otpvalue == null || otpvalue.isEmpty()) {
											if (otpvalue.length() == 0) {
												Toast.makeText(DropDetails.this, "Please Enter OTP", Toast.LENGTH_SHORT).show();
											}
											
										} else {
											if (otpvalue.equalsIgnoreCase(otp_value)) {
												updateunload = new Updateunload();
												updateunload.execute();
											} else {
												Toast.makeText(DropDetails.this, "Incorrect OTP", Toast.LENGTH_SHORT).show();
											}
										}
										
									}
								});
							}
						});
					} else if (success == 3) {
						// Code 3 means unloading was already confirmed, so no entry dialog opens;
						// the row is ticked and report-out is enabled.
						pDialog.dismiss();
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(DropDetails.this, "OTP already matched!", Toast.LENGTH_SHORT).show();
								alertdialog_unload.cancel();
								
								unloading.setBackgroundResource(R.drawable.alternative_border);
								unloading_tick.setVisibility(View.VISIBLE);
								unloading.setEnabled(false);
								reportout.setEnabled(true);
							}
						});
					} else {
						
						// failed to update
						pDialog.dismiss(); 
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(DropDetails.this, "Sorry, Problem occured!", Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e){
					System.out.println("No connectn");
					if (isCancelled()) {
						System.out.println("Can...");
					} else {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(DropDetails.this, "No Internet1", Toast.LENGTH_LONG).show();	
							}
						});
					}
					
				}
			} else {
				if (isCancelled()) {
					System.out.println("Can...");
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(DropDetails.this, "No Internet", Toast.LENGTH_SHORT).show();	
						}
					});
				}
			}
			
			return null;
		}
		
		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
        protected void onPostExecute(String file_url) {
			if (pDialog.isShowing()) {
				// dismiss the dialog
				pDialog.dismiss();
			}
		}
	}
	
	/**
	 * Sends the report-out time stamped when its dialog opened; on code 1 it also shuts down
	 * location tracking.
	 */
	class Updatereportout extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog3 = new ProgressDialog(DropDetails.this);
			pDialog3.setMessage("Please wait...");
			pDialog3.setIndeterminate(false);
			pDialog3.setCancelable(true);
			pDialog3.setCanceledOnTouchOutside(false);
			pDialog3.show();
			pDialog3.setOnCancelListener(new OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog) {
					updatereportout.onCancelled();
				}
			});
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			pDialog3.dismiss();
			if (!isstoped3) {
				isstoped3 =true;
				System.out.println("canceled........");
			}
		}
		
		@Override
		protected String doInBackground(String... args) {
			if (ChkNet.checkingnet(DropDetails.this)) {
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
				params.add(new BasicNameValuePair("dr_pkey",pref.getString("pkey", "1")));
				params.add(new BasicNameValuePair("reportout",reportout_datetime));
				params.add(new BasicNameValuePair(TAG_DOPKEY,pref.getString(TAG_DOPKEY, "0")));
				params.add(new BasicNameValuePair("rr_pkey", Load_Details.rr_pkey));
				
				// getting JSON string from URL
				JSONObject json = jParser.makeHttpRequest(url_updatedropreportout, "GET",
						params);

				try {
					// Check your log cat for JSON reponse
					Log.d("All Products: ", json.toString());
					// Checking for SUCCESS TAG
					int success = json.getInt(TAG_SUCCESS);

					// Codes 1 and 2 both close the dialog and tick report-out; only code 1 runs
					// the location cleanup below.
					if (success == 1) {
						pDialog3.dismiss(); 
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(DropDetails.this, "Reported Out!", Toast.LENGTH_SHORT).show();
								alertdialog_reportout.cancel();
								
								reportout.setBackgroundResource(R.drawable.alternative_border);
								reportout_tick.setVisibility(View.VISIBLE);
								reportout.setEnabled(false);
								
								// stop location tracking once the drop is finished
								SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
								// Cleanup runs only when the "pubnubon" preference is true.
								// stopLocationUpdates runs first, while the on flags still hold
								// their values; then each client flagged "yes" is disconnected and
								// flagged "no", and the preference is cleared. An exception skips
								// the rest and leaves the preference true, so a later code 1 runs
								// the cleanup again.
								if (pref.getBoolean("pubnubon", false)) {
									try {
										stopLocationUpdates();
										if(PickupDetails.on.equalsIgnoreCase("yes")){
											PickupDetails.mGoogleApiClient.disconnect();
											PickupDetails.on="no";
										}
										if(DriverMainActivity.on.equalsIgnoreCase("yes")){
											DriverMainActivity.mGoogleApiClient.disconnect();
											DriverMainActivity.on = "no";
										}
										if(NetworkStateReceiver.on.equalsIgnoreCase("yes")){
											NetworkStateReceiver.mGoogleApiClient.disconnect();
											NetworkStateReceiver.on = "no";
										}
										Editor e = pref.edit();
										e.putBoolean("pubnubon", false);
										e.commit();
									} catch (Exception e)
									{
										System.out.println("error");
									}
								}
							}
						});
					} else if (success == 2) {
						// Code 2 ticks the row but skips the location cleanup.
						pDialog3.dismiss(); 
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(DropDetails.this, "Already reported out!", Toast.LENGTH_SHORT).show();
								alertdialog_reportout.cancel();
								
								reportout.setBackgroundResource(R.drawable.alternative_border);
								reportout_tick.setVisibility(View.VISIBLE);
								reportout.setEnabled(false);
							}
						});
					} else {
						// failed to update
						pDialog3.dismiss(); 
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(DropDetails.this, "Sorry, Problem occured!", Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e){
					System.out.println("No connectn");
					if (isCancelled()) {
						System.out.println("Can...");
					} else {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(DropDetails.this, "No Internet1", Toast.LENGTH_LONG).show();	
							}
						});
					}
					
				}
			} else {
				if (isCancelled()) {
					System.out.println("Can...");
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(DropDetails.this, "No Internet", Toast.LENGTH_SHORT).show();	
						}
					});
				}
			}
			
			return null;
		}
		
		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
        protected void onPostExecute(String file_url) {
			if (pDialog3.isShowing()) {
				// dismiss the dialog
				pDialog3.dismiss();
			}
		}
	}
	
}
