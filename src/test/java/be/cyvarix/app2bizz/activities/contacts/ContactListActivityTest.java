package be.cyvarix.app2bizz.activities.contacts;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import be.cyvarix.app2bizz.activities.common.MainActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.host.AppTestCase;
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
		List<String> shown = new ArrayList<String>();
		collect(list.findViewById(R.id.contact_list_liste), shown);
		return shown;
	}

	private static void collect(View view, List<String> texts) {
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}
}
