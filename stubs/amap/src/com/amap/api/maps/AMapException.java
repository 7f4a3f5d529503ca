/*
 * Stand-in for the AMap map and location SDK, which cannot be had here: only the members that the
 * app calls (and the few a test reads back), doing plain local work with no map server.
 */
package com.amap.api.maps;

public class AMapException extends Exception {

	public AMapException(String message) {
		super(message);
	}
}
