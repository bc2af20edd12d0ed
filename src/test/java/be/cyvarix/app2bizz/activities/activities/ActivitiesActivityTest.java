package be.cyvarix.app2bizz.activities.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import be.cyvarix.app2bizz.activities.common.MainActivity;
import be.cyvarix.app2bizz.host.AppTestCase;
import be.cyvarix.app2bizz.host.Device;
import be.cyvarix.app2bizz.model.classes.AppActivity;

/**
 * The filter buttons of ActivitiesActivity on activities dated around the device's clock. The
 * clock's hour of day is set through the device's time zone.
 */
public class ActivitiesActivityTest extends AppTestCase {

	private final TimeZone deviceZone = TimeZone.getDefault();

	@After
	public void restoreTheTimeZone() {
		TimeZone.setDefault(deviceZone);
	}

	@Test
	public void filtersInTheAfternoon() throws Exception {
		clockAt(15);
		Calendar saturday = Calendar.getInstance();
		while (saturday.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
			saturday.add(Calendar.DAY_OF_MONTH, 1);
		}
		serve("{\"activities\": ["
				+ activity(1, "En cours", at(-1, "09:00"), at(0, "23:00"), ", \"latitude\": 50.88, \"longitude\": 4.38") + ","
				+ activity(2, "Finie à 14h", at(-2, "09:00"), at(0, "14:00"), "") + ","
				+ activity(3, "Week-end", at(saturday, 0, "14:00"), at(saturday, 1, "23:00"), "") + ","
				+ activity(4, "Tout le mois", at(-10, "09:00"), at(40, "18:00"), ", \"latitude\": 50.63, \"longitude\": 5.57") + ","
				+ activity(5, "Depuis longtemps", at(-60, "09:00"), at(10, "18:00"), ", \"original\": true") + ","
				+ activity(6, "Bientôt à midi", at(20, "09:00"), at(21, "12:30"), "") + ","
				+ activity(7, "Bientôt le matin", at(20, "09:00"), at(21, "11:00"), "") + "]}");
		ActivitiesActivity screen = open();

		List<String> today = filter(screen, "Aujourd'hui");
		assertTrue(today.toString(), today.containsAll(titles("En cours", "Tout le mois", "Depuis longtemps"))
				&& !today.contains("Finie à 14h") && !today.contains("Bientôt à midi"));
		// on a Saturday or a Sunday the activity running today is held this weekend; on a Sunday
		// the weekend is the current one, and "Week-end" is held the next
		List<String> weekend = titles("Week-end", "Depuis longtemps", "Tout le mois");
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
			weekend.add(0, "En cours");
		}
		if (day == Calendar.SUNDAY) {
			weekend.remove("Week-end");
		}
		assertEquals(weekend, filter(screen, "Ce week-end"));
		assertEquals(titles("Tout le mois"), filter(screen, "Ce mois"));
		assertEquals(titles("En cours", "Week-end", "Bientôt le matin", "Bientôt à midi", "Tout le mois"), filter(screen, "Nouveautés"));
		assertEquals(titles("Depuis longtemps"), filter(screen, "Originales"));
		assertEquals(titles("En cours"), filter(screen, "Près de moi"));
		// ended at 14:00: not in any list; by end date, 11:00 before 12:30
		assertEquals(titles("En cours", "Week-end", "Depuis longtemps", "Bientôt le matin", "Bientôt à midi", "Tout le mois"),
				filter(screen, "Tous les avantages"));
	}

	@Test
	public void todayInTheMorning() throws Exception {
		clockAt(10);
		serve("{\"activities\": ["
				+ activity(1, "Jusqu'à midi", at(0, "09:00"), at(0, "12:00"), "") + ","
				+ activity(2, "Dès midi et demi", at(0, "12:30"), at(0, "18:00"), "") + "]}");
		ActivitiesActivity screen = open();
		assertEquals(titles("Jusqu'à midi"), filter(screen, "Aujourd'hui"));
	}

	/** Sets the device's time zone so that its clock shows this hour of the day. */
	private static void clockAt(int hour) {
		int offset = (hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 24) % 24;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 12 ? offset - 24 : offset)));
	}

	/** The dashboard after the start, then the activities screen, with the device in Brussels. */
	private ActivitiesActivity open() throws Exception {
		startTo(MainActivity.class);
		Device.location(50.85, 4.35);
		return Device.launch(ActivitiesActivity.class);
	}

	/** Taps the filter button and returns the titles of the list it opens (none: no list opened). */
	@SuppressWarnings("unchecked")
	private static List<String> filter(ActivitiesActivity screen, String button) {
		Device.click(screen, button);
		Intent list = Device.nextStarted(1000);
		List<String> titles = new ArrayList<String>();
		if (list != null) {
			for (AppActivity a : (ArrayList<AppActivity>) list.getSerializableExtra("liste")) {
				titles.add(a.title);
			}
		}
		return titles;
	}

	private static List<String> titles(String... titles) {
		List<String> list = new ArrayList<String>();
		for (String t : titles) {
			list.add(t);
		}
		return list;
	}

	private static String activity(int id, String title, String begin, String end, String more) {
		return "{\"id\": " + id + ", \"title\": \"" + title + "\", \"visible\": true, \"featured\": false, \"original\": false, \"begin_at\": \""
				+ begin + "\", \"end_at\": \"" + end + "\", \"categories\": [], \"regions\": []" + more + "}";
	}

	/** The date, days from today, at the given time of the device's clock. */
	private static String at(int days, String time) {
		return at(Calendar.getInstance(), days, time);
	}

	private static String at(Calendar day, int days, String time) {
		Calendar c = (Calendar) day.clone();
		c.add(Calendar.DAY_OF_YEAR, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + "T" + time + ":00Z";
	}
}
