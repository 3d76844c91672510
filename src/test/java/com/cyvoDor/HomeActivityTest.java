/*
 * Checks the login screen alone: both fields exist, the button reads "Login", and pressing it with
 * nothing typed raises the toast asking for the username.
 */
package com.cyvoDor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HomeActivityTest extends AppTest {

	@Test
	public void loginWithEmptyUsernameAsksForIt() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertNotNull(home.findViewById(R.id.login_edittext_username));
		assertNotNull(home.findViewById(R.id.login_edittext_password));
		Button login = (Button) home.findViewById(R.id.login_imagebutton_login);
		assertEquals("Login", login.getText().toString());

		// No wait follows the click, so the empty-username toast must appear synchronously, before
		// any request.
		login.performClick();
		assertEquals("Enter Username..", ShadowToast.getTextOfLatestToast());
	}
}
