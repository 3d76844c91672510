/*
 * Answers whether the device has a connected network, using the connectivity service's active
 * network.
 */
package com.cyvoDor.adapters;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ChkNet {

	/** Whether a network is connected. */
	public static boolean checkingnet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, which this turns into false.
		return info != null && info.isConnected();
	}
}
