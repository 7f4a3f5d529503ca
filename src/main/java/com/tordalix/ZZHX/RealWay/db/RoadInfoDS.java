/*
 * Reads road names from the roadInfo table in the database that ConfigDBUtil opens. createTable is
 * empty, so the table must already exist there.
 */
package com.tordalix.ZZHX.RealWay.db;

import android.content.Context;
import android.database.Cursor;

import com.tordalix.ZZHX.db.ConfigDBUtil;

/**
 * 路名查询
 *
 */
public class RoadInfoDS extends ConfigDBUtil {

	public RoadInfoDS(Context context) {
		super(context);
	}

	@Override
	public void createTable() {

	}
	
	/**
	 * 按行政区域获取路名
	 * @param District
	 * @return
	 */
	public Cursor queryRoadByArea(String District){
		// distinct collapses rows sharing a title, so each road name appears once for the
		// district.
		String sql="select distinct title from roadInfo where district_code =?";
		return sqliteDatabase.rawQuery(sql, new String[]{String.valueOf(District)});
	}

	/**
	 * 根据路名查询
	 * @param title
	 * @param distrct_code  
	 * @return
	 */
	public Cursor queryRoadByTitle(String title,String distrct_code){
		String selection;
		String[] selectionArgs;
		// A blank or whitespace-only code drops the district filter and matches the title in every
		// district. A null code throws at trim.
		if ("".equals(distrct_code.trim())) {
			selection = "title=?";
			selectionArgs = new String[]{String.valueOf(title)};
		} else {
			selection = "title=? and district_code=?";
			selectionArgs = new String[]{String.valueOf(title), distrct_code};
		}
		return sqliteDatabase.query("roadInfo", null, selection, selectionArgs, null, null, null);
	}
}
