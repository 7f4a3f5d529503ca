/*
 * Stand-in for the AMap map and location SDK, which cannot be had here: only the members that the
 * app calls (and the few a test reads back), doing plain local work with no map server.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map controller over a plain view: it records the camera, the markers, the listeners and
 * the layers. Each marker is a small view; clicking it goes to the marker click listener and,
 * when that leaves it unhandled, shows the info window that the InfoWindowAdapter gives.
 */
public class AMap {

	final FrameLayout view;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition camera;
	private LocationSource locationSource;
	private OnMarkerClickListener markerClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private boolean myLocationEnabled;
	private boolean trafficEnabled;

	AMap(Context context) {
		view = new FrameLayout(context);
		view.setBackgroundColor(Color.rgb(0xE8, 0xEC, 0xE0));
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.position;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public Marker addMarker(MarkerOptions options) {
		TextView pin = new TextView(view.getContext());
		pin.setText("\u25BC");
		pin.setTextColor(Color.RED);
		final Marker marker = new Marker(options, pin);
		pin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
					if (infoWindowAdapter != null) {
						View window = infoWindowAdapter.getInfoWindow(marker);
						marker.showInfoWindow(window != null ? window
								: infoWindowAdapter.getInfoContents(marker), view);
					}
				}
			}
		});
		view.addView(pin);
		markers.add(marker);
		return marker;
	}

	public List<Marker> getMapScreenMarkers() {
		return markers;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	/** Turning the location layer on activates the location source, as the SDK does. */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		if (locationSource != null) {
			if (enabled) {
				locationSource.activate(new LocationSource.OnLocationChangedListener() {
					@Override
					public void onLocationChanged(android.location.Location location) {
					}
				});
			} else {
				locationSource.deactivate();
			}
		}
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	public boolean isTrafficEnabled() {
		return trafficEnabled;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}
}
