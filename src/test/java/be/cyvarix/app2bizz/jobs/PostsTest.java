/*
 * Follows the post tiles from the dashboard. The post list opens PostSingleActivity, where a like
 * is sent and counted, and a post whose content is a video iframe gets a button that starts the
 * video URL. The news tile then opens the same served posts in a ViewPager, and both lists show
 * them newest first. The like made from the first list is checked again in the pager, so the order
 * of the steps matters.
 */
package be.cyvarix.app2bizz.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.holoeverywhere.widget.ViewPager;
import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import be.cyvarix.app2bizz.activities.common.MainActivity;
import be.cyvarix.app2bizz.activities.posts.PostListActivity;
import be.cyvarix.app2bizz.activities.posts.PostSingleActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.host.AppTestCase;
import be.cyvarix.app2bizz.host.Device;

public class PostsTest extends AppTestCase {

	@Test
	public void postListOpensAPostThatTheUserLikes() throws Exception {
		serve("{\"style\": {\"id\": 1, \"simple_posts_listing\": true},"
				+ " \"packages\": [{\"id\": 1, \"name\": \"post\"}, {\"id\": 2, \"name\": \"news\"}],"
				+ " \"functionalities\": [{\"id\": 1, \"package_model\": {\"id\": 1}}, {\"id\": 2, \"package_model\": {\"id\": 2}}],"
				+ " \"icons\": [{\"id\": 1, \"name\": \"Articles\", \"position\": 1, \"col_size\": 1, \"line_size\": 1, \"visible\": true, \"functionality\": {\"id\": 1}},"
				+ " {\"id\": 2, \"name\": \"Actualités\", \"position\": 2, \"col_size\": 1, \"line_size\": 1, \"visible\": true, \"functionality\": {\"id\": 2}}],"
				+ " \"posts\": [{\"id\": 1, \"title\": \"Nouveau robot\", \"summary\": \"Plus silencieux\", \"content\": \"<p>2 hectares</p>\", \"visible\": true, \"created_at\": \"2024-03-05T12:30:00Z\"},"
				+ " {\"id\": 2, \"title\": \"Salon\", \"summary\": \"En juin\", \"content\": \"<p>Notre stand</p>\", \"visible\": true, \"created_at\": \"2024-03-05T01:00:00Z\"},"
				+ " {\"id\": 3, \"title\": \"En vidéo\", \"content\": \"<iframe src='https://www.youtube.com/embed/r0b0t'></iframe>\", \"visible\": true, \"created_at\": \"2024-03-04T01:00:00Z\"}]}");
		MainActivity dashboard = startTo(MainActivity.class);

		// the list (newest first) -> one post -> like it
		Device.click(dashboard, "Articles");
		PostListActivity list = (PostListActivity) Device.follow(5000);
		List<String> texts = Device.visibleTexts(list);
		assertTrue(texts.toString(), texts.indexOf("Nouveau robot") >= 0 && texts.indexOf("Nouveau robot") < texts.indexOf("Salon"));
		Device.click(list, "Salon");
		final PostSingleActivity post = (PostSingleActivity) Device.follow(5000);
		// the content shows a loader while it loads
		assertEquals(View.VISIBLE, ((ViewGroup) post.findViewById(R.id.content_web)).getChildAt(1).getVisibility());
		assertEquals("0", likeCount(post));
		Device.click(post, "J'aime");
		// The like reaches the server asynchronously, so the count is polled for up to 10 seconds
		// before the server's recorded likes are checked.
		Device.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(likeCount(post));
			}
		}, 10000);
		assertEquals("1", likeCount(post));
		List<Map<String, String>> likes = server.likes();
		assertEquals(1, likes.size());
		// Post id 2 is Salon, the row clicked above.
		assertEquals("2", likes.get(0).get("post_id"));

		// a post with a video (no colour set for it): its button opens the video
		Device.back();
		((ListView) list.findViewById(R.id.post_liste)).setSelection(2);
		Device.idle();
		Device.click(list, "En vidéo");
		Device.click(Device.follow(5000), "Voir la vidéo");
		assertEquals("https://www.youtube.com/embed/r0b0t", Device.nextStarted(2000).getDataString());

		// the news list opens the pager at the chosen post, which keeps its like
		Device.click(dashboard, "Actualités");
		PostListActivity news = (PostListActivity) Device.follow(5000);
		Device.click(news, "Salon");
		PostSingleActivity pager = (PostSingleActivity) Device.follow(5000);
		// Item 1 is Salon's place in the newest-first order, after Nouveau robot at 0.
		assertEquals(1, ((ViewPager) pager.findViewById(R.id.post_viewpager)).getCurrentItem());
		texts = Device.visibleTexts(pager);
		// The second text after the title is taken as the like count. It reads 1 because the like
		// made from the first list is kept.
		assertEquals(texts.toString(), "1", texts.get(texts.indexOf("Salon") + 2));
	}

	private static String likeCount(Activity activity) {
		return String.valueOf(((TextView) activity.findViewById(R.id.post_like_count_texte)).getText());
	}
}
