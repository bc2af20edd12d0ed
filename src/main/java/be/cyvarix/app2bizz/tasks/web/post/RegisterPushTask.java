/*
 * Registers the device for push messages. It reads the stored GCM registration id, and if none is
 * stored it registers with GCM and saves the new id. It then posts that id to the pushs endpoint
 * with the app identifier, current user, last access token and device language. params[0] must be
 * a Context, and the task always returns null.
 */
package be.cyvarix.app2bizz.tasks.web.post;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import be.cyvarix.app2bizz.AppConstants;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.tools.oauth2.Token;
import be.raphcho.httpslib.HttpsWorker;
import be.raphcho.httpslib.classes.HttpsParameter;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.ArrayList;

public class RegisterPushTask extends AsyncTask<Object, Integer, Object>{



	@Override
	protected Object doInBackground(Object... params) {

		Context context = (Context) params[0];
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
		String regid = AppUtils.getRegistrationId(context);
		AppUtils.Trace(regid);
		// An empty stored id triggers registration. If registration throws IOException, regid
		// stays empty and the empty value is still posted below.
		if (regid.length() == 0){
			try {
				regid = gcm.register(AppConstants.SENDER_ID);
				AppUtils.setRegistrationId(context, regid);
			} catch (IOException ex) {
				Log.d("GCM","GCM ERROR");
				ex.printStackTrace();
			}       
		}
		try {
			ArrayList<HttpsParameter> parameters = new ArrayList<HttpsParameter>();
			parameters.add(new HttpsParameter("identifier", AppConstants.APP_IDENTIFIER));
			// "0" is the value UnregisterPushTask writes to CURRENT_USER, and in that case user_id
			// is left out.
			if (!AppConstants.CURRENT_USER.equals("0")){
				parameters.add(new HttpsParameter("user_id", AppConstants.CURRENT_USER));
			}

			Token lastToken = Token.getLastTokenFromPreferences(context, AppConstants.PREFERENCE_NAME, AppConstants.APP_IDENTIFIER);
			// Without a saved token, the request goes out with no access_token parameter.
			if (lastToken != null)
				parameters.add(new HttpsParameter("access_token", lastToken.getAccess_token()));
			parameters.add(new HttpsParameter("android_token", regid));
			parameters.add(new HttpsParameter("locale", context.getResources().getConfiguration().locale.getLanguage()));
			String response = HttpsWorker.doPostToString("https://api.example/api/v3//pushs", parameters);
			System.out.println("Réponse push task === \n---------------------\n"+response);
			AppUtils.Trace("RESPONSE: "+response);


		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
