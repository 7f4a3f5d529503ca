/*
 * Stores airline records in the TB_Airline table of the inherited sqliteDatabase and returns them
 * as string maps whose keys equal the column names. Writes are keyed on the AirLine value. Each
 * insert first deletes every row with that value, so a repeated insert replaces the row instead of
 * adding a duplicate. The list insert passes each map through the single insert.
 */
package com.tordalix.ZZHX.airdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tordalix.ZZHX.db.ConfigDBUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AirlineDb extends ConfigDBUtil {
    public AirlineDb(Context context) {
        super(context);
    }

    @Override
    public void createTable() {
        sqliteDatabase.execSQL(" CREATE TABLE IF NOT EXISTS TB_Airline(_ID INTEGER PRIMARY KEY autoincrement,AirLine TEXT" +
                ",AirLineCode TEXT" +
                ",AirLineName TEXT" +
                ",AirLineEName TEXT" +
                ",ShortName TEXT" +
                ",GroupId TEXT)");
    }

    /**
     * Only the first row of the cursor is read, and null means no row matched. A null or empty
     * argument drops the filter, so the first row of the whole table comes back. Because there is
     * no ORDER BY, SQLite does not promise which row that is.
     */
    public HashMap<String,String> queryByid(String line){
        HashMap<String,String> map = new HashMap<String,String>();
        Cursor cursor;
        if(line!=null&&!line.equals("")){
            cursor = sqliteDatabase.query("TB_Airline", null, "AirLine=?", new String[]{line}, null, null, null);
        }else{
            cursor = sqliteDatabase.query("TB_Airline", null, null, null, null, null, null);
        }
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            map.put("AirLine", cursor.getString(cursor.getColumnIndex("AirLine")));
            map.put("AirLineCode", cursor.getString(cursor.getColumnIndex("AirLineCode")));
            map.put("AirLineName", cursor.getString(cursor.getColumnIndex("AirLineName")));
            map.put("AirLineEName", cursor.getString(cursor.getColumnIndex("AirLineEName")));
            map.put("ShortName", cursor.getString(cursor.getColumnIndex("ShortName")));
            map.put("GroupId", cursor.getString(cursor.getColumnIndex("GroupId")));
            cursor.close();
        }else{
            cursor.close();
            map = null;
        }
        return map;

    }

    /**
     * Any key missing from the map becomes a NULL column. A null AirLine makes the delete test
     * AirLine=NULL, which matches no row in SQL, so nothing is replaced.
     */
    public void insert(HashMap<String,String> air){
        delete(air.get("AirLine"));

        ContentValues value = new ContentValues();
        value.put("AirLine", air.get("AirLine"));
        value.put("AirLineCode", air.get("AirLineCode"));
        value.put("AirLineName", air.get("AirLineName"));
        value.put("AirLineEName", air.get("AirLineEName"));
        value.put("ShortName", air.get("ShortName"));
        value.put("GroupId", air.get("GroupId"));
        sqliteDatabase.insert("TB_Airline", null, value);
    }

    /**
     * If the list holds duplicate AirLine values, the later map wins, because its delete removes
     * the earlier row.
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
        String sql = "DELETE FROM TB_Airline WHERE AirLine=?";
        sqliteDatabase.execSQL(sql, new Object[]{air});
    }
}
