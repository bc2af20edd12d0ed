/*
 * Stand-in for Google Play services (com.google.android.gms.common), which is not served: the
 * status code the app compares with. Written from the app's callers.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

	public static final int SUCCESS = 0;

	private ConnectionResult() {
	}
}
