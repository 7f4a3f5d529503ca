/*
 * Menu screen for road conditions. areaClick packs a title and a District code into a map, puts it
 * in a Bundle under "putMap" and opens RealWay_menu1_1, which reads that key back.
 * onLocationChanged keeps the latest position in geoLat and geoLng.
 */
package com.tordalix.ZZHX.RealWay.menu1;

import android.os.Bundle;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.tordalix.ZZHX.M3Activity;
import com.tordalix.ZZHX.R;
import com.tordalix.ZZHX.utils.Utils;

import java.util.HashMap;

public class RealWay_menu1 extends M3Activity {
	HashMap<String, String> putMap; // 传参

	// GPS
	public double geoLat = 0.00; // 纬度
	public double geoLng = 0.00; // 经度
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.realway_menu1);
	}

	public void areaClick(View view) {
		Bundle bundle = null;
		switch (view.getId()) {
		case R.id.btn_fujin:
			// An empty code matches none of the district branches in RealWay_menu1_1.initAmap, so
			// the camera is not moved to a district.
			String District = "";
			putMap = new HashMap<String, String>();
			putMap.put("title", "附近路况");
			putMap.put("District", District);
			break;
		}

		// For any other view id, putMap keeps its previous value, or null on the first click, and
		// that is what gets sent.
		bundle = new Bundle();
		bundle.putSerializable("putMap", putMap);
		Utils.startActivity(context, bundle, RealWay_menu1_1.class);
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Both fields stay 0.0 until the first non-null fix arrives.
		if (amapLocation != null) {
			geoLat = amapLocation.getLatitude();
			geoLng = amapLocation.getLongitude();
		}
	}

}
