/*
 * Checks login against the test backend. Right details store the driver in the MyPref and
 * LoginDetails preferences and open the driver home, and each kind of refusal gives its own toast.
 * A kept login skips the form, and the profile shows the stored driver. AppTest.login waits for
 * either a started activity or a toast, so the tests can assert as soon as it returns.
 */
package com.cyvoDor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

	@Test
	public void rightDetailsKeepTheDriverAndOpenTheHome() throws Exception {
		HomeActivity home = login("9876543210", "ravi123");

		assertEquals(DriverMainActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferences pref = app.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		// The backend's key for this driver is kept as pkey; nothing is stored under "password".
		assertEquals("1", pref.getString("pkey", null));
		assertEquals("Ravi Kumar", pref.getString("driverName", null));
		// logonew only needs to be non-empty; its value is not checked.
		assertFalse(pref.getString("logonew", "").isEmpty());
		assertNull(pref.getString("password", null));
		// islogin set to 1 in LoginDetails is what lets the next launch skip the form, as
		// secondLaunchGoesStraightToTheHome shows.
		assertEquals(1, app.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE).getInt("islogin", 0));
	}

	@Test
	public void refusalsAreToasted() throws Exception {
		// Each row holds a mobile, a password and the expected toast.
		String[][] cases = { { "9876543210", "", "Enter Password.." }, { "9876543210", "wrong", "Invalid Password.." },
				{ "9999999999", "ravi123", "Invalid Username.." } };
		for (String[] each : cases) {
			// Resetting first keeps an earlier case's toast from ending login's wait too soon.
			ShadowToast.reset();
			login(each[0], each[1]);
			assertEquals(each[2], ShadowToast.getTextOfLatestToast());
		}
		// With the backend stopped, the same right details end in the connection toast.
		backend.stop();
		ShadowToast.reset();
		login("9876543210", "ravi123");
		assertEquals("No Internet Connection.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void secondLaunchGoesStraightToTheHome() {
		// Setting the flag by hand stands for an earlier successful login.
		RuntimeEnvironment.getApplication().getSharedPreferences("LoginDetails", Context.MODE_PRIVATE).edit()
				.putInt("islogin", 1).commit();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals(DriverMainActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void profileShowsTheKeptDriverAndLeadsToTheLoad() throws Exception {
		DriverMainActivity main = next(login("9876543210", "ravi123"));
		main.findViewById(R.id.driver_main_profile).performClick();
		ProfileActivity profile = next(main);

		assertEquals("Ravi Kumar", ((TextView) profile.findViewById(R.id.profileMenuName)).getText().toString());
		assertEquals("9876543210", ((TextView) profile.findViewById(R.id.profile_mobile)).getText().toString());
		assertEquals("12 MG Road, Pune", ((TextView) profile.findViewById(R.id.profile_address)).getText().toString());
		// The profile's post-a-load entry leads to the load details.
		profile.findViewById(R.id.profile_layout_postaload).performClick();
		assertEquals(Load_Details.class.getName(),
				shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
	}
}
