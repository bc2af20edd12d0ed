/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), which is not served: a
 * support-library fragment whose view is the map; getMap is null until the view exists. Written
 * from the app's callers.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private GoogleMap mMap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMap = new GoogleMap(getActivity());
		return mMap.getView();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mMap = null;
	}

	public final GoogleMap getMap() {
		return mMap;
	}
}
