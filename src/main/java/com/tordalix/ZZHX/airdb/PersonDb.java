/*
 * Persists people to TB_Person and converts rows to and from PersonBean objects. It extends
 * BaseDBUtil rather than ConfigDBUtil, so its sqliteDatabase field comes from that base. Each name
 * is stored once, because insert removes every row with the same Name before adding the new one.
 */
package com.tordalix.ZZHX.airdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tordalix.ZZHX.airbean.PersonBean;
import com.tordalix.ZZHX.db.BaseDBUtil;

import java.util.ArrayList;

public class PersonDb extends BaseDBUtil {

	public PersonDb(Context context) {
		super(context);
		createTable();
	}

	@Override
	public void createTable() {
		sqliteDatabase.execSQL(" CREATE TABLE IF NOT EXISTS TB_Person(_ID INTEGER PRIMARY KEY autoincrement" +
				",Name TEXT" +
				",CodeType TEXT" +
				",BirthDay TEXT" +
				",Gender TEXT" +
				",CodeNum TEXT)"
		);
	}

	/**
	 * Unlike the map-based query classes, this always returns a list: empty when nothing matches,
	 * otherwise one bean per row. A null or empty name returns every stored person.
	 */
	public ArrayList<PersonBean> queryByid(String name){
		ArrayList<PersonBean> listPersonBean = new ArrayList<PersonBean>();
		Cursor cursor;
		if(name!=null&&!name.equals("")){
			cursor = sqliteDatabase.query("TB_Person", null, "Name=?", new String[]{name}, null, null, null);
		}else{
			cursor = sqliteDatabase.query("TB_Person", null, null, null, null, null, null);
		}
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				PersonBean personBean = new PersonBean();
				personBean.setName(cursor.getString(cursor.getColumnIndex("Name")));
				personBean.setCodeNum(cursor.getString(cursor.getColumnIndex("CodeNum")));
				personBean.setCodeType(cursor.getString(cursor.getColumnIndex("CodeType")));
				personBean.setBirthDay(cursor.getString(cursor.getColumnIndex("BirthDay")));
				personBean.setGender(cursor.getString(cursor.getColumnIndex("Gender")));
				listPersonBean.add(personBean);
				cursor.moveToNext();	
			}
			cursor.close();
		}else{
			cursor.close();
		}
		return listPersonBean;
	}

	/**
	 * Two people with the same name cannot both be stored, because the second insert overwrites
	 * the first. A null name deletes nothing, since Name=NULL matches no row.
	 */
	public void insert(PersonBean personBean){
		delete(personBean.getName());
		ContentValues value = new ContentValues();
		value.put("Name", personBean.getName());
		value.put("CodeType", personBean.getCodeType());
		value.put("CodeNum", personBean.getCodeNum());
		value.put("BirthDay", personBean.getBirthDay());
		value.put("Gender", personBean.getGender());
		sqliteDatabase.insert("TB_Person", null, value);
	}
	public void delete(String name){
		String sql = "DELETE FROM TB_Person WHERE Name=?";
		sqliteDatabase.execSQL(sql, new Object[]{name});
	}
}
