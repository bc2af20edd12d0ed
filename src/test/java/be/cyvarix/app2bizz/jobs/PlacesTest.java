/*
 * Exercises the place tile. PlacesActivity lists places sorted by distance from the device's GPS
 * fix, filters them with a radius slider and a category, shows markers on a map, and opens
 * PlacesDetailsActivity from a marker's info window. The rows helper reads each laid-out row as
 * segment, category name and distance, so expected lists are compared as strings. The fix helper
 * pushes a new location to the listeners after the list is shown, which is how the end of the
 * first test checks that a later fix re-sorts the list.
 */
package be.cyvarix.app2bizz.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import org.holoeverywhere.widget.SeekBar;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import be.cyvarix.app2bizz.activities.common.MainActivity;
import be.cyvarix.app2bizz.activities.places.PlacesActivity;
import be.cyvarix.app2bizz.activities.places.PlacesDetailsActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.host.AppTestCase;
import be.cyvarix.app2bizz.host.Device;

public class PlacesTest extends AppTestCase {

	@Test
	public void placesByDistanceFromTheDeviceFilteredByRadiusAndCategoryOpenFromTheMap() throws Exception {
		serve("{" + tile(1, "place", "Nos magasins") + ","
				+ " \"categories\": [{\"id\": 1, \"name\": \"Revendeurs\"}, {\"id\": 2, \"name\": \"Ateliers\"}],"
				+ " \"places\": [{\"id\": 1, \"title\": \"Belrobotics Liège\", \"segment\": \"Liège\", \"lat\": 50.63, \"lon\": 5.57, \"category\": {\"id\": 1},"
				+ " \"street\": \"Rue Haute 1\", \"zip\": \"4000\", \"city\": \"Liège\", \"country\": \"Belgique\", \"content\": \"<p>Robots de tonte</p>\","
				+ " \"email\": \"liege@example.com\", \"website\": \"http://www.example.com\"},"
				+ " {\"id\": 2, \"title\": \"Atelier Namur\", \"segment\": \"Namur\", \"lat\": 50.46, \"lon\": 4.87, \"category\": {\"id\": 2}},"
				+ " {\"id\": 3, \"title\": \"Belrobotics Anvers\", \"segment\": \"Anvers\", \"lat\": 51.22, \"lon\": 4.40, \"category\": {\"id\": 1}}]}");
		MainActivity dashboard = startTo(MainActivity.class);
		// the device's GPS is in Brussels
		Device.location(50.85, 4.35);

		Device.click(dashboard, "Nos magasins");
		PlacesActivity places = (PlacesActivity) Device.follow(5000);
		ListView list = (ListView) places.findViewById(android.R.id.list);
		// From Brussels, Anvers at 41.3 km sorts before Namur at 56.9 km and Liège at 89.5 km. The
		// name column shows each place's segment, not its title.
		assertEquals("[Anvers Revendeurs 41.3km, Namur Ateliers 56.9km, Liège Revendeurs 89.5km]", rows(list).toString());

		// the radius slider, released at 70 km
		Device.click(places, "KM?");
		// The slider lives in a popup window, not in the activity's view tree, so it is taken from
		// the last root view the window manager holds.
		List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
		SeekBar radius = (SeekBar) windows.get(windows.size() - 1).findViewById(R.id.drop_down_seek_bar);
		// x lies at 70% of the track between the paddings, and a down and an up at that spot move
		// and release the slider. With the cut at 70 km, only Liège, at 89.5 km, drops out.
		float x = radius.getPaddingLeft() + (radius.getWidth() - radius.getPaddingLeft() - radius.getPaddingRight()) * 0.7f;
		long now = SystemClock.uptimeMillis();
		radius.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, radius.getHeight() / 2, 0));
		radius.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, radius.getHeight() / 2, 0));
		Device.idle();
		assertEquals("[Anvers Revendeurs 41.3km, Namur Ateliers 56.9km]", rows(list).toString());

		Device.click(places, "Revendeurs");
		// The category filter stacks on the radius. Namur belongs to Ateliers and goes, while
		// Liège was already out of range.
		assertEquals("[Anvers Revendeurs 41.3km]", rows(list).toString());

		// the map has a marker for each place of the category; its info window opens the place
		Device.click(places, "Carte");
		// Markers follow the category but not the radius. Liège, out of range in the list, still
		// has a marker, while Namur, of the other category, has none.
		List<String> texts = Device.visibleTexts(places);
		assertTrue(texts.toString(), texts.contains("Belrobotics Liège") && !texts.contains("Atelier Namur"));
		Device.click(places, "Belrobotics Liège");
		PlacesDetailsActivity details = (PlacesDetailsActivity) Device.follow(5000);
		texts = Device.visibleTexts(details);
		assertTrue(texts.toString(), texts.contains("Belrobotics Liège") && texts.contains("Rue Haute 1\n4000 Liège\nBelgique"));
		assertEquals("http://www.example.com", ((TextView) details.findViewById(R.id.place_website)).getUrls()[0].getURL());
		assertEquals("mailto:liege@example.com", ((TextView) details.findViewById(R.id.place_email)).getUrls()[0].getURL());
		String html = shadowOf((android.webkit.WebView) details.findViewById(R.id.place_details_webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("Robots de tonte"));

		// back on the places, the device's next fix reorders the list: between Liège and Anvers
		Device.back();
		// From 50.85, 5.0, Liège is 47.1 km away and Anvers 58.9 km, both within 70 km, so the two
		// swap places. Namur stays out through the category filter.
		fix(50.85, 5.0);
		assertEquals("[Liège Revendeurs 47.1km, Anvers Revendeurs 58.9km]", rows(list).toString());
	}

	@Test
	public void aPlaceWithoutCoordinatesNorStoredCategoryIsListedWithoutDistanceAndHasNoPin() throws Exception {
		serve("{" + tile(1, "place", "Nos magasins") + ","
				+ " \"places\": [{\"id\": 1, \"title\": \"Atelier Namur\", \"segment\": \"Namur\", \"category\": {\"id\": 9}}]}");
		MainActivity dashboard = startTo(MainActivity.class);
		Device.location(50.85, 4.35);

		Device.click(dashboard, "Nos magasins");
		PlacesActivity places = (PlacesActivity) Device.follow(5000);
		fix(50.46, 4.87);
		// With no coordinates there is no distance, and category 9 is not among the served
		// categories. Both columns are therefore empty, and the row reads the segment followed by
		// the two separating spaces.
		assertEquals("[Namur  ]", rows((ListView) places.findViewById(android.R.id.list)).toString());
		Device.click(places, "Carte");
		assertTrue(Device.describe(places), !Device.visibleTexts(places).contains("Atelier Namur"));
	}

	/** A new fix of the device's GPS, as the app's location listeners receive it. */
	private static void fix(double latitude, double longitude) {
		Device.location(latitude, longitude);
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// simulateLocation hands the last known GPS location, just set by Device.location, to the
		// registered listeners. Device.idle then runs what they posted, so the list is redrawn
		// before it is read.
		shadowOf(locations).simulateLocation(locations.getLastKnownLocation(LocationManager.GPS_PROVIDER));
		Device.idle();
	}

	/** The list's rows as "name category distance". */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// Only rows currently laid out as children are read, so places scrolled off the screen
		// would not appear here.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(text(row, R.id.place_row_name) + " " + text(row, R.id.place_row_category) + " " + text(row, R.id.place_row_distance));
		}
		return rows;
	}

	private static String text(View row, int id) {
		return String.valueOf(((TextView) row.findViewById(id)).getText());
	}
}
