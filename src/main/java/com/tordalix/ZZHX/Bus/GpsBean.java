/*
 * Holds one location fix as plain properties with no logic: the raw Location beside lat, lng and
 * accuracy, plus a city code and a description text.
 */
package com.tordalix.ZZHX.Bus;

import android.location.Location;

/**
 * The last location fix of a screen.
 */
public class GpsBean {

	/**
	 * Nothing keeps this in step with lat, lng and accuracy; each setter changes only its own
	 * field, so callers must set them together.
	 */
	private Location location;
	private double lat;
	private double lng;
	private String cityCode;
	private String desc;
	private float accuracy;

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public float getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}
}
