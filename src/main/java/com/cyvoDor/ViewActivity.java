package com.cyvoDor;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyvoDor.adapters.Customadapter_notifications;
import com.cyvoDor.adapters.DatabaseHandler;
import com.cyvoDor.adapters.Notifications;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ViewActivity extends ActionBarActivity {
	public static boolean flag;

	Context context;
	ActionBar actionBar;
	DatabaseHandler db = new DatabaseHandler(this);
	private String m[], datee[], message[];
	private int ids[];
	private boolean status[];
	private ListAdapter adapter;
	private ArrayList<HashMap<String, String>> appointmentList = new ArrayList<HashMap<String, String>>();

	public ListView notification;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view);

		SharedPreferences prefe = getSharedPreferences("LoginDetails",
				MODE_PRIVATE);
		int retReg1 = prefe.getInt("islogin", 1);
		if (retReg1 != 0) {
			context = this;
			actionBar = getSupportActionBar();
			actionBar.setDisplayShowCustomEnabled(true);
			Typeface.createFromAsset(getAssets(), "font/fontawesome.ttf");

			actionBar = getSupportActionBar();
			ColorDrawable colorDrawable = new ColorDrawable(
					Color.parseColor("#225dab"));
			actionBar.setBackgroundDrawable(colorDrawable);
			getSupportActionBar().setTitle(
					Html.fromHtml("<font color='#ffffff'>"
							+ getResources().getString(R.string.title_activity_view)
							+ "</font>"));
			getSupportActionBar().setHomeButtonEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			Log.d("Reading: ", "Reading all contacts..");
			List<Notifications> notifications = db.getAllContacts();
			datee = new String[notifications.size()];
			message = new String[notifications.size()];
			status = new boolean[notifications.size()];
			ids = new int[notifications.size()];
			for (int i = 0; i < notifications.size(); i++) {
				Notifications cn = notifications.get(i);
				String log = "Id: " + cn.get_id() + " ,message: "
						+ cn.get_message() + " ,status: " + cn.get_status();
				ids[i] = cn.get_id();
				message[i] = cn.get_message();
				datee[i] = cn.get_date();

				DateFormat dateFormat = new SimpleDateFormat(
						"HH:mm:ss / dd-MM-yyyy");

				SimpleDateFormat formatter = new SimpleDateFormat(
						"HH:mm / dd-MM-yyyy");
				Date date;
				try {
					date = dateFormat.parse(datee[i]);
					datee[i] = formatter.format(date);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				if (cn.get_status().equalsIgnoreCase("unread")) {
					status[i] = true;
				} else {
					status[i] = false;
				}
				// Writing Contacts to log
				Log.d("Name: ", log);
			}

			notification = (ListView) findViewById(R.id.view_listView_unread);
			notification.setAdapter(new Customadapter_notifications(this,
					datee, message, status));

			notification.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					nMgr.cancel(0);

					db.updateContact(ids[arg2]);

					startActivity(new Intent(ViewActivity.this,
							DriverMainActivity.class));

				}
			});

		}

		else {
			startActivity(new Intent(ViewActivity.this,
					DriverMainActivity.class));
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rv;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			rv = true;
			break;
		default:
			rv = super.onOptionsItemSelected(item);
			break;
		}

		return rv;
	}

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			List<Notifications> notifications = db.getAllContacts();

			ids = new int[notifications.size()];

			datee = new String[notifications.size()];
			m = new String[notifications.size()];
			status = new boolean[notifications.size()];
			for (int i = 0; i < notifications.size(); i++) {
				Notifications cn = notifications.get(i);
				String log = "Id: " + cn.get_id() + " ,message: "
						+ cn.get_message() + " ,status: " + cn.get_status();
				ids[i] = cn.get_id();
				m[i] = cn.get_message();
				datee[i] = cn.get_date();

				DateFormat dateFormat = new SimpleDateFormat(
						"HH:mm:ss / dd-MM-yyyy");

				SimpleDateFormat formatter = new SimpleDateFormat(
						"HH:mm / dd-MM-yyyy");
				Date date;
				try {
					date = dateFormat.parse(datee[i]);
					datee[i] = formatter.format(date);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				if (cn.get_status().equalsIgnoreCase("unread")) {
					status[i] = true;
				} else {
					status[i] = false;
				}

				// Writing Contacts to log
				Log.d("Name: ", log);
			}
			notification = (ListView) findViewById(R.id.view_listView_unread);
			notification.setAdapter(new Customadapter_notifications(
					ViewActivity.this, datee, m, status));

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences prefe = getSharedPreferences("LoginDetails",
				MODE_PRIVATE);
		int retReg1 = prefe.getInt("islogin", 1);
		if (retReg1 != 0) {
			Log.d("Reading: ", "Reading all contacts..");
			List<Notifications> notifications = db.getAllContacts();
			datee = new String[notifications.size()];
			message = new String[notifications.size()];
			status = new boolean[notifications.size()];
			ids = new int[notifications.size()];
			for (int i = 0; i < notifications.size(); i++) {
				Notifications cn = notifications.get(i);
				String log = "Id: " + cn.get_id() + " ,message: "
						+ cn.get_message() + " ,status: " + cn.get_status();
				ids[i] = cn.get_id();
				message[i] = cn.get_message();
				datee[i] = cn.get_date();

				DateFormat dateFormat = new SimpleDateFormat(
						"HH:mm:ss / dd-MM-yyyy");

				SimpleDateFormat formatter = new SimpleDateFormat(
						"HH:mm / dd-MM-yyyy");
				Date date;
				try {
					date = dateFormat.parse(datee[i]);
					datee[i] = formatter.format(date);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}

				if (cn.get_status().equalsIgnoreCase("unread")) {
					status[i] = true;
				} else {
					status[i] = false;
				}

				// Writing Contacts to log
				Log.d("Name: ", log);
			}

			notification = (ListView) findViewById(R.id.view_listView_unread);
			notification.setAdapter(new Customadapter_notifications(this,
					datee, message, status));
			context.registerReceiver(mMessageReceiver, new IntentFilter(
					"unique_name"));
		} else {
			startActivity(new Intent(ViewActivity.this,
					DriverMainActivity.class));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		SharedPreferences prefe = getSharedPreferences("LoginDetails",
				MODE_PRIVATE);
		int retReg1 = prefe.getInt("islogin", 1);
		if (retReg1 != 0) {
			Log.d("Reading: ", "Reading all contacts..");
			List<Notifications> notifications = db.getAllContacts();
			datee = new String[notifications.size()];
			message = new String[notifications.size()];
			status = new boolean[notifications.size()];
			ids = new int[notifications.size()];
			for (int i = 0; i < notifications.size(); i++) {
				Notifications cn = notifications.get(i);
				String log = "Id: " + cn.get_id() + " ,message: "
						+ cn.get_message() + " ,status: " + cn.get_status();
				ids[i] = cn.get_id();
				message[i] = cn.get_message();
				datee[i] = cn.get_date();

				DateFormat dateFormat = new SimpleDateFormat(
						"HH:mm:ss / dd-MM-yyyy");

				SimpleDateFormat formatter = new SimpleDateFormat(
						"HH:mm / dd-MM-yyyy");
				Date date;
				try {
					date = dateFormat.parse(datee[i]);
					datee[i] = formatter.format(date);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}

				if (cn.get_status().equalsIgnoreCase("unread")) {
					status[i] = true;
				} else {
					status[i] = false;
				}

				// Writing Contacts to log
				Log.d("Name: ", log);
			}

			notification = (ListView) findViewById(R.id.view_listView_unread);
			notification.setAdapter(new Customadapter_notifications(this,
					datee, message, status));
			context.unregisterReceiver(mMessageReceiver);
		} else {
			startActivity(new Intent(ViewActivity.this,
					DriverMainActivity.class));
		}
	}

}
