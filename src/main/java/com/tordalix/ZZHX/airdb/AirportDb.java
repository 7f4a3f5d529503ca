/*
 * Keeps airport records in TB_Airport and returns them as string maps, replacing any row that
 * shares an AirPort value on insert. The constructor runs createTable, and its IF NOT EXISTS makes
 * repeated construction harmless. The Name and EName columns travel under the map keys AirPortName
 * and AirPortEName in both directions. A map read by queryByid can therefore be passed straight
 * back to insert.
 */
package com.tordalix.ZZHX.airdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tordalix.ZZHX.db.ConfigDBUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AirportDb extends ConfigDBUtil {

    public AirportDb(Context context) {
        super(context);
        createTable();
    }

    @Override
    public void createTable() {
        sqliteDatabase.execSQL(" CREATE TABLE IF NOT EXISTS TB_Airport(_ID INTEGER PRIMARY KEY autoincrement" +
                ",AirPort TEXT" +
                ",Name TEXT" +
                ",EName TEXT" +
                ",CityId TEXT" +
                ",CityName TEXT" +
                ",ShortName TEXT)");
    }

    /**
     * Only the first matching row is read, and null means no row. A null or empty code removes the
     * WHERE clause. The result is then whichever row the cursor returns first, since no ordering
     * is given.
     */
    public HashMap<String,String> queryByid(String port){
        HashMap<String,String> map = new HashMap<String,String>();
        Cursor cursor;
        if(port!=null&&!port.equals("")){
            cursor = sqliteDatabase.query("TB_Airport", null, "AirPort=?", new String[]{port}, null, null, null);
        }else{
            cursor = sqliteDatabase.query("TB_Airport", null, null, null, null, null, null);
        }
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            map.put("AirPort", cursor.getString(cursor.getColumnIndex("AirPort")));
            map.put("AirPortName", cursor.getString(cursor.getColumnIndex("Name")));
            map.put("AirPortEName", cursor.getString(cursor.getColumnIndex("EName")));
            map.put("CityId", cursor.getString(cursor.getColumnIndex("CityId")));
            map.put("CityName", cursor.getString(cursor.getColumnIndex("CityName")));
            map.put("ShortName", cursor.getString(cursor.getColumnIndex("ShortName")));
            cursor.close();
        }else{
            cursor.close();
            map = null;
        }
        return map;

    }

    /**
     * Delete-then-insert keeps one row per AirPort value. For example, inserting a map for an
     * existing code removes the old row and adds a new one with a fresh _ID.
     */
    public void insert(HashMap<String,String> air){
        delete(air.get("AirPort"));

        ContentValues value = new ContentValues();
        value.put("AirPort", air.get("AirPort"));
        value.put("Name", air.get("AirPortName"));
        value.put("EName", air.get("AirPortEName"));
        value.put("CityId", air.get("CityId"));
        value.put("CityName", air.get("CityName"));
        value.put("ShortName", air.get("ShortName"));
        sqliteDatabase.insert("TB_Airport", null, value);
    }

    /**
     * Each element goes through the single insert in list order, so a later duplicate overwrites
     * an earlier one.
     */
    public void insert(List<HashMap<String,String>> list){
        HashMap<String,String> mMap;
        Iterator it = list.iterator();
        while(it.hasNext()){
            mMap = (HashMap<String, String>) it.next();
            insert(mMap);
        }
    }

    public void delete(String air){
        String sql = "DELETE FROM TB_Airport WHERE AirPort=?";
        sqliteDatabase.execSQL(sql, new Object[]{air});
    }
}
