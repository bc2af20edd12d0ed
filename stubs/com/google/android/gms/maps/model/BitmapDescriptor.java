/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), which is not served: a
 * marker icon, kept as the drawable resource it was made from. Written from the app's callers.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
