package be.cyvarix.app2bizz.host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import be.cyvarix.app2bizz.activities.common.start.SplashActivity;
import stubserver.ContentServer;

/**
 * The README's start, not a test (surefire leaves it out unless named with -Dtest=StartApp): serves
 * the sample content from stubs/sample with the content server stand-in, launches the launcher
 * activity and follows each screen the app opens, printing what it shows.
 */
@RunWith(RobolectricTestRunner.class)
// The JDK's own TLS serves the stand-in server in this JVM; Conscrypt's EC parameters break its set-up.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartApp {

	@Test
	public void start() throws Exception {
		File content = new File(System.getProperty("content", "stubs/sample/content.json"));
		ContentServer.start(new String(Files.readAllBytes(content.toPath()), StandardCharsets.UTF_8),
				new File(content.getParentFile(), "files"));
		Activity screen = Device.launch(SplashActivity.class);
		while (screen != null) {
			settle();
			System.out.println(Device.describe(screen));
			screen = Device.follow(60000);
		}
		System.out.println("== no further screen opened");
	}

	/** Lets the screen's tasks, images and messages run for a few seconds, as a person waits. */
	private static void settle() {
		final long end = System.currentTimeMillis() + 3000;
		Device.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() > end;
			}
		}, 3000);
	}
}
