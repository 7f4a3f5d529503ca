/*
 * Stores the user's saved routes in the local table TB_MyRoad1, using the inherited sqliteDatabase
 * handle. createTable sets up the table. Insert, update, delete and query then work on it by the
 * autoincrement _ID. Every route field, including coordinates and times, is stored as text.
 */
package com.tordalix.ZZHX.RealWay.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tordalix.ZZHX.db.BaseDBUtil;

/**
 * 我的路线
 */
public class MyRoadDs extends BaseDBUtil {

	public MyRoadDs(Context context) {
		super(context);
	}

	@Override
	public void createTable() {
		// IF NOT EXISTS makes repeat calls harmless. Every column but _ID is TEXT, so latitudes,
		// longitudes and times come back as strings that callers must parse.
		sqliteDatabase.execSQL(" CREATE TABLE IF NOT EXISTS TB_MyRoad1("
				+ "_ID INTEGER PRIMARY KEY autoincrement,"
				+ "Name TEXT,"
				+ "FromAddressName TEXT,"
				+ "FromLat TEXT,"
				+ "FromLng TEXT,"
				+ "ToAddressName TEXT,"
				+ "ToLat TEXT,"
				+ "ToLng TEXT,"
				+ "StartTimes TEXT,"
				+ "EndTimes TEXT,"
				+ "Models TEXT"
				+ ")");

	}

	/**
	 * 查询我的全部路线
	 * @return
	 */
	public Cursor queryMyRoad() {
		// Null columns return every column. Since autoincrement ids only grow, _ID DESC lists the
		// most recently inserted route first. The caller owns the returned Cursor.
		return sqliteDatabase.query("TB_MyRoad1", null, null, null, null, null, "_ID DESC");
	}

	/**
	 * 增加我的线路
	 * @param Name
	 * @param FromAddressName
	 * @param FromLat
	 * @param FromLng
	 * @param ToAddressName
	 * @param ToLat
	 * @param ToLng
	 * @param StartTimes
	 * @param EndTimes
	 * @param Models
	 */
	public void insertMyRoad(String Name,String FromAddressName,String FromLat,String FromLng,String ToAddressName,String ToLat,String ToLng,String StartTimes,String EndTimes,String Models){
		// Each key must match a column name in createTable exactly, or the insert fails.
		ContentValues values=new ContentValues();
		values.put("Name", Name);
		values.put("FromAddressName", FromAddressName);
		values.put("FromLat", FromLat);
		values.put("FromLng", FromLng);
		values.put("ToAddressName", ToAddressName);
		values.put("ToLat", ToLat);
		values.put("ToLng", ToLng);
		values.put("StartTimes", StartTimes);
		values.put("EndTimes", EndTimes);
		values.put("Models", Models);
		
		sqliteDatabase.insert("TB_MyRoad1", null, values);
	}
	
	/**
	 * 修改我的线路
	 * @param _ID
	 * @param Name
	 * @param FromAddressName
	 * @param FromLat
	 * @param FromLng
	 * @param ToAddressName
	 * @param ToLat
	 * @param ToLng
	 * @param StartTimes
	 * @param EndTimes
	 * @param Models
	 */
	public void updateMyRoad(String _ID,String Name,String FromAddressName,String FromLat,String FromLng,String ToAddressName,String ToLat,String ToLng,String StartTimes,String EndTimes,String Models){
		ContentValues values=new ContentValues();
		values.put("Name", Name);
		values.put("FromAddressName", FromAddressName);
		values.put("FromLat", FromLat);
		values.put("FromLng", FromLng);
		values.put("ToAddressName", ToAddressName);
		values.put("ToLat", ToLat);
		values.put("ToLng", ToLng);
		values.put("StartTimes", StartTimes);
		values.put("EndTimes", EndTimes);
		values.put("Models", Models);
		
		// All ten columns are overwritten, so callers pass every current value, not only the
		// changed ones. An _ID with no matching row updates nothing.
		sqliteDatabase.update("TB_MyRoad1", values,"_ID=?", new String[]{_ID});
	}
	
	/**
	 * 删除指定的我的线路
	 * @param _ID
	 */
	public void deleteMyRoad(String _ID){
		String sql="DELETE FROM TB_MyRoad1 WHERE _ID=?";
		// _ID is bound as an argument, so an id with no matching row deletes nothing and raises no
		// error.
		sqliteDatabase.execSQL(sql, new Object[]{_ID});
	}
}
