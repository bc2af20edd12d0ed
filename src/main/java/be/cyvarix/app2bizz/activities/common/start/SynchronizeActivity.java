/*
 * Runs the full DownloadAllTask on the start screen, then opens the login or main screen. Just
 * before downloading, it uses the already loaded App2biz.app to set the push sender id, start push
 * registration and pick the analytics tracker. When the task ends while the activity is visible,
 * StartRightIntent chooses the next screen from the login rule and the stored token, forwards
 * push_url, and finishes.
 */
package be.cyvarix.app2bizz.activities.common.start;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppConstants;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.common.LoginActivity;
import be.cyvarix.app2bizz.activities.common.MainActivity;
import be.cyvarix.app2bizz.tasks.web.download.DownloadAllTask;
import be.cyvarix.app2bizz.tasks.web.post.RegisterPushTask;
import be.cyvarix.app2bizz.tools.oauth2.Token;

public class SynchronizeActivity extends StartBaseActivity {

	private String pushUrl;
	
	@Override
	protected void StartRightIntent() {
		
        System.out.println("SynchActivity isLoginRequired = " + AppUtils.isLoginRequired());
        System.out.println("SynchActivity Token present = " + (Token.getLastTokenFromPreferences(getApplicationContext(), AppConstants.PREFERENCE_NAME, AppConstants.APP_IDENTIFIER) != null));
        
		Intent intent;
		// LoginActivity opens only when login is required and no token is stored. If login is not
		// required, MainActivity opens even without a token.
		if (AppUtils.isLoginRequired() && Token.getLastTokenFromPreferences(getApplicationContext(), AppConstants.PREFERENCE_NAME, AppConstants.APP_IDENTIFIER) == null) {
			intent = new Intent(mContext, LoginActivity.class);
			Log.d("Intents", "LoginActivity from SynchronizeActivity");
		} else {
			intent = new Intent(mContext, MainActivity.class);
			Log.d("Intents", "MainActivity from SynchronizeActivity");
		}
		
		// A push_url received in onCreate is passed on so the next screen can still act on it.
		if(pushUrl != null) {
			intent.putExtra("push_url", pushUrl);
		}
		
		startActivity(intent);
		
		// Finishing removes this screen, so Back from the next one does not return to it.
		this.finish();
	}

	@Override
	protected Boolean needToRunTask() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		pushUrl = getIntent().getStringExtra("push_url");
	}

	@Override
	protected AsyncTask<Object, Object, Object> getTask() {
		return new DownloadAllTask(this) {
			@Override
			protected void onPreExecute() {
				// With no app settings loaded yet, both push and analytics setup are skipped for
				// this run.
				if (App2biz.app != null) {
					
					// mise en place du push id
					if (App2biz.app.android_push_app != null) {
						// SENDER_ID is set before RegisterPushTask starts, so the registration
						// sees the app's sender id.
						AppConstants.SENDER_ID = App2biz.app.android_push_app;
						AppUtils.Trace(AppConstants.SENDER_ID);
						new RegisterPushTask().execute(SynchronizeActivity.this.mContext);
					}
					
					// mise en place des analytics
					if (App2biz.app.analytics_id != null) {						
						App2biz.mGaTracker = App2biz.mGaInstance.getTracker(App2biz.app.analytics_id);
						AppUtils.Trace(App2biz.app.analytics_id);
					}
					
				}
				
				// The parent's preparation runs only after push and analytics are set up.
				super.onPreExecute();
			}
			
			@Override
			protected void onPostExecute(Object result) {
				// When paused, the switch is left to the next onResume, which finds the task
				// FINISHED.
				if (visible) {
					StartRightIntent();
				}
			}
		};
	}

	/**
	 * Does nothing for this screen.
	 */
	@Override
	protected void startRightIntentForPresentDirectMenuAndReload() {
	}
}
