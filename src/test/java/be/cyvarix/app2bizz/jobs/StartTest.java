package be.cyvarix.app2bizz.jobs;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

import be.cyvarix.app2bizz.activities.common.MainActivity;
import be.cyvarix.app2bizz.host.AppTestCase;
import be.cyvarix.app2bizz.host.Device;

public class StartTest extends AppTestCase {

	@Test
	public void startShowsTheDashboardTilesOfTheServedContent() throws Exception {
		serve("{\"packages\": [{\"id\": 1, \"name\": \"page\"}],"
				+ " \"functionalities\": [{\"id\": 1, \"package_model\": {\"id\": 1}}],"
				+ " \"icons\": [{\"id\": 1, \"name\": \"Nos robots\", \"position\": 1, \"col_size\": 1, \"line_size\": 1, \"visible\": true, \"functionality\": {\"id\": 1}},"
				+ " {\"id\": 2, \"name\": \"Le salon\", \"position\": 2, \"col_size\": 2, \"line_size\": 1, \"visible\": true, \"functionality\": {\"id\": 1}}]}");
		MainActivity dashboard = startTo(MainActivity.class);
		List<String> texts = Device.visibleTexts(dashboard);
		assertTrue(texts.toString(), texts.contains("Nos robots") && texts.contains("Le salon"));
	}
}
