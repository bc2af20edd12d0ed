package be.cyvarix.app2bizz.tools.oauth2;

/**
 * Listener listening to a requestTask. If the token is available only then will the system send
 * the Token object to the onSuccess method.
 * If anything goes wrong a failure message is sent to onFailure.
 */
public class TokenResultListener {
	/**
	 * Called if everything went ok.
	 */
	public void onSuccess(Token token) {}
	
	/**
	 * Called when anything went wrong. An error response from the server is sent through as is.
	 */
	public void onFailure(String exception) {}
}
