/*
 * Base activity for screens holding an AMap map fragment with id mapView, which also serves as
 * that map's location source. The map calls activate to start updates. Each fix goes to the map's
 * listener. The first fix with non-zero coordinates is kept in geoLat/geoLng and posted to
 * locationHandler, which centres the camera on it. onStart centres on the kept point, while
 * onPause (when pauseClose is set) and onDestroy stop updates through deactivate. Subclasses tune
 * this with islocation, initMap and pauseClose.
 */
package com.tordalix.ZZHX;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.tordalix.ZZHX.utils.Utils;

public class M2Activity extends FragmentActivity
		implements LocationSource, AMapLocationListener{

	protected Context context;
	protected SysApplication sysApplication;
	protected boolean islocation = true;
	protected boolean initMap = true;
	protected boolean pauseClose = true;
	protected LocationManagerProxy mAMapLocationManager;
	protected OnLocationChangedListener mListener;
	/**
	 * Both stay 0.0 until a usable fix arrives; onLocationChanged treats the 0/0 pair as "no fix
	 * yet" and stops overwriting it once it changes.
	 */
	Double geoLat = 0.0;// 纬度
	Double geoLng = 0.0;// 经度
	/**
	 * Built on the main thread along with the activity, so the camera move runs on the UI thread;
	 * it zooms to 12.5 only while islocation is true.
	 */
	Handler locationHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				AMap aMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(
						R.id.mapView)).getMap();
				if (islocation) {
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(geoLat, geoLng), 12.5f));
				}
				super.handleMessage(msg);
			} catch (Exception e) {

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MapsInitializer.sdcardDir = Utils.getOfflineMapDir();
		context = this;
		sysApplication = ((SysApplication) this.getApplication());
		mAMapLocationManager = LocationManagerProxy.getInstance(context);
	}

	@Override
	protected void onStart() {
		// Before any fix arrives, this centres on latitude 0, longitude 0 at zoom 12.
		if (initMap)
			initAmap();
		super.onStart();
	}

	protected void initAmap() {
		AMap aMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(
				R.id.mapView)).getMap();
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(geoLat,
				geoLng), 12));
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(pauseClose)
			deactivate();
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Between deactivate and the next activate mListener is null, so fixes are neither
		// forwarded nor kept.
		if (mListener != null) {
			mListener.onLocationChanged(aLocation);
			if (geoLat==0&&geoLng==0) {
				geoLat = aLocation.getLatitude();
				geoLng = aLocation.getLongitude();
				if (geoLat != 0 && geoLng != 0) {
					Message msg = new Message();
					if (locationHandler != null) {
						locationHandler.sendMessage(msg);
					}
				}
			}
		}

	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// deactivate destroys and nulls the manager, so activating again after a pause needs a new
		// instance.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
		}
		// Asks the "lbs" provider for fixes at most every 2000 ms, with no minimum distance.
		mAMapLocationManager.requestLocationUpdates(
                "lbs", 2000, 0, this);
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	
	public void toFavorite(View view) {
	}

	public void back(View v) {
		this.finish();
	}
	
	
	@Override
	protected void onDestroy() {
		deactivate();
		super.onDestroy();
		System.gc();
	}
}
