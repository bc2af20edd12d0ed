/*
 * Fetches AppConstants.API_APP on an AsyncTask background thread and returns the list that
 * APITools.parseApplications builds from the response. No token or timestamp is added, and
 * progress is never published.
 */
package be.cyvarix.app2bizz.tasks.web.download;

import android.os.AsyncTask;

import be.cyvarix.app2bizz.AppConstants;
import be.cyvarix.app2bizz.model.classes.Applications;
import be.cyvarix.app2bizz.tools.APITools;
import be.cyvarix.app2bizz.tools.JSONParser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import org.json.JSONObject;

public class DownloadAppTask extends AsyncTask<Void, Integer, ArrayList<Applications>> {


    @Override
    protected ArrayList<Applications> doInBackground(Void... params) {

        // The bare constant is used as the URL, unlike the other download tasks, which append a
        // query string.
        JSONObject parent = JSONParser.getJsonObjectFromURL(AppConstants.API_APP);

        final Gson gson = new GsonBuilder().create();
        
        ArrayList<Applications> apps = APITools.parseApplications(parent, gson);
        
        return apps;
    }

}
