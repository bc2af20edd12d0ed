/*
 * Tests the daily notification alarm end to end. The dashboard schedules it, and firing it
 * downloads newer notifications and posts one system notification counting the unseen ones, which
 * opens the splash screen. The dashboard menu shows that count and opens the notification list,
 * where opening an entry follows its link and marks it seen. Marking all of them closes the list
 * and removes the count from the dashboard menu. The default time zone is changed to fix the local
 * clock, so an @After method puts it back.
 */
package be.cyvarix.app2bizz.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.common.MainActivity;
import be.cyvarix.app2bizz.activities.common.start.SplashActivity;
import be.cyvarix.app2bizz.activities.notifications.NotificationsActivity;
import be.cyvarix.app2bizz.activities.pages.PageSingleActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.host.AppTestCase;
import be.cyvarix.app2bizz.host.Device;
import be.cyvarix.app2bizz.model.classes.Notifications;
import be.cyvarix.app2bizz.receivers.AlarmBroadcastReceiver;

public class NotificationsTest extends AppTestCase {

	/**
	 * These are the ids passed to findItem for the dashboard's notifications item and the list
	 * screen's mark-all item.
	 */
	private static final int MENU_NOTIFICATIONS = 3;
	private static final int MENU_DELETE_ALL_NOTIFS = 2;

	/**
	 * The default time zone is captured when the test instance is created, before the test changes
	 * it.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreTimeZone() {
		// TimeZone.setDefault affects the whole JVM, so without this restore later tests would run
		// in the shifted zone.
		TimeZone.setDefault(zone);
	}

	@Test
	public void theDailyAlarmPostsTheNewNotificationsWhichTheDashboardOpensAndMarksSeen() throws Exception {
		String first = notification(1, "Nouveau robot disponible", "app://post/2", "2024-03-05T10:30:00Z");
		// At first only one notification is served. Its updated_at becomes the point from which
		// the next download starts.
		serve("{\"notifications\": [" + first + "]}");
		// the device's clock reads 09:40
		long day = 24 * 3600000L, fromNineForty = (9 * 60 + 40) * 60000L - System.currentTimeMillis() % day;
		// floorMod wraps the offset into the range from minus 12h to plus 12h. At 22:00 UTC, minus
		// 12h20 becomes plus 11h40, which makes local time 09:40 on the next day. The result fits
		// in an int because 12h is 43,200,000 ms.
		TimeZone.setDefault(new SimpleTimeZone((int) (Math.floorMod(fromNineForty + day / 2, day) - day / 2), "09:40"));
		final MainActivity dashboard = startTo(MainActivity.class);

		// the dashboard sets the daily alarm at 12:15, first today
		final Context context = dashboard.getApplicationContext();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(Arrays.asList(12, 15), Arrays.asList(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
		// Since the local clock reads 09:40, 12:15 still lies ahead, so the first trigger falls on
		// today.
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		// The alarm's PendingIntent targets the app's alarm receiver.
		assertEquals(AlarmBroadcastReceiver.class.getName(), fired.getComponent().getClassName());

		// it goes off: the new notification is downloaded and one system notification tells of the unseen ones
		serve("{\"notifications\": [" + first + ", " + notification(2, "Le salon approche", "app://page/1", "2024-03-12T14:15:00Z") + "]}");
		// Sending the PendingIntent stands for the alarm going off.
		alarm.operation.send();
		final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(Device.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(manager).getAllNotifications().size() > 0;
			}
		}, 10000));
		assertTrue(server.requests().toString(), server.requests().toString().contains(
				"GET https://api-live.example/api/v3/notifications.json?identifier=belrobotics&locale=fr&last_updated_at=2024-03-05T10:30:00Z"));
		List<Notification> posted = shadowOf(manager).getAllNotifications();
		assertEquals(1, posted.size());
		// Both notifications are unseen, so the one system notification reports a count of 2.
		assertEquals("2 nouvelle(s) notification(s)", shadowOf(posted.get(0)).getContentText().toString());
		// The wake lock is released once the work is done.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		posted.get(0).contentIntent.send();
		// Tapping the system notification starts the splash screen.
		assertEquals(SplashActivity.class.getName(), Device.nextStarted(1000).getComponent().getClassName());

		// the dashboard's menu shows the unseen count and opens the notifications
		MenuBuilder menu = new MenuBuilder(dashboard);
		dashboard.onCreateOptionsMenu(menu);
		// The count is shown in the menu item's action view.
		TextView count = (TextView) menu.findItem(MENU_NOTIFICATIONS).getActionView().findViewById(R.id.widget_text);
		assertEquals("2", count.getText().toString());
		count.performClick();
		Intent list = Device.nextStarted(1000);
		// The captured intent is launched as a real activity so its list can be used.
		final NotificationsActivity notifications = Device.launch(NotificationsActivity.class, list);
		assertTrue(Device.visibleTexts(notifications).toString(),
				Device.visibleTexts(notifications).containsAll(Arrays.asList("Le salon approche", "Nouveau robot disponible")));

		// one opened: its link, and it is seen
		ListView listView = (ListView) notifications.findViewById(android.R.id.list);
		// getView builds row 0, which is notification 2, the newer one, whose link is a page link
		// with id 1.
		listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
		Intent opened = Device.nextStarted(1000);
		assertEquals(PageSingleActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("1", opened.getStringExtra(notifications.getString(R.string._intent_page_id)));
		// Opening that entry marks it seen in the database.
		assertTrue(App2biz.dbh.findById(Notifications.class, "2").seen);
		// Only one notification is left unseen.
		assertEquals(1, AppUtils.getNotifications().size());

		// all marked seen: the screen closes and the dashboard's menu shows no count any more
		MenuBuilder actions = new MenuBuilder(notifications);
		notifications.onCreateOptionsMenu(actions);
		notifications.onOptionsItemSelected(actions.findItem(MENU_DELETE_ALL_NOTIFS));
		assertTrue(Device.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return notifications.isFinishing();
			}
		}, 10000));
		// After the mark-all item, AppUtils.getNotifications returns none.
		assertEquals(0, AppUtils.getNotifications().size());
		// giveBack returns control to the dashboard after the list screen finishes.
		Device.giveBack(dashboard, notifications);
		MenuBuilder after = new MenuBuilder(dashboard);
		dashboard.onCreateOptionsMenu(after);
		// With no unseen notifications, the dashboard's menu leaves out the notifications item.
		assertNull(after.findItem(MENU_NOTIFICATIONS));
	}

	private static String notification(int id, String title, String url, String updated) {
		// Both timestamps get the same value, so updated_at matches created_at.
		return "{\"id\": " + id + ", \"title\": \"" + title + "\", \"url\": \"" + url + "\", \"created_at\": \"" + updated
				+ "\", \"updated_at\": \"" + updated + "\"}";
	}
}
