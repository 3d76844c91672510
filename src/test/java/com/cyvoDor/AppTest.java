package com.cyvoDor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.cyvoDor.adapters.NetworkStateReceiver;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStandIn;

/**
 * Starts a fresh backend stand-in on localhost for each test, on one port for the whole run, and
 * points AppConfig's setting (and PubNub's proxy) at it before any app class reads AppConfig.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static BackendStandIn backend;

	@Before
	public void startBackend() throws Exception {
		if (System.getProperty("cyvodor.server") == null) {
			ServerSocket socket = new ServerSocket(0);
			System.setProperty("cyvodor.server", "http://localhost:" + socket.getLocalPort() + "/");
			System.setProperty("http.proxyHost", "localhost");
			System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
			socket.close();
		}
		if (backend != null) {
			backend.stop();
		}
		backend = new BackendStandIn(Integer.getInteger("http.proxyPort"), "stubs/backend/drivers.json");
		PickupDetails.on = DriverMainActivity.on = NetworkStateReceiver.on = "no";
	}

	/** Runs the main looper, where background tasks post their results, until the condition holds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(10)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void waitForToast() throws Exception {
		waitFor(() -> ShadowToast.getLatestToast() != null);
	}

	/** Starts the activity that from asked for last, as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
				.setup().get();
	}

	/** Types the mobile and password into the login screen and presses login. */
	static HomeActivity login(String mobile, String password) throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((EditText) home.findViewById(R.id.login_edittext_username)).setText(mobile);
		((EditText) home.findViewById(R.id.login_edittext_password)).setText(password);
		home.findViewById(R.id.login_imagebutton_login).performClick();
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
		return home;
	}

	/** Logs in and opens the load details from the driver's home, once they are fetched. */
	static Load_Details loadDetails(String mobile, String password) throws Exception {
		DriverMainActivity main = next(login(mobile, password));
		main.findViewById(R.id.driver_main_loaddetails).performClick();
		Load_Details load = next(main);
		waitFor(() -> load.pick.isEnabled() || ShadowToast.getLatestToast() != null);
		return load;
	}

	static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}

	static boolean shown(View view) {
		return view.getVisibility() == View.VISIBLE;
	}

	/** What the app sent the backend at the step: the OTP, which the party passes on to the driver, or the time. */
	static String sent(String step) {
		return backend.trips.get(Load_Details.rr_pkey).kept.get(step);
	}

	/** Opens the pickup screen from the load and runs its steps, the OTP first left empty, then wrong. */
	static PickupDetails pickupSteps(Load_Details load) throws Exception {
		load.pick.performClick();
		CompanydetailsActivity company = next(load);
		company.findViewById(R.id.companydetails_button_proceed).performClick();
		PickupDetails pickup = next(company);
		waitFor(() -> pickup.status.getStatus() == AsyncTask.Status.FINISHED);
		pickup.reportin.performClick();
		click(pickup.alertdialog, R.id.reportin_submit);
		waitFor(() -> pickup.loading.isEnabled());
		pickup.loading.performClick();
		click(pickup.alertdialog_load, R.id.loading_submit);
		waitFor(() -> pickup.alertdialog_otp != null);
		for (String otp : new String[] { "", "123456", sent("updateotp") }) {
			pickup.otp.setText(otp);
			click(pickup.alertdialog_otp, R.id.otp_submit);
		}
		waitFor(() -> pickup.reportout.isEnabled());
		pickup.reportout.performClick();
		click(pickup.alertdialog_reportout, R.id.reportout_submit);
		waitFor(() -> shown(pickup.reportout_tick));
		return pickup;
	}

	/** Opens the drop screen from the load, once the pickup is reported out, and runs its steps, the OTP first wrong. */
	static DropDetails dropSteps(Load_Details load) throws Exception {
		load.drop.performClick();
		ConsigneeDetailsActivity consignee = next(load);
		consignee.findViewById(R.id.consigneedetails_button_proceed).performClick();
		DropDetails drop = next(consignee);
		waitFor(() -> drop.reportin.isEnabled());
		drop.reportin.performClick();
		click(drop.alertdialog, R.id.reportin_submit);
		waitFor(() -> drop.unloading.isEnabled());
		drop.unloading.performClick();
		click(drop.alertdialog_unload, R.id.loading_submit);
		waitFor(() -> drop.alertdialog_otp != null);
		for (String otp : new String[] { "123456", sent("updateunloadotp") }) {
			drop.otp.setText(otp);
			click(drop.alertdialog_otp, R.id.otp_submit);
		}
		waitFor(() -> drop.reportout.isEnabled());
		drop.reportout.performClick();
		click(drop.alertdialog_reportout, R.id.reportout_submit);
		waitFor(() -> shown(drop.reportout_tick));
		return drop;
	}
}
