/*
 * Builds a fresh list of name/code maps from the fixed table, in table order, on every call, so
 * callers may change the list without affecting later calls.
 */
package com.tordalix.ZZHX.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The districts of 漳州 for the area lists: name and area code.
 */
public class AddArea {

	private static final String[][] AREAS = { { "芗城区", "350602" }, { "龙文区", "350603" },
			{ "龙海市", "350681" }, { "漳浦县", "350623" }, { "长泰县", "350625" } };

	public static List<HashMap<String, String>> getAreaList() {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (String[] area : AREAS) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", area[0]);
			map.put("code", area[1]);
			list.add(map);
		}
		return list;
	}
}
