/*
 * Stand-in for the Google Analytics SDK for Android (com.google.analytics.tracking.android), which
 * is not served: a tracker for one tracking id; screen views are written to the log, not sent.
 * Written from the app's callers.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

	private static final String TAG = "GAV2";

	private final String mTrackingId;

	Tracker(String trackingId) {
		mTrackingId = trackingId;
	}

	public void sendView(String appScreen) {
		Log.d(TAG, mTrackingId + " view: " + appScreen);
	}

	@Override
	public String toString() {
		return "Tracker[" + mTrackingId + "]";
	}
}
