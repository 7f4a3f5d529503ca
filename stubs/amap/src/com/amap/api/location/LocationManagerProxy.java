/*
 * Stand-in for the AMap map and location SDK, which cannot be had here: only the members that the
 * app calls (and the few a test reads back), doing plain local work with no map server.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Takes its fixes from the host's location service (android.location.LocationManager): each fix
 * reaches the listener as an AMapLocation. With no position on the host, nothing arrives.
 */
public class LocationManagerProxy {

	private final LocationManager manager;
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/**
	 * The app asks for the SDK's "lbs" provider, which the host does not have: the host's passive
	 * provider hands on every fix the host gets, whatever its source.
	 */
	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		if (listeners.containsKey(listener)) {
			return;
		}
		LocationListener forward = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				AMapLocation fix = new AMapLocation(location.getProvider());
				fix.set(location);
				listener.onLocationChanged(fix);
			}
		};
		listeners.put(listener, forward);
		manager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, minTime, minDistance, forward);
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener forward = listeners.remove(listener);
		if (forward != null) {
			manager.removeUpdates(forward);
		}
	}

	public void destory() {
		for (LocationListener forward : listeners.values()) {
			manager.removeUpdates(forward);
		}
		listeners.clear();
	}
}
