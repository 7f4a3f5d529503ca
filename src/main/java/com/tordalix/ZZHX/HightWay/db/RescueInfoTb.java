/*
 * Searches the RescueInfo table for rows whose name contains strName, binding the argument rather
 * than splicing it into the SQL.
 */
package com.tordalix.ZZHX.HightWay.db;

import android.content.Context;
import android.database.Cursor;

import com.tordalix.ZZHX.db.ConfigDBUtil;

/**
 * 查询车辆救援机构
 */
public class RescueInfoTb extends ConfigDBUtil {

	public RescueInfoTb(Context context) {
		super(context);
	}

	@Override
	public void createTable() {
	}

	public Cursor selectDrivingCommon(String strName) {
		// Any % or _ in strName acts as a LIKE wildcard.
		return sqliteDatabase.query("RescueInfo", null, "name like ?", new String[] { "%" + strName + "%" }, null, null, null);
	}
}
