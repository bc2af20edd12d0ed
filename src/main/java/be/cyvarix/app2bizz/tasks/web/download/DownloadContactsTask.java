/*
 * Fetches the users endpoint without token or timestamps and runs the four user-related parsers in
 * order on the background thread. It then returns every Contact read back from the local database,
 * not a list built directly from the response.
 */
package be.cyvarix.app2bizz.tasks.web.download;

import android.os.AsyncTask;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppConstants;
import be.cyvarix.app2bizz.model.classes.Contact;
import be.cyvarix.app2bizz.tools.APITools;
import be.cyvarix.app2bizz.tools.JSONParser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import org.json.JSONObject;

public class DownloadContactsTask extends AsyncTask<Void, Integer, ArrayList<Contact>> {


    @Override
    protected ArrayList<Contact> doInBackground(Void... params) {

        JSONObject parent = JSONParser.getJsonObjectFromURL(AppConstants.API_USERS);

        final Gson gson = new GsonBuilder().create();

        APITools.parseContacts(parent, gson);
        APITools.parseUserGroups(parent, gson);
        APITools.parseUserProperties(parent, gson);
        APITools.parseProperties(parent, gson);

        // Because the list comes from App2biz.dbh after parsing, it reflects whatever the parsers
        // left stored.
        return App2biz.dbh.getAll(Contact.class);
    }

}
