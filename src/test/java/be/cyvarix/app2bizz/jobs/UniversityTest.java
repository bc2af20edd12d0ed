/*
 * Follows a university tile through its screens: the university page with its featured slider and
 * kind rows, the new and all subject lists, one subject's details, its cards and its page, and
 * finally a link to a subject that is not stored. The single served JSON holds one university with
 * three subjects that differ in visibility, featured flag, category and update date. Each list
 * therefore shows a different subset. Screens are reached by tapping visible text and then
 * following the activity that starts.
 */
package be.cyvarix.app2bizz.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.common.MainActivity;
import be.cyvarix.app2bizz.activities.pages.PageSingleActivity;
import be.cyvarix.app2bizz.activities.university.UniversityActivity;
import be.cyvarix.app2bizz.activities.university.UniversityDetailsActivity;
import be.cyvarix.app2bizz.activities.university.UniversityListActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.components.custom.LoadingWebView;
import be.cyvarix.app2bizz.components.libs.jazzyviewpager.JazzyViewPager;
import be.cyvarix.app2bizz.host.AppTestCase;
import be.cyvarix.app2bizz.host.Device;

public class UniversityTest extends AppTestCase {

	@Test
	public void universityTileListsItsSubjectsByCategoryAndOpensTheChosenFormat() throws Exception {
		// Two days ago falls inside the 30-day window of Nouveautés, while the other subject's
		// 2020 date does not.
		String recent = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).format(new Date(System.currentTimeMillis() - 2 * 86400000L));
		// Subject 1 is featured, recent and in category 1, with a page, a document and card group
		// 1; subject 2 has only a page and no category; subject 3 is hidden.
		serve("{\"icons\": [{\"id\": 1, \"name\": \"Académie\", \"position\": 1, \"col_size\": 1, \"line_size\": 1, \"visible\": true,"
				+ " \"recordable_type\": \"University\", \"recordable_id\": 1}],"
				+ " \"universities\": [{\"id\": 1, \"title\": \"Académie\", \"visible\": true}],"
				+ " \"categories\": [{\"id\": 1, \"name\": \"Tonte\"}],"
				+ " \"pages\": [{\"id\": 1, \"title\": \"Régler la coupe\", \"visible\": true, \"content\": \"<p>Hauteur</p>\"}],"
				+ " \"documents\": [{\"id\": 1, \"title\": \"Manuel\", \"visible\": true, \"file_path\": \"/uploads/manuel.pdf\"}],"
				+ " \"subjects\": [{\"id\": 1, \"name\": \"Réglages\", \"visible\": true, \"featured\": true, \"university\": {\"id\": 1}, \"updated_at\": \"" + recent + "\","
				+ " \"category\": {\"id\": 1}, \"page\": {\"id\": 1}, \"document\": {\"id\": 1}, \"card_group\": {\"id\": 1}},"
				+ " {\"id\": 2, \"name\": \"Entretien\", \"visible\": true, \"featured\": false, \"university\": {\"id\": 1}, \"page\": {\"id\": 1},"
				+ " \"updated_at\": \"2020-01-01T10:00:00Z\"},"
				+ " {\"id\": 3, \"name\": \"Caché\", \"visible\": false, \"university\": {\"id\": 1}, \"page\": {\"id\": 1}}],"
				+ " \"cards\": [" + card(1, "2", "Deux") + ", " + card(2, "null", "Sans position") + ", " + card(3, "1", "Une") + "]}");
		MainActivity dashboard = startTo(MainActivity.class);
		Device.click(dashboard, "Académie");
		UniversityActivity university = (UniversityActivity) Device.follow(5000);

		// the featured subject in the slider, the rows of the kinds its subjects hold, the new/all buttons
		List<String> texts = Device.visibleTexts(university);
		assertTrue(texts.toString(), texts.contains("Réglages") && texts.contains("Pages") && texts.contains("Documents")
				&& texts.contains("Nouveautés") && texts.contains("Tous les sujets"));
		// No subject has audio, so there is no Audio row, and Entretien is not featured, so it
		// stays out of the slider.
		assertFalse(texts.toString(), texts.contains("Audio") || texts.contains("Entretien"));

		// new: updated in the last 30 days
		Device.click(university, "Nouveautés");
		UniversityListActivity list = (UniversityListActivity) Device.follow(5000);
		texts = Device.visibleTexts(list);
		assertTrue(texts.toString(), texts.contains("Réglages") && !texts.contains("Entretien"));

		// all, by category
		Device.click(university, "Tous les sujets");
		list = (UniversityListActivity) Device.follow(5000);
		texts = Device.visibleTexts(list);
		// Subject 2 has no category and is counted under Autre; each heading shows its count in
		// brackets.
		assertTrue(texts.toString(), texts.contains("Tonte (1)") && texts.contains("Autre (1)")
				&& texts.contains("Réglages") && texts.contains("Entretien"));
		assertFalse(texts.toString(), texts.contains("Caché"));

		Device.click(list, "Réglages");
		UniversityDetailsActivity details = (UniversityDetailsActivity) Device.follow(5000);
		texts = Device.visibleTexts(details);
		assertTrue(texts.toString(), texts.contains("Réglages") && texts.contains("Pages") && texts.contains("Documents"));

		// its cards in position order, the one without a position first
		Device.click(details, "Cartes");
		// Each pager child holds one card's web view, whose HTML is read from the last
		// loadDataWithBaseURL call on its shadowed WebView.
		JazzyViewPager pager = (JazzyViewPager) Device.follow(5000).findViewById(R.id.pager);
		List<String> cards = new ArrayList<String>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			LoadingWebView web = (LoadingWebView) pager.getChildAt(i).findViewById(R.id.card_list_cell_content);
			cards.add(shadowOf(web.web).getLastLoadDataWithBaseURL().data);
		}
		// Positions 2, null and 1 come back in the order null, 1, 2.
		assertTrue(cards.toString(), cards.get(0).contains("Sans position") && cards.get(1).contains("Une") && cards.get(2).contains("Deux"));

		Device.click(details, "Pages");
		PageSingleActivity page = (PageSingleActivity) Device.follow(5000);
		// Pages opens the subject's page by its id 1.
		assertEquals("1", page.getIntent().getStringExtra(page.getString(R.string._intent_page_id)));

		// a link to a subject that is no longer stored: the user is told and the screen closes
		details = Device.launch(UniversityDetailsActivity.class, AppUtils.getIntentForUrl(RuntimeEnvironment.getApplication(), "app://subject/9"));
		assertTrue(details.isFinishing());
		assertTrue(Device.texts(ShadowToast.getLatestToast().getView()).contains("Aucun sujet trouvé"));
	}

	private static String card(int id, String position, String content) {
		return "{\"id\": " + id + ", \"position\": " + position + ", \"content\": \"<p>" + content + "</p>\", \"visible\": true, \"card_group\": {\"id\": 1}}";
	}
}
