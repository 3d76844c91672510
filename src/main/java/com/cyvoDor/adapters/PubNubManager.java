/*
 * Publishes the device's location as JSON messages on a PubNub channel. resumeSharing restarts
 * sharing in a fresh process. It reads the due flag and the channel from the MyPref preferences
 * and stores a new Pubnub and the channel in PickupDetails' static fields. It then connects a
 * Google API client whose private Sharing callbacks request location updates once connected and
 * publish each fix. Callers keep the returned client and set their own on flag, which
 * resumeSharing checks so that one sharing runs per process.
 */
package com.cyvoDor.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.cyvoDor.DriverMainActivity;
import com.cyvoDor.PickupDetails;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubError;

import org.json.JSONException;
import org.json.JSONObject;

/** Publishes the driver's location on the load's PubNub channel. */
public class PubNubManager {

	private static final String TAG = "Tracker - PubNub";

	public static Pubnub startPubnub() {
		// Both keys come from AppConfig; each call builds a new client.
		return new Pubnub(AppConfig.PUBNUB_PUBLISH_KEY, AppConfig.PUBNUB_SUBSCRIBE_KEY);
	}

	public static void broadcastLocation(Pubnub pubnub, String channelName, double latitude,
			double longitude, double altitude) {
		// The message is {"lat":…,"lng":…,"alt":…}. put throws only for NaN or infinite doubles,
		// and then nothing is published.
		JSONObject message = new JSONObject();
		try {
			message.put("lat", latitude);
			message.put("lng", longitude);
			message.put("alt", altitude);
		} catch (JSONException e) {
			Log.e(TAG, "Location not sent: " + e);
			return;
		}
		// Publishing is asynchronous; its outcome only reaches the log, through these callbacks.
		pubnub.publish(channelName, message, new Callback() {
			@Override
			public void successCallback(String channel, Object response) {
				Log.d(TAG, "Sent on " + channel + ": " + response);
			}

			@Override
			public void errorCallback(String channel, PubnubError error) {
				Log.e(TAG, "Not sent on " + channel + ": " + error);
			}
		});
	}

	/**
	 * While "pubnubon" is kept (the pickup was reported out and the drop not yet) and no sharing
	 * is on in this process, starts it again on the do_pkey channel, as PickupDetails does.
	 * Returns the connected location client, or null when nothing was started.
	 */
	public static GoogleApiClient resumeSharing(Context context) {
		SharedPreferences pref = context.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		// Returns null when sharing isn't due or when any of the three on flags is already "yes";
		// those flags are set by the callers, not here.
		if (!pref.getBoolean("pubnubon", false) || PickupDetails.on.equalsIgnoreCase("yes")
				|| DriverMainActivity.on.equalsIgnoreCase("yes") || NetworkStateReceiver.on.equalsIgnoreCase("yes")) {
			return null;
		}
		// Falls back to channel "0" when do_pkey is missing.
		PickupDetails.channelName = pref.getString("do_pkey", "0");
		PickupDetails.mPubnub = startPubnub();
		final Sharing sharing = new Sharing();
		sharing.client = new GoogleApiClient.Builder(context).addConnectionCallbacks(sharing)
				.addApi(LocationServices.API).build();
		// connect is asynchronous, so the client returned may not be connected yet; updates begin
		// only in onConnected.
		sharing.client.connect();
		return sharing.client;
	}

	private static class Sharing implements GoogleApiClient.ConnectionCallbacks, LocationListener {
		GoogleApiClient client;

		@Override
		public void onConnected(Bundle connectionHint) {
			// Takes its request from the same PickupDetails factory that the first sharing uses.
			LocationServices.FusedLocationApi.requestLocationUpdates(client, PickupDetails.createLocationRequest(), this);
		}

		@Override
		public void onConnectionSuspended(int cause) {
			Log.d(TAG, "Connection to Google API suspended");
		}

		@Override
		public void onLocationChanged(Location location) {
			// Reads PickupDetails' static Pubnub and channel at every fix, so a later change to
			// either redirects the messages.
			broadcastLocation(PickupDetails.mPubnub, PickupDetails.channelName, location.getLatitude(),
					location.getLongitude(), location.getAltitude());
		}
	}
}
