/*
 * One scenario opens a post's comments from the dashboard, then adds a comment: an empty form is
 * refused, a send with servers unreachable shows an error and keeps the form, and a send with
 * servers reachable reaches the server and then shows in the list beside the served comment.
 */
package be.cyvarix.app2bizz.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import be.cyvarix.app2bizz.activities.comments.CommentsAddActivity;
import be.cyvarix.app2bizz.activities.comments.CommentsListActivity;
import be.cyvarix.app2bizz.activities.common.MainActivity;
import be.cyvarix.app2bizz.activities.posts.PostSingleActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.host.AppTestCase;
import be.cyvarix.app2bizz.host.Device;

public class CommentsTest extends AppTestCase {

	@Test
	public void commentAddedToAPostIsSentAndListed() throws Exception {
		serve("{" + tile(1, "post", "Articles") + ","
				+ " \"posts\": [{\"id\": 1, \"title\": \"Salon\", \"content\": \"<p>Notre stand</p>\", \"visible\": true, \"show_full_html\": true, \"created_at\": \"2024-03-05T12:30:00Z\"}],"
				+ " \"comments\": [{\"id\": 1, \"name\": \"Julie\", \"content\": \"Très intéressant\", \"post\": {\"id\": 1}, \"created_at\": \"2024-03-05T13:00:00Z\"}]}");
		MainActivity dashboard = startTo(MainActivity.class);
		Device.click(dashboard, "Articles");
		// The post list opened by the tile is tapped on the post title.
		Device.click(Device.follow(5000), "Salon");
		PostSingleActivity post = (PostSingleActivity) Device.follow(5000);
		post.findViewById(R.id.post_comment_count_icon).performClick();
		CommentsListActivity list = (CommentsListActivity) Device.follow(5000);
		// The served comment is listed under its post.
		assertTrue(Device.visibleTexts(list).toString(), Device.visibleTexts(list).contains("Très intéressant"));

		// empty fields are refused with a message, then the filled comment is sent
		shadowOf(list).clickMenuItem(0);
		final CommentsAddActivity add = (CommentsAddActivity) Device.follow(5000);
		// Menu item 0 opened this screen from the list; on this screen it sends.
		shadowOf(add).clickMenuItem(0);
		Device.idle();
		assertTrue(Device.visibleTexts(add).toString(), Device.visibleTexts(add).contains("Veuillez remplir tous les champs"));
		// The refusal sent nothing.
		assertEquals(0, server.comments().size());
		((EditText) add.findViewById(R.id.post_comments_add_name)).setText("Marc");
		((EditText) add.findViewById(R.id.post_comments_add_content)).setText("Bravo !");
		// not sent (no network): a message, the form stays with its text
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Device.serversReachable(false);
		shadowOf(add).clickMenuItem(0);
		// Waits up to ten seconds for the error message.
		assertTrue(Device.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Device.visibleTexts(add).contains("Une erreur est survenue");
			}
		}, 10000));
		// The screen stays open with its text after the failed send.
		assertFalse(add.isFinishing());
		assertEquals("Bravo !", ((EditText) add.findViewById(R.id.post_comments_add_content)).getText().toString());
		Device.serversReachable(true);
		shadowOf(add).clickMenuItem(0);
		// This wait's result is not asserted; the server's comment list below shows whether the
		// send went through.
		Device.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return add.isFinishing();
			}
		}, 10000);
		List<Map<String, String>> comments = server.comments();
		assertEquals(1, comments.size());
		// Fields arrive as strings: post_id names post 1.
		assertEquals("1", comments.get(0).get("post_id"));
		assertEquals("Bravo !", comments.get(0).get("content"));

		// back on the list, the new comment is shown
		Device.back();
		// After going back, the list shows the new name and text next to the served comment.
		List<String> texts = Device.visibleTexts(list);
		assertTrue(texts.toString(), texts.contains("Marc") && texts.contains("Bravo !") && texts.contains("Julie"));
	}
}
