/*
 * Two scenarios drive the albums screens: category tabs filter the albums, a photo with a movie
 * link opens the movie, a photo is liked once even after a failed attempt, and its comment links
 * carry the photo's id; an album without a category sits on the first page. The private helpers
 * walk the window's view tree themselves, keeping only views that are shown and have a visible
 * rectangle, so pages beside a pager's current one never match, and each tap is followed by a
 * second of drawn frames.
 */
package be.cyvarix.app2bizz.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import be.cyvarix.app2bizz.activities.albums.AlbumActivity;
import be.cyvarix.app2bizz.activities.albums.PhotoActivity;
import be.cyvarix.app2bizz.activities.comments.CommentsListActivity;
import be.cyvarix.app2bizz.activities.common.MainActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.host.AppTestCase;
import be.cyvarix.app2bizz.host.Device;

public class AlbumsTest extends AppTestCase {

	@Test
	public void albumsByCategoryOpenAPhotoThatIsLikedOnceAndLinksItsCommentsAndMovie() throws Exception {
		// Both photos belong to the Robots album, and only the second has a movie link.
		serve("{" + tile(1, "album", "Albums") + ","
				+ " \"categories\": [{\"id\": 1, \"name\": \"Robots\"}, {\"id\": 2, \"name\": \"Salons\"}],"
				+ " \"albums\": [{\"id\": 1, \"title\": \"Tondeuses\", \"visible\": true, \"category\": {\"id\": 1}},"
				+ " {\"id\": 2, \"title\": \"Salon 2024\", \"visible\": true, \"category\": {\"id\": 2}}],"
				+ " \"photos\": [{\"id\": 1, \"title\": \"RM 24\", \"visible\": true, \"position\": 1, \"album\": {\"id\": 1}},"
				+ " {\"id\": 2, \"title\": \"Démo\", \"movie_url\": \"http://video.example/demo.mp4\", \"visible\": true, \"position\": 2, \"album\": {\"id\": 1}}]}");
		MainActivity dashboard = startTo(MainActivity.class);
		click(dashboard, "Albums");
		AlbumActivity albums = (AlbumActivity) Device.follow(5000);
		// a tab per category and "all" first, showing every album (by title)
		assertEquals(Arrays.asList("Tous", "Robots", "Salons", "Salon 2024"), onScreen(albums).subList(0, 4));

		click(albums, "Robots");
		assertEquals(Arrays.asList("Tous", "Robots", "Salons", "Tondeuses", "RM 24"), onScreen(albums).subList(0, 5));
		// The photos list is taken as the grandparent of the title view; selecting row 1 scrolls
		// the movie photo into view before it is tapped.
		ListView photos = (ListView) find(albums, "RM 24").getParent().getParent();
		photos.setSelection(1);
		settle(albums);
		click(albums, "Démo");
		// A photo with a movie link starts a view intent for that address rather than the photo
		// screen.
		Intent movie = Device.nextStarted(2000);
		assertEquals(Intent.ACTION_VIEW, movie.getAction());
		assertEquals("http://video.example/demo.mp4", movie.getDataString());

		// the photo: liked once, however often tapped
		photos.setSelection(0);
		settle(albums);
		click(albums, "RM 24");
		final PhotoActivity photo = (PhotoActivity) Device.follow(5000);
		final TextView likeCount = (TextView) photo.findViewById(R.id.post_like_count_texte);
		assertEquals("0", likeCount.getText().toString());
		// not sent (no network): still to like
		Device.serversReachable(false);
		click(photo, "J'aime");
		// Waits until the latest dialog has closed, so the failed attempt has ended before the
		// link is checked.
		assertTrue(Device.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		}, 5000));
		// After the failure the like link stays enabled, so a second tap tries again.
		assertTrue(photo.findViewById(R.id.post_like_link).isEnabled());
		Device.serversReachable(true);
		click(photo, "J'aime");
		assertTrue(Device.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(likeCount.getText().toString());
			}
		}, 5000));
		// the link is now greyed out; the icon still takes a tap, which sends nothing
		assertFalse(photo.findViewById(R.id.post_like_link).isEnabled());
		// Tapping the icon after a like must leave the server with one recorded like, for photo 1.
		photo.findViewById(R.id.post_like_count_icon).performClick();
		Device.idle();
		assertEquals(1, server.likes().size());
		assertEquals("1", server.likes().get(0).get("photo_id"));
		assertEquals("1", likeCount.getText().toString());

		// its comments
		photo.findViewById(R.id.post_comment_count_icon).performClick();
		Intent comments = Device.nextStarted(2000);
		assertEquals(CommentsListActivity.class.getName(), comments.getComponent().getClassName());
		// The comments screen gets the photo id as a string extra under the key held in the
		// _intent_id resource.
		assertEquals("1", comments.getStringExtra(photo.getString(R.string._intent_id)));

		// swiped to the next photo, commented: back on that photo
		ViewPager pager = (ViewPager) photo.findViewById(R.id.album_details_pager);
		// Item 1 is the second photo, whose id 2 must reach the comment screen; after going back
		// the pager stays on that item.
		pager.setCurrentItem(1);
		settle(photo);
		click(photo, "Commenter");
		assertEquals("2", Device.follow(2000).getIntent().getStringExtra(photo.getString(R.string._intent_id)));
		Device.back();
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void albumsWithoutACategoryAreOnTheAllPage() throws Exception {
		serve("{" + tile(1, "album", "Albums") + ", \"categories\": [{\"id\": 1, \"name\": \"Robots\"}],"
				+ " \"albums\": [{\"id\": 1, \"title\": \"Tondeuses\", \"visible\": true, \"category\": {\"id\": 1}},"
				+ " {\"id\": 2, \"title\": \"Divers\", \"visible\": true, \"created_at\": \"2024-03-05T12:30:00Z\"}]}");
		click(startTo(MainActivity.class), "Albums");
		AlbumActivity albums = (AlbumActivity) Device.follow(5000);
		// The uncategorized Divers album is the first text after the two tabs.
		assertEquals(Arrays.asList("Tous", "Robots", "Divers"), onScreen(albums).subList(0, 3));
	}

	/** Lets the screen draw its frames for a second, as a display does, so pager scrolls end. */
	private static void settle(Activity activity) {
		// The 10 by 10 bitmap is only a drawing target; 20 rounds of 50 ms of main-looper time and
		// one draw make one second.
		Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			activity.getWindow().getDecorView().draw(canvas);
		}
	}

	/** Taps the view inside the window with the text (not one of a page beside the current one), then lets the screen settle. */
	private static void click(Activity activity, String text) {
		View view = find(activity, text);
		// A missing text fails with every text on screen in the message.
		assertNotNull(text + " not on " + onScreen(activity), view);
		Device.click(view);
		settle(activity);
	}

	/** The texts shown inside the window (not those of pages beside the current one). */
	private static List<String> onScreen(Activity activity) {
		List<String> texts = new ArrayList<String>();
		// A null text never matches, so the walk visits the whole tree and only collects.
		find(activity.getWindow().getDecorView(), texts, null);
		return texts;
	}

	private static View find(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), new ArrayList<String>(), text);
	}

	private static View find(View view, List<String> texts, String text) {
		// A hidden view, or one with no visible rectangle, is skipped together with all its
		// children.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return null;
		}
		// Non-empty texts are recorded trimmed, and the search text must equal the trimmed text
		// exactly.
		if (view instanceof TextView && String.valueOf(((TextView) view).getText()).trim().length() > 0) {
			texts.add(String.valueOf(((TextView) view).getText()).trim());
			if (texts.get(texts.size() - 1).equals(text)) {
				return view;
			}
		}
		// Depth-first in child order, so the first match wins; leaves skip the loop through its
		// instanceof check.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), texts, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
