package be.cyvarix.app2bizz.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.cards.CardListActivity;
import be.cyvarix.app2bizz.activities.cards.CardSingleActivity;
import be.cyvarix.app2bizz.activities.common.MainActivity;
import be.cyvarix.app2bizz.activities.reusable.ImageDialogActivity;
import be.cyvarix.app2bizz.activities.reusable.KioskActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.components.custom.LoadingWebView;
import be.cyvarix.app2bizz.components.libs.jazzyviewpager.JazzyViewPager;
import be.cyvarix.app2bizz.host.AppTestCase;
import be.cyvarix.app2bizz.host.Device;

public class CardsTest extends AppTestCase {

	@Test
	public void kioskOfCardGroupsOpensTheVisibleCardsToSwipeAndACardImageFullScreen() throws Exception {
		serveFile("/uploads/cards/1.png", png());
		// In Robots, card 2 (RM 18) has position 1 and card 1 (RM 24) position 2; group 3 and its
		// card are hidden.
		serve("{" + tile(1, "card", "Cartes") + ","
				+ " \"card_groups\": [" + group(1, "Robots") + ", " + group(2, "Salons") + ","
				+ " {\"id\": 3, \"name\": \"Cachées\", \"visible\": false, \"is_shared\": false, \"position\": 3}],"
				+ " \"cards\": [" + card(1, 2, "<p>RM 24</p>", 1, true) + "," + card(2, 1, "<p>RM 18</p>", 1, true) + ","
				+ card(3, 3, "<p>Ancien</p>", 1, false) + "," + card(4, 1, "<p>Salon 2024</p>", 2, true) + "]}");
		MainActivity dashboard = startTo(MainActivity.class);
		Device.click(dashboard, "Cartes");
		KioskActivity kiosk = (KioskActivity) Device.follow(5000);

		// hidden groups are left out; each group counts its visible cards
		List<String> texts = Device.visibleTexts(kiosk);
		// The label after the count is plural for two cards and singular for one.
		assertEquals(Arrays.asList("Robots", "2", "Cartes", "Salons", "1", "Carte"), texts.subList(texts.indexOf("Robots"), texts.indexOf("Robots") + 6));
		assertFalse(texts.toString(), texts.contains("Cachées"));

		Device.click(kiosk, "Robots");
		CardListActivity cards = (CardListActivity) Device.follow(5000);
		JazzyViewPager pager = (JazzyViewPager) cards.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		List<String> pages = new ArrayList<String>();
		// Each page is read from the pager's children, whose order is taken as the page order.
		for (int i = 0; i < pager.getChildCount(); i++) {
			pages.add(html(pager.getChildAt(i)));
		}
		// in position order
		assertTrue(pages.toString(), pages.get(0).contains("RM 18") && pages.get(1).contains("RM 24"));
		pager.setCurrentItem(1);
		Device.idle();
		assertEquals(1, pager.getCurrentItem());

		// The second page is card 1, so its image is the 1.png served above.
		pager.getChildAt(1).findViewById(R.id.card_list_cell_image).performClick();
		Activity dialog = Device.follow(5000);
		assertTrue(String.valueOf(dialog), dialog instanceof ImageDialogActivity);
		final ImageView image = (ImageView) dialog.findViewById(R.id.image_dialog_image);
		// Waits up to ten seconds for the image to be set.
		assertTrue(Device.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return image.getDrawable() != null;
			}
		}, 10000));
		// The request log shows the full image fetched from the backend host.
		assertTrue(server.requests().contains("GET http://backend.example/uploads/cards/1.png"));

		// one card by its link
		Intent link = AppUtils.getIntentForUrl(RuntimeEnvironment.getApplication(), "app://card/4");
		CardSingleActivity single = Device.launch(CardSingleActivity.class, link);
		assertTrue(html(single.findViewById(R.id.VerticalScrollView1)).contains("Salon 2024"));
	}

	/**
	 * Content goes in unescaped, so it must hold no double quote; small_image and image differ
	 * only by the s suffix.
	 */
	private static String card(int id, int position, String content, int group, boolean visible) {
		return "{\"id\": " + id + ", \"position\": " + position + ", \"content\": \"" + content + "\", \"visible\": " + visible
				+ ", \"small_image\": \"/uploads/cards/" + id + "s.png\", \"image\": \"/uploads/cards/" + id + ".png\", \"card_group\": {\"id\": " + group + "}}";
	}

	private static String html(View page) {
		LoadingWebView web = (LoadingWebView) page.findViewById(R.id.card_list_cell_content);
		return shadowOf(web.web).getLastLoadDataWithBaseURL().data;
	}
}
