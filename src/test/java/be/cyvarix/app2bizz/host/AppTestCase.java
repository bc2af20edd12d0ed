package be.cyvarix.app2bizz.host;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import be.cyvarix.app2bizz.activities.common.start.SplashActivity;
import stubserver.ContentServer;

/**
 * Base of the app's tests: each test serves its own content with the content server stand-in
 * (content/base.json, the app and its style, plus the test's own lists) and runs the app's screens
 * on the device host.
 */
@RunWith(RobolectricTestRunner.class)
// The JDK's own TLS serves the stand-in server in this JVM; Conscrypt's EC parameters break its set-up.
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTestCase {

	protected ContentServer server;
	protected File files;

	@Before
	public void serveNothingYet() throws Exception {
		files = Files.createTempDirectory("content-files").toFile();
	}

	/** Serves content/base.json with the keys of the given JSON object added or replaced. */
	protected ContentServer serve(String json) {
		JsonObject content = JsonParser.parseReader(new InputStreamReader(
				AppTestCase.class.getResourceAsStream("/content/base.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		for (Map.Entry<String, com.google.gson.JsonElement> entry : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
			content.add(entry.getKey(), entry.getValue());
		}
		server = ContentServer.start(content.toString(), files);
		return server;
	}

	/** Writes a file that the content server serves at the given path (e.g. /uploads/doc.pdf). */
	protected void serveFile(String path, byte[] bytes) throws Exception {
		File file = new File(files, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), bytes);
	}

	/** Starts the app as its launcher does and follows it to the screen of the given class. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T startTo(Class<T> screen) throws Exception {
		Activity current = Device.launch(SplashActivity.class);
		while (!screen.isInstance(current)) {
			current = Device.follow(30000);
			if (current == null) {
				throw new AssertionError("the app stopped before " + screen.getSimpleName());
			}
		}
		return (T) current;
	}
}
