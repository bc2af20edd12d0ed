package be.cyvarix.app2bizz.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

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
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		serveFile("/uploads/cards/1.png", png.toByteArray());
		serve("{" + tile("card", "Cartes") + ","
				+ " \"card_groups\": [{\"id\": 1, \"name\": \"Robots\", \"visible\": true, \"is_shared\": false, \"position\": 1},"
				+ " {\"id\": 2, \"name\": \"Salons\", \"visible\": true, \"is_shared\": false, \"position\": 2},"
				+ " {\"id\": 3, \"name\": \"Cachées\", \"visible\": false, \"is_shared\": false, \"position\": 3}],"
				+ " \"cards\": [" + card(1, 2, "<p>RM 24</p>", 1, true) + "," + card(2, 1, "<p>RM 18</p>", 1, true) + ","
				+ card(3, 3, "<p>Ancien</p>", 1, false) + "," + card(4, 1, "<p>Salon 2024</p>", 2, true) + "]}");
		MainActivity dashboard = startTo(MainActivity.class);
		click(dashboard, "Cartes");
		KioskActivity kiosk = (KioskActivity) Device.follow(5000);

		// hidden groups are left out; each group counts its visible cards
		List<String> texts = Device.visibleTexts(kiosk);
		assertEquals(Arrays.asList("Robots", "2", "Cartes", "Salons", "1", "Carte"), texts.subList(texts.indexOf("Robots"), texts.indexOf("Robots") + 6));
		assertFalse(texts.toString(), texts.contains("Cachées"));

		click(kiosk, "Robots");
		CardListActivity cards = (CardListActivity) Device.follow(5000);
		JazzyViewPager pager = (JazzyViewPager) cards.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		List<String> pages = new ArrayList<String>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			pages.add(html(pager.getChildAt(i)));
		}
		// in position order
		assertTrue(pages.toString(), pages.get(0).contains("RM 18") && pages.get(1).contains("RM 24"));
		pager.setCurrentItem(1);
		Device.idle();
		assertEquals(1, pager.getCurrentItem());

		pager.getChildAt(1).findViewById(R.id.card_list_cell_image).performClick();
		Activity dialog = Device.follow(5000);
		assertTrue(String.valueOf(dialog), dialog instanceof ImageDialogActivity);
		final ImageView image = (ImageView) dialog.findViewById(R.id.image_dialog_image);
		assertTrue(Device.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return image.getDrawable() != null;
			}
		}, 10000));
		assertTrue(server.requests().contains("GET http://backend.example/uploads/cards/1.png"));

		// one card by its link
		Intent link = AppUtils.getIntentForUrl(RuntimeEnvironment.getApplication(), "app://card/4");
		CardSingleActivity single = Device.launch(CardSingleActivity.class, link);
		assertTrue(html(single.findViewById(R.id.VerticalScrollView1)).contains("Salon 2024"));
	}

	private static String card(int id, int position, String content, int group, boolean visible) {
		return "{\"id\": " + id + ", \"position\": " + position + ", \"content\": \"" + content + "\", \"visible\": " + visible
				+ ", \"small_image\": \"/uploads/cards/" + id + "s.png\", \"image\": \"/uploads/cards/" + id + ".png\", \"card_group\": {\"id\": " + group + "}}";
	}

	private static String html(View page) {
		LoadingWebView web = (LoadingWebView) page.findViewById(R.id.card_list_cell_content);
		return shadowOf(web.web).getLastLoadDataWithBaseURL().data;
	}

	/** The content of one dashboard tile that opens the package of the given name. */
	static String tile(String packageName, String text) {
		return "\"packages\": [{\"id\": 1, \"name\": \"" + packageName + "\"}],"
				+ " \"functionalities\": [{\"id\": 1, \"package_model\": {\"id\": 1}}],"
				+ " \"icons\": [{\"id\": 1, \"name\": \"" + text + "\", \"position\": 1, \"col_size\": 1, \"line_size\": 1, \"visible\": true, \"functionality\": {\"id\": 1}}]";
	}

	/** Clicks the first shown view with the text, or its first clickable parent (a list row: the row). */
	public static void click(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		assertNotNull(text + " not on " + Device.describe(activity), view);
		while (!view.isClickable() && view.getParent() instanceof View) {
			if (view.getParent() instanceof ListView) {
				ListView list = (ListView) view.getParent();
				list.performItemClick(view, list.getPositionForView(view), 0);
				Device.idle();
				return;
			}
			view = (View) view.getParent();
		}
		view.performClick();
		Device.idle();
	}

	static View find(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
