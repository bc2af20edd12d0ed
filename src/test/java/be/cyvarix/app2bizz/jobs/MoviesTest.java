/*
 * Tests a movie group opened from a dashboard icon. It lists the group's visible movies newest
 * first with their duration. A tapped movie opens its url in an outside app on WiFi, only after a
 * warning on mobile data, and not at all offline, and a movie without a url opens nothing. The
 * network state is set before each tap because the outcome depends on it.
 */
package be.cyvarix.app2bizz.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import org.holoeverywhere.app.AlertDialog;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import be.cyvarix.app2bizz.activities.common.MainActivity;
import be.cyvarix.app2bizz.activities.movies.MoviesListActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.host.AppTestCase;
import be.cyvarix.app2bizz.host.Device;

public class MoviesTest extends AppTestCase {

	@Test
	public void movieGroupListsItsMoviesThatPlayOutsideOnWifiAfterAWarningOnMobileDataAndNotOffline() throws Exception {
		// Movie 3 is not visible and movie 4 belongs to group 2, so neither should be listed.
		// Movie 5 has no duration and no urls, and it is the oldest.
		serve("{\"icons\": [{\"id\": 1, \"name\": \"Vidéos\", \"position\": 1, \"col_size\": 1, \"line_size\": 1, \"visible\": true,"
				+ " \"recordable_type\": \"MovieGroup\", \"recordable_id\": 1}],"
				+ " \"movie_groups\": [{\"id\": 1, \"name\": \"Démos\", \"visible\": true, \"is_shared\": false}],"
				+ " \"movies\": [" + movie(1, "Démo RM 24", 1, true, "2024-03-01T09:00:00Z") + ","
				+ movie(2, "Salon 2024", 1, true, "2024-03-05T09:00:00Z") + "," + movie(3, "Brouillon", 1, false, "2024-03-06T09:00:00Z") + ","
				+ movie(4, "Autre groupe", 2, true, "2024-03-06T09:00:00Z") + ","
				+ " {\"id\": 5, \"name\": \"Sans lien\", \"visible\": true, \"created_at\": \"2024-02-01T09:00:00Z\", \"movie_group\": {\"id\": 1}}]}");
		MainActivity dashboard = startTo(MainActivity.class);
		Device.click(dashboard, "Vidéos");
		MoviesListActivity movies = (MoviesListActivity) Device.follow(5000);

		// the group's visible movies, newest first, with their duration
		List<String> texts = Device.visibleTexts(movies);
		// The movie created on the 5th comes before the one from the 1st. A duration of 90 seconds
		// is shown as "(01:30)".
		assertEquals(Arrays.asList("Salon 2024 (01:30)", "Démo RM 24 (01:30)"), texts.subList(0, 2));
		assertTrue(texts.toString(), !texts.contains("Brouillon (01:30)") && !texts.contains("Autre groupe (01:30)"));
		ListView list = (ListView) movies.findViewById(R.id.video_list_liste);

		// on wifi the movie opens in an outside app
		Device.network(true, false);
		// Row 1 is the older movie, id 1, so its url ends in 1.mp4.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent play = Device.nextStarted(2000);
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("http://video.example/1.mp4", play.getDataString());

		// on mobile data only after the warning
		Device.network(false, true);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Dialog warning = ShadowDialog.getLatestDialog();
		assertNotNull(Device.find(warning.getWindow().getDecorView(), "Il est préférable d'être connecté en WiFi pour visualiser les vidéos."));
		// While the warning is open, nothing starts.
		assertNull(Device.nextStarted(200));
		((AlertDialog) warning).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		play = Device.nextStarted(2000);
		assertEquals("http://video.example/2.mp4", play.getDataString());

		// offline: a message, nothing opens
		Device.network(false, false);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Offline, the message appears on the screen itself and no intent is started.
		assertNull(Device.nextStarted(500));
		assertTrue(Device.visibleTexts(movies).toString(),
				Device.visibleTexts(movies).contains("Une connexion internet est requise pour visualiser les vidéos"));

		// a movie without its address: on wifi nothing opens
		Device.network(true, false);
		// Position 2 holds movie 5, the oldest, which has no movie_url. The row view is passed as
		// null.
		list.performItemClick(null, 2, 2);
		assertNull(Device.nextStarted(500));
	}

	/**
	 * Builds one movie's JSON with a 90-second duration and thumbnail and movie urls derived from
	 * its id.
	 */
	private static String movie(int id, String name, int group, boolean visible, String createdAt) {
		return "{\"id\": " + id + ", \"name\": \"" + name + "\", \"duration\": 90, \"visible\": " + visible + ", \"created_at\": \"" + createdAt
				+ "\", \"thumbnails_url\": \"http://video.example/" + id + ".jpg\", \"movie_url\": \"http://video.example/" + id + ".mp4\","
				+ " \"movie_group\": {\"id\": " + group + "}}";
	}
}
