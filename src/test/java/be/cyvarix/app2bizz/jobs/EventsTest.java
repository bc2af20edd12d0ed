/*
 * Tests the agenda. The list tab shows only upcoming visible events under their day. The calendar
 * tab marks every day each event covers, a tapped day lists that day's events, and the event's
 * menu hands its times to the device calendar. All server times are built relative to the current
 * month through local, stamp and day, so the data stays upcoming or past whenever the test runs. A
 * second test opens an event when the served style has no navigation colour.
 */
package be.cyvarix.app2bizz.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import be.cyvarix.app2bizz.activities.common.MainActivity;
import be.cyvarix.app2bizz.activities.events.EventDetailsActivity;
import be.cyvarix.app2bizz.activities.events.EventsActivity;
import be.cyvarix.app2bizz.activities.events.EventsEmptyActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.host.AppTestCase;
import be.cyvarix.app2bizz.host.Device;

public class EventsTest extends AppTestCase {

	@Test
	public void agendaListsUpcomingEventsMarksTheirDaysAndAddsATappedDaysEventToTheCalendar() throws Exception {
		// Event 3 is a month back and event 4 is not visible, so neither should appear. Event 5
		// runs from 20:00 on the 20th to 02:00 on the 22nd.
		serve("{" + tile(1, "event", "Agenda") + ","
				+ " \"events\": [" + event(1, "Salon Belrobotics", true, false, stamp(1, 10, 10), stamp(1, 11, 18)) + ","
				+ event(2, "Portes ouvertes", true, true, stamp(1, 15, 9), stamp(1, 15, 17)) + ","
				+ event(3, "Ancien salon", true, false, stamp(-1, 3, 10), stamp(-1, 3, 18)) + ","
				+ event(4, "Brouillon", false, false, stamp(1, 10, 10), stamp(1, 10, 12)) + ","
				+ event(5, "Nuit des robots", true, false, stamp(1, 20, 20), stamp(1, 22, 2)) + "]}");
		Device.click(startTo(MainActivity.class), "Agenda");
		EventsActivity agenda = (EventsActivity) Device.follow(5000);

		// the list tab: upcoming visible events under their day
		List<String> texts = Device.visibleTexts(agenda);
		// day(1, n) yields the same long date text the list uses as a day header, in the default
		// locale.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Liste", "Calendrier", day(1, 10), "Salon Belrobotics",
				day(1, 15), "Portes ouvertes")));
		assertFalse(texts.toString(), texts.contains("Ancien salon") || texts.contains("Brouillon"));

		// the calendar tab, next month: the event days are marked, each day of a night event too
		Device.click(agenda, "Calendrier");
		// The ">" button moves the calendar to next month, where the served events fall.
		Device.click(agenda, ">");
		// Day 21 is marked only because event 5 spans it. Day 10 is marked by event 1 on its own,
		// because event 4 is not visible.
		assertEquals(Arrays.asList("10", "11", "15", "20", "21", "22"), markedDays(agenda));

		// a tapped day inside an event lists it (a phone: on its own screen)
		Device.click(agenda, "11");
		// On a phone the tapped day's events open on a separate screen.
		EventsEmptyActivity dayEvents = (EventsEmptyActivity) Device.follow(5000);
		texts = Device.visibleTexts(dayEvents);
		assertTrue(texts.toString(), texts.contains("Salon Belrobotics") && !texts.contains("Portes ouvertes"));

		Device.click(dayEvents, "Salon Belrobotics");
		EventDetailsActivity details = (EventDetailsActivity) Device.follow(5000);
		texts = Device.visibleTexts(details);
		// The begin time was served in UTC, so showing 10:00 here proves it is converted back to
		// device time.
		assertTrue(texts.toString(), texts.contains("Salon Belrobotics") && texts.contains("Du " + day(1, 10) + " à 10:00"));

		RoboMenu menu = new RoboMenu(details);
		// The options menu is built by hand in a RoboMenu and its first item is selected directly.
		details.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		assertEquals("Ajouter au calendrier", menu.getItem(0).getTitle().toString());
		details.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0));
		Intent add = Device.nextStarted(2000);
		assertEquals(Intent.ACTION_EDIT, add.getAction());
		assertEquals("vnd.android.cursor.item/event", add.getType());
		// The extras must match the local times to the millisecond, which is why local zeroes
		// seconds and milliseconds.
		assertEquals(local(1, 10, 10).getTimeInMillis(), add.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		assertEquals(local(1, 11, 18).getTimeInMillis(), add.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
		// The fallback value is true, so the check passes only if the intent explicitly carries
		// false.
		assertFalse(add.getBooleanExtra(CalendarContract.Events.ALL_DAY, true));
		assertEquals("Salon Belrobotics", add.getStringExtra(CalendarContract.Events.TITLE));
	}

	@Test
	public void anEventOpensWithAStyleThatHasNoNavigationColour() throws Exception {
		// The style object holds only an id, with no colour fields.
		serve("{" + tile(1, "event", "Agenda") + ", \"style\": {\"id\": 1},"
				+ " \"events\": [" + event(1, "Salon Belrobotics", true, false, stamp(1, 10, 10), stamp(1, 11, 18)) + "]}");
		Device.click(startTo(MainActivity.class), "Agenda");
		// The activity that follows the tile tap opens on its list tab, where the event title is
		// tapped.
		Device.click(Device.follow(5000), "Salon Belrobotics");
		EventDetailsActivity details = (EventDetailsActivity) Device.follow(5000);
		assertTrue(Device.describe(details), Device.visibleTexts(details).contains("Salon Belrobotics"));
	}

	/**
	 * Builds one event's JSON, using the title again as the HTML content.
	 */
	private static String event(int id, String title, boolean visible, boolean allDay, String begin, String end) {
		return "{\"id\": " + id + ", \"title\": \"" + title + "\", \"content\": \"<p>" + title + "</p>\", \"visible\": " + visible
				+ ", \"all_day\": " + allDay + ", \"begin_at\": \"" + begin + "\", \"end_at\": \"" + end + "\"}";
	}

	/** The given day of the month at the offset from this one, at the hour, device time. */
	private static Calendar local(int months, int day, int hour) {
		// The months are added before the day is set. On the 31st, adding one month lands on the
		// last day of the next month, and setting day 10 then gives the 10th of that month as
		// intended.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, months);
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), day, hour, 0, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/** The server's text for that time, in UTC. */
	private static String stamp(int months, int day, int hour) {
		// The literal 'Z' only labels the text, while the UTC zone set on the formatter does the
		// actual conversion. For example, 10:00 in a UTC+1 device zone becomes 09:00:00Z.
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		return utc.format(local(months, day, hour).getTime());
	}

	/**
	 * Formats the given day as a full weekday, day, month and year in the default locale.
	 */
	private static String day(int months, int day) {
		return new SimpleDateFormat("EEEE dd MMMM yyyy", Locale.getDefault()).format(local(months, day, 12).getTime());
	}

	/** The day numbers of the shown month whose cells carry a background. */
	private static List<String> markedDays(Activity agenda) {
		List<String> marked = new ArrayList<String>();
		collectMarked(agenda.findViewById(R.id.caldroidFragment), marked);
		return marked;
	}

	private static void collectMarked(View view, List<String> marked) {
		// Button cells such as the month arrows are skipped, and so are grey-text cells, which are
		// days outside the shown month. What is left are day cells with a background.
		if (view instanceof TextView && !(view instanceof Button) && view.getBackground() != null && ((TextView) view).getCurrentTextColor() != Color.GRAY) {
			marked.add(((TextView) view).getText().toString());
		}
		// Walks the view tree depth-first, so days are collected in their on-screen order.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collectMarked(((ViewGroup) view).getChildAt(i), marked);
		}
	}
}
