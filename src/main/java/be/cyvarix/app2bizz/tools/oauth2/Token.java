/*
 * Holds an OAuth2 token and the client credentials, and stores them in shared preferences. Its
 * field names match the JSON keys, so Gson can fill it directly. saveToPreferences writes the
 * access token, client id, client secret and type under keys prefixed with appID and "#", then
 * reads them back to confirm. getLastTokenFromPreferences returns null if any of the four is
 * absent or holds the text "null". removeToken writes that "null" marker into each key. expires_in
 * is never persisted.
 */
package be.cyvarix.app2bizz.tools.oauth2;

import android.content.Context;

import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.tools.SharedPreferencesManager;

/**
 * Represents a token type. To be used with OAuth2 object.
 */
public class Token {

	/**
	 * These names match the JSON keys Gson maps onto; renaming them breaks parsing of the token
	 * response.
	 */
	private String access_token;
	private String clientId;
	private String clientSecret;
	private String token_type;
	private String expires_in;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getToken_type() {
		return token_type;
	}

	public void setToken_type(String token_type) {
		this.token_type = token_type;
	}

	public String getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}

	public Token() {}
	public Token(String clientId, String clientSecret) {
		this.clientId = clientId;
		this.clientSecret = clientSecret;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	private static final String TOKEN_CLIENT_ID = "clientId";
	private static final String TOKEN_CLIENT_SECRET = "clientSecret";
	/**
	 * These strings are the stored key suffixes; changing one makes values saved earlier
	 * unreachable.
	 */
	private static final String TOKEN_ACCES_TOKEN = "acces_token";
	private static final String TOKEN_TOKEN_TYPE = "token_type";
	private static final String TOKEN_EXPIRES_IN = "expires_in";

	/**
	 * Saves the token to shared preference.
	 */
	public boolean saveToPreferences(Context context, String name, String appID) {
		// Stays false when any step throws or when the read-back finds a missing value.
		boolean result = false;
		try {
			// Only non-secret fields are traced
			AppUtils.Trace("before save: clientId=" + this.clientId + ", token_type=" + this.token_type);
			// Selects the preferences store by name before writing; getLastTokenFromPreferences
			// calls init again with the same name.
			SharedPreferencesManager.init(context, name);
			SharedPreferencesManager.insert(appID + "#" + TOKEN_ACCES_TOKEN,
				this.access_token);
	
			SharedPreferencesManager.insert(appID + "#" + TOKEN_CLIENT_ID,
				this.clientId);
	
			SharedPreferencesManager.insert(appID + "#" + TOKEN_CLIENT_SECRET,
				this.clientSecret);
	
			SharedPreferencesManager.insert(appID + "#" + TOKEN_TOKEN_TYPE,
				this.token_type);
	
			// Success means all four values read back present. An access token whose text is
			// literally "null" would count as missing.
			result = getLastTokenFromPreferences(context, name, appID) != null;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Returns the last token stored on shared preferences.
	 */
	public static Token getLastTokenFromPreferences(Context context,
			String name, String appID) {
		Token token = null;
		
		try {
			token = new Token();
	
			SharedPreferencesManager.init(context, name);
			String temp = SharedPreferencesManager.get(appID + "#"
					+ TOKEN_ACCES_TOKEN, String.class);
	
			// Get token access token
			if (temp == null || temp.equals("null"))
				return null;
			token.setAccess_token(temp);
	
			// Get clientId
			temp = SharedPreferencesManager.get(appID + "#" + TOKEN_CLIENT_ID,
					String.class);
			if (temp == null || temp.equals("null"))
				return null;
			token.setClientId(temp);
	
			temp = SharedPreferencesManager.get(appID + "#"
					+ TOKEN_CLIENT_SECRET, String.class);
			if (temp == null || temp.equals("null"))
				return null;
			token.setClientSecret(temp);
			temp = SharedPreferencesManager.get(appID + "#" + TOKEN_TOKEN_TYPE,
					String.class);
			if (temp == null || temp.equals("null"))
				return null;
			token.setToken_type(temp);
	
			// Only non-secret fields are traced
			AppUtils.Trace("loaded token: clientId=" + token.clientId + ", token_type=" + token.token_type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// Returns null instead of a half-filled token, whether a value is missing or an exception
		// occurs.
		return token.access_token == null ? null : token;
	}
	
	/**
	 * Overwrites the four keys for this appID with the "null" marker. Returns true unless an
	 * insert throws.
	 */
	public static boolean removeToken(String appID) {
		
		boolean removed = false;
		try {		
			SharedPreferencesManager.insert(appID + "#" + TOKEN_ACCES_TOKEN, "null");
			SharedPreferencesManager.insert(appID + "#" + TOKEN_CLIENT_ID, "null");
			SharedPreferencesManager.insert(appID + "#" + TOKEN_CLIENT_SECRET, "null");
			SharedPreferencesManager.insert(appID + "#" + TOKEN_TOKEN_TYPE, "null");
			removed = true;
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return removed;
	}

	@Override
	public String toString() {
		// Leaves out null fields. A trailing ", " stays when expires_in is null, e.g. "Token
		// [clientId=a, ]".
		StringBuilder builder = new StringBuilder();
		builder.append("Token [");
		if (clientId != null)
			builder.append("clientId=").append(clientId).append(", ");
		if (clientSecret != null)
			builder.append("clientSecret=").append(clientSecret).append(", ");
		if (access_token != null)
			builder.append("access_token=").append(access_token).append(", ");
		if (token_type != null)
			builder.append("token_type=").append(token_type).append(", ");
		if (expires_in != null)
			builder.append("expires_in=").append(expires_in);
		builder.append("]");
		return builder.toString();
	}
}
