/*
 * Refreshes notifications only. It builds a query from the URL token plus at most one
 * last_updated_at parameter, fetches the notifications endpoint for the app identifier and
 * language, and parses the response. It returns the list from AppUtils.getNotifications, and
 * subclasses receive that list on the UI thread through taskFinished, which onPostExecute calls.
 */
package be.cyvarix.app2bizz.tasks.web.download;

import android.content.Context;
import android.os.AsyncTask;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppConstants;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.model.classes.Notifications;
import be.cyvarix.app2bizz.tools.APITools;
import be.cyvarix.app2bizz.tools.JSONParser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class DownloadNotificationsTask extends AsyncTask<Void, Void, ArrayList<Notifications>> {

	/**
	 * Used only to get the URL token in doInBackground.
	 */
	private Context mContext;

	public DownloadNotificationsTask(Context context) {
		mContext = context;
	}

	@Override
	protected ArrayList<Notifications> doInBackground(Void... params) {

		final Gson gson = new GsonBuilder().create();
		StringBuffer strB = AppUtils.getUrlToken(mContext);

		// A stored value of "0" sends no timestamp, while a value such as "1500" adds
		// "&last_updated_at=1500". The key differs from last_notifications_updated_at, which
		// DownloadAllTask uses.
		if (!App2biz.dbh.getLastUpatedString(Notifications.class).equals("0")) {
			strB.append("&");
			strB.append("last_updated_at=" + App2biz.dbh.getLastUpatedString(Notifications.class));
		}

		String url = "https://api-live.example/api/v3/notifications.json?identifier=" + AppConstants.APP_IDENTIFIER + "&locale="
				+ AppConstants.APP_LANGUAGE;

		AppUtils.Trace("Connexion à l'url des notifications : " + url);

		// The token and timestamp buffer is appended directly after the locale value.
		JSONObject parent = JSONParser.getJsonObjectFromURL(url + strB);

		APITools.parseNotifications(parent, gson);

		AppUtils.Trace("Parsing des notifications terminé");

		// The returned list is read back after parsing rather than taken from the response.
		return AppUtils.getNotifications();
	}

	@Override
	protected void onPostExecute(ArrayList<Notifications> result) {
		super.onPostExecute(result);

		this.taskFinished(result);

	}

	/**
	 * Subclass hook called from onPostExecute with the same list that doInBackground returned.
	 */
	public abstract void taskFinished(ArrayList<Notifications> notifications);

}
