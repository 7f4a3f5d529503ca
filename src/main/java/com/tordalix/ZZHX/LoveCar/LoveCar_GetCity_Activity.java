/*
 * Each onCreate call starts one AsyncTask load: doInBackground reads every CityTb.selectCity row
 * into a map on a worker thread, and onPostExecute swaps the rows into cityList on the UI thread.
 * getCityList hands out that same list object, so it stays empty until the first load finishes and
 * then changes in place.
 */
package com.tordalix.ZZHX.LoveCar;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.tordalix.ZZHX.HightWay.db.CityTb;
import com.tordalix.ZZHX.SysApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A single shared instance that loads the cities of config.db in the background.
 */
public class LoveCar_GetCity_Activity {

	private static LoveCar_GetCity_Activity instance = null;
	/**
	 * Keys are "code" (from CityId) and "name" (from CityName), the same shape that
	 * AddArea.getAreaList returns.
	 */
	private final List<HashMap<String, String>> cityList = new ArrayList<HashMap<String, String>>();
	protected SysApplication sysApplication;
	private Context context;

	private LoveCar_GetCity_Activity() {
	}

	public static synchronized LoveCar_GetCity_Activity getInstance() {
		if (instance == null) {
			instance = new LoveCar_GetCity_Activity();
		}
		return instance;
	}

	public List<HashMap<String, String>> getCityList() {
		return cityList;
	}

	/**
	 * Must be called on the UI thread, as AsyncTask.execute requires. Calling it again starts
	 * another load, and whichever load finishes last sets the list.
	 */
	public void onCreate(Context context, SysApplication sysApplication) {
		this.context = context;
		this.sysApplication = sysApplication;
		new AsyncTask<String, String, List<HashMap<String, String>>>() {
			@Override
			protected List<HashMap<String, String>> doInBackground(String... params) {
				List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
				try {
					CityTb cityTb = new CityTb(LoveCar_GetCity_Activity.this.context);
					Cursor cursor = cityTb.selectCity();
					while (cursor.moveToNext()) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("code", cursor.getString(cursor.getColumnIndex("CityId")));
						map.put("name", cursor.getString(cursor.getColumnIndex("CityName")));
						list.add(map);
					}
					cursor.close();
					cityTb.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return list;
			}

			@Override
			protected void onPostExecute(List<HashMap<String, String>> list) {
				// Clearing first keeps a repeated load from doubling the entries.
				cityList.clear();
				cityList.addAll(list);
			}
		}.execute("");
	}
}
