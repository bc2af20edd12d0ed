/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), which is not served: a
 * marker that a GoogleMap added, with the id the map gave it. Written from the app's callers.
 */
package com.google.android.gms.maps.model;

public final class Marker {

	private final String mId;
	private final MarkerOptions mOptions;

	/** Made by GoogleMap.addMarker. */
	public Marker(String id, MarkerOptions options) {
		mId = id;
		mOptions = options;
	}

	public String getId() {
		return mId;
	}

	public String getTitle() {
		return mOptions.getTitle();
	}
}
