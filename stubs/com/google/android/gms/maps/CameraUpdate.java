/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), which is not served: a
 * camera move, made by CameraUpdateFactory and applied by GoogleMap. Written from the app's
 * callers.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

	private final LatLngBounds mBounds;
	private final int mPadding;

	CameraUpdate(LatLngBounds bounds, int padding) {
		mBounds = bounds;
		mPadding = padding;
	}

	/** The position after this update: centred on the bounds, the zoom kept. */
	CameraPosition apply(CameraPosition current) {
		LatLng center = new LatLng((mBounds.southwest.latitude + mBounds.northeast.latitude) / 2,
				(mBounds.southwest.longitude + mBounds.northeast.longitude) / 2);
		return new CameraPosition(center, current.zoom, current.tilt, current.bearing);
	}
}
