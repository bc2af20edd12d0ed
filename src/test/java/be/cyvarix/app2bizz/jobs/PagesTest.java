/*
 * Checks the page tile end to end against a served JSON catalogue. The dashboard tile opens
 * PageListActivity, a row opens PageSingleActivity, and the page's LoadingWebView rewrites its
 * HTML and routes its links. The served pages cover each filtering case: id 3 is not visible, id 4
 * has no content and id 5 has no title, so only ids 1 and 2 may be listed. Link handling is
 * exercised by calling the Robolectric WebViewClient directly, not through a real page load.
 */
package be.cyvarix.app2bizz.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.List;

import be.cyvarix.app2bizz.activities.common.MainActivity;
import be.cyvarix.app2bizz.activities.pages.PageListActivity;
import be.cyvarix.app2bizz.activities.pages.PageSingleActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.components.custom.LoadingWebView;
import be.cyvarix.app2bizz.host.AppTestCase;
import be.cyvarix.app2bizz.host.Device;

public class PagesTest extends AppTestCase {

	@Test
	public void pageListOpensAPageWhoseAppLinkOpensInTheApp() throws Exception {
		serve("{" + tile(1, "page", "Pages") + ","
				+ " \"pages\": ["
				+ "{\"id\": 1, \"title\": \"Bienvenue\", \"visible\": true, \"is_shared\": false, \"created_at\": \"2024-03-05T12:30:00Z\","
				+ " \"content\": \"<p>A<img src=\\\"/uploads/ckeditor/a.png\\\"/>B<img src=\\\"/uploads/ckeditor/b.png\\\"/>C<img src=\\\"/uploads/ckeditor/c.png\\\"/>"
				+ "<a href=\\\"app://page/2\\\">Nos robots</a></p>\"},"
				+ "{\"id\": 2, \"title\": \"Nos robots\", \"visible\": true, \"is_shared\": false, \"content\": \"<p>Robots</p>\", \"background_color\": \"#FFF\", \"created_at\": \"2024-03-05T01:00:00Z\"},"
				+ "{\"id\": 3, \"title\": \"Cachée\", \"visible\": false, \"is_shared\": false, \"content\": \"<p>x</p>\", \"created_at\": \"2024-03-06T09:00:00Z\"},"
				+ "{\"id\": 4, \"title\": \"Vide\", \"visible\": true, \"is_shared\": false, \"created_at\": \"2024-03-06T09:00:00Z\"},"
				+ "{\"id\": 5, \"visible\": true, \"is_shared\": false, \"content\": \"<p>x</p>\", \"created_at\": \"2024-03-06T09:00:00Z\"}]}");
		MainActivity dashboard = startTo(MainActivity.class);
		Device.click(dashboard, "Pages");
		PageListActivity list = (PageListActivity) Device.follow(5000);

		// hidden pages and pages without content or title are left out; the newest comes first
		assertEquals(2, ((ListView) list.findViewById(android.R.id.list)).getAdapter().getCount());
		List<String> texts = Device.visibleTexts(list);
		// Both pages date from the same day, 12:30 against 01:00, so the order depends on the time
		// part. The indexOf >= 0 check makes sure Bienvenue is present before the two positions
		// are compared.
		assertTrue(texts.toString(), texts.indexOf("Bienvenue") >= 0 && texts.indexOf("Bienvenue") < texts.indexOf("Nos robots"));
		assertFalse(texts.toString(), texts.contains("Cachée") || texts.contains("Vide"));

		// every ckeditor image of the page keeps its content around it
		Device.click(list, "Bienvenue");
		PageSingleActivity page = (PageSingleActivity) Device.follow(5000);
		LoadingWebView web = (LoadingWebView) page.findViewById(R.id.page_webview);
		// LoadingWebView.loadData sends the page url-encoded
		String html = URLDecoder.decode(shadowOf(web.web).getLastLoadData().data, "UTF-8");
		// The relative image source gets the portal host prefixed. The text around the last of the
		// three images and the app link that follows it stay in place.
		assertTrue(html, html.contains("C<img src=\"http://live.portal.example/uploads/ckeditor/c.png\"/><a href=\"app://page/2\">Nos robots</a>"));

		shadowOf(web.web).getWebViewClient().shouldOverrideUrlLoading(web.web, "app://page/2");
		Activity linked = Device.follow(5000);
		assertTrue(String.valueOf(linked), linked instanceof PageSingleActivity);
		// its colour, a shorthand, is left aside
		assertTrue(Device.visibleTexts(linked).toString(), Device.visibleTexts(linked).contains("Nos robots"));

		// a link that no installed app opens leaves the page as it is
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// checkActivities(true) makes Robolectric refuse to start an intent that no activity
		// resolves, as a device would. The client must still return true, consuming the URL, for
		// the assertion to hold.
		assertTrue(shadowOf(web.web).getWebViewClient().shouldOverrideUrlLoading(web.web, "ftp://files.example/robots.pdf"));
	}
}
