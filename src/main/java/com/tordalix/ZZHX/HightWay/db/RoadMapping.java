/*
 * Looks up road numbers and route names in the RoadMapping table, either by a name keyword or by a
 * start and end city pair. It returns the rows as maps through the inherited cursorToList and
 * closes each cursor after use.
 */
package com.tordalix.ZZHX.HightWay.db;

import android.content.Context;
import android.database.Cursor;

import com.tordalix.ZZHX.db.ConfigDBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * 道路编号 
 */
public class RoadMapping extends ConfigDBUtil {

	public RoadMapping(Context context) {
		super(context);

	}

	@Override
	public void createTable() {

	}

	/**
	 * 显示道路编号、道路路线名称 根据关键字查询
	 */
	public List<Map<String, String>> getRoadMappingBykey(String key) {
		Cursor c = null;
		// key must be non-null. A blank key returns all rows, and a non-blank key is matched
		// untrimmed inside %...%; both are ordered by RoadPic.
		if (!key.trim().equals("")) {
			c = sqliteDatabase.query("RoadMapping", null, "RoadName like ?", new String[] { "%" + key + "%" }, null, null,
					"RoadPic");
		} else {
			c = sqliteDatabase.query("RoadMapping", null, null, null, null, null, "RoadPic");
		}
		List<Map<String, String>> keyList = cursorToList(c);
		c.close();
		return keyList;
	}

	/**
	 * 根据出发地目的地查询
	 */
	public List<Map<String, String>> getRoadMappingByStartAndEndCity(String StartCity, String EndCity) {
		Cursor c = null;
		if (!StartCity.trim().equals("") && !EndCity.trim().equals("")) {
			String sql = "SELECT RoadIdList FROM CityRoadMapping WHERE CityStart=? AND CityEnd =? Limit 0,1";
			c = sqliteDatabase.rawQuery(sql, new String[] { StartCity, EndCity });
			String strWhere = "";
			if (c.getCount() > 0) {
				c.moveToFirst();
				strWhere = c.getString(c.getColumnIndex("RoadIdList"));
			}
			c.close();
			// RoadIdList is spliced in as text, so a stored "3,7" gives IN (3,7). When no row
			// exists for the city pair, strWhere is empty and IN () matches nothing.
			sql = "SELECT * FROM RoadMapping WHERE RoinRoadid IN (" + strWhere + ") order by RoadPic";
			c = sqliteDatabase.rawQuery(sql, null);
		}
		// A blank start or end city finds no road.
		if (c == null) {
			return new ArrayList<Map<String, String>>();
		}
		List<Map<String, String>> keyList = cursorToList(c);
		c.close();
		return keyList;
	}
}
