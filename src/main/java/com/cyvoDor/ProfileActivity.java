package com.cyvoDor;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvoDor.adapters.DatabaseHandler;
import com.cyvoDor.adapters.Notifications;

import java.util.List;

public class ProfileActivity extends ActionBarActivity {
	TextView username, mobile, address;

	ActionBar actionBar;
	String pkeyvalue, companyfolder;

	public static Bitmap profileb;

	TextView notif;
	TextView count;
	int notificationcount;
	DatabaseHandler db = new DatabaseHandler(this);
	Context context;
	RelativeLayout notifylayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);

		context = this;
		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				"MyPref", Context.MODE_PRIVATE);
		pkeyvalue = pref.getString("pkey", "1");
		companyfolder = pkeyvalue.concat("_company/");

		username = (TextView) findViewById(R.id.profileMenuName);
		mobile = (TextView) findViewById(R.id.profile_mobile);
		address = (TextView) findViewById(R.id.profile_address);

		LinearLayout layout = (LinearLayout) findViewById(R.id.profile_layout_profile);
		LinearLayout loaddetails1 = (LinearLayout) findViewById(R.id.profile_layout_postaload);
		LinearLayout report1 = (LinearLayout) findViewById(R.id.profile_layout_loaddetails);
		LinearLayout request1 = (LinearLayout) findViewById(R.id.profile_layout_searchvehicle);

		TextView profilemenu = (TextView) findViewById(R.id.profile_textView_profile);
		TextView loaddetails = (TextView) findViewById(R.id.profile_textView_postaload);
		TextView report = (TextView) findViewById(R.id.profile_textView_loaddetails);
		TextView request = (TextView) findViewById(R.id.profile_textView_searchvehicle);
		
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		Typeface fontFamily = Typeface.createFromAsset(getAssets(),
				"font/fontawesome.ttf");

		actionBar = getSupportActionBar();
		ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#225dab"));
		actionBar.setBackgroundDrawable(colorDrawable);
		getSupportActionBar().setTitle(
				Html.fromHtml("<font color='#ffffff'>"
						+ getResources().getString(
								R.string.title_activity_profile) + "</font>"));
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.customlayout, null);

		TextView abar = (TextView) v.findViewById(R.id.actionbar_textView);
		abar.setText(getResources().getString(R.string.title_activity_profile));
		notif = (TextView) v.findViewById(R.id.custom_notif);
		notifylayout = (RelativeLayout)v.findViewById(R.id.customlayout_relativelayout);
		count = (TextView) v.findViewById(R.id.count);
		Log.d("Reading: ", "Reading all contacts..");
		List<Notifications> notifications = db.getAllContacts();
		int count1 = 0;
		for (Notifications cn : notifications) {
			String log = "Id: " + cn.get_id() + " ,message: " + cn.get_message()
					+ " ,status: " + cn.get_status() + " ,date: " +cn.get_date();
			if (cn.get_status().equalsIgnoreCase("unread")) {
				count1++;
			}

			// Writing Contacts to log
			Log.d("Name: ", log);
		}
		if (count1 == 0) {
			count.setVisibility(View.INVISIBLE);

		} else {
			count.setVisibility(View.VISIBLE);
			count.setText(count1 + "");
		}

		notif.setTypeface(fontFamily);
		notif.setText("\uf0a2");
		notifylayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				nMgr.cancel(0);
				startActivity(new Intent(ProfileActivity.this,
						ViewActivity.class));

			}
		});
		actionBar.setCustomView(v);

		ImageView profileimg = (ImageView) findViewById(R.id.profile_image);

		username.setText(pref.getString("driverName", "Driver"));
		mobile.setText(pref.getString("mobileNo", "1234567890"));
		address.setText(pref.getString("permanentAddress", "Pune"));

		// Profile_menu font_awesome_integration
		profilemenu.setTypeface(fontFamily);
		loaddetails.setTypeface(fontFamily);
		report.setTypeface(fontFamily);
		request.setTypeface(fontFamily);

		profilemenu.setText("\uf007");
		loaddetails.setText("\uf1b3");
		report.setText("\uf0f6");
		request.setText("\uf0ec");
		if (!(pref.getString("logonew", "").length() > 0)) {

			profileimg.setImageResource(R.drawable.default_profile);

		} else {
			Bitmap bb = StringToBitMap(pref.getString("logonew", ""));
			profileimg.setImageBitmap(bb);
		}

		
		loaddetails1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(
						ProfileActivity.this,
						Load_Details.class));
			}
		});

		report1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		request1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

	}

		@Override
	public void onBackPressed() {
		super.onBackPressed();
		startActivity(new Intent(ProfileActivity.this,
				DriverMainActivity.class));
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rv;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			startActivity(new Intent(ProfileActivity.this,
					DriverMainActivity.class));
			rv = true;
			break;
		default:
			rv = super.onOptionsItemSelected(item);
			break;
		}

		return rv;
	}

	public static Bitmap StringToBitMap(String encodedString) {
		byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(encodeByte, 0,
				encodeByte.length);
	}
	
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			Log.d("Reading: ", "Reading all contacts..");
			List<Notifications> notifications = db.getAllContacts();
			int count1 = 0;
			for (Notifications cn : notifications) {
				String log = "Id: " + cn.get_id() + " ,message: " + cn.get_message()
						+ " ,status: " + cn.get_status() + " ,date: " +cn.get_date();
				if (cn.get_status().equalsIgnoreCase("unread")) {
					count1++;
				}

				// Writing Contacts to log
				Log.d("Name: ", log);
			}
			if (count1 == 0) {
				count.setVisibility(View.INVISIBLE);

			} else {
				count.setVisibility(View.VISIBLE);
				count.setText(count1 + "");
			}

		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d("Reading: ", "Reading all contacts..");
		List<Notifications> notifications = db.getAllContacts();
		int count1 = 0;
		for (Notifications cn : notifications) {
			String log = "Id: " + cn.get_id() + " ,message: " + cn.get_message()
					+ " ,status: " + cn.get_status() + " ,date: " +cn.get_date();
			if (cn.get_status().equalsIgnoreCase("unread")) {
				count1++;
			}

			// Writing Contacts to log
			Log.d("Name: ", log);
		}
		if (count1 == 0) {
			count.setVisibility(View.INVISIBLE);

		} else {
			count.setVisibility(View.VISIBLE);
			count.setText(count1 + "");
		}
		context.registerReceiver(mMessageReceiver, new IntentFilter(
				"unique_name"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		context.unregisterReceiver(mMessageReceiver);
	}

}
