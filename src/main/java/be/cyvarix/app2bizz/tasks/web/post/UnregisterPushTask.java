/*
 * Unregisters the device from push messages by sending a DELETE to the pushs endpoint with the app
 * identifier, current user id, last stored access token and stored registration id, then resets
 * CURRENT_USER to "0". params[0] must be a Context, and the task always returns null.
 */
package be.cyvarix.app2bizz.tasks.web.post;

import android.content.Context;
import android.os.AsyncTask;

import be.cyvarix.app2bizz.AppConstants;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.tools.oauth2.Token;
import be.raphcho.httpslib.HttpsWorker;
import be.raphcho.httpslib.classes.HttpsParameter;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.ArrayList;

public class UnregisterPushTask extends AsyncTask<Object, Integer, Object>{



	@Override
	protected Object doInBackground(Object... params) {

		Context context = (Context) params[0];
		GoogleCloudMessaging.getInstance(context);
		String regid = AppUtils.getRegistrationId(context);

		try {
			ArrayList<HttpsParameter> parameters = new ArrayList<HttpsParameter>();
			parameters.add(new HttpsParameter("identifier", AppConstants.APP_IDENTIFIER));
			parameters.add(new HttpsParameter("user_id", AppConstants.CURRENT_USER));
			// With no saved token this dereference throws and the request is skipped. CURRENT_USER
			// then keeps its value, since the reset runs only after the DELETE returns.
			parameters.add(new HttpsParameter("access_token", 
					Token.getLastTokenFromPreferences(
							context, 
							AppConstants.PREFERENCE_NAME, 
							AppConstants.APP_IDENTIFIER).getAccess_token()));
			parameters.add(new HttpsParameter("android_token", regid));

			String response = HttpsWorker.doDeleteToString("https://api.example/api/v3//pushs", parameters);
			AppUtils.Trace("RESPONSE: "+response);
			AppConstants.CURRENT_USER = "0";

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
