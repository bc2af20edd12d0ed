package be.cyvarix.app2bizz.activities.contacts;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import be.cyvarix.app2bizz.activities.common.MainActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.host.AppTestCase;
import be.cyvarix.app2bizz.host.Device;
import be.cyvarix.app2bizz.jobs.ContactsTest;

/** The directory's search: which contacts a text keeps, by initial. */
public class ContactListActivityTest extends AppTestCase {

	@Test
	public void searchKeepsOnceEachContactWhoseLastOrFirstNameHoldsTheTextInAnyCase() throws Exception {
		serve(ContactsTest.DIRECTORY);
		ContactListActivity list = ContactsTest.openDirectory(startTo(MainActivity.class));

		// "u": Dupont by last name, Luc by first name, Claude dubois by both (listed once)
		assertEquals(Arrays.asList("D", "DUBOIS Claude", "DUPONT Marie", "M", "MARTIN Luc"), shown(list, "U"));
		assertEquals(Arrays.asList("D", "DUPONT Marie", "M", "MARTIN Luc"), shown(list, "mAr"));
		assertEquals(Arrays.asList(), shown(list, "zz"));
		// an emptied field brings the whole directory back
		assertEquals(Arrays.asList("D", "DUBOIS Claude", "DUPONT Marie", "M", "MARTIN Luc"), shown(list, ""));
	}

	/** Types the text in the search field and returns the list's texts (section letters and names). */
	private static List<String> shown(ContactListActivity list, String text) {
		ContactsTest.search(list, text);
		return Device.texts(list.findViewById(R.id.contact_list_liste));
	}
}
