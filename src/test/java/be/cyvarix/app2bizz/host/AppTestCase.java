package be.cyvarix.app2bizz.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import javax.imageio.ImageIO;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppConstants;
import be.cyvarix.app2bizz.activities.common.start.SplashActivity;
import de.keyboardsurfer.android.widget.crouton.Crouton;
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

	/** Each test runs as a newly started app: the static state a process would begin with. */
	@Before
	public void newAppProcess() throws Exception {
		files = Files.createTempDirectory("content-files").toFile();
		Device.reset();
		// Crouton's queue is static: a message still shown by an earlier test would hold later ones back.
		Crouton.cancelAllCroutons();
		App2biz.RELOAD_DATA_IN_BACKGROUND = false;
		App2biz.app = null;
		App2biz.style = null;
		App2biz.userLocation = null;
		App2biz.notifications.clear();
		AppConstants.CURRENT_USER = "0";
	}

	/** The app process ends with its test: the tasks it left running (a background reload) end first, so that none writes into the next test's database. */
	@After
	public void endAppProcess() {
		final ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		Device.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return tasks.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
			}
		}, 30000);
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

	/** The content of one dashboard tile (package, functionality and icon, all of this id) that opens the named package. */
	protected static String tile(int id, String packageName, String tileName) {
		return "\"packages\": [{\"id\": " + id + ", \"name\": \"" + packageName + "\"}],"
				+ " \"functionalities\": [{\"id\": " + id + ", \"package_model\": {\"id\": " + id + "}}],"
				+ " \"icons\": [{\"id\": " + id + ", \"name\": \"" + tileName + "\", \"position\": 1, \"col_size\": 1, \"line_size\": 1,"
				+ " \"visible\": true, \"functionality\": {\"id\": " + id + "}}]";
	}

	/** A visible kiosk group (card, quiz or audio group) at the position of its id. */
	protected static String group(int id, String name) {
		return "{\"id\": " + id + ", \"name\": \"" + name + "\", \"visible\": true, \"is_shared\": false, \"position\": " + id + "}";
	}

	/** A small image to serve (8x8 PNG). */
	protected static byte[] png() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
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
