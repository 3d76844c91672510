/*
 * Stand-in for Play services' fused location, which no open registry serves: location updates
 * are handed on to Android's LocationManager (GPS provider), so the fixes that the host delivers
 * reach the app's LocationListener.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class LocationServices {

	public static final Object API = new Object();

	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

	public static class FusedLocationProviderApi {

		public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
			Forward forward = new Forward(listener);
			// Always uses the GPS provider with no minimum distance, whatever the request's
			// priority. The fused provider chooses its sources by that priority.
			manager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0, forward,
					Looper.getMainLooper());
			client.updates.add(forward);
		}

		public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
			for (android.location.LocationListener update : client.updates.toArray(new android.location.LocationListener[0])) {
				if (((Forward) update).listener == listener) {
					manager(client).removeUpdates(update);
					client.updates.remove(update);
				}
			}
		}

		private static LocationManager manager(GoogleApiClient client) {
			return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
		}
	}

	private static class Forward implements android.location.LocationListener {
		final LocationListener listener;

		Forward(LocationListener listener) {
			this.listener = listener;
		}

		@Override
		public void onLocationChanged(Location location) {
			listener.onLocationChanged(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, android.os.Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	}
}
