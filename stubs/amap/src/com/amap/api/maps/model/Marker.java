/*
 * Stand-in for the AMap map and location SDK, which cannot be had here: only the members that the
 * app calls (and the few a test reads back), doing plain local work with no map server.
 */
package com.amap.api.maps.model;

import android.view.View;
import android.view.ViewGroup;

/**
 * A marker on the plain map: a view that its map places there. The map fills the info window;
 * hiding it removes that view.
 */
public class Marker {

	private final MarkerOptions options;
	public final View view;
	View infoWindow;

	public Marker(MarkerOptions options, View view) {
		this.options = options;
		this.view = view;
	}

	public String getTitle() {
		return options.title;
	}

	public void showInfoWindow(View window, ViewGroup map) {
		hideInfoWindow();
		if (window != null) {
			if (window.getParent() != null) {
				((ViewGroup) window.getParent()).removeView(window);
			}
			map.addView(window);
			infoWindow = window;
		}
	}

	public void hideInfoWindow() {
		if (infoWindow != null && infoWindow.getParent() != null) {
			((ViewGroup) infoWindow.getParent()).removeView(infoWindow);
		}
		infoWindow = null;
	}
}
