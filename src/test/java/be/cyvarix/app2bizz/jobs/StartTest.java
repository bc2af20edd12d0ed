/*
 * Drives the app from its splash screen to the dashboard against served JSON content, then checks
 * what the dashboard draws: tile text, grid places, colours, a downloaded tile image, paged tiles
 * built from child icons, and countdown tiles. The first test also starts the app a second time
 * with changed content. It expects the stored dashboard at once, the new one afterwards, and the
 * old countdown to stop. The helpers build the JSON, with icon() producing each icon object, and
 * find tiles and countdown numbers in the dashboard's view tree so the assertions can read layout
 * params and text.
 */
package be.cyvarix.app2bizz.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import be.cyvarix.app2bizz.AppConstants;
import be.cyvarix.app2bizz.activities.common.MainActivity;
import be.cyvarix.app2bizz.activities.common.start.SplashActivity;
import be.cyvarix.app2bizz.activities.common.start.SynchronizeActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.components.custom.SLCountdownTimer;
import be.cyvarix.app2bizz.components.custom.dashboard.DashboardIconsViewPager;
import be.cyvarix.app2bizz.components.custom.dashboard.DashboardItem;
import be.cyvarix.app2bizz.host.AppTestCase;
import be.cyvarix.app2bizz.host.Device;

public class StartTest extends AppTestCase {

	@Test
	public void startShowsTheDashboardTilesOfTheServedContentAndASecondStartReloadsInTheBackground() throws Exception {
		serveFile("/uploads/icons/robots.png", png());
		serve(content("Nos robots"));
		MainActivity dashboard = startTo(MainActivity.class);
		List<String> texts = Device.visibleTexts(dashboard);
		// The visible texts are collected once and reused below for the Documents page and the
		// countdown labels.
		assertTrue(texts.toString(), texts.contains("Nos robots") && texts.contains("Le salon"));

		// grid places, sizes, colours and image of the plain tiles
		int cell = AppConstants.DASHBOARD_CELL_WIDTH;
		final DashboardItem robots = tile(dashboard, DashboardItem.class, "Nos robots");
		// Positions run row by row over three cells: position 1 sits at (0,0), position 2 at
		// (cell,0) spanning two columns, 4 starts the second row at (0,cell) and 7 the third at
		// (0,2*cell), and each width is col_size cells.
		assertPlace(robots, 0, 0, cell, cell);
		assertPlace(tile(dashboard, DashboardItem.class, "Le salon"), cell, 0, 2 * cell, cell);
		// The colour is the "#1E88E5" background_color that content() gives the first icon.
		assertEquals(0xFF1E88E5, ((ColorDrawable) robots.getBackground()).getColor());
		assertEquals(0xFFFFFFFF, ((TextView) Device.find(robots, "Nos robots")).getCurrentTextColor());
		// The image arrives asynchronously, so the check polls up to 10 seconds until the
		// ImageView holds a drawable before checking that the request reached the media server.
		assertTrue(Device.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) robots.findViewById(R.id.dashboard_item_image)).getDrawable() != null;
			}
		}, 10000));
		assertTrue(server.requests().contains("GET http://media-server.example/uploads/icons/robots.png"));

		// the icons with a parent_id in one paged tile at the parent's place; the countdown tile
		DashboardIconsViewPager pager = tile(dashboard, DashboardIconsViewPager.class, "Ressources");
		// Documents and Contacts carry parent_id 3, so they become the two pages of the Ressources
		// tile, which takes its parent's position 4 and three columns.
		assertEquals(2, pager.getViewPager().getAdapter().getCount());
		assertPlace(pager, 0, cell, 3 * cell, cell);
		assertTrue(texts.toString(), texts.contains("Documents"));
		assertPlace(tile(dashboard, SLCountdownTimer.class, "Lancement"), 0, 2 * cell, 3 * cell, cell);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Mois", "Jours", "Heures")));
		// its hours left until 12:30 (the noon hour), or one more if the hour turned since it was drawn
		long hours = Duration.between(Instant.now(), LocalDateTime.of(2040, 6, 1, 12, 30).atZone(ZoneId.systemDefault())).toHours() % 24;
		// The number of a countdown field comes just before its label in the visible text order.
		String shown = texts.get(texts.indexOf("Heures") - 1);
		// toHours() drops the partial hour and % 24 keeps the part under a day; if the tile drew 5
		// and the clock then passed an hour boundary, hours reads 4 and (4 + 1) % 24 matches,
		// while 23 wraps to 0.
		assertTrue(shown + " " + hours, shown.equals("" + hours) || shown.equals("" + (hours + 1) % 24));

		// a second start: the stored content opens the dashboard at once, the new content follows
		serve(content("Nos robots 2025"));
		Device.launch(SplashActivity.class);
		// The second start passes through SynchronizeActivity before landing on MainActivity
		// again, which still shows the stored Nos robots.
		assertTrue(Device.follow(5000) instanceof SynchronizeActivity);
		final Activity second = Device.follow(5000);
		assertTrue(second instanceof MainActivity);
		assertTrue(Device.visibleTexts(second).contains("Nos robots"));
		// The seconds view is taken before the refresh, so it belongs to the countdown of the
		// dashboard that the new content replaces.
		TextView replacedSeconds = number(tile(second, SLCountdownTimer.class, "Lancement"), "Secondes");
		assertTrue(Device.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Device.visibleTexts(second).contains("Nos robots 2025");
			}
		}, 30000));
		// the countdown of the replaced dashboard stops ticking
		CharSequence seconds = replacedSeconds.getText();
		// Waiting just over a second and then idling gives a timer that is still running the
		// chance to change the text, so unchanged text shows it stopped.
		Thread.sleep(1100);
		Device.idle();
		assertEquals(seconds, replacedSeconds.getText());
	}

	@Test
	public void countdownTilesCountCalendarMonthsAndOneWithAnUnreadableDateShowsItsName() throws Exception {
		// A dense screen, so a label drawn at any size other than the resource dimension shows up
		// in the size check below.
		RuntimeEnvironment.setQualifiers("hdpi");
		Calendar target = Calendar.getInstance();
		target.add(Calendar.MONTH, 2);
		// The extra hour keeps the target beyond two full calendar months while the test runs, so
		// the tile reads 2 months and 0 days instead of 1 month and some days.
		target.add(Calendar.HOUR_OF_DAY, 1);
		String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(target.getTime());
		serve("{\"packages\": [{\"id\": 1, \"name\": \"page\"}], \"functionalities\": [{\"id\": 1, \"package_model\": {\"id\": 1}}],"
				+ " \"icons\": [" + icon(1, "Ressources", 1, 3, null, "") + ", " + icon(2, "Lancement", 2, 3, 1, ", \"count_down\": \"" + date + "\"")
				+ ", " + icon(3, "Bientôt", 3, 3, 1, ", \"count_down\": \"bientôt\"") + "]}");
		MainActivity dashboard = startTo(MainActivity.class);
		// Lancement and Bientôt both have parent_id 1, so they are pages of the same pager, which
		// is why the pager is found by Lancement.
		DashboardIconsViewPager pager = tile(dashboard, DashboardIconsViewPager.class, "Lancement");
		// two calendar months ahead: no day left over
		assertEquals("2", String.valueOf(number(pager, "Mois").getText()));
		assertEquals("0", String.valueOf(number(pager, "Jours").getText()));
		// the labels keep their size on a dense screen
		assertEquals(dashboard.getResources().getDimension(R.dimen.timer_bottom_text_size),
				((TextView) Device.find(pager, "Jours")).getTextSize(), 0.01f);
		// The count_down "bientôt" is not a date, so that page shows its name.
		assertNotNull(Device.find(pager, "Bientôt"));
	}

	@Test
	public void aFirstStartWithoutNetworkGoesOnWhenTheScreenComesBackWithTheNetwork() throws Exception {
		serve(content("Nos robots"));
		// The network is off before the splash screen is created, so the first start does not go
		// on: no screen starts within half a second.
		Device.network(false, false);
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		assertNull(Device.nextStarted(500));
		Device.network(true, false);
		// Pausing and resuming is the screen coming back; with the network now on, it moves to
		// SynchronizeActivity.
		splash.pause().resume();
		assertTrue(Device.follow(10000) instanceof SynchronizeActivity);
	}

	/**
	 * Builds the content: one page package and functionality used by all icons, a one-column first
	 * tile with a colour and an image for every density, a two-column tile, a three-column parent
	 * with two children, and a three-column countdown.
	 */
	private static String content(String firstTile) {
		// The trailing quote belongs to image, so each field prefix plus image closes its own
		// string value, including the last image_xxhdpi before icon() adds its closing brace.
		String image = "/uploads/icons/robots.png\"";
		return "{\"packages\": [{\"id\": 1, \"name\": \"page\"}],"
				+ " \"functionalities\": [{\"id\": 1, \"package_model\": {\"id\": 1}}],"
				+ " \"icons\": [" + icon(1, firstTile, 1, 1, null, ", \"background_color\": \"#1E88E5\", \"image\": \"" + image
						+ ", \"image_ldpi\": \"" + image + ", \"image_mdpi\": \"" + image + ", \"image_hdpi\": \"" + image
						+ ", \"image_xhdpi\": \"" + image + ", \"image_xxhdpi\": \"" + image)
				+ ", " + icon(2, "Le salon", 2, 2, null, "")
				+ ", " + icon(3, "Ressources", 4, 3, null, "")
				+ ", " + icon(4, "Documents", 10, 3, 3, "")
				+ ", " + icon(5, "Contacts", 11, 3, 3, "")
				+ ", " + icon(6, "Lancement", 7, 3, null, ", \"count_down\": \"2040-06-01T12:30:00Z\"") + "]}";
	}

	/**
	 * A null parent leaves out parent_id, and more is pasted in raw, so it must be empty or start
	 * with a comma.
	 */
	private static String icon(int id, String name, int position, int cols, Integer parent, String more) {
		return "{\"id\": " + id + ", \"name\": \"" + name + "\", \"position\": " + position + ", \"col_size\": " + cols
				+ ", \"line_size\": 1, \"visible\": true, \"functionality\": {\"id\": 1}"
				+ (parent == null ? "" : ", \"parent_id\": " + parent) + more + "}";
	}

	/** The number shown above a countdown's label. */
	private static TextView number(View timer, String label) {
		// The label's parent groups the number and the label, with the number as child 0.
		return (TextView) ((ViewGroup) Device.find(timer, label).getParent()).getChildAt(0);
	}

	private static void assertPlace(View tile, int x, int y, int width, int height) {
		// The cast holds only because tiles are laid out in an AbsoluteLayout, and the checks
		// compare its pixel coordinates and sizes.
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) tile.getLayoutParams();
		assertEquals("x", x, lp.x);
		assertEquals("y", y, lp.y);
		assertEquals("width", width, lp.width);
		assertEquals("height", height, lp.height);
	}

	/** The last tile of the given kind (the one on top) that shows the text. */
	@SuppressWarnings("unchecked")
	private static <T extends View> T tile(Activity activity, Class<T> kind, String name) {
		// Tiles are the children of the first child under R.id.root.
		ViewGroup dashboard = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.root)).getChildAt(0);
		T found = null;
		for (int i = 0; i < dashboard.getChildCount(); i++) {
			View child = dashboard.getChildAt(i);
			// There is no break, so when several children match, the last one in child order is
			// returned.
			if (kind.isInstance(child) && Device.find(child, name) != null) {
				found = (T) child;
			}
		}
		assertNotNull(kind.getSimpleName() + " " + name, found);
		return found;
	}
}
