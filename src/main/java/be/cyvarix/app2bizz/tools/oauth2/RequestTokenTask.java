/*
 * Runs the token request off the main thread and reports the outcome to the client's listener.
 * doInBackground posts username, password, client id, client secret and grant_type=password to the
 * client's token URL and returns the raw response. onPostExecute runs on the main thread. It
 * treats a null result as a failure and passes any response containing "error" to onFailure
 * unchanged. Any other response is parsed as JSON, and its access token, expiry and type are
 * copied into the client's Token before onSuccess is called.
 */
package be.cyvarix.app2bizz.tools.oauth2;

import android.os.AsyncTask;

import be.raphcho.httpslib.HttpsWorker;
import be.raphcho.httpslib.classes.HttpsParameter;

import com.google.gson.Gson;

import java.util.ArrayList;

public class RequestTokenTask extends AsyncTask<Void, Void, String> {

	private OAuth2Client 	oAuth2Client;
	ArrayList<HttpsParameter> params = new ArrayList<HttpsParameter>();
	
	/** Constructor !! NOT TO BE USED OUT OF OAUTH2CLIENT'S CLASS */
	RequestTokenTask(OAuth2Client oAuth2Client) {
		this.oAuth2Client = oAuth2Client;
	}
	
	@Override
	protected String doInBackground(Void... arg0) {
		this.params.add(new HttpsParameter("username", this.oAuth2Client.getUsername()));
		this.params.add(new HttpsParameter("password", this.oAuth2Client.getPassword()));
		this.params.add(new HttpsParameter("client_id", this.oAuth2Client.getClientId()));
		this.params.add(new HttpsParameter("client_secret", this.oAuth2Client.getClientSecret()));
		this.params.add(new HttpsParameter("grant_type", "password"));
		
		String response = HttpsWorker.doPostToString(this.oAuth2Client.URL_REQUEST_TOKEN, params);
		
		// When no URL is set, onFailure is called here on the background thread and null is
		// returned. onPostExecute then reports "Result is null" as well, so the listener gets two
		// failure calls.
		if(this.oAuth2Client.URL_REQUEST_TOKEN == null) {
			this.oAuth2Client.listener.onFailure("Token url not set");
			response = null;
		} 
		return response;
	}
	
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if(result ==null)
        	this.oAuth2Client.listener.onFailure("Result is null");
        else if(result.contains("error")){
        	// Contains Error
        	if(result == null || this.oAuth2Client==null || this.oAuth2Client.listener==null)
        		return;
        	this.oAuth2Client.listener.onFailure(result);
        } else {
        	// 	JSON Parsing
            Gson gson = new Gson();
            // Gson fills the fields named access_token, token_type and expires_in. The parsed
            // clientId and clientSecret are not copied, so the client keeps its own credentials.
            Token t = gson.fromJson(result, Token.class);
            this.oAuth2Client.token.setAccess_token(t.getAccess_token());
            this.oAuth2Client.token.setExpires_in(t.getExpires_in());
            this.oAuth2Client.token.setToken_type(t.getToken_type());
            this.oAuth2Client.listener.onSuccess(this.oAuth2Client.token);
        }
    }
}
