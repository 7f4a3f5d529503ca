/*
 * Loads a list of coach terminals from a web service and keeps it in static state for other code
 * to read. Callers get the single instance and call onCreate with a context and SysApplication,
 * which starts MyAsync. MyAsync builds the XML request, parses each DETAIL element into a map in
 * the background, and then replaces dataList and rebuilds cityNames from the station names on the
 * UI thread.
 */
package com.tordalix.ZZHX.Passenger;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.tordalix.ZZHX.SysApplication;
import com.tordalix.ZZHX.utils.Utils;
import com.tordalix.ZZHX.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

public class Passenger_GetStation_Action {

	protected SysApplication sysApplication;
	private Context context = null;
	private MyAsync myAsync;

	/**
	 * Holds one empty string until a load returns stations; it is then replaced by a new array,
	 * not resized.
	 */
	private static String[] cityNames = new String[] { "" };
	private final static HashMap<String, Object> cityCodes = new HashMap<String, Object>();
	/**
	 * Replaced on the UI thread by each load that returns stations, so calling onCreate again
	 * does not add them a second time.
	 */
	private final static List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	private static Passenger_GetStation_Action instance = null;

	private Passenger_GetStation_Action() {
	}

	/**
	 * Creates the instance on first call; the synchronized method keeps it to one.
	 */
	public static synchronized Passenger_GetStation_Action getInstance() {
		if (instance == null) {
			synchronized (Passenger_GetStation_Action.class) {
				instance = new Passenger_GetStation_Action();
			}
		}
		return instance;
	}

	/**
	 * Returns the shared list itself, whose contents change when a load finishes.
	 */
	public static List<HashMap<String, String>> getDatalist() {

		return dataList;
	}

	public static String[] getCityNames() {
		return cityNames;
	}

	public HashMap<String, Object> getCityCodes() {
		return cityCodes;
	}

	public Object getCityCodes(String cityName) {
		return cityCodes.get(cityName);
	}

	/**
	 * Must run before initXml, since context and sysApplication feed the request header; each call
	 * starts another load.
	 */
	public void onCreate(Context context, SysApplication sysApplication) {

		this.context = context;

		this.sysApplication = sysApplication;

		myAsync = new MyAsync();

		myAsync.execute("");

	}

	public String initXml() {
		// The header comes from Utils; the body holds fixed province and county ids.
		String xml = "<OLTP>" + Utils.getHeadXml(context, sysApplication);
		xml += "<BODY><PROVINCE_ID>13</PROVINCE_ID>";
		xml += "<COUNTY_ID>9</COUNTY_ID></BODY></OLTP>";
		return xml;

	}

	public class MyAsync extends AsyncTask<String, String, String> {
		HashMap<String, String> map;
		// The stations read in the background; they replace dataList on the UI thread.
		final List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

		@Override
		protected String doInBackground(String... params) {
			map = new HashMap<String, String>();
			map.put("xmlDoc", initXml());
			Log.e("xml", map.get("xmlDoc"));
			// Fills rows; the task's own return value is null and unused.
			getData(map, "CoachTerminalList", "");

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (rows.size() > 0) {
				dataList.clear();
				dataList.addAll(rows);
				// Rebuilt in dataList order, e.g. three stations give a three-name array.
				cityNames = new String[dataList.size()];
				for (int i = 0; i < dataList.size(); i++) {
					cityNames[i] = dataList.get(i).get("Name");
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		public void getData(HashMap<String, String> map, String method,
				String ListTag) {
			try {

				String strResult = WebServiceUtil
						.webServiceRequestTemplate(context, method, map);

				Log.e("strResult", strResult);
				// Expects a root whose BODY holds one DETAIL element per station.
				Element rootElement = Utils.getRootElement(strResult);
				Element elementBody = rootElement.element("BODY");
				@SuppressWarnings("rawtypes")
				Iterator dataIterator = elementBody.elementIterator("DETAIL");
				int count = 0;
				while (dataIterator.hasNext()) {
					Element elementRecord = (Element) dataIterator.next();
					HashMap<String, String> tempmap = new HashMap<String, String>();
					// dom4j's elementText returns null for a missing child, so any of these keys
					// may hold null.
					tempmap.put("Id", elementRecord.elementText("COACHT_ID"));
					tempmap.put("No", elementRecord.elementText("COACHT_NO"));
					tempmap.put("Name",
							elementRecord.elementText("COACHT_NAME"));
					tempmap.put("Addr",
							elementRecord.elementText("COACHT_ADDR"));
					tempmap.put("Tel", elementRecord.elementText("COACHT_TEL1"));
					// COACHT_Y is stored as Latitude and COACHT_X as Longitude.
					tempmap.put("Latitude",
							elementRecord.elementText("COACHT_Y"));
					tempmap.put("Longitude",
							elementRecord.elementText("COACHT_X"));

					rows.add(tempmap);
					count++;
				}
				Log.e("dataList", String.valueOf(rows));

			} catch (Exception e) {
				e.printStackTrace();
				// A failed load keeps the stations of the last one rather than a part of this one.
				rows.clear();
			}
		}

	}

}
