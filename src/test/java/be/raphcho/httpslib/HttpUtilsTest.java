package be.raphcho.httpslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import be.cyvarix.app2bizz.model.classes.Post;
import be.raphcho.httpslib.classes.HttpsParameter;

/** The parameters CreateValveTask sends for a notice. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

	@Test
	public void aPostGivesOneParameterPerSetFieldAndItsImageAsAFilePart() {
		Post post = new Post();
		post.id = "7";
		post.user_name = "Jean";
		post.content = "Tondeuse trouvée";
		post.post_type = 1;
		post.visible = true;
		Map<String, String> sent = new HashMap<String, String>();
		for (HttpsParameter parameter : HttpUtils.getParametersForObject("post", post)) {
			assertFalse(parameter.isFile());
			sent.put(parameter.getName(), parameter.getValue());
		}
		// the fields the class inherits too; neither its constants nor its unset fields
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("post[id]", "7");
		expected.put("post[user_name]", "Jean");
		expected.put("post[content]", "Tondeuse trouvée");
		expected.put("post[post_type]", "1");
		expected.put("post[visible]", "true");
		assertEquals(expected, sent);

		Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		HttpsParameter image = HttpUtils.addObjectParameter("post", "image", bitmap, "1700000000000");
		assertTrue(image.isFile());
		assertEquals("post[image]", image.getName());
		assertEquals("1700000000000", image.getFileName());
		assertSame(bitmap, image.getBitmap());
	}
}
