/*
 * Stand-in for the AMap map and location SDK, which cannot be had here: only the members that the
 * app calls (and the few a test reads back), doing plain local work with no map server.
 */
package com.amap.api.maps.model;

public class MarkerOptions {

	LatLng position;
	String title;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	/** Drawing style only: the plain map has no perspective. */
	public MarkerOptions perspective(boolean perspective) {
		return this;
	}

	/** Dragging needs a touch map, which the plain map is not. */
	public MarkerOptions draggable(boolean draggable) {
		return this;
	}
}
