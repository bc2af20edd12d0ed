/*
 * Sends the Contact in params[0] to the user update endpoint as a PUT, then writes the same
 * Contact to the local database and returns it. Null is returned for empty params, a null contact
 * or any exception.
 */
package be.cyvarix.app2bizz.tasks.web.post;

import android.os.AsyncTask;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppConstants;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.model.classes.Contact;
import be.raphcho.httpslib.HttpUtils;
import be.raphcho.httpslib.HttpsWorker;
import be.raphcho.httpslib.classes.HttpsParameter;

import java.util.ArrayList;

public class UpdateUserTask extends AsyncTask<Object, Integer, Contact>{

	@Override
	protected Contact doInBackground(Object... params) {
		if (params != null && params.length > 0){
			try {
				if (params[0] != null){
					Contact contactToUpdate = (Contact) params[0];
					AppUtils.Trace(contactToUpdate);
					ArrayList <HttpsParameter> parameters = new ArrayList<HttpsParameter>();

					parameters.add(new HttpsParameter("identifier", AppConstants.APP_IDENTIFIER));
					parameters.addAll(HttpUtils.getParametersForObject("user", contactToUpdate));

					// Image fields from the serialized user are removed before the PUT so they are
					// not sent.
					for (int p = 0;p<parameters.size();p++){
						HttpsParameter param = parameters.get(p);
						if (param.getName().equals("user[image]")||
								param.getName().equals("user[small_image]")){
							parameters.remove(param);
						}
					}
					
					// The response is not read, so the local update below runs whenever the PUT
					// returns without throwing. The URL is the endpoint, then the contact id, then
					// a trailing slash.
					HttpsWorker.doPutToString(AppConstants.API_USER_UPDATE+"/"+contactToUpdate.id+"/", parameters);
					App2biz.dbh.update(contactToUpdate);
					return contactToUpdate;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}


}
