/*
 * Sets up the splash start screen and hands off to the next screen once the settings download
 * finishes. On create, it reads the stored identifier, rebuilds the API URLs, records the app name
 * and an external-storage folder path in AppConstants, and keeps any push_url extra.
 * StartBaseActivity's onResume then runs the DownloadSettingsTask from getTask or moves on
 * directly. Moving on means starting the intent chosen by AppUtils.getRightIntentForLogin, with
 * push_url forwarded, and finishing this activity.
 */
package be.cyvarix.app2bizz.activities.common.start;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;

import be.cyvarix.app2bizz.AppConstants;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.tasks.web.download.DownloadSettingsTask;

import com.caldroid.R;

public class SplashActivity extends StartBaseActivity {

	private String pushUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		AppUtils.Inform(" ");
		AppUtils.Inform("------------------------------------");
		
		super.onCreate(savedInstanceState);
		
		AppUtils.Inform("Récupération de l'identifiant");
		// The identifier is read before setApiUrls runs, and the next log line prints
		// AppConstants.APP_IDENTIFIER next to the URL rebuild.
		AppUtils.getPreferenceIdentifier(mContext);
		
		AppUtils.Inform("Modification des urls avec l'identifiant: " + AppConstants.APP_IDENTIFIER);
		AppUtils.setApiUrls();
		
		AppConstants.APPLICATION_NAME = getResources().getString(R.string.app_name).toString();
		// FILE_PATH is the external storage root plus the app name taken from resources, so
		// APPLICATION_NAME must be set on the line above first.
		AppConstants.FILE_PATH = Environment.getExternalStorageDirectory() + "/" + AppConstants.APPLICATION_NAME;
		
		AppUtils.Inform("Création du chemin d'accès au fichier: " + AppConstants.FILE_PATH);
		// A CURRENT_USER of "0" is logged as an anonymous registration; any other value is logged
		// as the user.
		AppUtils.Trace(AppConstants.CURRENT_USER.equals("0") ? "Enregistrement utilisateur anonyme" : "utilisteur"+ AppConstants.CURRENT_USER);
		// Read here so the field is set before StartBaseActivity.onResume can call
		// StartRightIntent.
		pushUrl = getIntent().getStringExtra("push_url");
	}

	@Override
	protected void StartRightIntent() {
		Intent i = AppUtils.getRightIntentForLogin(this);
		if (pushUrl != null) {
			i.putExtra("push_url", pushUrl);
		}
		startActivity(i);
		finish();
	}

	@Override
	public Boolean needToRunTask() {
		return true;
	}

	@Override
	protected AsyncTask<Object, Object, Object> getTask() {
		return new DownloadSettingsTask() {
			@Override
			protected void onPostExecute(Object result) {
				// If the activity was paused when the download ended, nothing starts here; the
				// next onResume sees the task FINISHED and calls StartRightIntent itself.
				if (visible) {
					StartRightIntent();
				}
			}
		};
	}

	@Override
	protected void startRightIntentForPresentDirectMenuAndReload() {
		Intent i = AppUtils.getRightIntentForLogin(this);
		if (pushUrl != null) {
			i.putExtra("push_url", pushUrl);
		}
		startActivity(i);
		finish();
	}
}
