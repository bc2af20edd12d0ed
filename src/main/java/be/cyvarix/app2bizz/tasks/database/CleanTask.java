/*
 * Switches the app to a new identifier in the background. A non-empty first parameter removes the
 * token stored under the current identifier, drops and recreates the database tables, then saves
 * the new identifier in AppConstants and shared preferences.
 */
package be.cyvarix.app2bizz.tasks.database;

import android.os.AsyncTask;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppConstants;
import be.cyvarix.app2bizz.tools.SharedPreferencesManager;
import be.cyvarix.app2bizz.tools.oauth2.Token;

public class CleanTask extends AsyncTask<String, Integer, Void> {
    @Override
    protected  Void doInBackground(String... params) {

        if(params[0] != null && params[0].length()>0 ) {
            // Runs before APP_IDENTIFIER is overwritten, so the old identifier's token is the one
            // removed.
            Token.removeToken(AppConstants.APP_IDENTIFIER);
            App2biz.dbh.deleteTables();
            App2biz.dbh.createTables();
            AppConstants.APP_IDENTIFIER = params[0];
            SharedPreferencesManager.insert("identifier",params[0]);

        }
        return null;
    }
}
