/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), which is not served: a
 * plain map that keeps the markers it is given and shows them as a list of labels (no tiles are
 * drawn). Tapping a label stands for tapping the marker's info window and calls the info-window
 * click listener. The camera-change listener is called, after the current message, once the map is
 * first laid out and after each camera update. Written from the app's callers.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public final class GoogleMap {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	private final ArrayList<Marker> mMarkers = new ArrayList<Marker>();
	private final UiSettings mUiSettings = new UiSettings();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final MapSurface mSurface;
	private final LinearLayout mMarkerViews;
	private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
	private OnInfoWindowClickListener mOnInfoWindowClickListener;
	private OnCameraChangeListener mOnCameraChangeListener;
	private int mNextMarkerId;

	GoogleMap(Context context) {
		mSurface = new MapSurface(context);
		mSurface.setBackgroundColor(0xFFE5E3DF);
		ScrollView scroll = new ScrollView(context);
		mMarkerViews = new LinearLayout(context);
		mMarkerViews.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(mMarkerViews, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mSurface.addView(scroll, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** The view SupportMapFragment shows. */
	View getView() {
		return mSurface;
	}

	public final void clear() {
		mMarkers.clear();
		mMarkerViews.removeAllViews();
	}

	public final UiSettings getUiSettings() {
		return mUiSettings;
	}

	public final Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker("m" + mNextMarkerId++, options);
		mMarkers.add(marker);

		TextView label = new TextView(mSurface.getContext());
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				mSurface.getResources().getDisplayMetrics());
		label.setPadding(padding, padding, padding, padding);
		label.setTextColor(Color.BLACK);
		label.setText(marker.getTitle());
		label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnInfoWindowClickListener != null)
					mOnInfoWindowClickListener.onInfoWindowClick(marker);
			}
		});
		mMarkerViews.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return marker;
	}

	public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		mOnInfoWindowClickListener = listener;
	}

	public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
		mOnCameraChangeListener = listener;
	}

	public final void animateCamera(CameraUpdate update) {
		mCameraPosition = update.apply(mCameraPosition);
		notifyCameraChange();
	}

	/** Calls the listener set at that time, as the camera settles after the current message. */
	private void notifyCameraChange() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mOnCameraChangeListener != null)
					mOnCameraChangeListener.onCameraChange(mCameraPosition);
			}
		});
	}

	private class MapSurface extends FrameLayout {

		private boolean mLaidOut;

		MapSurface(Context context) {
			super(context);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			if (!mLaidOut && w > 0 && h > 0) {
				mLaidOut = true;
				notifyCameraChange();
			}
		}
	}
}
