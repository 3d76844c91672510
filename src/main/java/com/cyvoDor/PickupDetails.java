/*
 * Drives a driver through the pickup stages of one load: report-in, loading (confirmed with a
 * six-digit one-time code), report-out, and opening navigation. onCreate binds the screen, counts
 * unread notifications from the local database, and starts Status, which asks the server for the
 * current stage and ticks, enables or disables the stage rows to match. Each stage row opens a
 * dialog that stamps the current time, and its submit button runs an AsyncTask that sends a GET
 * request and updates the rows from the numeric success code in the reply. The tasks share the
 * "MyPref" preferences (do_pkey, pkey, otp) and the static Load_Details fields. A successful
 * report-out starts PubNub and connects the Google API client, whose onConnected callback requests
 * location fixes that onLocationChanged publishes to a channel named after do_pkey.
 */
package com.cyvoDor;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.cyvoDor.adapters.AppConfig;
import com.cyvoDor.adapters.ChkNet;
import com.cyvoDor.adapters.DatabaseHandler;
import com.cyvoDor.adapters.JSONParser;
import com.cyvoDor.adapters.Notifications;
import com.cyvoDor.adapters.PubNubManager;
import com.pubnub.api.Pubnub;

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
 * The activity is its own Google API connection callback and location listener, so the connect and
 * fix events that follow a report-out arrive on this instance.
 */
public class PickupDetails extends ActionBarActivity implements
		GoogleApiClient.ConnectionCallbacks,
		LocationListener {

	/*GPS*/
	private static final String TAG = "Tracker - GMaps Share";
	/**
	 * Static so the static startSharingLocation can connect it; each onCreate replaces it through
	 * buildGoogleApiClient, so the most recently created screen's client is the one connected.
	 */
	public static GoogleApiClient mGoogleApiClient;

	/**
	 * The four stage rows, in the order the server expects them: report-in, loading, report-out,
	 * then navigation.
	 */
	RelativeLayout loading,reportin,reportout,navigation,notifylayout;
	/**
	 * Each tick view is made visible once the server reports its stage as done; count is the
	 * unread badge in the custom action bar.
	 */
	TextView reportin_date,reportin_tick,loading_date,loading_tick,reportout_date, reportout_tick,navigation_tick, notif,count;
	AlertDialog alertdialog,alertdialog_otp,alertdialog_load,alertdialog_reportout;
	/**
	 * Timestamps in "yyyy-MM-dd HH:mm:ss" are taken when each dialog opens and are later sent by
	 * the matching task; otp_value holds the code the OTP dialog compares against.
	 */
	String reportin_datetime,reportout_datetime,loading_datetime,otp_value;
	ActionBar actionBar;
	/**
	 * Each field holds the task instance currently running, so its progress dialog's cancel
	 * listener can reach it.
	 */
	Insertnewload insertnewload;
	Updatereportout updatereportout;
	Updateotp updateotp;
	Updateload updateload;
	EditText otp;
	/**
	 * loadyes tells the loading row whether a code has already been issued: true opens the OTP
	 * entry dialog directly, false opens the loading confirmation that generates a new code.
	 */
	public boolean loadyes=false,unloadyes=false;
	public boolean yes;

	/**
	 * Set only after a successful report-out; on becomes "yes" at that point, and channelName is
	 * the do_pkey that onLocationChanged publishes to.
	 */
	public static Pubnub mPubnub;
	public static String channelName;
	public static String on = "no";
	/**
	 * Static copy of this activity, used for toasts and for registering and unregistering the
	 * notification receiver.
	 */
	static Context context;
	/**
	 * Local store of notifications, read only to count unread entries for the badge.
	 */
	DatabaseHandler db = new DatabaseHandler(this);
	
	/**
	 * One progress dialog per task: pDialog for Updateotp, pDialog1 for Status, pDialog2 for
	 * Updateload, pDialog3 for Updatereportout, pDialog4 for Insertnewload.
	 */
	private ProgressDialog pDialog,pDialog1,pDialog2,pDialog3 , pDialog4;

	JSONParser jParser = new JSONParser();

	/**
	 * Every server reply is read for "success", an integer stage or result code; "do_pkey"
	 * identifies the delivery-order record the later requests refer to.
	 */
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_DOPKEY = "do_pkey";

	/**
	 * Endpoint addresses are copied from AppConfig once, when the class loads.
	 */
	private static String url_insertnewload = AppConfig.url_insertnewload;
	private static String url_updateotp = AppConfig.url_updateotp;
	private static String url_updateload =AppConfig.url_updateload;
	private static String url_updatereportout =AppConfig.url_updatereportout;
	private static String url_chkstatus =AppConfig.url_chkstatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before the findViewById calls in the block below, or they
		// return null.
		setContentView(R.layout.activity_pickup_details);

		context = this;
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		// This icon font is applied to the tick marks, the notification bell and the toolbar
		// labels so their escape-coded characters render as glyphs.
		Typeface fontFamily = Typeface.createFromAsset(getAssets(),
				"font/fontawesome.ttf");
		actionBar = getSupportActionBar();
		
		/*Location*/
		buildGoogleApiClient();

		ColorDrawable colorDrawable = new ColorDrawable(Color
				.parseColor("#225dab"));
		actionBar.setBackgroundDrawable(colorDrawable);

		// The HTML font tag makes the title text white on the coloured bar set just above.
		getSupportActionBar().setTitle(
				Html.fromHtml("<font color='#ffffff'>"
						+ getResources().getString(
								R.string.title_activity_pickupdetails)
						+ "</font>"));
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// actionbar
		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Custom action bar view carrying the title, the notification icon and the unread counter.
		View v = inflator.inflate(R.layout.customlayout, null);
		TextView abar = (TextView) v.findViewById(R.id.actionbar_textView);
		abar.setText(getResources().getString(
				R.string.title_activity_pickupdetails));
		notif = (TextView) v.findViewById(R.id.custom_notif);
		notifylayout = (RelativeLayout) v
				.findViewById(R.id.customlayout_relativelayout);
		count=(TextView) v.findViewById(R.id.count);

		Log.d("Reading: ", "Reading all contacts..");
        // Counts notifications whose status equals "unread" ignoring case; for example, three
        // stored entries of which two are unread show "2", and zero hides the badge. onResume and
        // mMessageReceiver repeat this count.
        List<Notifications> contacts = db.getAllContacts();
        int sum=0;

        for (Notifications cn : contacts) {
            String log = "Id: "+cn.get_id()+" ,message: " + cn.get_message() + " ,status: " + cn.get_status()+ " ,date: " + cn.get_date();
            if(cn.get_status().equalsIgnoreCase("unread"))
            {
            	sum++;
            }
            // Writing Contacts to log
            Log.d("Name: ", log);
        }

        if(sum==0){
        	count.setVisibility(View.INVISIBLE);
        }
        else{
        	count.setVisibility(View.VISIBLE);
        	count.setText(""+sum);
        }
		notif.setTypeface(fontFamily);
		notif.setText("\uf0a2");

		/*Notification Listener*/
		notifylayout.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View view) {
				// Clears the status-bar notification with id 0 before opening the notification
				// list, so the alert does not linger once the list is viewed.
				final NotificationManager mgr=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
				mgr.cancel(0);
				startActivity(new Intent(PickupDetails.this, ViewActivity.class));
			}
		});   

		{
			// The custom view is attached only after its listener and badge have been set up
			// above.
			actionBar.setCustomView(v);

			// ******************************Toolbar****************************
			LinearLayout profilemenu1 = (LinearLayout) findViewById(R.id.profile_layout_profile);
			LinearLayout loaddetails1 = (LinearLayout) findViewById(R.id.profile_layout_loaddetails);
			LinearLayout report1 = (LinearLayout) findViewById(R.id.profile_layout_report);
			LinearLayout request1 = (LinearLayout) findViewById(R.id.profile_layout_request);

			TextView profilemenu = (TextView) findViewById(R.id.profile_textView_profile);
			TextView loaddetails = (TextView) findViewById(R.id.profile_textView_loaddetails);
			TextView report = (TextView) findViewById(R.id.profile_textView_report);
			TextView request = (TextView) findViewById(R.id.profile_textView_request);

			reportin_tick = (TextView) findViewById(R.id.driver_pickup_details_reportin_tick);
			reportin_tick.setTypeface(fontFamily);
			reportin_tick.setText("\uf00c");
			
			loading_tick = (TextView) findViewById(R.id.driver_pickup_details_loading_tick);
			loading_tick.setTypeface(fontFamily);
			loading_tick.setText("\uf00c");
			
			reportout_tick = (TextView) findViewById(R.id.driver_pickup_details_reportout_tick);
			reportout_tick.setTypeface(fontFamily);
			reportout_tick.setText("\uf00c");
			
			navigation_tick = (TextView) findViewById(R.id.driver_pickup_details_navigation_tick);
			navigation_tick.setTypeface(fontFamily);
			navigation_tick.setText("\uf00c");
			
			reportin = (RelativeLayout) findViewById(R.id.driver_pickup_details_reportin);
			loading = (RelativeLayout)findViewById(R.id.driver_pickup_details_loading);
			reportout = (RelativeLayout) findViewById(R.id.driver_pickup_details_reportout);
			navigation = (RelativeLayout) findViewById(R.id.driver_pickup_details_navigation);

			// Loading and report-out start disabled; only Status or a successful task enables
			// them, which keeps the order report-in, then loading, then report-out.
			loading.setEnabled(false);
			reportout.setEnabled(false);
			
			/*
			 * Reportin Listener
			 */
			reportin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					Date d = new Date();
					// The dialog opens only when the pickup date in Load_Details.datee is now or
					// earlier; if datee is tomorrow, compareTo returns a positive value and the
					// toast is shown instead.
					if(Load_Details.datee.compareTo(d)<=0){

					AlertDialog.Builder alert = new AlertDialog.Builder(PickupDetails.this);
					System.out.println("in on click");
					LayoutInflater inflater = getLayoutInflater();
					View dialogView = inflater.inflate(R.layout.activity_reportin_dialog, null);
					alert.setView(dialogView);	 
					reportin_date = (TextView) dialogView.findViewById(R.id.reportin_textView_dateandtime);

				    // The report-in time is fixed when the dialog opens, not when submit is
				    // pressed, and Insertnewload sends this value.
				    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				    Date date = new Date();
				    reportin_datetime=dateFormat.format(date);      
					reportin_date.setText(reportin_datetime);

					Button submit = (Button) dialogView.findViewById(R.id.reportin_submit);
					// Kept in a field so Insertnewload can close this dialog once the server
					// accepts the report-in.
					alertdialog = alert.create();
					alertdialog.show();

					submit.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) 
						{											
								// A new instance is created for each submit because an AsyncTask
								// can execute only once.
								insertnewload = new Insertnewload();
								insertnewload.execute();
						}
					});
				}else{
					Toast.makeText(context, "Today is not Pickup date!", Toast.LENGTH_SHORT).show();
				}
				}
			});

			/*
			 * Loading Listener
			 */
			loading.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					// A code was already issued for this load, so this branch goes straight to
					// entry using the code saved in "MyPref" under "otp".
					if(loadyes){
					AlertDialog.Builder alert1 = new AlertDialog.Builder(PickupDetails.this);
					LayoutInflater inflater1 = getLayoutInflater();
					View dialogView1 = inflater1.inflate(R.layout.otp_dialog, null);

					alert1.setView(dialogView1);	
					  DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				       Date date = new Date();
				       // The loading time is re-stamped here, so Updateload sends the time this
				       // entry dialog opened.
				       loading_datetime=dateFormat.format(date);
						// If no code was stored, otp_value is null; equalsIgnoreCase(null) returns
						// false, so every entry then reports "Incorrect OTP".
						otp_value = getSharedPreferences("MyPref", MODE_PRIVATE).getString("otp", null);
						otp = (EditText) dialogView1.findViewById(R.id.otp_textView_enterotp);
						Button otpsubmit = (Button) dialogView1.findViewById(R.id.otp_submit);
						alertdialog_otp = alert1.create();
						alertdialog_otp.show();

						otpsubmit.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {								
								String otpvalue = otp.getText().toString();
								// Only non-empty input is compared, case-insensitively, with
								// otp_value; a match runs Updateload, and empty input produces the
								// "Please Enter OTP" toast.
								if (otpvalue != ""&& otpvalue != null && !otpvalue.isEmpty())
								{
									if (otpvalue.equalsIgnoreCase(otp_value)) {
										updateload = new Updateload();
										updateload.execute();
									} else {
										Toast.makeText(PickupDetails.this,"Incorrect OTP", Toast.LENGTH_SHORT).show();
									}
								} else if (otpvalue.length() == 0)
									Toast.makeText(PickupDetails.this,"Please Enter OTP", Toast.LENGTH_SHORT).show();
							}
						});
					}
					else{						
						// No code is issued yet, so the confirmation dialog is shown first and its
						// submit generates the code.
						AlertDialog.Builder alert = new AlertDialog.Builder(PickupDetails.this);
						System.out.println("in on click");
						LayoutInflater inflater = getLayoutInflater();
						View dialogView = inflater.inflate(R.layout.loading_dialog, null);
						alert.setView(dialogView);	 
						loading_date = (TextView) dialogView.findViewById(R.id.loading_textView_dateandtime);

					    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					    Date date = new Date();
					    loading_datetime=dateFormat.format(date);      
						loading_date.setText(loading_datetime);

						Button submit = (Button) dialogView.findViewById(R.id.loading_submit);
						alertdialog_load = alert.create();
						alertdialog_load.show();

						submit.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) 
							{						
								alertdialog_load.cancel();
								// 100000 plus nextInt(900000) gives a value from 100000 to 999999,
								// so the code always has six digits; for example, nextInt
								// returning 42 yields "100042".
								otp_value = String.valueOf(100000 + new SecureRandom().nextInt(900000));
								updateotp = new Updateotp();
								updateotp.execute();
								// Set as soon as Updateotp starts, before the server replies, so
								// the next tap on the row opens the OTP entry dialog.
								loadyes = true;				
							}
						});
					}
				}
			});

			/*
			 * Reportout Listener
			 */
			reportout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					AlertDialog.Builder alert = new AlertDialog.Builder(PickupDetails.this);
					System.out.println("in on click");
					LayoutInflater inflater = getLayoutInflater();
					View dialogView = inflater.inflate(R.layout.reportout_dialog, null);
					alert.setView(dialogView);	 
					reportout_date = (TextView) dialogView.findViewById(R.id.reportout_textView_dateandtime);

				    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				    Date date = new Date();
				    // The report-out time is fixed when the dialog opens, and Updatereportout
				    // sends it.
				    reportout_datetime=dateFormat.format(date);      
					reportout_date.setText(reportout_datetime);

					Button submit = (Button) dialogView.findViewById(R.id.reportout_submit);
					// Stored so Updatereportout can close the dialog on either success code.
					alertdialog_reportout = alert.create();
					alertdialog_reportout.show();

					submit.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) 
						{											
								updatereportout = new Updatereportout();
								updatereportout.execute();
						}
					});
				}
			});	
			
			/*
			 * Navigation Listener
			 */
			navigation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					// Navigation opens only with a connection; commit writes the "reqfrom" value
					// synchronously, so it is saved before TrackingActivity starts.
					if(ChkNet.checkingnet(PickupDetails.this)){
					SharedPreferences p = getSharedPreferences("req", MODE_PRIVATE);
				    SharedPreferences.Editor e = p.edit();
				    e.putString("reqfrom","pick");
				    e.commit();
					startActivity(new Intent(PickupDetails.this, TrackingActivity.class));
					}
					else{
						runOnUiThread(new Runnable() {
						    public void run() {
						Toast.makeText(PickupDetails.this, "No Internet!", Toast.LENGTH_SHORT).show();
						    }
						});
					}
				}
			});

			// The toolbar labels use the icon font, with each escape character chosen as that
			// item's glyph.
			profilemenu.setTypeface(fontFamily);
			loaddetails.setTypeface(fontFamily);
			report.setTypeface(fontFamily);
			request.setTypeface(fontFamily);

			profilemenu.setText("\uf007");
			loaddetails.setText("\uf1b3");
			report.setText("\uf0f6");
			request.setText("\uf0ec");

			profilemenu1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Only the profile item starts another screen from this toolbar.
					startActivity(new Intent(PickupDetails.this,ProfileActivity.class));

				}
			});

			loaddetails1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

				}
			});

			report1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

				}
			});

			request1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

				}
			});
		}
	
		// status
		status = new Status();
		status.execute();
	}

	/*
	 * Status
	 */
	Status status;
	/**
	 * Guards the cancel path so closing this screen and opening Load_Details happens only once per
	 * activity.
	 */
	boolean isstoped1;
	
	/**
	 * Asks the server which pickup stage the load has reached and restores the stage rows to match
	 * when the screen opens.
	 */
	class Status extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog can be cancelled with back but not by touching outside it; cancelling
			// runs onCancelled, which leaves this screen for Load_Details.
			pDialog1 = new ProgressDialog(PickupDetails.this);
			pDialog1.setMessage("Please wait...");
			pDialog1.setIndeterminate(false);
			pDialog1.setCancelable(true);
			pDialog1.setCanceledOnTouchOutside(false);
			pDialog1.show();
			
			pDialog1.setOnCancelListener(new DialogInterface.OnCancelListener() {
			    @Override
			    public void onCancel(DialogInterface dialog) {
			        status.onCancelled();
			    }
			});	
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
			pDialog1.dismiss();
			if(!isstoped1){
				isstoped1 = true;
					finish();
					startActivity(new Intent(PickupDetails.this, Load_Details.class));
				System.out.println("canceled........");
		}
		}
		
		@Override
		protected String doInBackground(String... args) {
			if (ChkNet.checkingnet(PickupDetails.this)) {
				int success;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				final  SharedPreferences pref = getApplicationContext()
						.getSharedPreferences("MyPref", MODE_PRIVATE);
				// Sends the stored do_pkey, or "0" when none is saved yet, with the rr_pkey held
				// in Load_Details.
				params.add(new BasicNameValuePair("do_pkey", pref.getString("do_pkey", "0")));
				params.add(new BasicNameValuePair("rr_pkey", Load_Details.rr_pkey));
				try {

					JSONObject json = jParser.makeHttpRequest(url_chkstatus,
							"GET", params);

					Log.d("All Products: ", json.toString());

					// Both keys must be present in the reply: a missing success or do_pkey throws
					// JSONException, which is only logged, so no rows change.
					success = json.getInt(TAG_SUCCESS);
					final int dopkey = json.getInt(TAG_DOPKEY);
					// Codes from the server: 1 stores do_pkey only; 2 means report-in done with no
					// code issued; 3 means report-in done with a code issued; 4 means loading is
					// also done and report-out is enabled; 5, 6, 8 and 9 tick all three rows and
					// disable them; 7 stores do_pkey and sets unloadyes; any other value shows an
					// error toast.
					if (success == 1) {

						SharedPreferences.Editor edit = pref.edit();
						edit.putString("do_pkey", "" + dopkey);
						edit.commit();

					} else if (success == 2) {

						runOnUiThread(new Runnable() {
							public void run() {

					            reportin.setBackgroundResource(R.drawable.alternative_border);
								reportin_tick.setVisibility(View.VISIBLE);
								
								SharedPreferences.Editor edit = pref.edit();
								edit.putString("do_pkey", ""
										+ dopkey);
								edit.commit();
								reportin.setEnabled(false);
								loading.setEnabled(true);
								

							}
						});
						// Written on the background thread right after the UI update is posted;
						// false makes the next loading tap generate a new code.
						loadyes = false;
					} else if (success == 3) {

						runOnUiThread(new Runnable() {
							public void run() {
								

								reportin.setBackgroundResource(R.drawable.alternative_border);
								reportin_tick.setVisibility(View.VISIBLE);
								
								SharedPreferences.Editor edit = pref.edit();
								edit.putString("do_pkey", ""
										+ dopkey);
								edit.commit();
								reportin.setEnabled(false);
								loading.setEnabled(true);
								
							}
						});
						// A code already exists for this load, so the loading row opens the entry
						// dialog and checks against the stored "otp".
						loadyes = true;
					} else if (success == 4) {

						runOnUiThread(new Runnable() {
							public void run() {

								reportin.setBackgroundResource(R.drawable.alternative_border);
								reportin_tick.setVisibility(View.VISIBLE);
								
								loading.setBackgroundResource(R.drawable.alternative_border);
								loading_tick.setVisibility(View.VISIBLE);

								SharedPreferences.Editor edit = pref.edit();
								edit.putString("do_pkey", ""
										+ dopkey);
								edit.commit();
								 reportin.setEnabled(false);
								 loading.setEnabled(false);
								 reportout.setEnabled(true);

							}
						});
					}
					else if (success == 5) {

						runOnUiThread(new Runnable() {
							public void run() {

								reportin.setBackgroundResource(R.drawable.alternative_border);
								reportin_tick.setVisibility(View.VISIBLE);
								
								loading.setBackgroundResource(R.drawable.alternative_border);
								loading_tick.setVisibility(View.VISIBLE);
								
								reportout.setBackgroundResource(R.drawable.alternative_border);
								reportout_tick.setVisibility(View.VISIBLE);
								
								SharedPreferences.Editor edit = pref.edit();
								edit.putString("do_pkey", ""
										+ dopkey);
								edit.commit();
								 reportin.setEnabled(false);
								 loading.setEnabled(false);
								 reportout.setEnabled(false);

							}
						});
					}
					else if (success == 6) {

						runOnUiThread(new Runnable() {
							public void run() {

								reportin.setBackgroundResource(R.drawable.alternative_border);
								reportin_tick.setVisibility(View.VISIBLE);
								
								loading.setBackgroundResource(R.drawable.alternative_border);
								loading_tick.setVisibility(View.VISIBLE);
								
								reportout.setBackgroundResource(R.drawable.alternative_border);
								reportout_tick.setVisibility(View.VISIBLE);
								
								SharedPreferences.Editor edit = pref.edit();
								edit.putString("do_pkey", ""
										+ dopkey);
								edit.commit();
								reportin.setEnabled(false);
								 loading.setEnabled(false);
								 reportout.setEnabled(false);

							}
						});
					}
					else if (success == 7) {
						unloadyes = true;
						
						SharedPreferences.Editor edit = pref.edit();
						edit.putString("do_pkey", ""
								+ dopkey);
						edit.commit();

					}
					else if (success == 8) {

						runOnUiThread(new Runnable() {
							public void run() {

								reportin.setBackgroundResource(R.drawable.alternative_border);
								reportin_tick.setVisibility(View.VISIBLE);
								
								loading.setBackgroundResource(R.drawable.alternative_border);
								loading_tick.setVisibility(View.VISIBLE);
								
								reportout.setBackgroundResource(R.drawable.alternative_border);
								reportout_tick.setVisibility(View.VISIBLE);
								
								SharedPreferences.Editor edit = pref.edit();
								edit.putString("do_pkey", ""
										+ dopkey);
								edit.commit();
								reportin.setEnabled(false);
								 loading.setEnabled(false);
								 reportout.setEnabled(false);

							}
						});
					}
					else if (success == 9) {

						runOnUiThread(new Runnable() {
							public void run() {

								reportin.setBackgroundResource(R.drawable.alternative_border);
								reportin_tick.setVisibility(View.VISIBLE);
								
								loading.setBackgroundResource(R.drawable.alternative_border);
								loading_tick.setVisibility(View.VISIBLE);
								
								reportout.setBackgroundResource(R.drawable.alternative_border);
								reportout_tick.setVisibility(View.VISIBLE);
								
								SharedPreferences.Editor edit = pref.edit();
								edit.putString("do_pkey", ""
										+ dopkey);
								edit.commit();
								reportin.setEnabled(false);
								 loading.setEnabled(false);
								 reportout.setEnabled(false);

							}
						});
					}

					else {
						// An unrecognised code dismisses the progress dialog before the error
						// toast is shown.
						pDialog1.dismiss();
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(
										PickupDetails.this,
										"Sorry, Problem occured!",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					System.out.println("No connectn");
					if (this.isCancelled()) {
					System.out.println("Can...");
					}
					else{
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(PickupDetails.this,
									"Internet Problem",
									Toast.LENGTH_LONG).show();
						}
					});
					}
				}
			} else {
				if (this.isCancelled()) {
					System.out.println("Can...");
				}
				else{
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(PickupDetails.this, "No Internet",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// AsyncTask skips onPostExecute after cancellation, so onCancelled dismisses the
			// dialog on that path instead.
			if (pDialog1.isShowing())
				pDialog1.dismiss();
		}
	}

	/*
	 * Insert New Load
	 */
	boolean isstoped4;
	/**
	 * Records the report-in time on the server and saves the do_pkey it returns, which the loading
	 * and report-out requests then send.
	 */
	class Insertnewload extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog4 = new ProgressDialog(PickupDetails.this);
			pDialog4.setMessage("Adding to Database. Please wait...");
			pDialog4.setIndeterminate(false);
			pDialog4.setCancelable(true);
			pDialog4.setCanceledOnTouchOutside(false);
			pDialog4.show();
			
			pDialog4.setOnCancelListener(new DialogInterface.OnCancelListener() {
			    @Override
			    public void onCancel(DialogInterface dialog) {
			        insertnewload.onCancelled();
			    }
			});	
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
			pDialog4.dismiss();
			if(!isstoped4){
				isstoped4 = true;
				System.out.println("canceled........");
			}
		}
		
		@Override
		protected String doInBackground(String... args) {
			if (ChkNet.checkingnet(PickupDetails.this)) {
				int success;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				final  SharedPreferences pref = getApplicationContext()
						.getSharedPreferences("MyPref", MODE_PRIVATE);
				// Sends the load's rr_pkey, the driver key stored as "pkey" (defaulting to "1"),
				// and the report-in timestamp taken when the dialog opened.
				params.add(new BasicNameValuePair("rr_pkey",Load_Details.rr_pkey));
				params.add(new BasicNameValuePair("dr_pkey", pref.getString("pkey","1")));
				params.add(new BasicNameValuePair("reportin",reportin_datetime));
				try {

					JSONObject json = jParser.makeHttpRequest(url_insertnewload,
							"GET", params);

					Log.d("All Products: ", json.toString());

					success = json.getInt(TAG_SUCCESS);
					// Code 1 creates the record and saves its do_pkey; code 2 means report-in
					// already exists, so the UI updates the same way but no new do_pkey is stored.
					if (success == 1) {

						SharedPreferences.Editor e = pref.edit();
						e.putString("do_pkey",""+ json.getInt(TAG_DOPKEY));
						e.commit();

						runOnUiThread(new Runnable() {
							public void run() {
					        Toast.makeText(PickupDetails.this, "Response saved successfully!", Toast.LENGTH_SHORT).show();
					            reportin.setBackgroundResource(R.drawable.alternative_border);
								reportin_tick.setVisibility(View.VISIBLE);
								// This dialog was opened by the report-in listener that started
								// this task, so it is set by now.
								alertdialog.cancel();
								reportin.setEnabled(false);
								loading.setEnabled(true);
							}
						});
					}
					 else if (success == 2) {
							runOnUiThread(new Runnable() {
								public void run() {
							 Toast.makeText(PickupDetails.this, "Already Reported In!", Toast.LENGTH_SHORT).show();
							reportin.setBackgroundResource(R.drawable.alternative_border);
					     	reportin_tick.setVisibility(View.VISIBLE);
					      	alertdialog.cancel();
							reportin.setEnabled(false);
							loading.setEnabled(true);
								}
							});
					    }
					 else {
						pDialog4.dismiss();
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(
										PickupDetails.this,
										"Sorry, Problem occured!",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					System.out.println("No connectn");
					if (this.isCancelled()) {
					System.out.println("Can...");
					}
					else if(insertnewload.isCancelled()){
					System.out.println("Can...");	
					}
					else{
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(PickupDetails.this,
									"Internet Problem", Toast.LENGTH_LONG)
									.show();
						}
					});
					}
				}
			} else {
				if (this.isCancelled()) {
					System.out.println("Can...");
				}
				else{
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(PickupDetails.this,
									"No Internet", Toast.LENGTH_SHORT)
									.show();
						}
					});
			}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (pDialog4.isShowing())
				pDialog4.dismiss();
		}
	}


	/*
	 * Update Otp
	 */
	boolean isstoped;

	/**
	 * Registers the newly generated code for this load with the server and then shows the entry
	 * dialog, or moves straight on if the code was already matched.
	 */
	class Updateotp extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(PickupDetails.this);
			pDialog.setMessage("Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
			
			pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			    @Override
			    public void onCancel(DialogInterface dialog) {
			        updateotp.onCancelled();
			    }
			});	
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
			pDialog.dismiss();
			if(!isstoped){
				isstoped = true;
				System.out.println("canceled........");
			}
		}	
		
		@Override
		protected String doInBackground(String... args) {
			if (ChkNet.checkingnet(PickupDetails.this)) {
				int success;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				final  SharedPreferences pref = getApplicationContext()
						.getSharedPreferences("MyPref", MODE_PRIVATE);
				// Sends the six-digit code made in the loading dialog together with the saved
				// do_pkey.
				params.add(new BasicNameValuePair("otp",otp_value));
				params.add(new BasicNameValuePair("do_pkey",pref.getString("do_pkey", "0")));
				try {

					JSONObject json = jParser.makeHttpRequest(url_updateotp,
							"GET", params);

					Log.d("All Products: ", json.toString());

					success = json.getInt(TAG_SUCCESS);

					// Code 1: the server accepted the new code, so it is saved as "otp" and the
					// entry dialog opens; the stored value lets a later visit to the loading row
					// use the loadyes branch.
					if (success == 1) {

						
						pDialog.dismiss();
						runOnUiThread(new Runnable() {
							public void run() {

									  {
				    
								LayoutInflater inflater1 = getLayoutInflater();
								View dialogView1 = inflater1.inflate(R.layout.otp_dialog, null);
								AlertDialog.Builder alert1 = new AlertDialog.Builder(PickupDetails.this);
								alert1.setView(dialogView1);	
								  DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								       Date date = new Date();
								       loading_datetime=dateFormat.format(date);
										// Committed before the dialog opens, so the code survives
										// if the screen is closed before the user enters it.
										pref.edit().putString("otp", otp_value).commit();
										otp = (EditText) dialogView1.findViewById(R.id.otp_textView_enterotp);
										Button otpsubmit = (Button) dialogView1.findViewById(R.id.otp_submit);
										alertdialog_otp = alert1.create();
										alertdialog_otp.show();

										otpsubmit.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {								
												String otpvalue = otp.getText().toString();
												if (otpvalue != ""&& otpvalue != null && !otpvalue.isEmpty())
												{
													if (otpvalue.equalsIgnoreCase(otp_value)) {
														updateload = new Updateload();
														updateload.execute();
													} else {
														Toast.makeText(PickupDetails.this,"Incorrect OTP", Toast.LENGTH_SHORT).show();
													}
												} else if (otpvalue.length() == 0)
													Toast.makeText(PickupDetails.this,"Please Enter OTP", Toast.LENGTH_SHORT).show();
											}
										});
								}
							}
						});
				    }
					 else if (success == 2) {
							pDialog.dismiss();
							runOnUiThread(new Runnable() {
								public void run() {
									 Toast.makeText(PickupDetails.this, "Otp already sent!",
												Toast.LENGTH_SHORT).show();
									 otp_value = pref.getString("otp", null);
								       {
				    
								LayoutInflater inflater1 = getLayoutInflater();
								View dialogView1 = inflater1.inflate(R.layout.otp_dialog, null);
								AlertDialog.Builder alert1 = new AlertDialog.Builder(PickupDetails.this);
								alert1.setView(dialogView1);	
									otp = (EditText) dialogView1.findViewById(R.id.otp_textView_enterotp);
										Button otpsubmit = (Button) dialogView1.findViewById(R.id.otp_submit);
										alertdialog_otp = alert1.create();
										alertdialog_otp.show();

										otpsubmit.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {								
												String otpvalue = otp.getText().toString();
												if (otpvalue != ""&& otpvalue != null && !otpvalue.isEmpty())
												{
													if (otpvalue.equalsIgnoreCase(otp_value)) {
														updateload = new Updateload();
														updateload.execute();
													} else {
														Toast.makeText(PickupDetails.this,"Incorrect OTP", Toast.LENGTH_SHORT).show();
													}
												} else if (otpvalue.length() == 0)
													Toast.makeText(PickupDetails.this,"Please Enter OTP", Toast.LENGTH_SHORT).show();
											}
										});
								}
							}
						});
				    }
					 else if (success == 3) {
							pDialog.dismiss();
							runOnUiThread(new Runnable() {
								public void run() {
							Toast.makeText(
									PickupDetails.this,
									"OTP already matched!",
									Toast.LENGTH_SHORT).show();
							alertdialog_load.cancel();
							 loading.setBackgroundResource(R.drawable.alternative_border);
							 loading_tick.setVisibility(View.VISIBLE);
						      loading.setEnabled(false);
						      reportout.setEnabled(true);
								}
							});
					    }
					 else {
						pDialog.dismiss();
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(PickupDetails.this,"Sorry, Problem occured!",Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					System.out.println("No connectn");
					if (this.isCancelled()) {
					System.out.println("Can...");
					}
					else{
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(PickupDetails.this,"Internet Problem",Toast.LENGTH_LONG).show();
						}
					});
					}
				}
			} else {
				if (this.isCancelled()) {
					System.out.println("Can...");
				}
				else{
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(PickupDetails.this,"No Internet",Toast.LENGTH_SHORT).show();
						}
					});
				}
				}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (pDialog.isShowing())
				pDialog.dismiss();
		}
	}

	/**
	 * Run-once cancel guards for Updateload and Updatereportout respectively.
	 */
	boolean isstoped2,isstoped3;
	/*
	 * Update Load
	 */
	class Updateload extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog2 = new ProgressDialog(PickupDetails.this);
			pDialog2.setMessage("Please wait...");
			pDialog2.setIndeterminate(false);
			pDialog2.setCancelable(true);
			pDialog2.setCanceledOnTouchOutside(false);
			pDialog2.show();
			
			pDialog2.setOnCancelListener(new DialogInterface.OnCancelListener() {
			    @Override
			    public void onCancel(DialogInterface dialog) {
			        updateload.onCancelled();
			    }
			});	
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
			pDialog2.dismiss();
			if(!isstoped2){
				isstoped2 = true;
				System.out.println("canceled........");
			}
		}
		
		@Override
		protected String doInBackground(String... args) {
			if (ChkNet.checkingnet(PickupDetails.this)) {
				int success;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				final  SharedPreferences pref = getApplicationContext()
						.getSharedPreferences("MyPref", MODE_PRIVATE);
				// loading_datetime was stamped when the entry or confirmation dialog last opened,
				// so it is never null here.
				params.add(new BasicNameValuePair("dr_pkey", pref.getString("pkey","1")));
				params.add(new BasicNameValuePair("loading",loading_datetime));
				params.add(new BasicNameValuePair("do_pkey",pref.getString("do_pkey", "0")));
				
				try {

					JSONObject json = jParser.makeHttpRequest(url_updateload,
							"GET", params);

					Log.d("All Products: ", json.toString());

					success = json.getInt(TAG_SUCCESS);
					// Codes 1 and 2 both tick the loading row and enable report-out; only the
					// toast differs, with 2 meaning the server had already recorded the match.
					if (success == 1) {

						pDialog2.dismiss();
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(PickupDetails.this,"OTP matched!",Toast.LENGTH_SHORT).show();
								alertdialog_otp.cancel();
								loading.setBackgroundResource(R.drawable.alternative_border);
								loading_tick.setVisibility(View.VISIBLE);
							      loading.setEnabled(false);
							      reportout.setEnabled(true);
							}
						});
					}
					
					else if (success == 2) {
						pDialog2.dismiss();
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(PickupDetails.this,"OTP already matched!",Toast.LENGTH_SHORT).show();
								alertdialog_otp.cancel();
								loading.setBackgroundResource(R.drawable.alternative_border);
								loading_tick.setVisibility(View.VISIBLE);
							     loading.setEnabled(false);
							      reportout.setEnabled(true);
							}
						});
					}
					
					 else {
						pDialog2.dismiss();
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(
										PickupDetails.this,
										"Sorry, Problem occured!",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					System.out.println("No connectn");
					if (this.isCancelled()) {
					System.out.println("Can...");
					}
					else{
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(PickupDetails.this,
									"Internet Problem", Toast.LENGTH_LONG)
									.show();
						}
					});
					}
				}
			} else {
				if (this.isCancelled()) {
					System.out.println("Can...");
				}
				else{
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(PickupDetails.this,
								"No Internet", Toast.LENGTH_SHORT)
								.show();
					}
				});
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (pDialog2.isShowing())
				pDialog2.dismiss();
		}
	}

	/*
	 * Update Reportout
	 */
	class Updatereportout extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog3 = new ProgressDialog(PickupDetails.this);
			pDialog3.setMessage("Please wait...");
			pDialog3.setIndeterminate(false);
			pDialog3.setCancelable(true);
			pDialog3.setCanceledOnTouchOutside(false);
			pDialog3.show();
			
			pDialog3.setOnCancelListener(new DialogInterface.OnCancelListener() {
			    @Override
			    public void onCancel(DialogInterface dialog) {
			        updatereportout.onCancelled();
			    }
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
			pDialog3.dismiss();
			if(!isstoped3){
				isstoped3 = true;
				System.out.println("canceled........");
			}
		}	
		
		@Override
		protected String doInBackground(String... args) {
			if (ChkNet.checkingnet(PickupDetails.this)) {
				int success;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				final  SharedPreferences pref = getApplicationContext()
						.getSharedPreferences("MyPref", MODE_PRIVATE);
				params.add(new BasicNameValuePair("dr_pkey", pref.getString("pkey","1")));
				params.add(new BasicNameValuePair("reportout",reportout_datetime));
				params.add(new BasicNameValuePair("do_pkey",pref.getString("do_pkey", "0")));
				params.add(new BasicNameValuePair("rr_pkey",Load_Details.rr_pkey));

				try {

					JSONObject json = jParser.makeHttpRequest(url_updatereportout,
							"GET", params);

					Log.d("All Products: ", json.toString());

					success = json.getInt(TAG_SUCCESS);
					// Only code 1 starts sharing; code 2 ticks the row but leaves PubNub and
					// location updates off.
					if (success == 1) {

						pDialog3.dismiss();
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(PickupDetails.this,"Reported Out!",Toast.LENGTH_SHORT).show();
								alertdialog_reportout.cancel();
								  reportout.setBackgroundResource(R.drawable.alternative_border);
								  reportout_tick.setVisibility(View.VISIBLE);		
							      reportout.setEnabled(false);
							      
							  	SharedPreferences pref = getApplicationContext()
										.getSharedPreferences("MyPref", MODE_PRIVATE);
							  	
							  	// the load's do_pkey is used as the location channel
							  	channelName = pref.getString("do_pkey", "0"); 
								
								Log.d(TAG, "Passed Channel Name: " + PickupDetails.channelName);
								
								PickupDetails.mPubnub = PubNubManager.startPubnub(); 
								
								System.out.println("started" );
								PickupDetails.on="yes";
								
								SharedPreferences.Editor e = pref.edit();
								// The "pubnubon" flag is committed so that other code reading
								// "MyPref" can see that sharing has started.
								e.putBoolean("pubnubon", true);				
								e.commit(); 
								
								// Connects the client built in onCreate; onConnected then requests
								// updates, and each fix is broadcast through mPubnub.
								PickupDetails.startSharingLocation();
							}
						});
					}
					
					else if (success == 2) {
						pDialog3.dismiss();
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(PickupDetails.this,"Already reported out!",Toast.LENGTH_SHORT).show();
								alertdialog_reportout.cancel();
								  reportout.setBackgroundResource(R.drawable.alternative_border);
								  reportout_tick.setVisibility(View.VISIBLE);		
							      reportout.setEnabled(false);
							}
						});
					}
					
					 else {
						pDialog3.dismiss();
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(
										PickupDetails.this,
										"Sorry, Problem occured!",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					System.out.println("No connectn");
					if (this.isCancelled()) {
					System.out.println("Can...");
					}
					else{
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(PickupDetails.this,
									"Internet Problem", Toast.LENGTH_LONG)
									.show();
						}
					});
					}
				}
			} else {
				if (this.isCancelled()) {
					System.out.println("Can...");
				}
				else{
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(PickupDetails.this,
								"No Internet", Toast.LENGTH_SHORT)
								.show();
					}
				});
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (pDialog3.isShowing())
				pDialog3.dismiss();
		}
	}
	/*GPS*/
	private synchronized void buildGoogleApiClient() {
		// The builder registers only this activity's connection callbacks and the location API;
		// connect() is not called here.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this).addApi(LocationServices.API)
				.build();
	}
	
	@Override
	public void onLocationChanged(Location location) { 
		Log.d(TAG, "Location Detected"); 
		// Publishes latitude, longitude and altitude; fixes arrive only after
		// startSharingLocation, by which point mPubnub and channelName are already set.
		PubNubManager.broadcastLocation(PickupDetails.mPubnub, channelName, 
		location.getLatitude(), location.getLongitude(), 
		location.getAltitude()); 
	} 
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
	@Override
	public void onConnected(Bundle connectionHint) { 
		Log.d(TAG, "Connected to Google API for Location Management");
		// Updates are requested only once the client reports it is connected, because the location
		// API needs a connected client.
		LocationRequest mLocationRequest = createLocationRequest(); 
		LocationServices.FusedLocationApi.requestLocationUpdates( 
		mGoogleApiClient, mLocationRequest, this); 
	}

	@Override
	public void onConnectionSuspended(int cause) { 
		Log.d(TAG, "Connection to Google API suspended"); 
	}

	/**
	 * Static so the report-out runnable can call it; it connects whichever client the last
	 * onCreate built.
	 */
	public static void startSharingLocation() { 
		Log.d(TAG, "Starting Location Updates");
		mGoogleApiClient.connect(); 
	} 
	
	public static LocationRequest createLocationRequest() { 
		LocationRequest mLocationRequest = new LocationRequest(); 
		// Fixes are requested about every 10000 ms, are accepted as often as every 5000 ms when
		// they come in sooner, and use high accuracy.
		mLocationRequest.setInterval(10000); 
		mLocationRequest.setFastestInterval(5000); 
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		System.out.println("location requested");
		return mLocationRequest; 
	} 
	
	
	
	// when home button clicked
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// The up arrow closes this screen and returns to the previous activity on the stack; other
		// items go to the default handling.
		if (item.getItemId() == android.R.id.home) {
			this.finish();

		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}
	/**
	 * StringToBitMap
	 */
	public static Bitmap StringToBitMap(String encodedString) {

		// Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
		// returns null when the bytes are not a decodable image.
		byte[] decodedByte = Base64.decode(encodedString, Base64.DEFAULT);

		return BitmapFactory.decodeByteArray(decodedByte, 0,
				decodedByte.length);

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The unread badge is recounted here so it reflects any notifications read or added while
		// this screen was hidden.
		Log.d("Reading: ", "Reading all contacts..");
        List<Notifications> contacts = db.getAllContacts();
        int sum=0;

        for (Notifications cn : contacts) {
            String log = "Id: "+cn.get_id()+" ,message: " + cn.get_message() + " ,status: " + cn.get_status()+ " ,date: " + cn.get_date();
            if(cn.get_status().equalsIgnoreCase("unread"))
            {
            	sum++;
            }
            // Writing Contacts to log
            Log.d("Name: ", log);
        }

        if(sum==0){
        	count.setVisibility(View.INVISIBLE);
        }
        else{
        	count.setVisibility(View.VISIBLE);
        	count.setText(""+sum);
        }
		// Registered here and unregistered in onPause, so the pairing stays balanced;
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		context.registerReceiver(mMessageReceiver, new IntentFilter("unique_name"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		context.unregisterReceiver(mMessageReceiver);
	}
	/**
	 * Listens for the "unique_name" broadcast and recounts unread notifications; onReceive runs on
	 * the main thread, so it can update the badge directly.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			Log.d("Reading: ", "Reading all contacts..");
	        List<Notifications> contacts = db.getAllContacts();
	        int sum=0;

	        for (Notifications cn : contacts) {
	            String log = "Id: "+cn.get_id()+" ,message: " + cn.get_message() + " ,status: " + cn.get_status()+ " ,date: " + cn.get_date();
	            if(cn.get_status().equalsIgnoreCase("unread"))
	            {
	            	sum++;
	            }
	            // Writing Contacts to log
	            Log.d("Name: ", log);
	        }

	        if(sum==0){
	        	count.setVisibility(View.INVISIBLE);
	        }
	        else{
	        	count.setVisibility(View.VISIBLE);
	        	count.setText(""+sum);
	        }
		}
	};
}
