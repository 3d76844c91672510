/*
 * The driver's home screen: one button opens the profile, the other the load details. Each time
 * the screen is created it asks PubNubManager to restart location sharing. A returned client is
 * kept in the static field and the flag is set to "yes", which resumeSharing reads to avoid a
 * second sharing in the same process.
 */
package com.cyvoDor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import com.cyvoDor.adapters.PubNubManager;
import com.google.android.gms.common.api.GoogleApiClient;

/** The driver's home: the profile and the load details; location sharing resumes here. */
public class DriverMainActivity extends ActionBarActivity {

	/**
	 * Checked by PubNubManager.resumeSharing along with the other screens' flags; once "yes", no
	 * further resume starts until something sets it back to "no".
	 */
	public static String on = "no";
	public static GoogleApiClient mGoogleApiClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_main);

		findViewById(R.id.driver_main_profile).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(DriverMainActivity.this, ProfileActivity.class));
			}
		});
		findViewById(R.id.driver_main_loaddetails).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(DriverMainActivity.this, Load_Details.class));
			}
		});

		GoogleApiClient client = PubNubManager.resumeSharing(this);
		if (client != null) {
			mGoogleApiClient = client;
			on = "yes";
		}
	}
}
