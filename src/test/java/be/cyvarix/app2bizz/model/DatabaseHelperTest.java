package be.cyvarix.app2bizz.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.sql.SQLException;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.model.classes.Page;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	@Test
	public void findsByStringOrIntegerIdAndGivesTheNewestUpdateOrZero() throws SQLException {
		assertEquals("0", App2biz.dbh.getLastUpatedString(Page.class));
		App2biz.dbh.getDao(Page.class).create(page("7", "Ancienne", "2024-03-01T09:00:00Z"));
		App2biz.dbh.getDao(Page.class).create(page("12", "Récente", "2024-03-02T13:30:00Z"));
		App2biz.dbh.getDao(Page.class).create(page("9", "Sans date", null));

		assertEquals("Récente", App2biz.dbh.findById(Page.class, "12").title);
		assertEquals("Ancienne", App2biz.dbh.findById(Page.class, Integer.valueOf(7)).title);
		assertNull(App2biz.dbh.findById(Page.class, 8));
		assertEquals("2024-03-02T13:30:00Z", App2biz.dbh.getLastUpatedString(Page.class));
	}

	private static Page page(String id, String title, String updatedAt) {
		Page page = new Page();
		page.id = id;
		page.title = title;
		page.updated_at = updatedAt;
		return page;
	}
}
