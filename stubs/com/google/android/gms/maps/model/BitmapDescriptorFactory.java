/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), which is not served:
 * makes marker icons from drawable resources. Written from the app's callers.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
