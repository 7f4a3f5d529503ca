/*
 * Returns every row and column of the TrafficVideo table, unordered. createTable does nothing, so
 * the table must already exist in the ConfigDBUtil database.
 */
package com.tordalix.ZZHX.RealWay.db;

import android.content.Context;
import android.database.Cursor;

import com.tordalix.ZZHX.db.ConfigDBUtil;

/**
 * 视频监控
 */
public class TrafficVideoDS extends ConfigDBUtil {

	public TrafficVideoDS(Context context) {
		super(context);
	}

	@Override
	public void createTable() {

	}
	
	/**
	 * 获取全部视频
	 * @return
	 */
	public Cursor queryVideo(){
		return sqliteDatabase.query("TrafficVideo", null, null, null, null, null, null);
	}

}
