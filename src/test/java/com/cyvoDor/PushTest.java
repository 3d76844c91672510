/*
 * Covers push messages from arrival to reading. deliver sends the GCM receive broadcast, then runs
 * the service the receiver started by hand, since Robolectric only records started services. Tests
 * check that the registration id reaches the backend with the login, along with the system
 * notification and the view it opens. They also check the unread badge on the profile and the list
 * that marks a row read on a tap. Delivered messages are kept unread through DatabaseHandler,
 * which the tests read back directly.
 */
package com.cyvoDor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvoDor.adapters.DatabaseHandler;
import com.cyvoDor.adapters.Notifications;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTest {

	final Application app = RuntimeEnvironment.getApplication();

	/** A message arrives as the GCM stand-in delivers it, and the started service handles it. */
	void deliver(String message) {
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.cyvoDor")
				.putExtra("message", message));
		// Idling lets the receiver run and start the service, which is then built and handled
		// below.
		shadowOf(Looper.getMainLooper()).idle();
		Robolectric.buildIntentService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create()
				.handleIntent();
		shadowOf(Looper.getMainLooper()).idle();
	}

	NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
	}

	@Test
	public void registrationIdIsSentWithTheLogin() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Intent registration = shadowOf(home).getNextStartedService();
		// Handling this intent is what leaves its registration_id in HomeActivity.deviceregid, as
		// the assertion below shows.
		Robolectric.buildIntentService(GCMIntentService.class, registration).create().handleIntent();

		String id = registration.getStringExtra("registration_id");
		assertEquals(id, HomeActivity.deviceregid);
		login("9876543210", "ravi123");
		// The backend records registrations by driver key, and this driver's key is "1".
		assertEquals(id, backend.registrations.get("1"));
	}

	@Test
	public void messageIsNotifiedUnderZeroOpensItsViewAndIsKeptUnread() throws Exception {
		deliver("Load 101 is ready");

		// The notification is posted under id 0.
		Notification notification = shadowOf(notifications()).getNotification(0);
		// The pending intent's saved intent is what a tap would open; building GCMMessageView with
		// it stands in for the tap.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		GCMMessageView view = Robolectric.buildActivity(GCMMessageView.class, open).setup().get();
		ViewGroup content = (ViewGroup) view.findViewById(android.R.id.content);
		assertEquals("Load 101 is ready", ((TextView) content.getChildAt(0)).getText().toString());
		List<Notifications> kept = new DatabaseHandler(app).getAllContacts();
		assertEquals(1, kept.size());
		assertEquals("unread", kept.get(0).get_status());
	}

	@Test
	public void badgeFollowsTheBroadcastAndItsBellOpensTheList() throws Exception {
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		// With nothing unread yet, the badge is hidden.
		assertEquals(View.INVISIBLE, profile.count.getVisibility());
		deliver("one");
		deliver("two");
		// The profile was already open, so reaching 2 shows that it updates on each delivery and
		// doesn't only count at creation.
		assertEquals("2", profile.count.getText().toString());

		profile.notifylayout.performClick();
		// Opening the list clears the posted notification.
		assertNull(shadowOf(notifications()).getNotification(0));
		assertEquals(ViewActivity.class.getName(),
				shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void listShowsTimesMarksUnreadAndATapReadsIt() throws Exception {
		deliver("first");
		deliver("second");
		ViewActivity view = Robolectric.buildActivity(ViewActivity.class).setup().get();
		ListView list = (ListView) view.findViewById(R.id.view_listView_unread);
		TextView row = (TextView) list.getAdapter().getView(0, null, list);
		// A row reads the time and date above its message, e.g. "14:05 / 05-01-2026\nfirst", and
		// the first delivery comes first.
		assertTrue(row.getText().toString().matches("\\d\\d:\\d\\d / \\d\\d-\\d\\d-\\d{4}\nfirst"));
		assertEquals(Typeface.BOLD, row.getTypeface().getStyle());

		// Tapping a row marks it read and opens the driver home.
		shadowOf(list).performItemClick(0);
		assertEquals(DriverMainActivity.class.getName(),
				shadowOf(view).getNextStartedActivity().getComponent().getClassName());
		assertEquals("read", new DatabaseHandler(app).getAllContacts().get(0).get_status());
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		// A newly built profile now counts one unread message, the second.
		assertEquals("1", profile.count.getText().toString());
	}
}
