/*
 * Checks push messaging in two stages. After start, the app registers its push token with the
 * server. A received message then becomes a notification whose intent restarts the app through
 * SplashActivity. The message's URL travels as the push_url extra until MainActivity, once
 * reached, starts the matching screen, here PageSingleActivity for page 1.
 */
package be.cyvarix.app2bizz.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;

import java.net.URLEncoder;
import java.util.concurrent.Callable;

import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.common.MainActivity;
import be.cyvarix.app2bizz.activities.common.start.SplashActivity;
import be.cyvarix.app2bizz.activities.pages.PageSingleActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.host.AppTestCase;
import be.cyvarix.app2bizz.host.Device;

public class PushTest extends AppTestCase {

	@Test
	public void theAppRegistersForPushAndAReceivedMessageOpensItsScreen() throws Exception {
		serve("{" + tile(1, "page", "Pages") + ", \"pages\": [{\"id\": 1, \"title\": \"Le salon\", \"visible\": true}]}");
		MainActivity dashboard = startTo(MainActivity.class);
		final Context context = dashboard.getApplicationContext();

		// registered with the server under the registration id the app keeps
		assertTrue(Device.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.pushRequests().size() > 0;
			}
		}, 10000));
		String registration = AppUtils.getRegistrationId(context);
		assertTrue(registration, registration.startsWith("APA91123456789012:"));
		String registered = server.pushRequests().get(0);
		// The token is compared URL-encoded, as the form body carries it, and it must be followed
		// directly by the locale parameter.
		assertTrue(registered, registered.startsWith("POST identifier=belrobotics&")
				&& registered.contains("&android_token=" + URLEncoder.encode(registration, "UTF-8") + "&locale="));

		// a message arrives: one system notification with its text
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
		message.addCategory(context.getPackageName());
		message.putExtra("message", "Le salon ouvre demain");
		message.putExtra("url", "app://page/1");
		context.sendBroadcast(message);
		final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(Device.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(manager).getAllNotifications().size() == 1;
			}
		}, 5000));
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Le salon ouvre demain", shadowOf(notification).getContentText().toString());

		// opened: the app starts on its push_url, and the dashboard opens that screen
		notification.contentIntent.send();
		Intent start = Device.nextStarted(1000);
		assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
		assertEquals("app://page/1", start.getStringExtra("push_url"));
		Activity screen = Device.launch(SplashActivity.class, start);
		// The splash may pass through several screens. Each follow waits up to 30 seconds, and a
		// null result fails the test instead of looping forever.
		while (!(screen instanceof MainActivity)) {
			screen = Device.follow(30000);
			assertNotNull(screen);
		}
		Intent page = Device.nextStarted(1000);
		assertEquals(PageSingleActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("1", page.getStringExtra(screen.getString(R.string._intent_page_id)));
	}
}
