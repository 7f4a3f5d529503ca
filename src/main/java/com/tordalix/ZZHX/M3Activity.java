/*
 * After M2Activity.onCreate it sets initMap to false. On every onResume it calls activate with a
 * listener whose onLocationChanged does nothing.
 */
package com.tordalix.ZZHX;

import android.location.Location;
import android.os.Bundle;

/**
 * Location screen without a map: the map's first camera move is skipped, and location updates
 * are started here, so each fix reaches the subclass's onLocationChanged with mListener set.
 */
public class M3Activity extends M2Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The assignment comes after super.onCreate, so any use of initMap inside M2Activity's own
		// onCreate still sees the earlier value.
		initMap = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		activate(new OnLocationChangedListener() {
			@Override
			public void onLocationChanged(Location location) {
			}
		});
	}
}
