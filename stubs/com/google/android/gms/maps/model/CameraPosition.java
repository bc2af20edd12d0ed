/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), which is not served: the
 * camera position a GoogleMap records and hands to its camera-change listener. Written from the
 * app's callers.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

	public final LatLng target;
	public final float zoom;
	public final float tilt;
	public final float bearing;

	public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
		this.target = target;
		this.zoom = zoom;
		this.tilt = tilt;
		this.bearing = bearing;
	}
}
