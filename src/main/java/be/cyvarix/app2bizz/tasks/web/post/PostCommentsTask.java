/*
 * Posts a comment built from the Comment in params[0] as name/value pairs sent in UTF-8, and
 * returns the comment parsed from the response. Null is returned when either guard fails or any
 * step throws.
 */
package be.cyvarix.app2bizz.tasks.web.post;

import android.os.AsyncTask;

import be.cyvarix.app2bizz.AppConstants;
import be.cyvarix.app2bizz.model.classes.Comment;
import be.cyvarix.app2bizz.tools.APITools;
import be.raphcho.httpslib.HttpsWorker;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PostCommentsTask extends AsyncTask<Object, Integer, Comment>{


	@Override
	protected Comment doInBackground(Object... params) {
		
		// params[1] is only checked here, never sent, and its string form must be non-empty.
		// Because this read sits outside the try, a call with a single parameter throws instead of
		// returning null.
		if (params[1] != null && params[1].toString().length() > 0){
			
			Comment comment = null;
			try {
				if (params[0] != null) {
					Comment commentToCreate = (Comment) params[0];
					List<NameValuePair> nvps = new ArrayList<NameValuePair>();

					nvps.add(new BasicNameValuePair("comment[content]", commentToCreate.content));
					nvps.add(new BasicNameValuePair("comment[device_id]", commentToCreate.device_id));
					nvps.add(new BasicNameValuePair("comment[name]", commentToCreate.name));
					nvps.add(new BasicNameValuePair("identifier", AppConstants.APP_IDENTIFIER));

					// post_id takes precedence over photo_id; when both are null, the comment is
					// sent with neither.
					if (commentToCreate.post_id != null) {
						nvps.add(new BasicNameValuePair("comment[post_id]", commentToCreate.post_id+""));
					}else if (commentToCreate.photo_id != null){
						nvps.add(new BasicNameValuePair("comment[photo_id]", commentToCreate.photo_id+""));
					}

					String response = HttpsWorker.executePostUTF8("https://api.example/api/v3/comments", nvps);
					comment = APITools.parseComment(response, new Gson());
					return comment;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
