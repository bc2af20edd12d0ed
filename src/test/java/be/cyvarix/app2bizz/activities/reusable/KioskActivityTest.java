/*
 * Checks KioskActivity's group rows. The test serves card, quiz and audio groups that share ids,
 * with visible and hidden items. It opens the kiosk for a type number and reads each group's three
 * texts: name, count of visible items, and a singular or plural label. Last, it taps a group with
 * no visible item, expects a message on screen and checks that no screen starts.
 */
package be.cyvarix.app2bizz.activities.reusable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import be.cyvarix.app2bizz.activities.common.MainActivity;
import be.cyvarix.app2bizz.host.AppTestCase;
import be.cyvarix.app2bizz.host.Device;

public class KioskActivityTest extends AppTestCase {

	@Test
	public void eachGroupCountsTheVisibleItemsOfItsOwnTypeAndAnEmptyGroupOpensNothing() throws Exception {
		// card, quiz and audio groups share the server id 1
		serve("{\"card_groups\": [" + group(1, "Cartes A") + ", " + group(2, "Cartes B") + "],"
				+ " \"quiz_groups\": [" + group(1, "Quiz A") + ", " + group(2, "Quiz B") + "],"
				+ " \"audio_groups\": [" + group(1, "Audio A") + ", " + group(2, "Audio B") + "],"
				+ " \"cards\": [" + item(1, "card_group", 1, true) + ", " + item(2, "card_group", 1, true) + ", " + item(3, "card_group", 1, false) + ","
				+ item(4, "card_group", 2, true) + "],"
				+ " \"quizzs\": [" + item(1, "quiz_group", 1, true) + ", " + item(2, "quiz_group", 1, false) + "],"
				+ " \"audios\": [" + item(1, "audio_group", 1, true) + ", " + item(2, "audio_group", 1, true) + ", " + item(3, "audio_group", 1, true) + ","
				+ item(4, "audio_group", 2, false) + "]}");
		// Follows the app from its splash screen to MainActivity, so the served content has gone
		// through the app's start before any kiosk opens.
		startTo(MainActivity.class);

		// Type 2 shows card groups. Cartes A counts items 1 and 2 but not hidden item 3, giving
		// "2" and the plural "Cartes"; Cartes B has one, giving "Carte".
		assertEquals(Arrays.asList("Cartes A", "2", "Cartes", "Cartes B", "1", "Carte"), rows(2, "Cartes A"));
		// Type 5 shows quiz groups. Quiz A counts 1 of its 2 items and Quiz B has none; both
		// counts take the singular "Question".
		assertEquals(Arrays.asList("Quiz A", "1", "Question", "Quiz B", "0", "Question"), rows(5, "Quiz A"));
		// Type 1 shows audio groups; the screen is kept so it can be tapped below.
		KioskActivity audio = kiosk(1);
		// Audio A counts all three items; Audio B's only item is hidden, giving "0".
		assertEquals(Arrays.asList("Audio A", "3", "Audios", "Audio B", "0", "Audio"), rows(audio, "Audio A"));

		// a group without visible items tells so and opens nothing
		Device.click(audio, "Audio B");
		assertTrue(Device.visibleTexts(audio).toString(), Device.visibleTexts(audio).contains("Aucune Audio pour ce groupe"));
		// No intent within 200 ms: tapping the empty group started no screen.
		assertNull(Device.nextStarted(200));
	}

	private static KioskActivity kiosk(int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), KioskActivity.class);
		// The "type" extra selects which kind of group the kiosk lists.
		intent.putExtra("type", type);
		return Device.launch(KioskActivity.class, intent);
	}

	private static List<String> rows(int type, String first) {
		return rows(kiosk(type), first);
	}

	private static List<String> rows(KioskActivity kiosk, String first) {
		List<String> texts = Device.visibleTexts(kiosk);
		// Six texts from the first occurrence of the group name, that is its row and the next
		// group's row, three texts each.
		return texts.subList(texts.indexOf(first), texts.indexOf(first) + 6);
	}

	private static String item(int id, String group, int groupId, boolean visible) {
		// Position equals id, and the item links to its group through a nested object under the
		// group kind's key.
		return "{\"id\": " + id + ", \"visible\": " + visible + ", \"position\": " + id + ", \"" + group + "\": {\"id\": " + groupId + "}}";
	}
}
