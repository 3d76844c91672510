/*
 * Checks that location fixes are published on the trip's PubNub channel, which the test backend
 * records because AppTest points PubNub's proxy at it. Each fix goes through Robolectric's
 * location manager after the clock is advanced, and published reads the channel's messages as the
 * backend keeps them. Tests cover sharing started by the pickup report-out and its resumption
 * after a restart, from the driver home and from the network receiver. They also cover its end at
 * the drop report-out and the maps intents of the navigation buttons.
 */
package com.cyvoDor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;

import com.cyvoDor.adapters.NetworkStateReceiver;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

public class LocationTest extends AppTest {

	final Context app = RuntimeEnvironment.getApplication();
	final SharedPreferences pref = app.getSharedPreferences("MyPref", 0);

	/**
	 * The host delivers a GPS fix as on a device: later than the 10 s interval that the app
	 * requests, stamped with the clock's time, so that every listener still listening gets it.
	 */
	void fix(double lat, double lng) {
		// Advancing 11 s before each fix keeps consecutive fixes further apart than the interval,
		// even when a test sends several in a row.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		// Wall time and elapsed realtime both follow the advanced clock, so the fix carries a
		// current timestamp.
		location.setTime(ShadowSystem.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		// Idling hands the fix to the listeners, whose publishing reaches the backend later;
		// callers therefore wait on published instead of asserting at once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	List<String> published(String channel) {
		// Reads under the backend's lock and returns a copy, so messages arriving later don't
		// change the list the caller holds.
		synchronized (backend) {
			List<String> messages = backend.channels.get(channel);
			// A channel that has received nothing yet reads as an empty list.
			return messages == null ? new ArrayList<String>() : new ArrayList<String>(messages);
		}
	}

	@Test
	public void afterPickupReportOutEachFixIsPublishedOnTheTripsChannel() throws Exception {
		pickupSteps(loadDetails("9876543210", "ravi123"));
		String channel = pref.getString("do_pkey", null);
		// The pickup report-out has set the flag that resumeSharing checks.
		assertTrue(pref.getBoolean("pubnubon", false));

		fix(18.52, 73.85);
		waitFor(() -> published(channel).size() == 1);
		JSONObject message = new JSONObject(published(channel).get(0));
		assertEquals(18.52, message.getDouble("lat"), 1e-9);
		assertEquals(73.85, message.getDouble("lng"), 1e-9);
	}

	@Test
	public void afterARestartTheHomeAndReturningConnectivityResumeSharing() throws Exception {
		// Without pubnubon the home starts nothing, and its flag stays "no".
		Robolectric.buildActivity(DriverMainActivity.class).setup();
		assertEquals("no", DriverMainActivity.on);

		// Simulates a restart mid-trip: sharing is due on channel 7, and no flag is set in this
		// process.
		pref.edit().putBoolean("pubnubon", true).putString("do_pkey", "7").commit();
		Robolectric.buildActivity(DriverMainActivity.class).setup();
		// The home has just set its flag, so the receiver must not start a second sharing; one
		// message for one fix confirms a single sharing.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("no", NetworkStateReceiver.on);
		fix(18.60, 73.80);
		waitFor(() -> published("7").size() == 1);

		// Disconnecting and clearing the home's flag lets the next connectivity broadcast resume
		// sharing through the receiver, which the second message proves.
		DriverMainActivity.mGoogleApiClient.disconnect();
		DriverMainActivity.on = "no";
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		fix(18.70, 73.70);
		waitFor(() -> published("7").size() == 2);
	}

	@Test
	public void afterDropReportOutNoFixIsPublished() throws Exception {
		Load_Details load = loadDetails("9876543210", "ravi123");
		pickupSteps(load);
		String channel = pref.getString("do_pkey", null);
		fix(18.52, 73.85);
		waitFor(() -> published(channel).size() == 1);

		dropSteps(load);
		// The drop report-out has cleared pubnubon.
		assertFalse(pref.getBoolean("pubnubon", true));
		fix(18.96, 72.84);
		// An absence can't be waited for, so the test sleeps a second and then checks that the
		// count is still one.
		Thread.sleep(1000);
		assertEquals(1, published(channel).size());
	}

	String navigate(Activity screen, int navigation) throws Exception {
		screen.findViewById(navigation).performClick();
		Activity tracking = next(screen);
		Intent maps = shadowOf(tracking).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, maps.getAction());
		return maps.getDataString();
	}

	@Test
	public void navigationOpensTheMapsAtThePickupAndAtTheDrop() throws Exception {
		loadDetails("9876543210", "ravi123");
		// Load_Details' static coordinates, which TrackingActivity reads, were filled by
		// loadDetails, so the screens can be built directly.
		PickupDetails pickup = Robolectric.buildActivity(PickupDetails.class).setup().get();
		// next builds the TrackingActivity each button starts, so its maps intent can be read; the
		// pickup gives the company's position, the drop the consignee's.
		assertTrue(navigate(pickup, R.id.driver_pickup_details_navigation).startsWith("geo:18.6298,73.8470"));
		DropDetails drop = Robolectric.buildActivity(DropDetails.class).setup().get();
		assertTrue(navigate(drop, R.id.driver_drop_details_navigation).startsWith("geo:18.9622,72.8443"));
	}
}
