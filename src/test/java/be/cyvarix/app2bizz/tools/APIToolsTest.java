package be.cyvarix.app2bizz.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.host.AppTestCase;
import be.cyvarix.app2bizz.model.classes.Applications;
import be.cyvarix.app2bizz.model.classes.Icon;
import be.cyvarix.app2bizz.model.classes.Notifications;
import be.cyvarix.app2bizz.model.classes.Style;

public class APIToolsTest extends AppTestCase {

	private final Gson gson = new Gson();

	@Test
	public void settingsKeepTheAppAndOneStyle() throws Exception {
		JSONObject settings = new JSONObject("{\"app\": {\"id\": 1, \"name\": \"Belrobotics\", \"need_login\": true},"
				+ " \"style\": {\"id\": 1, \"list_text_color\": \"#212121\"}}");
		assertEquals("Belrobotics", APITools.parseApplication(settings, gson).name);
		assertEquals("#212121", APITools.parseStyle(settings, gson).list_text_color);
		APITools.parseStyle(new JSONObject("{\"style\": {\"id\": 2, \"list_text_color\": \"#000000\"}}"), gson);

		assertTrue(App2biz.dbh.findById(Applications.class, "1").need_login);
		assertEquals(1, App2biz.dbh.getAll(Style.class).size());
		assertEquals("#000000", App2biz.dbh.findFirst(Style.class).list_text_color);
		assertNull(APITools.parseApplication(new JSONObject("{\"style\": {}}"), gson));
	}

	@Test
	public void syncUpsertsRowsAndDeletesThoseWithDeletedAt() throws Exception {
		APITools.parseIcons(new JSONObject("{\"icons\": [{\"id\": 1, \"name\": \"Pages\", \"functionality\": {\"id\": 4}},"
				+ " {\"id\": 2, \"name\": \"Actualités\"}]}"), gson);
		assertEquals(Integer.valueOf(4), App2biz.dbh.findById(Icon.class, "1").functionality_id);
		assertEquals(Integer.valueOf(0), App2biz.dbh.findById(Icon.class, "2").functionality_id);

		APITools.parseIcons(new JSONObject("{\"icons\": [{\"id\": 1, \"deleted_at\": \"2024-03-02T09:00:00Z\"},"
				+ " {\"id\": 2, \"name\": \"News\"}, {\"id\": 3, \"deleted_at\": \"2024-03-02T09:00:00Z\"}]}"), gson);
		assertNull(App2biz.dbh.findById(Icon.class, "1"));
		assertEquals("News", App2biz.dbh.findById(Icon.class, "2").name);
		assertEquals(1, App2biz.dbh.getAll(Icon.class).size());
		// an answer with no list at all leaves them
		APITools.parseIcons(new JSONObject("{}"), gson);
		assertEquals(1, App2biz.dbh.getAll(Icon.class).size());

		// notifications are always upserted and keep the local "seen"
		APITools.parseNotifications(new JSONObject("{\"notifications\": [{\"id\": 1, \"title\": \"Salon\"}]}"), gson);
		Notifications seen = App2biz.dbh.findById(Notifications.class, "1");
		seen.seen = true;
		App2biz.dbh.update(seen);
		APITools.parseNotifications(new JSONObject("{\"notifications\": [{\"id\": 1, \"title\": \"Salon 2024\","
				+ " \"deleted_at\": \"2024-03-02T09:00:00Z\"}, {\"id\": 2, \"title\": \"Robots\"}]}"), gson);
		assertEquals("Salon 2024", App2biz.dbh.findById(Notifications.class, "1").title);
		assertTrue(App2biz.dbh.findById(Notifications.class, "1").seen);
		assertFalse(App2biz.dbh.findById(Notifications.class, "2").seen);
	}
}
