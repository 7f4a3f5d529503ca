/*
 * Checks that a map exists before use: a null AMap shows the map_not_ready toast and returns
 * false.
 */
package com.tordalix.ZZHX.utils;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.tordalix.ZZHX.R;

public class AMapUtil {

	/** True when the map is there; otherwise says so in a toast. */
	public static boolean checkReady(Context context, AMap aMap) {
		if (aMap == null) {
			ToastUtil.show(context, R.string.map_not_ready);
			return false;
		}
		return true;
	}
}
