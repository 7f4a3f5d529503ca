/*
 * Holds city records in TB_Citys, replaces rows by Name on insert, and reads them back as maps
 * with the lower-case keys city, name, code, eName and airport. Those are the keys insert reads,
 * so query results can be passed back into insert. There are two lookups: by name, which returns
 * every matching row, and by code, which returns the first match. They report an empty result
 * differently: queryByid returns null and queryByCode returns an empty map, so callers must check
 * each one its own way.
 */
package com.tordalix.ZZHX.airdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tordalix.ZZHX.db.ConfigDBUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CitysDb extends ConfigDBUtil {
    public CitysDb(Context context) {
        super(context);
        createTable();
    }

    @Override
    public void createTable() {
        sqliteDatabase.execSQL(" CREATE TABLE IF NOT EXISTS TB_Citys(_ID INTEGER PRIMARY KEY autoincrement" +
                ",Name TEXT" +
                ",Code TEXT" +
                ",City TEXT" +
                ",EName TEXT" +
                ",Airport TEXT)");
    }

    /**
     * Walks the cursor from the first row to after the last, building one map per row. A null or
     * empty name lists the whole table. With no rows the result is null, not an empty list.
     */
    public ArrayList<HashMap<String,String>> queryByid(String citys){
        ArrayList<HashMap<String,String>> mList = new ArrayList<HashMap<String,String>>();
        Cursor cursor;
        if(citys!=null&&!citys.equals("")){
            cursor = sqliteDatabase.query("TB_Citys", null, "Name=?", new String[]{citys}, null, null, null);
        }else{
            cursor = sqliteDatabase.query("TB_Citys", null, null, null, null, null, null);
        }

        if(cursor.getCount()>0){
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                HashMap<String,String> map = new HashMap<String,String>();
                map.put("city", cursor.getString(cursor.getColumnIndex("City")));
                map.put("name", cursor.getString(cursor.getColumnIndex("Name")));
                map.put("code", cursor.getString(cursor.getColumnIndex("Code")));
                map.put("eName", cursor.getString(cursor.getColumnIndex("EName")));
                map.put("airport", cursor.getString(cursor.getColumnIndex("Airport")));
                mList.add(map);
                cursor.moveToNext();
            }
            cursor.close();
        }else{
            cursor.close();
            mList = null;
        }
        return mList;

    }

    /**
     * The code is bound with no null or empty check. String.valueOf turns a null code into the
     * text "null", which is then matched literally. Only the first matching row is used.
     */
    public HashMap<String,String> queryByCode(String code){
        HashMap<String,String> map = new HashMap<String,String>();
        Cursor cursor;
        cursor = sqliteDatabase.query("TB_Citys", null, "Code=?", new String[]{String.valueOf(code)}, null, null, null);

        // When no row matches, the map stays empty and is still returned.
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            map.put("city", cursor.getString(cursor.getColumnIndex("City")));
            map.put("name", cursor.getString(cursor.getColumnIndex("Name")));
            map.put("code", cursor.getString(cursor.getColumnIndex("Code")));
            map.put("eName", cursor.getString(cursor.getColumnIndex("EName")));
            map.put("airport", cursor.getString(cursor.getColumnIndex("Airport")));
        }
        cursor.close();
        return map;

    }

    /**
     * Rows are replaced by name, not by code, so two maps with the same code and different names
     * both remain.
     */
    public void insert(HashMap<String,String> citys){
        delete(citys.get("name"));

        ContentValues value = new ContentValues();
        value.put("Name", citys.get("name"));
        value.put("EName", citys.get("eName"));
        value.put("Code", citys.get("code"));
        value.put("Airport", citys.get("airport"));
        value.put("City", citys.get("city"));
        sqliteDatabase.insert("TB_Citys", null, value);
    }

    public void insert(List<HashMap<String,String>> list){
        HashMap<String,String> mMap;
        Iterator it = list.iterator();
        while(it.hasNext()){
            mMap = (HashMap<String, String>) it.next();
            insert(mMap);
        }
    }

    public void delete(String citys){
        String sql = "DELETE FROM TB_Citys WHERE Name=?";
        sqliteDatabase.execSQL(sql, new Object[]{citys});
    }
}
