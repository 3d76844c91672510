/*
 * Robolectric tests that drive a load's pickup and drop steps through the PickupDetails,
 * DropDetails and Load_Details screens. They check results through the toasts shown and through
 * which buttons are enabled and which ticks are visible. Each test starts from loadDetails with a
 * driver's mobile and password, runs the step helpers, then builds fresh activities to see what
 * state they restore. waitFor guards each check on work that ends later, such as an AsyncTask or
 * an enabled button.
 */
package com.cyvoDor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TripTest extends AppTest {

	@Test
	public void pickupStepsTickInTurnAndReopeningRestoresThem() throws Exception {
		pickupSteps(loadDetails("9876543210", "ravi123"));
		// showedToast asks only whether a message appeared at some point, not in what order, so
		// "Incorrect OTP" here means the steps tried a wrong OTP before the matching one.
		assertTrue(ShadowToast.showedToast("Response saved successfully!"));
		assertTrue(ShadowToast.showedToast("Please Enter OTP"));
		assertTrue(ShadowToast.showedToast("Incorrect OTP"));
		assertTrue(ShadowToast.showedToast("OTP matched!"));
		assertTrue(ShadowToast.showedToast("Reported Out!"));

		// A newly built activity starts with none of the earlier screen's fields, so its ticks
		// must come from the state it loads.
		PickupDetails reopened = Robolectric.buildActivity(PickupDetails.class).setup().get();
		waitFor(() -> shown(reopened.reportout_tick));
		assertTrue(shown(reopened.reportin_tick) && shown(reopened.loading_tick));
		assertFalse(reopened.reportin.isEnabled() || reopened.loading.isEnabled() || reopened.reportout.isEnabled());
	}

	@Test
	public void reportInBeforeThePickupDateIsRefused() throws Exception {
		// This driver's load has a pickup date other than today, so report-in is refused with a
		// toast.
		loadDetails("9000000003", "anil123");
		PickupDetails pickup = Robolectric.buildActivity(PickupDetails.class).setup().get();
		pickup.reportin.performClick();
		assertEquals("Today is not Pickup date!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dropStepsOpenOnlyAfterThePickup() throws Exception {
		Load_Details load = loadDetails("9876543210", "ravi123");
		DropDetails early = Robolectric.buildActivity(DropDetails.class).setup().get();
		// Waiting for the status task to finish keeps the disabled check below from passing only
		// because loading hasn't completed.
		waitFor(() -> early.status.getStatus() == AsyncTask.Status.FINISHED);
		assertFalse(early.reportin.isEnabled());

		pickupSteps(load);
		// Cleared so that the toast checks below see only messages from the drop steps.
		ShadowToast.reset();
		DropDetails drop = dropSteps(load);
		assertTrue(shown(drop.reportin_tick) && shown(drop.unloading_tick));
		assertTrue(ShadowToast.showedToast("Reported In!"));
		assertTrue(ShadowToast.showedToast("Incorrect OTP"));

		// the delivered load is no longer offered
		ShadowToast.reset();
		Load_Details after = Robolectric.buildActivity(Load_Details.class).setup().get();
		waitForToast();
		assertEquals("No Trips Found", ShadowToast.getTextOfLatestToast());
		assertFalse(after.pick.isEnabled());
	}

	@Test
	public void unloadingOnAScreenOpenedBeforeTheOtpWasSentSendsItsTime() throws Exception {
		pickupSteps(loadDetails("9876543210", "ravi123"));
		DropDetails first = Robolectric.buildActivity(DropDetails.class).setup().get();
		waitFor(() -> first.reportin.isEnabled());
		first.reportin.performClick();
		click(first.alertdialog, R.id.reportin_submit);
		waitFor(() -> first.unloading.isEnabled());
		DropDetails second = Robolectric.buildActivity(DropDetails.class).setup().get();
		waitFor(() -> second.unloading.isEnabled());
		// Both screens ask for the unloading OTP in turn, and the second is told "Otp already
		// sent!". Each must still open its OTP dialog.
		for (DropDetails drop : new DropDetails[] { first, second }) {
			drop.unloading.performClick();
			click(drop.alertdialog_unload, R.id.loading_submit);
			waitFor(() -> drop.alertdialog_otp != null);
		}
		assertTrue(ShadowToast.showedToast("Otp already sent!"));
		second.otp.setText(sent("updateunloadotp"));
		click(second.alertdialog_otp, R.id.otp_submit);
		waitFor(() -> second.reportout.isEnabled());
		// The unloading time must reach the server as digits in the form yyyy-MM-dd HH:mm:ss.
		assertTrue(sent("updateunload").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}
}
