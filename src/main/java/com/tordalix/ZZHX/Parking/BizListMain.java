/*
 * Lists businesses of one category, fetched page by page from the "GetBizs" web service, with a
 * name filter and an area picker. onCreate wires the views and starts the first GetData task.
 * btnClickQuery restarts from page 1 with the typed key, and onMore requests the next page; both
 * cancel the running task before replacing it. Each GetData builds its request from shared fields
 * (key, PageIndex, pageSize, Categories, gpsBean and the area tag on text_spinner1), parses rows
 * in the background and appends them to dataList on the UI thread, which MyListAdapter renders.
 * Location updates replace gpsBean so later requests carry coordinates.
 */
package com.tordalix.ZZHX.Parking;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.tordalix.ZZHX.Bus.GpsBean;
import com.tordalix.ZZHX.M3Activity;
import com.tordalix.ZZHX.Passenger.Passenger_SpinnerAdapter;
import com.tordalix.ZZHX.R;
import com.tordalix.ZZHX.SysApplication;
import com.tordalix.ZZHX.taxi.ScreenManager;
import com.tordalix.ZZHX.ui.PullDownView;
import com.tordalix.ZZHX.utils.AddArea;
import com.tordalix.ZZHX.utils.MyToast;
import com.tordalix.ZZHX.utils.Utils;
import com.tordalix.ZZHX.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BizListMain extends M3Activity implements PullDownView.OnPullDownListener {
	private LinearLayout linear_spinner, linear_spinner_detail, linear_top;
	private ListView spinnerListView;
	private Passenger_SpinnerAdapter spinAdapter;
	/**
	 * Category code from the launching intent; it is sent with every request and also picks the
	 * title.
	 */
	String Categories;
	PullDownView mPullDownView;
	ListView listView;
	MyListAdapter adapter;
	EditText ET1;
	/**
	 * Name filter, updated only when the query button is pressed, so text typed afterwards is not
	 * used by onMore until the next query.
	 */
	String key = "";
	private GetData getData;
	/**
	 * All rows loaded so far. GetData appends to it and MyListAdapter reads it by position; a new
	 * query clears it.
	 */
	List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	int pageSize = 10;
	/**
	 * One-based page number, incremented before each "more" fetch and decremented again when that
	 * fetch fails.
	 */
	int PageIndex = 1;
	/**
	 * Null until the first location fix; doInBackground sends "0" coordinates in that case.
	 */
	GpsBean gpsBean;
	private TextView text_spinner1;
	/**
	 * 1 while the area list is open, 0 otherwise; menuClick toggles on it and the close handlers
	 * reset it.
	 */
	int btnChoise = 0;
	boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fl_activity_main);
		ScreenManager.getScreenManager().pushActivity(BizListMain.this);
		final Bundle extras = getIntent().getExtras();
		// Precondition: the intent must carry a "Categories" string, because Categories.trim()
		// below dereferences it.
		Categories = extras.getString("Categories");
		sysApplication = (SysApplication) getApplication();
		TextView txtTitle = (TextView) findViewById(R.id.text_title);
		// Only this one category code changes the title; any other keeps the layout's title.
		if (Categories.trim().equals("700101")) {
			txtTitle.setText("停车好行");
		}
		ET1 = (EditText) findViewById(R.id.ET_1);
		text_spinner1 = (TextView) findViewById(R.id.text_1);
		linear_top = (LinearLayout) findViewById(R.id.list_top);
		linear_spinner = (LinearLayout) findViewById(R.id.linear_spinner);
		linear_spinner_detail = (LinearLayout) findViewById(R.id.linear_spinner_detail);
		linear_spinner_detail.setOnClickListener(new View.OnClickListener() {
			// 收起地区下拉列表
			@Override
			public void onClick(View v) {
				text_spinner1.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.port_spinner_down, 0);
				linear_spinner.setVisibility(View.GONE);
				btnChoise = 0;
			}
		});
		spinnerListView = (ListView) findViewById(R.id.list_spinner);
		spinnerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// The chosen area takes effect on the next request, because doInBackground reads
				// the label and tag of text_spinner1.
				getData.cancel(true);
				linear_spinner.setVisibility(View.GONE);
				btnChoise = 0;
				text_spinner1.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.port_spinner_down, 0);
				// The name becomes the label and the code becomes the tag; the position indexes
				// the same area list that menuClick used to build the names.
				text_spinner1.setText((String) ((HashMap) AddArea.getAreaList().get(position))
						.get("name"));
				text_spinner1.setTag(((HashMap) AddArea.getAreaList().get(position))
						.get("code"));
			}
		});

		mPullDownView = (PullDownView) findViewById(R.id.listView);
		listView = mPullDownView.getListView();
		listView.setDivider(null);
		adapter = new MyListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The whole row map is passed to ParkLocation under the "map" key, so that screen
				// gets every field parsed in doInBackground.
				getData.cancel(true);
				adapter.setCurrentIndex(position);
				adapter.notifyDataSetChanged();
				Bundle bundle = new Bundle();
				bundle.putSerializable("map", dataList.get(position));
				Utils.startActivity(context, bundle, ParkLocation.class);
			}
		});
		mPullDownView.setOnPullDownListener(this);
		getData = new GetData();
		getData.execute("");
	}

	// 把主菜单的按钮点击事件放一个方法中
	@SuppressWarnings("deprecation")
	public void menuClick(View v) {
		switch (v.getId()) {
		case R.id.spinner_1:
			if (btnChoise != 1) {
				text_spinner1.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.port_spinner_up, 0);
				// Names are copied in area-list order, so a clicked position in spinnerListView
				// matches the same entry in AddArea.getAreaList().
				String[] cityNames = new String[AddArea.getAreaList().size()];
				for (int i = 0; i < AddArea.getAreaList().size(); i++) {
					cityNames[i] = (String) ((HashMap) AddArea.getAreaList().get(i)).get("name");
				}
				spinAdapter = new Passenger_SpinnerAdapter(context, cityNames);
				linear_spinner.setVisibility(View.VISIBLE);
				linear_spinner.setGravity(Gravity.LEFT);
				spinnerListView.setAdapter(spinAdapter);
				btnChoise = 1;
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) linear_top
						.getLayoutParams();
				lp.weight = 0.1f;
				linear_top.setLayoutParams(lp);
			} else {
				linear_spinner.setVisibility(View.GONE);
				text_spinner1.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.port_spinner_down, 0);
				btnChoise = 0;
			}
			break;
		}
	}

	public void btnClickQuery(View view) {
		key = ET1.getText().toString();
		// Old rows are cleared and the list is redrawn before the new task starts, so results from
		// the previous query vanish at once and paging restarts at 1.
		dataList.clear();
		adapter.notifyDataSetChanged();
		PageIndex = 1;
		getData.cancel(true);
		getData = new GetData();
		getData.execute("");
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a task cancelled
			// here never appends its rows.
			getData.cancel(true);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog;

		// Id 0 is the progress dialog that onPreExecute shows and onPostExecute removes.
		if (id == 0) {

			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;

			progressDialog.setMessage(getString(R.string.log_progress));
			progressDialog.setIndeterminate(true);
			// With cancelling disabled, only the key listener below can close the dialog. On back
			// it closes the dialog and cancels the task. It returns true, so every key is consumed
			// while the dialog is up.
			progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.cancel();
						if (getData != null)
							getData.cancel(true);
					}
					return true;
				}
			});
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public void onRefresh() {

	}

	public void back(View view) {
		if (getData != null)
			getData.cancel(true);
		super.back(view);
	}

	@Override
	public void onMore() {
		// If this page fails, onPostExecute decrements PageIndex again. For example, page 2
		// failing leaves PageIndex at 1, so the next onMore asks for page 2 again.
		PageIndex++;
		System.out.println("PageIndex" + PageIndex);
		if (getData != null)
			getData.cancel(true);
		getData = new GetData();
		getData.execute("");
	}

	// 地图相关
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null)
		{
			// The fix is forwarded to mListener first, then a fresh GpsBean replaces the old one;
			// cityCode and desc stay empty when the location has no extras bundle.
			mListener.onLocationChanged(location);
			gpsBean = new GpsBean();
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			String cityCode = "";
			String desc = "";
			Bundle locBundle = location.getExtras();
			if (locBundle != null) {
				cityCode = locBundle.getString("citycode");
				desc = locBundle.getString("desc");
			}
			gpsBean.setLocation(location);
			gpsBean.setLat(geoLat);
			gpsBean.setLng(geoLng);
			gpsBean.setCityCode(cityCode);
			gpsBean.setDesc(desc);
			gpsBean.setAccuracy(location.getAccuracy());
		}
		super.onLocationChanged(location);
	}

	private class GetData extends AsyncTask<String, String, String> {
		// The page's rows, read in the background and appended to dataList on the UI thread.
		final List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

		@Override
		protected void onPostExecute(String result) {
			// The dialog is removed on success and on failure alike.
			removeDialog(0);
			// A page that failed to load is not counted, so the next fetch asks for it again.
			if (result == null) {
				PageIndex--;
				MyToast.getInstance(context).showTextToast("加载失败，请稍后再试");
			}
			try {
				dataList.addAll(rows);
				adapter.notifyDataSetChanged();
				if (dataList.size() > 0) {
					mPullDownView.enableAutoFetchMore(true, 1);
					mPullDownView.setShowFooter();
					mPullDownView.setHideHeader();
					// A page shorter than pageSize rows means the server has no more records, so
					// the footer is hidden. For example, 23 rows leaves 3, so the footer hides. An
					// exact multiple such as 20 keeps it, and one more fetch is needed to find the
					// end: an empty page hides it then.
					if (dataList.size() % pageSize > 0 || (rows.isEmpty() && result != null)) {
						mPullDownView.setHideFooter();
					}
					// Scrolls to the first row of the newest page: with PageIndex 3 the selection
					// is row 20. The fixed 10 matches pageSize.
					listView.setSelection((PageIndex - 1) * 10);
					mPullDownView.notifyDidMore();
				} else if (result != null) {
					// "No data" is shown only after a successful request with an empty list; a
					// failure has already shown its own toast.
					MyToast.getInstance(context).showTextToast("查无资料");

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			super.onPostExecute(result);
		}

		protected void onPreExecute() {

			showDialog(0);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("Name", key);
			map.put("PageSize", pageSize + "");
			map.put("Page", String.valueOf(PageIndex));
			try {
				// Before the first fix gpsBean is null, so the dereference throws and the catch
				// sends "0" for both coordinates.
				map.put("Lat", Double.toString(gpsBean.getLat()));
				map.put("Lng", Double.toString(gpsBean.getLng()));
			} catch (Exception e) {
				map.put("Lat", "0");
				map.put("Lng", "0");
			}
			map.put("Categories", Categories);
			String addrCode;
			// The default label means no area has been picked, so a fixed code is sent; otherwise
			// the code comes from the tag set in the area list's click handler.
			if (text_spinner1.getText().toString().trim().equals("地区")) {
				addrCode = "1001";
			} else {
				addrCode = text_spinner1.getTag().toString();
			}
			map.put("AddrCode", addrCode);
			map.put("Radius", "-1");
			map.put("OrderType", "1");
			try {
				String strResult = WebServiceUtil.webServiceRequestTemplate(
						BizListMain.this.context, "GetBizs", map);

				// Expects Body.Records as an array. A missing key or bad JSON anywhere, including
				// in a single record, lands in the catch. The catch clears rows so a half-parsed
				// page is never appended.
				JSONObject jsonRoot = new JSONObject(strResult);
				JSONObject JSONbody = jsonRoot.getJSONObject("Body");
				JSONArray jsonArray = JSONbody.getJSONArray("Records");
				int length = jsonArray.length();
				if (length > 0) {

					for (int i = 0; i < length; i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						HashMap<String, String> tempmap = new HashMap<String, String>();
						tempmap.put("Id", jsonObject.getString("Id"));
						tempmap.put("Name", jsonObject.getString("Name"));
						tempmap.put("Categories",
								jsonObject.getString("Categories"));
						tempmap.put("AddrCode",
								jsonObject.getString("AddrCode"));
						tempmap.put("Addr", jsonObject.getString("Addr"));
						// The server's "BizTel" field is stored under "Tel".
						tempmap.put("Tel", jsonObject.getString("BizTel"));
						tempmap.put("Latitude", jsonObject.getString("Latitude"));
						tempmap.put("Longitude",
								jsonObject.getString("Longitude"));
						tempmap.put("CommentNum",
								jsonObject.getString("CommentNum"));
						tempmap.put("Hits", jsonObject.getString("Hits"));
						tempmap.put("Grade", jsonObject.getString("Grade"));
						tempmap.put("Distance",
								jsonObject.getString("Distance"));
						tempmap.put("HasVedio",
								jsonObject.getString("HasVedio"));
						rows.add(tempmap);
					}
					// The result string is empty, or null when the page failed to load.
					return "";
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				rows.clear();
				return null;
			}
			// An empty Records array returns success with no rows; onPostExecute then hides the
			// footer.
			return "";
		}

	}

	public class MyListAdapter extends BaseAdapter {

		/**
		 * Position of the last clicked row, -1 before any click.
		 */
		int currentIndex = -1;

		@Override
		public int getCount() {
			return dataList.size();
		}

		public void setCurrentIndex(int index) {
			currentIndex = index;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyWrapper wrapper = null;
			// A recycled row keeps its MyWrapper in the view tag, so findViewById runs only once
			// per inflated row.
			if (convertView == null) {
				convertView = ((Activity) context).getLayoutInflater().inflate(
						R.layout.bizlist_item, parent, false);
				wrapper = new MyWrapper();
				wrapper.txt1 = (TextView) convertView.findViewById(R.id.txt1);
				wrapper.txt2 = (TextView) convertView.findViewById(R.id.txt2);
				convertView.setTag(wrapper);
			} else {
				wrapper = (MyWrapper) convertView.getTag();
			}
			// Rows are read straight from dataList by position, not through getItem.
			if (dataList.size() > 0) {
				wrapper.txt1.setText(dataList.get(position).get("Name"));
				wrapper.txt2.setText(dataList.get(position).get("Addr"));
			}
			return convertView;
		}
	}

	/**
	 * Holds a row's two text views, the business name in txt1 and its address in txt2.
	 */
	public class MyWrapper {
		TextView txt1 = null;
		TextView txt2 = null;

	}
}
