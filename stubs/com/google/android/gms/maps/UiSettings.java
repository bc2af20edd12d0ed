/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), which is not served: the
 * map's UI switches, kept as set. Written from the app's callers.
 */
package com.google.android.gms.maps;

public final class UiSettings {

	private boolean mZoomControlsEnabled = true;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		mZoomControlsEnabled = enabled;
	}
}
