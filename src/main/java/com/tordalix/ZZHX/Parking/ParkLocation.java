/*
 * Shows one parking lot on an AMap map, using the record passed in the intent's "map" extra. init
 * reads that record's position, name, id and phone, sets up the map and starts GetData, which
 * fetches the lot's Name/Value attributes into dataList in the background. The marker's info
 * window, built by CustomInfoWindowAdapter, reads dataList each time it is drawn and fills in a
 * reverse-geocoded address from a worker thread through a Handler. It also offers calling the lot
 * and opening RouteActivity with the same record.
 */
package com.tordalix.ZZHX.Parking;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Address;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.search.core.AMapException;
import com.amap.api.search.geocoder.Geocoder;
import com.tordalix.ZZHX.Bus.GpsBean;
import com.tordalix.ZZHX.M2Activity;
import com.tordalix.ZZHX.R;
import com.tordalix.ZZHX.route.RouteActivity;
import com.tordalix.ZZHX.utils.AMapUtil;
import com.tordalix.ZZHX.utils.Utils;
import com.tordalix.ZZHX.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 停车位
 *
 */
public class ParkLocation extends M2Activity implements
		AMap.OnMarkerClickListener {

	/**
	 * Fetched once in init from the mapView fragment; setUpMap runs only when AMapUtil.checkReady
	 * accepts it.
	 */
	private AMap aMap;
	private GetData getData;
	protected LocationManagerProxy mAMapLocationManager;
	GpsBean gpsBean;
	/**
	 * Name/Value rows from GetData, read by getValue on every info window render; empty until the
	 * request returns entries.
	 */
	List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	int pageSize = 10;
	int PageIndex = 1;
	/**
	 * Both start at 0.0, which initAmap takes as no position: a marker is added only when either
	 * differs from zero.
	 */
	Double lat = 0.0, lng = 0.0;
	String name = "", phoneNum = "";
	private TextView txt_title;
	private Marker park;
	/**
	 * The lot's record from the intent; init reads it, the route button forwards it, and the
	 * address handler adds "Addr" to it.
	 */
	HashMap<String, String> map = new HashMap<String, String>();
	String Categories;
	/**
	 * True until the first marker click installs the info window adapter.
	 */
	boolean isMarkerClick = true;
	String Id;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceStated) {
		super.onCreate(savedInstanceStated);
		setContentView(R.layout.gas_location_main);
		// The intent must carry a HashMap under "map"; the cast is unchecked, so another type
		// fails here at runtime.
		map = (HashMap<String, String>) getIntent().getExtras().getSerializable(
				"map");
		init();

	}

	@Override
	protected void initAmap() {
		// The base view (0,0) comes first, so the business's camera move below is the one kept.
		super.initAmap();
		if (lat != 0.0 || lng != 0.0) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat,
					lng), 15));
			// park is the marker that later clicks hide the info window of.
			park = aMap.addMarker(new MarkerOptions()
					.position(new LatLng(lat, lng))
					.title(name).perspective(true).draggable(true)
			// 长按启用OnMarkerDragListener
			);
		}
	}

	private void init() {

		if (aMap == null) {
			aMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.mapView)).getMap();
			if (AMapUtil.checkReady(this, aMap)) {
				setUpMap();
			}
		}
		txt_title = (TextView) findViewById(R.id.text_title);
		txt_title.setText("停车好行");
		Categories = map.get("Categories");
		// parseDouble throws on a missing or non-numeric value, so the record must hold both
		// coordinates as numeric strings, e.g. "34.75" becomes 34.75.
		lat = Double.parseDouble(map.get("Latitude"));
		lng = Double.parseDouble(map.get("Longitude"));
		name = map.get("Name");
		Id = map.get("Id");
		phoneNum = map.get("Tel");
		// A missing or empty Tel becomes the placeholder text, which toCall checks for and the
		// address line shows as is.
		if (phoneNum == null || phoneNum.equals("")) {
			phoneNum = "暂无联系方式";
		}
		// An AsyncTask runs only once, so each init creates a fresh task for its single request.
		getData = new GetData();
		getData.execute("");

	}

	private void setUpMap() {
		mAMapLocationManager = LocationManagerProxy.getInstance(this);
		// Registers this activity as the map's location source and marker click listener.
		aMap.setLocationSource(this);
		aMap.setOnMarkerClickListener(this);
		UiSettings mUiSettings = aMap.getUiSettings();
		mUiSettings.setZoomControlsEnabled(true);
		mUiSettings.setZoomGesturesEnabled(true);// 设置地图是否允许手势缩放
		mUiSettings.setRotateGesturesEnabled(false); // 地图旋转
		mUiSettings.setTiltGesturesEnabled(false); // 倾斜角度
	}

	public void toCall(View view) {
		// Only a real number opens the dialog; the placeholder leads to the toast below.
		if (phoneNum != null && !"".equals(phoneNum)
				&& phoneNum != "暂无联系方式") {
			AlertDialog.Builder builder = new AlertDialog.Builder(context)
					.setTitle("系统提示");
			builder.setMessage("确定拨打电话号码："
					+ phoneNum.substring(0, Math.min(12, phoneNum.length())) + "?");
			builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
				// 确定按钮
				@Override
				public void onClick(DialogInterface dialog, int which) {

					Utils.callPhone(context, phoneNum);

				}
			})
					.setNegativeButton("取消", null);
			builder.show();
		} else {
			Toast.makeText(context, "暂无联系方式！", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void back(View view) {
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// The first click installs the adapter once; each later click hides park's info window.
		if (isMarkerClick) {
			aMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
			isMarkerClick = false;
		} else {
			park.hideInfoWindow();
		}
		// Returning false leaves the map's default marker handling in place.
		return false;
	}

	/**
	 * Returns the Value of the first row whose Name matches, plus "个", else "暂无数据"; e.g. a row
	 * {Name:"经营", Value:"50"} gives "50个".
	 */
	public String getValue(List<HashMap<String, String>> dataList,
						   String name) {
		String str = "";
		// The loop overwrites this, so a single matching row still yields its value.
		if (dataList.size() <= 1) {
			str = "暂无数据";
		}
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).get("Name").equals(name)) {
				str = dataList.get(i).get("Value") + "个";
				break;
			}
			str = "暂无数据";
		}
		return str;
	}

	class CustomInfoWindowAdapter implements AMap.InfoWindowAdapter {
		String addressName;
		// 这个类用来自定义Marker点击时弹出来的内容视图的一个view
		private final View mView = getLayoutInflater().inflate(
				R.layout.park_location_item, null);
		TextView textAddress;
		TextView txt_all, txt_kong;

		@Override
		public View getInfoWindow(Marker marker) {

			// Returning null makes the map keep its default frame and call getInfoContents for the
			// inner view.
			return null;
		}

		@Override
		public View getInfoContents(Marker marker) {
			render(marker, mView);
			return mView;
		}

		private void render(Marker marker, View view) {
			String title = marker.getTitle();
			TextView textName = ((TextView) view.findViewById(R.id.txt1));
			textAddress = (TextView) view.findViewById(R.id.txt2);
			txt_all = (TextView) view.findViewById(R.id.txt_all);
			// Counts come from dataList as of this render; before GetData has filled it, both show
			// "暂无数据".
			txt_all.setText(getValue(dataList, "经营"));
			txt_kong = (TextView) view.findViewById(R.id.txt_kong);
			txt_kong.setText(getValue(dataList, "空车位"));
			textName.setText(map.get("Name"));
			// The address line is filled later by the handler, not during this render.
			getAddress(lat, lng);

			ImageView tn_view_route = ((ImageView) view
					.findViewById(R.id.tn_view_route));
			tn_view_route.setTag(title);
			tn_view_route.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// The bundle carries map, which includes "Addr" once geocoding has succeeded.
					bundle.putSerializable("map", map);
					Utils.startActivity(context, bundle, RouteActivity.class);

				}
			});

		}

		public void getAddress(final double mlat, final double mLon) {
			// A new thread per render keeps the blocking geocoder call off the calling thread.
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Geocoder coder = new Geocoder(context);
						List<Address> address = coder.getFromLocation(
								mlat, mLon,// 纬度，经度
								3);// 获取前3个,按照可能性
						if (address == null || address.size() <= 0) {// 未找到相符的地址
						} else {
							Address addres = address.get(0);
							// The first of up to three results gives sub-locality plus feature
							// name plus "附近".
							addressName = addres.getSubLocality()
									+ addres.getFeatureName() + "附近";
							// The text is set through the handler so the TextView is touched on
							// the handler's thread, not this worker.
							handler.sendMessage(Message.obtain(handler, 1));// 找到对应的地址
						}
					} catch (AMapException e) {
						handler.sendMessage(Message.obtain(handler, 2));
					}

				}
			});
			thread.start();
		}

		// 处理地址信息
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only message 1 carries an address; the failure message 2 leaves the line as it is.
				if (msg.what != 1) {
					return;
				}
				textAddress.setText("地址:" + addressName + "\n联系方式:" + phoneNum);
				map.put("Addr", addressName);
			}
		};
	}

	// 获取停车场数据
	private class GetData extends AsyncTask<String, String, String> {
		// The attributes read in the background; they replace dataList on the UI thread.
		final List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

		@Override
		protected String doInBackground(String... codes) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Request parameters: the lot's Id and Categories from the record plus a fixed
			// Version.
			map.put("Id", Id);
			map.put("Categories", Categories);
			map.put("Version", "-1");
			String strResult = "";
			try {
				strResult = WebServiceUtil.webServiceRequestTemplate(
						ParkLocation.this, "GetBiz", map);
				JSONObject json = new JSONObject(strResult);
				// Expects the response path Body.Attrs.Attr to be an array of objects with Name
				// and Value.
				JSONArray jsonArray = json.getJSONObject("Body")
						.getJSONObject("Attrs").getJSONArray("Attr");
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					HashMap<String, String> tempmap = new HashMap<String, String>();
					tempmap.put("Name", jsonObject.getString("Name"));
					tempmap.put("Value", jsonObject.getString("Value"));
					rows.add(tempmap);
				}

			} catch (Exception e) {
				// The error is only printed; rows keeps any entries parsed before it.
				e.printStackTrace();
			}
			return strResult;
		}

		@Override
		protected void onPostExecute(String result) {
			// The list is replaced only when the response has entries. An empty result or a
			// failed request leaves the previous attributes in dataList.
			if (rows.size() > 0) {
				dataList.clear();
				dataList.addAll(rows);
			}
		}

	}

}
