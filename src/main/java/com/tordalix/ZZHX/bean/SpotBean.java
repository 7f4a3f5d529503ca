/*
 * Plain holder of one spot's values, all kept as text as read, with lat, lng, mapx and mapy
 * included. Coordinates must be parsed before any numeric use.
 */
package com.tordalix.ZZHX.bean;

/**
 * One scenic spot of Spots.xml.
 */
public class SpotBean {

	private String id;
	private String name;
	private String description;
	private String intro;
	private String mp3;
	private String lat;
	private String lng;
	private String mapx;
	private String mapy;
	/**
	 * The list is stored by reference, so a caller that changes it after setPics changes the
	 * spot's pictures too.
	 */
	private java.util.List<String> pics;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setMp3(String mp3) {
		this.mp3 = mp3;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setMapx(String mapx) {
		this.mapx = mapx;
	}

	public void setMapy(String mapy) {
		this.mapy = mapy;
	}

	public java.util.List<String> getPics() {
		return pics;
	}

	public void setPics(java.util.List<String> pics) {
		this.pics = pics;
	}
}
