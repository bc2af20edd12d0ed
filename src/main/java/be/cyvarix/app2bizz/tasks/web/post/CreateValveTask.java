/*
 * Creates a post on the valves endpoint from the Post in params[0] and an optional Bitmap in
 * params[1], sending the post's fields and the app identifier as form parameters. It returns the
 * Post parsed from the response, or null when params[0] is null or any step throws.
 */
package be.cyvarix.app2bizz.tasks.web.post;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import be.cyvarix.app2bizz.AppConstants;
import be.cyvarix.app2bizz.model.classes.Post;
import be.cyvarix.app2bizz.tools.APITools;
import be.raphcho.httpslib.HttpUtils;
import be.raphcho.httpslib.HttpsWorker;
import be.raphcho.httpslib.classes.HttpsParameter;

import com.google.gson.Gson;

import java.util.ArrayList;

public class CreateValveTask extends AsyncTask<Object, Integer, Post>{

	@Override
	protected Post doInBackground(Object... params) {
		try {
			if (params[0] != null){
				Post postToCreate = (Post) params[0];
				ArrayList <HttpsParameter> parameters = new ArrayList<HttpsParameter>();
				
				parameters.addAll(HttpUtils.getParametersForObject("post", postToCreate));
				parameters.add(new HttpsParameter("identifier", AppConstants.APP_IDENTIFIER));
				
				// Image fields produced by the object serialization are removed here, so an image
				// reaches the server only through the Bitmap parameter added below.
				for (int p = 0;p<parameters.size();p++){
					HttpsParameter param = parameters.get(p);
					if (param.getName().equals("post[image]")||
							param.getName().equals("post[small_image]")){
						parameters.remove(param);
					}
				}
				
				// params must hold at least two entries; with only one, this read throws and the
				// task returns null without posting.
				if (params[1] != null)
					parameters.add(HttpUtils.addObjectParameter("post", "image", (Bitmap)params[1], System.currentTimeMillis()+""));
				
				String response = HttpsWorker.doPostToString("https://api.example/api/v3/valves", parameters);
				Post createdPost = APITools.parsePost(response, new Gson());
				return createdPost;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


}
