/*
 * Stand-in for the AMap map and location SDK, which cannot be had here: only the members that the
 * app calls (and the few a test reads back), doing plain local work with no map server.
 */
package com.amap.api.search.geocoder;

import android.content.Context;
import android.location.Address;

import com.amap.api.search.core.AMapException;

import java.util.ArrayList;
import java.util.List;

/** Reverse geocoding needs the SDK's server, which is not here: no address is ever found. */
public class Geocoder {

	public Geocoder(Context context) {
	}

	public List<Address> getFromLocation(double latitude, double longitude, int maxResults)
			throws AMapException {
		return new ArrayList<Address>();
	}
}
