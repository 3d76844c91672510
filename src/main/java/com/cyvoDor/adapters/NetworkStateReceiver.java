/*
 * On each broadcast it checks connectivity and, when connected, asks PubNubManager to resume
 * location sharing. A returned client is kept statically and the flag is set to "yes", so later
 * broadcasts don't start a second sharing.
 */
package com.cyvoDor.adapters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/** When connectivity returns, resumes the location sharing that a restart stopped. */
public class NetworkStateReceiver extends BroadcastReceiver {

	public static String on = "no";
	public static GoogleApiClient mGoogleApiClient;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ChkNet.checkingnet(context)) {
			GoogleApiClient client = PubNubManager.resumeSharing(context);
			if (client != null) {
				mGoogleApiClient = client;
				on = "yes";
			}
		}
	}
}
