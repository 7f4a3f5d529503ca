/*
 * Returns a cursor over every row and column of the RoadVideo table, using the database opened by
 * ConfigDBUtil; the caller must close it.
 */
package com.tordalix.ZZHX.HightWay.db;

import android.content.Context;
import android.database.Cursor;

import com.tordalix.ZZHX.db.ConfigDBUtil;

/**
 * 地图视频
 */
public class RoadVideoTb extends ConfigDBUtil {

	public RoadVideoTb(Context context) {
		super(context);
	}

	@Override
	public void createTable() {
	}

	/**
	 * 地图视频
	 */
	public Cursor selectRoadVideoTb() {
		return sqliteDatabase.query("RoadVideo", null, null, null, null, null, null);
	}
}
