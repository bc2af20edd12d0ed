/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), which is not served: what
 * a marker is made from (title, position, icon). Written from the app's callers.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

	private String mTitle;
	private LatLng mPosition;
	private BitmapDescriptor mIcon;

	public MarkerOptions title(String title) {
		mTitle = title;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		mIcon = icon;
		return this;
	}

	public String getTitle() {
		return mTitle;
	}
}
