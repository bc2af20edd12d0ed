/*
 * Shows the given places as pin markers on a Google map and opens PlacesDetailsActivity for the
 * place whose marker info window is tapped. Places arrive through the "places" argument and can
 * later be replaced with refreshWithPlaces. Both setupMap and refreshWithPlaces clear the map and
 * add one marker for each place that has both latitude and longitude. They record each marker's id
 * in mHashmapPlaces, which onInfoWindowClick uses to find the place again. The camera is then
 * fitted to the bounds of the placed markers.
 */
package be.cyvarix.app2bizz.activities.places;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.model.classes.Place;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class PlacesMapFragment extends SupportMapFragment implements GoogleMap.OnInfoWindowClickListener {

	private GoogleMap mMap;
	private ArrayList<Marker> mMarkers;
	private ArrayList<Place> mPlaces;
	/**
	 * Maps each marker's id to its place, filled as the marker is added; onInfoWindowClick reads
	 * it.
	 */
	private HashMap<String,Place> mHashmapPlaces;

	public static PlacesMapFragment newInstance(ArrayList<Place> places)
	{
		PlacesMapFragment frag = new PlacesMapFragment();
		Bundle b = new Bundle();
		b.putSerializable("places", places);
		frag.setArguments(b);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		mPlaces = new ArrayList<Place>();
		mHashmapPlaces = new HashMap<String,Place>();
		Bundle b = getArguments();
		mMarkers = new ArrayList<Marker>();

		// Without arguments mPlaces stays empty and the map shows no markers.
		if(b != null)
		{
			mPlaces.addAll((ArrayList<Place>) b.getSerializable("places"));
		}
	}

	@Override	
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);
		setupMap();
	}

	private void setupMap()
	{
		// While getMap returns null, nothing is set up, and this method is not called again from
		// onViewCreated.
		mMap = getMap();
		if(mMap != null)
		{
			mMap.clear();
			mMap.setOnInfoWindowClickListener(this);

			final LatLngBounds.Builder builder = new LatLngBounds.Builder();

			if(mPlaces != null && mPlaces.size() > 0)
			{
				for(final Place p : mPlaces)
				{
					if(p.latitude != null && p.longitude != null)
					{
						// Zoom controls are turned off only when at least one place has both
						// coordinates.
						mMap.getUiSettings().setZoomControlsEnabled(false);
						
						// The coordinates pass through floatValue, so they keep only float
						// precision before LatLng stores them as doubles.
						LatLng pos = new LatLng(p.latitude.floatValue(),p.longitude.floatValue());
						builder.include(pos);
						Marker m = mMap.addMarker(new MarkerOptions().title(p.title).position(pos).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_map)));
						mHashmapPlaces.put(m.getId(), p);

					}
				}
				// newLatLngBounds needs a laid-out map, so the fit waits for the first camera
				// change. The listener then removes itself, so the fit runs once with 30 px
				// padding. If no place had coordinates, there is nothing to fit.
				mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
					@Override
					public void onCameraChange(CameraPosition position) 
					{
						if (!mHashmapPlaces.isEmpty())
							mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 30));
						mMap.setOnCameraChangeListener(null);
					}
				});
			}
		}
	}

	public void refreshWithPlaces(ArrayList<Place> places)
	{
		// places must not be null, because addAll runs on it before any check.
		mPlaces.clear();
		mPlaces.addAll(places);
		mHashmapPlaces.clear();
		
		mMap = getMap();
		if(mMap != null)
		{
			mMap.clear();

			LatLngBounds.Builder builder = new LatLngBounds.Builder();

			if(mPlaces != null && mPlaces.size() > 0)
			{
				for(final Place p : mPlaces)
				{
					if(p.latitude != null && p.longitude != null)
					{
						mMap.getUiSettings().setZoomControlsEnabled(false);
						
						LatLng pos = new LatLng(p.latitude.floatValue(),p.longitude.floatValue());
						builder.include(pos);
						Marker m = mMap.addMarker(new MarkerOptions().title(p.title).position(pos).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_map)));
						mHashmapPlaces.put(m.getId(), p);
						// The camera moves after each marker to the bounds collected so far, so
						// the last call covers every placed marker. Unlike setupMap, this runs at
						// once instead of waiting for a camera change.
						mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 30));

					}
				}
			}
		}
	}

	@Override
	public void onInfoWindowClick(Marker m) 
	{
		// If the marker id was not recorded, p is null and the details activity receives a null
		// place extra.
		Place p = mHashmapPlaces.get(m.getId());
		
		Intent intent = new Intent(getActivity(), PlacesDetailsActivity.class);
		intent.putExtra("place", p);
		startActivity(intent);
	}
}
