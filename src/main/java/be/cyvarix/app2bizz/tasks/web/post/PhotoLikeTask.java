/*
 * Posts a like for a photo, with params[0] as the photo id and params[1] as the device id, both
 * required non-empty. The like from the server is parsed, saved through the Like DAO and returned,
 * or null is returned if input is missing or the request fails.
 */
package be.cyvarix.app2bizz.tasks.web.post;

import android.os.AsyncTask;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppConstants;
import be.cyvarix.app2bizz.model.classes.Like;
import be.cyvarix.app2bizz.tools.APITools;
import be.raphcho.httpslib.HttpUtils;
import be.raphcho.httpslib.HttpsWorker;
import be.raphcho.httpslib.classes.HttpsParameter;

import com.google.gson.Gson;

import java.util.ArrayList;

public class PhotoLikeTask extends AsyncTask<String, Integer, Like>{

	@Override
	protected Like doInBackground(String... params) {
		Like like = null;
		if (params[0] != null && params[0].length() > 0
						&& params[1] != null && params[1].length() > 0){
			ArrayList<HttpsParameter> parameters = new ArrayList<HttpsParameter>();
			parameters.add(new HttpsParameter("identifier", AppConstants.APP_IDENTIFIER));
			parameters.add(HttpUtils.addObjectParameter("like", "photo_id", params[0]));
			parameters.add(HttpUtils.addObjectParameter("like", "device_id", params[1]));

			try {
				String result = HttpsWorker.doPostToString("https://api.example/api/v3/likes", parameters);
				like = APITools.parseLike(result, new Gson());
				// like is assigned before this write, so if saving throws, the parsed like is
				// still returned.
				App2biz.dbh.getDao(Like.class).createOrUpdate(like);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return like;
	}
}
