/*
 * Stand-in for the AMap map and location SDK, which cannot be had here: only the members that the
 * app calls (and the few a test reads back), doing plain local work with no map server.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
