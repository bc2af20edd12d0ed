/*
 * Holds a username and password as plain mutable fields, each with a getter and a setter.
 */
package be.cyvarix.app2bizz.tools.oauth2;

public class OAuth2User {

	private String username;
	private String password;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
