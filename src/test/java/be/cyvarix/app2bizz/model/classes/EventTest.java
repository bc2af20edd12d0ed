package be.cyvarix.app2bizz.model.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import be.cyvarix.app2bizz.host.AppTestCase;

public class EventTest extends AppTestCase {

	private final TimeZone deviceZone = TimeZone.getDefault();

	/** A device in Brussels: UTC+2 in summer, UTC+1 in winter. */
	@Before
	public void inBrussels() {
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Brussels"));
	}

	@After
	public void restoreTheTimeZone() {
		TimeZone.setDefault(deviceZone);
	}

	@Test
	public void getDateReadsTheServerTextAsUtcOrNullWhenUnreadable() {
		Event event = new Event();
		assertEquals(local(2024, Calendar.MAY, 10, 11, 30), event.getDate("2024-05-10T09:30:00Z"));
		// the offset can move the date to the next day, month and year
		assertEquals(local(2025, Calendar.JANUARY, 1, 0, 30), event.getDate("2024-12-31T23:30:00Z"));
		assertNull(event.getDate("10/05/2024 09:30"));
	}

	@Test
	@Config(qualifiers = "fr-rFR")
	public void displayDateGivesFromOrToWithTheTimeOrForAllDayEventsTheDayOnly() {
		Context context = RuntimeEnvironment.getApplication();
		Event event = new Event();
		event.all_day = false;
		event.begin_at = "2024-05-10T09:30:00Z";
		event.end_at = "2024-05-11T17:00:00Z";
		assertEquals("Du vendredi 10 mai 2024 à 11:30", event.displayDate(event.begin_at, context));
		assertEquals("Au samedi 11 mai 2024 à 19:00", event.displayDate(event.end_at, context));
		event.all_day = true;
		assertEquals("vendredi 10 mai 2024", event.displayDate(event.begin_at, context));
		assertEquals("samedi 11 mai 2024", event.displayDate(event.end_at, context));
	}

	private static Date local(int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, day, hour, minute);
		return c.getTime();
	}
}
