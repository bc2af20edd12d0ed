/*
 * Stand-in for the Socialize SDK (com.socialize), which is not served: the error its listeners
 * receive. Written from the app's callers.
 */
package com.socialize.error;

public class SocializeException extends Exception {

	private static final long serialVersionUID = 1L;

	public SocializeException(String message) {
		super(message);
	}
}
