/*
 * Holds the settings for a password-grant token request and the token it receives. A client can
 * only be made through Builder, which writes the client id and secret into the Token, the user
 * credentials into OAuth2User and the token URL into a field. requestToken stores the listener and
 * starts a RequestTokenTask. That task reads these values and writes the result back into the same
 * Token.
 */
package be.cyvarix.app2bizz.tools.oauth2;

public final class OAuth2Client {

	/**
	 * Package-private so RequestTokenTask can set the access token, type and expiry after a
	 * response.
	 */
	Token 					token = new Token();
	private OAuth2User 		user = new OAuth2User();
	String 					URL_REQUEST_TOKEN = null;
	/**
	 * Set by requestToken just before the task starts; the task reports to whichever listener was
	 * stored last.
	 */
	TokenResultListener		listener;
	
	private OAuth2Client() { }
	
	public String getClientId() {
		return token.getClientId();
	}
	
	public String getClientSecret() {
		return token.getClientSecret();
	}
	
	public String getToken() {
		return token.getAccess_token();
	}
	
	public String getUsername() {
		return user.getUsername();
	}
	
	public String getPassword() {
		return user.getPassword();
	}
	
	public String getTokenUrl() {
		return URL_REQUEST_TOKEN;
	}
	
	public void requestToken(TokenResultListener listener) {
		this.listener = listener;
		new RequestTokenTask(this).execute();
	}
	
	public static class Builder {
		/**
		 * build returns this one instance each time, so setters called after build change a client
		 * already handed out.
		 */
		private OAuth2Client client = new OAuth2Client();
		
		public OAuth2Client build() {
			return client;
		}
		
		public Builder setClientId(String clientId) {
			this.client.token.setClientId(clientId);
			return this;
		}
		
		public Builder setClientSecret(String clientSecret) {
			this.client.token.setClientSecret(clientSecret);
			return this;
		}
		
		public Builder setUsername(String username) {
			this.client.user.setUsername(username);
			return this;
		}
		
		public Builder setPassword(String password) {
			this.client.user.setPassword(password);
			return this;
		}
		
		public Builder setTokenURL(String tokenURL) {
			this.client.URL_REQUEST_TOKEN = tokenURL;
			return this;
		}
	}
}
