/*
 * Loads the logged-in user by calling the loggin_user endpoint with the access token from
 * params[0] appended to the URL. It parses the JSON object under the "user" key into a Contact and
 * returns it, or null if any step throws.
 */
package be.cyvarix.app2bizz.tasks.web.post;

import android.os.AsyncTask;

import be.cyvarix.app2bizz.model.classes.Contact;
import be.cyvarix.app2bizz.tools.APITools;
import be.cyvarix.app2bizz.tools.JSONParser;

import com.google.gson.Gson;

import org.json.JSONObject;

public class RegisterUserTask  extends AsyncTask<Object, Integer, Object>{

	@Override
	protected Object doInBackground(Object... params) {
		Contact contact = null;
		try {
			String url = "https://api.example/api/v3/users/loggin_user?access_token="+params[0];
			JSONObject jsonContact = JSONParser.getJsonObjectChildrenFromJsonObject((JSONObject) JSONParser.getJsonFromURL(url), "user");
			contact = APITools.parseContact(jsonContact.toString(), new Gson());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return contact;
	}





}
