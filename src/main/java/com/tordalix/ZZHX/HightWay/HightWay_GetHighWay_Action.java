/*
 * Fetches the expressway road list from a web service in the background and keeps it in a static
 * list shared by every caller. The single instance comes from getInstance. onCreate must run
 * before a load, because it sets the context and application object that the task reads, and then
 * it starts one AsyncTask. The task builds a signed request, calls the findSpeedRoadList2 method
 * and turns each entry of the speedRoadListField array into a map, which getRoadList returns.
 */
package com.tordalix.ZZHX.HightWay;

import android.content.Context;
import android.os.AsyncTask;

import com.tordalix.ZZHX.SysApplication;
import com.tordalix.ZZHX.utils.Utils;
import com.tordalix.ZZHX.webservice.WebServiceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取路线信息
 */
public class HightWay_GetHighWay_Action {
	/** 路线集合 */
	public static List<HashMap<String, Object>> roadList = new ArrayList<HashMap<String, Object>>();

	/** Context */
	private Context context = null;

	/** 当前应用程序对象 */
	protected SysApplication sysApplication;

	private MyAsync myAsync;

	private static HightWay_GetHighWay_Action instance = null;

	private HightWay_GetHighWay_Action() {
	}

	/**
	 * Synchronized on the class, so concurrent first calls create only one instance.
	 */
	public static synchronized HightWay_GetHighWay_Action getInstance() {
		if (instance == null) {
			synchronized (HightWay_GetHighWay_Action.class) {
				instance = new HightWay_GetHighWay_Action();
			}
		}
		return instance;
	}

	public List<HashMap<String, Object>> getRoadList() {
		return roadList;
	}

	/**
	 * Assigns the static field, so the new list is seen through every instance and by getRoadList.
	 */
	public void setRoadList(List<HashMap<String, Object>> roadList) {
		HightWay_GetHighWay_Action.roadList = roadList;
	}

	public void onCreate(Context ct, SysApplication sysApp) {
		context = ct;
		sysApplication = sysApp;
		myAsync = new MyAsync();
		myAsync.execute("");
	}

	public class MyAsync extends AsyncTask<String, String, String> {
		HashMap<String, String> map;

		@Override
		protected String doInBackground(String... params) {
			map = new HashMap<String, String>();
			// The timestamp is the current time as 14 digits, from year down to seconds. The same
			// string is sent as timeStamp and passed to Utils.getPubAuth, so the signature matches
			// that exact time.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
			String dateTime = formatter.format(new Date());
			map.put("opCode", sysApplication.getOP_CODE());
			map.put("opPass", sysApplication.getOP_PSW());
			map.put("signature", Utils.getPubAuth(sysApplication, dateTime));
			map.put("timeStamp", dateTime);
			// Runs the request on the worker thread; getData does not read the empty listTag.
			getData(map, "findSpeedRoadList2", "");
			// The task result is always null, so loaded roads reach callers only through roadList.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		public void getData(HashMap<String, String> map, String method, String listTag) {
			try {
				String strResult = WebServiceUtil.webServiceRequestTemplate(context, method, map);

				System.out.println(strResult);

				JSONObject speedRoadList = new JSONObject(strResult);

				// getJSONArray throws if the key is missing, and the catch below treats that as a
				// failed load.
				JSONArray speedRoadListField = speedRoadList.getJSONArray("speedRoadListField");

				int RoadListSize = speedRoadListField.length();

				// The roads are read into a new list that then replaces the shared one whole, so a
				// second load does not repeat them. wridField maps to Id and roadNameField maps to Name.
				List<HashMap<String, Object>> roads = new ArrayList<HashMap<String, Object>>();
				if (RoadListSize > 0) {
					for (int i = 0; i < RoadListSize; i++) {
						JSONObject speedRoad = speedRoadListField.getJSONObject(i);
						HashMap<String, Object> hashMap = new HashMap<String, Object>();
						hashMap.put("Id", speedRoad.getString("wridField"));
						hashMap.put("Name", speedRoad.getString("roadNameField"));
						roads.add(hashMap);
					}
				}
				roadList = roads;

			} catch (Exception e) {
				// On any network or JSON error, roadList keeps the roads of the last load.
				e.printStackTrace();
			}

		}
	}
}
