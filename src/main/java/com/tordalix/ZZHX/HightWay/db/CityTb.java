/*
 * Reads the City table from the database opened by ConfigDBUtil; createTable does nothing, so the
 * table must already exist.
 */
package com.tordalix.ZZHX.HightWay.db;

import android.content.Context;
import android.database.Cursor;

import com.tordalix.ZZHX.db.ConfigDBUtil;

/**
 * 城市
 */
public class CityTb extends ConfigDBUtil {

	public CityTb(Context context) {
		super(context);
	}

	@Override
	public void createTable() {
	}

	/**
	 * 城市
	 */
	public Cursor selectCity() {
		return sqliteDatabase.query("City", null, null, null, null, null, null);
	}
}
