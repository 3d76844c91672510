/*
 * Shows one company's details, taken from static fields of Load_Details, under a custom blue
 * action bar that carries an unread-notification badge. The badge count comes from the
 * notification rows returned by DatabaseHandler.getAllContacts. It is recomputed in onCreate,
 * again in onResume, and whenever a "unique_name" broadcast arrives while the activity is between
 * onResume and onPause. Tapping the badge area clears the system notification and opens
 * ViewActivity. The proceed row opens PickupDetails, and the mobile icon dials the number shown on
 * screen.
 */
package com.cyvoDor;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvoDor.adapters.DatabaseHandler;
import com.cyvoDor.adapters.Notifications;

import java.util.List;

public class CompanydetailsActivity extends ActionBarActivity{
	
	/**
	 * count is the badge inside the inflated action-bar view; onCreate must assign it before
	 * onResume or the receiver write to it.
	 */
	TextView notif, proccedicon, count, call;
	RelativeLayout proceed, notifylayout;
	ActionBar actionBar;
	/**
	 * Built while the activity object is constructed, before onCreate; it is only queried from
	 * onCreate onward.
	 */
	DatabaseHandler db = new DatabaseHandler(this);
	TextView companyname, companyaddress, companycontactperson, companyworkinghrs, companyholidays, mobilevalue, mobileicon;
	/**
	 * Holds this activity; the receiver registration and the call intent both go through it.
	 */
	Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_companydetails);
		context = this;
		//Setting typeface
		Typeface myfontfamily  = Typeface.createFromAsset(getAssets(), "font/fontawesome.ttf");
		//TextView Initializations
		LinearLayout profilemenu1 = (LinearLayout) findViewById(R.id.profile_layout_profile);
		LinearLayout layout = (LinearLayout) findViewById(R.id.profile_layout_loaddetails);
		LinearLayout report1 = (LinearLayout) findViewById(R.id.profile_layout_report);
		LinearLayout request1 = (LinearLayout) findViewById(R.id.profile_layout_request);

		TextView profilemenu = (TextView) findViewById(R.id.profile_textView_profile);
		TextView loaddetails = (TextView) findViewById(R.id.profile_textView_loaddetails);
		TextView report = (TextView) findViewById(R.id.profile_textView_report);
		TextView request = (TextView) findViewById(R.id.profile_textView_request);
		
		//textview initializations
		companyname = (TextView) findViewById(R.id.companydetails_textView_companynamevalue);
		companyaddress = (TextView) findViewById(R.id.companydetails_textView_companyaddvalue);
		companycontactperson = (TextView) findViewById(R.id.companydetails_textView_contactpersonvalue);
		companyworkinghrs = (TextView) findViewById(R.id.companydetails_textView_workinghrsvalue);
		companyholidays = (TextView) findViewById(R.id.companydetails_textView_weeklyholidaysvalue);
		mobilevalue = (TextView) findViewById(R.id.companydetails_textView_mobilenovalue);
		proccedicon = (TextView) findViewById(R.id.companydetails_editText_plus);
		mobileicon = (TextView) findViewById(R.id.companydetails_textView_mobilenoicon);
		
		// Appbar Changing colour initialization
		actionBar = getSupportActionBar();
		// Custom display must be enabled or the view passed to setCustomView later in onCreate
		// would not be shown.
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar = getSupportActionBar();
		ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#225dab"));
		actionBar.setBackgroundDrawable(colorDrawable);
		// The title is wrapped in a font tag so Html.fromHtml renders it white on the blue bar.
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>" + getResources().getString(R.string.title_activity_companydetails) + "</font>"));
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Appbar Custom Layout
		LayoutInflater inflator = (LayoutInflater) this .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so it is not yet attached; it reaches the bar only through
		// setCustomView once its children are wired.
		View v = inflator.inflate(R.layout.customlayout, null);
		TextView abar = (TextView)v.findViewById(R.id.actionbar_textView);
		abar.setText(getResources().getString(R.string.title_activity_companydetails));
		notif = (TextView) v.findViewById(R.id.custom_notif);
		notifylayout = (RelativeLayout) v.findViewById(R.id.customlayout_relativelayout);
		count = (TextView) v.findViewById(R.id.count);
		Log.d("Reading: ", "Reading all contacts..");
		// Counts rows whose status equals "unread" ignoring case; for statuses unread, read,
		// UNREAD the count is 2 and the badge reads "2".
		List<Notifications> contacts = db.getAllContacts();
		int unreadcount=0;
		for (Notifications cn : contacts) {
			String log = "Id: "+cn.get_id()+" ,message: " + cn.get_message()+ " ,status: " + cn.get_status()+ " ,date: " + cn.get_date();
			// Writing Contacts to log
			if(cn.get_status().equalsIgnoreCase("unread"))
			{
				unreadcount++;
			}
			Log.d("Name: ", log);
		}
		// With no unread rows the badge is hidden, and INVISIBLE rather than GONE keeps its space
		// in the action-bar layout.
		if(unreadcount==0)
		{
			count.setVisibility(View.INVISIBLE);
		}
		else
		{
			count.setVisibility(View.VISIBLE);
			count.setText(unreadcount+"");
		}
		notif.setTypeface(myfontfamily);
		notif.setText("\uf0a2");
		notifylayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Notification id 0 is the id GCMIntentService posts under, so opening the list
				// also removes the pending system notification.
				NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				nm.cancel(0);
				startActivity(new Intent(CompanydetailsActivity.this, ViewActivity.class));
			}
		});
		actionBar.setCustomView(v);
		//Applying typeface
		profilemenu.setTypeface(myfontfamily);
		loaddetails.setTypeface(myfontfamily);
		report.setTypeface(myfontfamily);
		request.setTypeface(myfontfamily);
		proccedicon.setTypeface(myfontfamily);
		mobileicon.setTypeface(myfontfamily);
		//Setting text
		profilemenu.setText("\uf007");
		loaddetails.setText("\uf1b3");
		report.setText("\uf0f6");
		request.setText("\uf0ec");
		proccedicon.setText("\uf105");
		mobileicon.setText("\uf098");
		//Applying onclick on menu items
		profilemenu1.setOnClickListener(new View.OnClickListener()   
		{  
			@Override  
			public void onClick(View v)   
			{  

				// The profile menu item is the only one of the menu items that starts another
				// screen.
				Intent i = new Intent(CompanydetailsActivity.this, ProfileActivity.class);
                startActivity(i);

			} 
		}); 

		report1.setOnClickListener(new View.OnClickListener()   
		{  
			@Override  
			public void onClick(View v)   
			{  
			} 
		}); 
		
		request1.setOnClickListener(new View.OnClickListener()   
		{  
			@Override  
			public void onClick(View v)   
			{  
			} 
		});
		// The proceed row moves on to PickupDetails; this screen stays on the back stack beneath
		// it.
		proceed = (RelativeLayout) findViewById(R.id.companydetails_button_proceed);
		// Looks up the same view id as mobileicon, so tapping the icon is what places the call.
		call = (TextView) findViewById(R.id.companydetails_textView_mobilenoicon);
		proceed.setOnClickListener(new View.OnClickListener()   
		{  
			@Override  
			public void onClick(View v)   
			{  
				Intent i = new Intent(CompanydetailsActivity.this, PickupDetails.class);
                startActivity(i);
			} 
		});
		
		call.setOnClickListener(new View.OnClickListener()   
		{  
			@Override  
			public void onClick(View v)   
			{  
				// ACTION_CALL dials at once and needs the CALL_PHONE permission. The number is
				// read from the TextView at tap time, so "9876543210" on screen becomes
				// "tel:9876543210".
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				String mobileno = mobilevalue.getText().toString();
				callIntent.setData(Uri.parse("tel:"+mobileno));
			    context.startActivity(callIntent);
			}
		});
		
		// These values must already be set in Load_Details before this activity starts; the call
		// handler reads mobilevalue's text, so it dials whatever is filled in here.
		companyname.setText(Load_Details.companyname);
		companyaddress.setText(Load_Details.companyaddress);
		companycontactperson.setText(Load_Details.companycontactperson);
		mobilevalue.setText(Load_Details.companymobile);
		companyworkinghrs.setText(Load_Details.companyworkinghrs);
		companyholidays.setText(Load_Details.companyholidays);
		
	}
	@Override
	public void onBackPressed() {
	    // Leaves this screen and returns to the one beneath.
	    super.onBackPressed();
	    finish();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // The up arrow enabled in onCreate arrives as android.R.id.home and simply closes this
	    // screen instead of navigating to a declared parent.
	    if (item.getItemId() == android.R.id.home) {
	        finish();
	        return true;
	    }
	    return super.onOptionsItemSelected(item);
	}
	@Override
	public void onResume() {
	    super.onResume();
	    Log.d("Reading: ", "Reading all contacts..");
		// Recounting here updates the badge after rows were added or marked read while another
		// screen was in front.
		List<Notifications> contacts = db.getAllContacts();
		int unreadcount=0;
		for (Notifications cn : contacts) {
			String log = "Id: "+cn.get_id()+" ,message: " + cn.get_message()+ " ,status: " + cn.get_status()+ " ,date: " + cn.get_date();
			// Writing Contacts to log
			if(cn.get_status().equalsIgnoreCase("unread"))
			{
				unreadcount++;
			}
			Log.d("Name: ", log);
		}
		if(unreadcount==0)
		{
			count.setVisibility(View.INVISIBLE);
		}
		else
		{
			count.setVisibility(View.VISIBLE);
			count.setText(unreadcount+"");
		}
	    // Listens for the broadcast GCMIntentService sends after storing a new message; the paired
	    // unregister in onPause keeps this receiver active only while the screen is in the
	    // foreground.
	    context.registerReceiver(mMessageReceiver,
	      new IntentFilter("unique_name"));
	}
	@Override
	protected void onPause() {
	  super.onPause();
	  // Must match the registration in onResume; the two are called in strict alternation by the
	  // lifecycle.
	  context.unregisterReceiver(mMessageReceiver);
	} 
	/**
	 * Registered without a handler, so onReceive runs on the main thread and may touch count
	 * directly; it repeats the same unread count as onCreate and onResume.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("Reading: ", "Reading all contacts..");
			List<Notifications> contacts = db.getAllContacts();
			int unreadcount=0;
			for (Notifications cn : contacts) {
				String log = "Id: "+cn.get_id()+" ,message: " + cn.get_message()+ " ,status: " + cn.get_status()+ " ,date: " + cn.get_date();
				// Writing Contacts to log
				if(cn.get_status().equalsIgnoreCase("unread"))
				{
					unreadcount++;
				}
				Log.d("Name: ", log);
			}
			if(unreadcount==0)
			{
				count.setVisibility(View.INVISIBLE);
			}
			else
			{
				count.setVisibility(View.VISIBLE);
				count.setText(unreadcount+"");
			}
		}
	};
}
