/*
 * Searches the DrivingCommon table for rows whose title contains the given text and returns an
 * open cursor that the caller must close.
 */
package com.tordalix.ZZHX.HightWay.db;

import android.content.Context;
import android.database.Cursor;

import com.tordalix.ZZHX.db.ConfigDBUtil;

/**
 * 一般行车守则
 */
public class DrivingCommonTb extends ConfigDBUtil {

	public DrivingCommonTb(Context context) {
		super(context);
	}

	@Override
	public void createTable() {
	}

	public Cursor selectDrivingCommon(String strTitle) {
		// An empty strTitle yields %% and matches every row.
		return sqliteDatabase.query("DrivingCommon", null, "title like ?", new String[] { "%" + strTitle + "%" }, null, null, null);
	}
}
