/*
 * Stand-in for the Crashlytics SDK (com.crashlytics.android), which is not served: messages meant
 * for crash reports are written to the log. Written from the app's callers.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

	private static final String TAG = "Crashlytics";

	private Crashlytics() {
	}

	public static void log(String msg) {
		Log.d(TAG, msg);
	}
}
