/*
 * Checks where each dashboard tile leads when tapped: every package kind in PACKAGES, record links
 * to a page or a post, a web url, a functionality with categories, and tiles that have no name.
 * The test serves one content JSON built from PACKAGES, in which row i becomes a package, a
 * functionality and an icon all numbered i + 1, plus fixed icons numbered 20 to 25. Each tap goes
 * through click(), which returns the intent the tap started. Most screens are therefore checked by
 * their target class and extras without being launched.
 */
package be.cyvarix.app2bizz.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;

import java.util.List;

import be.cyvarix.app2bizz.activities.activities.ActivitiesActivity;
import be.cyvarix.app2bizz.activities.albums.AlbumActivity;
import be.cyvarix.app2bizz.activities.common.MainActivity;
import be.cyvarix.app2bizz.activities.contacts.ContactListActivity;
import be.cyvarix.app2bizz.activities.documents.DocumentListActivity;
import be.cyvarix.app2bizz.activities.events.EventsActivity;
import be.cyvarix.app2bizz.activities.pages.PageListActivity;
import be.cyvarix.app2bizz.activities.pages.PageSingleActivity;
import be.cyvarix.app2bizz.activities.places.PlacesActivity;
import be.cyvarix.app2bizz.activities.posts.PostListActivity;
import be.cyvarix.app2bizz.activities.posts.PostSingleActivity;
import be.cyvarix.app2bizz.activities.reusable.CategoryListActivity;
import be.cyvarix.app2bizz.activities.reusable.KioskActivity;
import be.cyvarix.app2bizz.activities.university.UniversityActivity;
import be.cyvarix.app2bizz.activities.valves.ValveListActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.host.AppTestCase;
import be.cyvarix.app2bizz.host.Device;
import be.cyvarix.app2bizz.model.classes.Page;

public class TileRoutingTest extends AppTestCase {

	/** The packages MainActivity.startForPackage opens, each with its screen and the kiosk's group type. */
	private static final Object[][] PACKAGES = { { "quiz", KioskActivity.class, 5 }, { "card", KioskActivity.class, 2 },
			{ "audio", KioskActivity.class, 1 }, { "post", PostListActivity.class, null }, { "news", PostListActivity.class, null },
			{ "page", PageListActivity.class, null }, { "activity", ActivitiesActivity.class, null },
			{ "university", UniversityActivity.class, null }, { "album", AlbumActivity.class, null },
			{ "document", DocumentListActivity.class, null }, { "valve", ValveListActivity.class, null },
			{ "contact", ContactListActivity.class, null }, { "event", EventsActivity.class, null },
			{ "place", PlacesActivity.class, null } };

	@Test
	public void eachKindOfTileOpensItsScreen() throws Exception {
		StringBuilder packages = new StringBuilder();
		StringBuilder functionalities = new StringBuilder();
		StringBuilder icons = new StringBuilder();
		// Row i uses id i + 1 for its package, functionality and icon, and since icon() takes the
		// id as position, the tiles follow PACKAGES order.
		for (int i = 0; i < PACKAGES.length; i++) {
			int id = i + 1;
			packages.append("{\"id\": " + id + ", \"name\": \"" + PACKAGES[i][0] + "\"}, ");
			functionalities.append("{\"id\": " + id + ", \"package_model\": {\"id\": " + id + "}}, ");
			icons.append(icon(id, "tuile " + PACKAGES[i][0], ", \"functionality\": {\"id\": " + id + "}")).append(", ");
		}
		// Package and functionality 99 are a second page package whose functionality has category
		// 4, which holds the Bienvenue page; icon 24 points at functionality 6, the page row of
		// PACKAGES, and icon 25 at functionality 99, both with empty names.
		serve("{\"packages\": [" + packages + "{\"id\": 99, \"name\": \"page\"}],"
				+ " \"functionalities\": [" + functionalities + "{\"id\": 99, \"package_model\": {\"id\": 99}, \"categories\": [{\"id\": 4}]}],"
				+ " \"categories\": [{\"id\": 4, \"name\": \"Tondeuses\"}],"
				+ " \"pages\": [{\"id\": 1, \"title\": \"Bienvenue\", \"visible\": true, \"category\": {\"id\": 4}}],"
				+ " \"posts\": [{\"id\": 2, \"title\": \"Nouveau robot\", \"visible\": true}],"
				+ " \"icons\": [" + icons + icon(20, "catégories", ", \"functionality\": {\"id\": 99}")
				+ ", " + icon(21, "une page", ", \"recordable_type\": \"Page\", \"recordable_id\": 1")
				+ ", " + icon(22, "un article", ", \"recordable_type\": \"Post\", \"recordable_id\": 2")
				+ ", " + icon(23, "le salon", ", \"url\": \"https://www.example.com/salon\"")
				+ ", " + icon(24, "", ", \"functionality\": {\"id\": 6}") + ", " + icon(25, "", ", \"functionality\": {\"id\": 99}") + "]}");
		MainActivity dashboard = startTo(MainActivity.class);

		// each package's screen, with the tile's name as title and the kiosk's group type
		for (Object[] p : PACKAGES) {
			Intent intent = click(dashboard, "tuile " + p[0]);
			assertEquals(String.valueOf(p[0]), ((Class<?>) p[1]).getName(), intent.getComponent().getClassName());
			// The expected title is the tile name with its first letter capitalised: tuile quiz
			// gives Tuile quiz, as catégories gives Catégories below.
			assertEquals("Tuile " + p[0], intent.getStringExtra(dashboard.getString(R.string._intent_title)));
			// Only kiosk rows give a group type; for the other rows the extra goes unchecked.
			if (p[2] != null) {
				assertEquals(p[2], intent.getIntExtra(dashboard.getString(R.string._intent_type), -1));
			}
		}
		// news opens the same list as post but is marked by a news extra.
		assertTrue(click(dashboard, "tuile news").hasExtra("news"));

		// a record: its app:// link
		Intent page = click(dashboard, "une page");
		assertEquals(PageSingleActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("1", page.getStringExtra(dashboard.getString(R.string._intent_page_id)));
		Intent post = click(dashboard, "un article");
		assertEquals(PostSingleActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("2", post.getStringExtra(dashboard.getString(R.string._intent_post_id)));

		// a url: the browser
		Intent url = click(dashboard, "le salon");
		assertEquals(Intent.ACTION_VIEW, url.getAction());
		assertEquals("https://www.example.com/salon", url.getDataString());

		// a functionality with categories: the category list, which opens its only category at once
		Intent categories = click(dashboard, "catégories");
		assertEquals(CategoryListActivity.class.getName(), categories.getComponent().getClassName());
		// This intent is really launched to see how the list reacts: with a single category it
		// starts the page list and finishes itself.
		Activity list = Device.launch(CategoryListActivity.class, categories);
		Intent pages = Device.nextStarted(5000);
		assertTrue(list.isFinishing());
		assertEquals(PageListActivity.class.getName(), pages.getComponent().getClassName());
		// The list passed on holds the pages of category 4, read back as Page objects.
		List<?> inCategory = (List<?>) pages.getSerializableExtra(dashboard.getString(R.string._intent_liste));
		assertEquals("Bienvenue", ((Page) inCategory.get(0)).title);
		assertEquals("Catégories", pages.getStringExtra(dashboard.getString(R.string._intent_title)));

		// tiles without a name (no text shown): the package's screen, the category list
		ViewGroup tiles = (ViewGroup) ((ViewGroup) dashboard.findViewById(R.id.root)).getChildAt(0);
		// Icons 24 and 25 have the highest positions, so they are the last two children; they are
		// tapped as views because they show no text.
		Device.click(tiles.getChildAt(tiles.getChildCount() - 2));
		assertEquals(PageListActivity.class.getName(), Device.nextStarted(5000).getComponent().getClassName());
		Device.click(tiles.getChildAt(tiles.getChildCount() - 1));
		assertEquals(CategoryListActivity.class.getName(), Device.nextStarted(5000).getComponent().getClassName());
	}

	/**
	 * Every icon is one cell with its position equal to its id; more is raw JSON that starts with
	 * a comma.
	 */
	private static String icon(int id, String name, String more) {
		return "{\"id\": " + id + ", \"name\": \"" + name + "\", \"position\": " + id + ", \"col_size\": 1, \"line_size\": 1,"
				+ " \"visible\": true" + more + "}";
	}

	/** Taps the dashboard's tile that shows the name; the intent it started. */
	private static Intent click(MainActivity dashboard, String name) {
		// When no intent starts within 5 seconds, the assertion fails with the tile name as its
		// message.
		Device.click(dashboard, name);
		Intent started = Device.nextStarted(5000);
		assertNotNull(name, started);
		return started;
	}
}
