/*
 * Fetches the settings JSON on a background thread and stores the parsed application and style in
 * static fields of App2biz; the task returns no result.
 */
package be.cyvarix.app2bizz.tasks.web.download;

import android.os.AsyncTask;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppConstants;
import be.cyvarix.app2bizz.model.classes.Applications;
import be.cyvarix.app2bizz.tools.APITools;
import be.cyvarix.app2bizz.tools.JSONParser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

public class DownloadSettingsTask extends AsyncTask<Object, Object, Object> {

	@Override
	protected Void doInBackground(Object... params) {
		JSONObject parent      = JSONParser.getJsonObjectFromURL(AppConstants.API_SETTINGS);
		Gson       gson        = new GsonBuilder().create();

		Applications app = APITools.parseApplication(parent, gson);
		// A null parse keeps the previously loaded application, while style on the next line is
		// always replaced by whatever parseStyle returns.
		if (app != null)
			App2biz.app   = app;
		App2biz.style = APITools.parseStyle(parent, gson);

		return null;
	}

}
