/*
 * Drives the app against the test backend from login to the load details, then on to the company
 * and consignee screens. Each test logs in a stubbed driver through AppTest.loadDetails, then
 * reads the texts shown and the intents each screen starts. The failure test runs three cases in
 * turn: a driver with no trip, the backend stopped, and no active network.
 */
package com.cyvoDor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoadDetailsTest extends AppTest {

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheDriversLoad() throws Exception {
		// This driver has a trip in the stub data, so loadDetails returns once the pick button is
		// enabled.
		Load_Details load = loadDetails("9876543210", "ravi123");

		assertEquals("Steel coils", text(load, R.id.viewpostload_textView_materialtypevalue));
		assertEquals("18 tons", text(load, R.id.viewpostload_textView_pickupvalue));
		assertEquals("05-01-2026 09:30", text(load, R.id.viewpostload_textView_dropaddvalue));
		assertEquals("MH12AB1234", text(load, R.id.viewpostload_textView_vehiclevalue));
		// The drop button is already enabled when the load is shown, before any pickup step.
		assertTrue(load.drop.isEnabled());
	}

	@Test
	public void noLoadAndNoServerAreToasted() throws Exception {
		// This driver has no trip, so loadDetails returns on the toast instead of the pick button.
		Load_Details load = loadDetails("9123456780", "suresh123");
		assertEquals("No Trips Found", ShadowToast.getTextOfLatestToast());
		assertFalse(load.pick.isEnabled());

		ShadowToast.reset();
		// With the backend stopped, the network still reports connected while requests fail, and
		// the screen must show the same toast as when offline.
		backend.stop();
		// the driver stays logged in: the home opens straight away
		DriverMainActivity main = next(Robolectric.buildActivity(HomeActivity.class).setup().get());
		main.findViewById(R.id.driver_main_loaddetails).performClick();
		next(main);
		waitForToast();
		assertEquals("No Internet", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network covers the offline case, which must give the same toast.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		main.findViewById(R.id.driver_main_loaddetails).performClick();
		next(main);
		waitForToast();
		assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void companyDetailsCallAndProceedToPickup() throws Exception {
		Load_Details load = loadDetails("9876543210", "ravi123");
		load.pick.performClick();
		CompanydetailsActivity company = next(load);

		assertEquals("Pune Steel Works", text(company, R.id.companydetails_textView_companynamevalue));
		assertEquals("Sunday", text(company, R.id.companydetails_textView_weeklyholidaysvalue));
		company.findViewById(R.id.companydetails_textView_mobilenoicon).performClick();
		// The phone icon starts a direct call (ACTION_CALL) to the company's number, not the
		// dialer.
		Intent call = shadowOf(company).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:9822000001", call.getDataString());
		company.findViewById(R.id.companydetails_button_proceed).performClick();
		// Only the intent is checked; the pickup screen itself is not built.
		assertEquals(PickupDetails.class.getName(),
				shadowOf(company).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void consigneeDetailsCallAndProceedToDrop() throws Exception {
		Load_Details load = loadDetails("9876543210", "ravi123");
		load.drop.performClick();
		ConsigneeDetailsActivity consignee = next(load);

		assertEquals("Mumbai Builders", text(consignee, R.id.consigneedetails_textView_consigneenamevalue));
		consignee.findViewById(R.id.consigneedetails_textView_mobilenoicon).performClick();
		// The consignee's icon calls its own number, distinct from the company's.
		assertEquals("tel:9822000002", shadowOf(consignee).getNextStartedActivity().getDataString());
		consignee.findViewById(R.id.consigneedetails_button_proceed).performClick();
		assertEquals(DropDetails.class.getName(),
				shadowOf(consignee).getNextStartedActivity().getComponent().getClassName());
	}
}
