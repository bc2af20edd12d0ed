/*
 * Two scenarios drive the activities screens from served content reached through the dashboard
 * tile. The first checks the featured slider, an empty filter, near-me with distances and counts,
 * the distance dialog, a region filter and a details screen; the second checks the weekend list
 * and near-me with location off. Every activity's dates come from activity and day as offsets from
 * today, so the dated filters hold whatever day the suite runs.
 */
package be.cyvarix.app2bizz.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.holoeverywhere.widget.SeekBar;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import be.cyvarix.app2bizz.activities.activities.ActivitiesActivity;
import be.cyvarix.app2bizz.activities.activities.ActivitiesDetailsActivity;
import be.cyvarix.app2bizz.activities.activities.ActivitiesListActivity;
import be.cyvarix.app2bizz.activities.common.MainActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.host.AppTestCase;
import be.cyvarix.app2bizz.host.Device;

public class ActivitiesTest extends AppTestCase {

	@Test
	public void featuredFiltersNearMeRegionsDistanceAndDetails() throws Exception {
		// Atomium is in both categories and only region 1, the bike ride in Sport and regions 2
		// and 4, the mine museum in Culture and region 2; all three began yesterday and end later,
		// and only the ride is featured.
		serve("{" + tile(1, "activity", "Loisirs") + ","
				+ " \"categories\": [{\"id\": 1, \"name\": \"Sport\"}, {\"id\": 2, \"name\": \"Culture\"}],"
				+ " \"regions\": [{\"id\": 1, \"name\": \"Bruxelles\", \"position\": 1, \"visible\": true}, {\"id\": 2, \"name\": \"Wallonie\", \"position\": 2, \"visible\": true}, {\"id\": 4, \"name\": \"Toutes\", \"position\": 3, \"visible\": true}],"
				+ " \"activities\": ["
				+ activity(1, "Balade à vélo", -1, 2, 50.72, 4.61, "[{\"id\": 1}]", "[{\"id\": 2}, {\"id\": 4}]", ", \"featured\": true, \"original\": false, \"slider_title\": \"Le vélo en fête\", \"privilege_text\": \"<p>-10%</p>\", \"privilege_resume\": \"10% de réduction\"") + ","
				+ activity(2, "Musée de la mine", -1, 40, 50.63, 5.57, "[{\"id\": 2}]", "[{\"id\": 2}]", ", \"featured\": false, \"original\": false") + ","
				+ activity(3, "Atomium", -1, 3, 50.89, 4.34, "[{\"id\": 2}, {\"id\": 1}]", "[{\"id\": 1}]", ", \"featured\": false, \"original\": false")
				+ "]}");
		MainActivity dashboard = startTo(MainActivity.class);
		// With the device here the expected titles put Atomium at about 4 km, the ride at 23 km
		// and the museum at 89 km, outside near-me until the dialog widens it.
		Device.location(50.85, 4.35);

		Device.click(dashboard, "Loisirs");
		ActivitiesActivity home = (ActivitiesActivity) Device.follow(5000);
		// the featured activity in the slider; no original activity: the empty-filter message
		Device.click(home, "Originales");
		List<String> texts = Device.visibleTexts(home);
		assertTrue(texts.toString(), texts.contains("Le vélo en fête") && texts.contains("Il n'y a aucune activité pour ce critère"));
		// the only slide has no arrow to a next one
		assertEquals(View.GONE, home.findViewById(R.id.right_arrow).getVisibility());
		// A zero wait shows that tapping the filter opened no new screen.
		assertNull(Device.nextStarted(0));

		// near me: within 50 km of the device, by category, with the distance in each title
		Device.click(home, "Près de moi");
		ActivitiesListActivity list = (ActivitiesListActivity) Device.follow(5000);
		texts = Device.visibleTexts(list);
		// The slice from Tous to the ride ignores texts around the list; Atomium shows under both
		// its categories, Culture precedes Sport though Sport has the lower id, and within Sport
		// the nearer activity comes first.
		assertEquals(Arrays.asList("Tous", "Bruxelles", "Wallonie", "Culture (1)", "4KM - Atomium", "Sport (2)", "4KM - Atomium", "23KM - Balade à vélo"),
				texts.subList(texts.indexOf("Tous"), texts.indexOf("23KM - Balade à vélo") + 1));

		// the distance dialog, slid to its end (100 km) and validated
		Device.click(list, "Km ?");
		Dialog dialog = ShadowDialog.getLatestDialog();
		SeekBar radius = (SeekBar) dialog.findViewById(R.id.dialog_km_seek);
		// Touching at the right edge, halfway down, with a down and an up at the same instant puts
		// the thumb at its maximum.
		float x = radius.getWidth();
		long now = SystemClock.uptimeMillis();
		radius.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, radius.getHeight() / 2, 0));
		radius.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, radius.getHeight() / 2, 0));
		assertEquals("100.0", String.valueOf(((TextView) dialog.findViewById(R.id.dialog_km_distance)).getText()));
		// Validating, closing and idling the main looper lets the list apply the 100 km radius
		// before the region tap.
		dialog.findViewById(R.id.dialog_km_validate).performClick();
		dialog.dismiss();
		Device.idle();
		Device.click(list, "Wallonie");
		texts = Device.visibleTexts(list);
		// In Wallonie only the ride and the museum remain, one per category; the museum at 89 km
		// now fits within 100 km.
		assertTrue(texts.toString(), texts.contains("89KM - Musée de la mine") && texts.contains("Culture (1)") && texts.contains("Sport (1)"));

		Device.click(list, "23KM - Balade à vélo");
		ActivitiesDetailsActivity details = (ActivitiesDetailsActivity) Device.follow(5000);
		texts = Device.visibleTexts(details);
		assertTrue(texts.toString(), texts.contains("BALADE À VÉLO") && texts.contains("Votre avantage Belrobotics :"));
	}

	@Test
	public void weekendListWithAStyleThatHasNoNavigationColourAndNearMeWithTheLocationOff() throws Exception {
		// held from this weekend's Sunday (today on a Sunday) to Monday, and the same a week later
		int sunday = (Calendar.SUNDAY - Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 7) % 7;
		// From a Wednesday (DAY_OF_WEEK 4), sunday is (1 - 4 + 7) % 7 = 4 days ahead; the style
		// has only an id and neither tournament has a region.
		serve("{" + tile(1, "activity", "Loisirs") + ", \"style\": {\"id\": 1}, \"categories\": [{\"id\": 1, \"name\": \"Sport\"}],"
				+ " \"activities\": [" + activity(1, "Tournoi", sunday, sunday + 1, 50.72, 4.61, "[{\"id\": 1}]", "[]", ", \"featured\": false") + ","
				+ activity(2, "Tournoi suivant", sunday + 7, sunday + 8, 50.63, 5.57, "[{\"id\": 1}]", "[]", ", \"featured\": false") + "]}");
		Device.click(startTo(MainActivity.class), "Loisirs");
		ActivitiesActivity home = (ActivitiesActivity) Device.follow(5000);

		Device.click(home, "Ce week-end");
		ActivitiesListActivity list = (ActivitiesListActivity) Device.follow(5000);
		List<String> texts = Device.visibleTexts(list);
		// Only the first tournament falls in this weekend, so Sport counts one.
		assertTrue(texts.toString(), texts.contains("Sport (1)") && texts.contains("Tournoi") && !texts.contains("Tournoi suivant"));

		// near me with every location provider off: the location settings open once
		Device.back();
		LocationManager locations = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
		// Every provider the location manager reports is switched off through its shadow before
		// near-me is tapped.
		for (String provider : locations.getAllProviders()) {
			shadowOf(locations).setProviderEnabled(provider, false);
		}
		Device.click(home, "Près de moi");
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Device.nextStarted(0).getAction());
		// A second null read proves the settings screen was requested only once.
		assertNull(Device.nextStarted(0));
	}

	/**
	 * Begin is beginDays from today at 09:00 and end is endDays at 18:00; title and lists go in
	 * unescaped, and more follows regions, so it is empty or starts with a comma.
	 */
	private static String activity(int id, String title, int beginDays, int endDays, double lat, double lon, String categories, String regions, String more) {
		return "{\"id\": " + id + ", \"title\": \"" + title + "\", \"visible\": true, \"begin_at\": \"" + day(beginDays, 9) + "\", \"end_at\": \"" + day(endDays, 18)
				+ "\", \"latitude\": " + lat + ", \"longitude\": " + lon + ", \"categories\": " + categories + ", \"regions\": " + regions + more + "}";
	}

	/**
	 * Local time, with the day moved across month and year ends; seconds are a fixed 00 and Z is a
	 * literal, not a UTC conversion, so days -1 and hour 9 give yesterday at 09:00:00 then Z.
	 */
	private static String day(int days, int hour) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:00'Z'").format(c.getTime());
	}
}
