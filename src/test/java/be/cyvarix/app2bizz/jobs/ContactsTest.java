/*
 * Tests the contacts directory end to end: the dashboard tile opens a list grouped by initial, a
 * search narrows it, and a tapped entry opens a card whose fields, call and mail actions and photo
 * viewer are checked. Each step acts on the activity the one before it produced, so the order of
 * the steps is fixed. The static helpers openDirectory and search are public, so other test
 * classes can reuse them; action stays private to this class.
 */
package be.cyvarix.app2bizz.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import be.cyvarix.app2bizz.activities.common.MainActivity;
import be.cyvarix.app2bizz.activities.contacts.ContactDetailsActivity;
import be.cyvarix.app2bizz.activities.contacts.ContactListActivity;
import be.cyvarix.app2bizz.activities.reusable.ImageDialogActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.host.AppTestCase;
import be.cyvarix.app2bizz.host.Device;

public class ContactsTest extends AppTestCase {

	/** The contacts tile and four users, one without a last name; Marie Dupont has extra properties in two groups. */
	public static final String DIRECTORY = "{" + tile(1, "contact", "Annuaire") + ","
			+ " \"users\": [{\"id\": 1, \"firstname\": \"Marie\", \"lastname\": \"Dupont\", \"function\": \"Responsable commerciale\","
			+ " \"mobile_phone\": \"+32 470 00 00 01\", \"email\": \"marie.dupont@belrobotics.example\", \"image\": \"/uploads/users/1/marie.png\"},"
			+ " {\"id\": 2, \"firstname\": \"Luc\", \"lastname\": \"Martin\"}, {\"id\": 4, \"firstname\": \"Accueil\"}, {\"id\": 3, \"firstname\": \"Claude\", \"lastname\": \"dubois\"}],"
			+ " \"user_properties\": [{\"id\": 1, \"property_name\": \"Bureau\", \"position\": 1, \"group\": 1},"
			+ " {\"id\": 2, \"property_name\": \"Étage\", \"position\": 2, \"group\": 1}, {\"id\": 3, \"property_name\": \"Langue\", \"position\": 1, \"group\": 2}],"
			+ " \"properties\": [{\"id\": 1, \"string_value\": \"Bruxelles\", \"user\": {\"user_id\": 1}, \"user_propery\": {\"user_property_id\": 1}},"
			+ " {\"id\": 2, \"string_value\": \"Troisième\", \"user\": {\"user_id\": 1}, \"user_propery\": {\"user_property_id\": 2}},"
			+ " {\"id\": 3, \"string_value\": \"Français\", \"user\": {\"user_id\": 1}, \"user_propery\": {\"user_property_id\": 3}}]}";

	@Test
	public void directoryByInitialSearchedOpensACardThatCallsMailsAndShowsThePhoto() throws Exception {
		// DIRECTORY holds four users, one with no last name, plus three extra properties of user 1
		// spread over two groups.
		serve(DIRECTORY);
		ContactListActivity list = openDirectory(startTo(MainActivity.class));
		// User 3's last name is stored in lower case but listed upper-cased, and it sorts before
		// user 1 under the same D section. The user who has only a first name is not among the
		// first seven texts.
		List<String> texts = Device.visibleTexts(list);
		// by initial, sorted by last name, with the index letters beside
		assertEquals(texts.toString(), Arrays.asList("D", "DUBOIS Claude", "DUPONT Marie", "M", "MARTIN Luc", "D", "M"), texts.subList(0, 7));

		// The search is "dup". User 3's last name also starts with "du", so the check below shows
		// that the filter uses the whole typed prefix and not just the first letter or two.
		search(list, "dup");
		texts = Device.visibleTexts(list);
		// The first text is now the search field's own content. After it come one section letter,
		// the single match, and one index letter.
		assertEquals(texts.toString(), Arrays.asList("dup", "D", "DUPONT Marie", "D"), texts.subList(0, 4));
		assertFalse(texts.toString(), texts.contains("MARTIN Luc") || texts.contains("DUBOIS Claude"));

		Device.click(list, "DUPONT Marie");
		// The cast fails the test if the tap opened some other screen.
		ContactDetailsActivity card = (ContactDetailsActivity) Device.follow(5000);
		// Group 1 has two properties at positions 1 and 2, and group 2 has one at position 1. Each
		// group is expected under its own numbered heading.
		texts = Device.visibleTexts(card);
		// every group's first property is shown as well as the others
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("DUPONT", "Marie", "Responsable commerciale",
				"+32 470 00 00 01", "Téléphone mobile", "marie.dupont@belrobotics.example",
				"Informations supplémentaires 1:", "Bruxelles", "Bureau", "Troisième", "Étage",
				"Informations supplémentaires 2:", "Français", "Langue")));

		// action climbs from the row showing the number up to its action icon and taps it.
		action(card, "+32 470 00 00 01");
		Intent call = Device.nextStarted(2000);
		assertEquals(Intent.ACTION_VIEW, call.getAction());
		// The tel: Uri keeps the spaces exactly as the number is stored.
		assertEquals("tel:+32 470 00 00 01", call.getDataString());

		action(card, "marie.dupont@belrobotics.example");
		// Mail goes through a chooser, so the real SENDTO intent is read from the chooser's
		// EXTRA_INTENT.
		Intent chooser = Device.nextStarted(2000);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:marie.dupont@belrobotics.example", mail.getDataString());

		// without a small photo, one placeholder image and its loader, not a copy above them
		assertEquals(2, ((ViewGroup) card.findViewById(R.id.contact_details_thumb)).getChildCount());
		// The thumbnail itself is the tap target for the full-size photo.
		card.findViewById(R.id.contact_details_thumb).performClick();
		Activity photo = Device.follow(2000);
		assertTrue(String.valueOf(photo), photo instanceof ImageDialogActivity);
		// The stored image path is relative, so the expected url is that path prefixed with the
		// media host.
		assertEquals("http://media-live.example/uploads/users/1/marie.png", photo.getIntent().getStringExtra("url"));
	}

	/** Taps the directory tile and waits for the downloaded directory. */
	public static ContactListActivity openDirectory(MainActivity dashboard) throws Exception {
		Device.click(dashboard, "Annuaire");
		final ContactListActivity list = (ContactListActivity) Device.follow(5000);
		// The list fills only after the download. The test therefore polls for up to ten seconds
		// until user 2's entry shows, and the failure message describes the screen.
		assertTrue(Device.describe(list), Device.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Device.visibleTexts(list).contains("MARTIN Luc");
			}
		}, 10000));
		return list;
	}

	/** Opens the search field with the menu's search item (the first time) and types the text. */
	public static void search(ContactListActivity list, String text) {
		// The field is part of the layout from the start but stays hidden until the menu opens it.
		EditText field = (EditText) list.findViewById(R.id.contact_list_searchfield);
		// Checking visibility first means a later call only retypes the text and does not press
		// the menu item a second time.
		if (field.getVisibility() != View.VISIBLE) {
			Device.menu(list, 0);
		}
		field.setText(text);
		// Idling lets the typed text take effect before the caller reads the list.
		Device.idle();
	}

	/** Taps the action (call, mail) of the form field that shows the text. */
	private static void action(Activity card, String title) {
		// The assertion below stops the parent climb from starting at null when the text is not on
		// screen.
		View field = Device.find(card.getWindow().getDecorView(), title);
		assertNotNull(title + " not on " + Device.describe(card), field);
		// The climb moves up through parents until it reaches the one that contains the action
		// icon layout. That ancestor is the form field row holding both the text and its icon.
		while (field.findViewById(R.id.form_field_actionIcon_layout) == null) {
			field = (View) field.getParent();
		}
		field.findViewById(R.id.form_field_actionIcon_layout).performClick();
	}
}
