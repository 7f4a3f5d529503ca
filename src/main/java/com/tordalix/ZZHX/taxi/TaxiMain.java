/*
 * Runs a two-tab screen: one tab shows an introduction fetched as XML by GetIntro at startup, and
 * the other shows a paged business list fetched as JSON by GetData. The list loads the first time
 * its tab is chosen and grows by one page on each onMore from the pull-down view. Location
 * callbacks fill gpsBean, which GetData reads for the Lat and Lng request values. Both tasks share
 * progress dialog 0, and pages accumulate in dataList, which MyListAdapter renders. Dialog 3
 * offers a call to a fixed number, from phone() or when the introduction fails to load.
 */
package com.tordalix.ZZHX.taxi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.tordalix.ZZHX.Bus.GpsBean;
import com.tordalix.ZZHX.M3Activity;
import com.tordalix.ZZHX.R;
import com.tordalix.ZZHX.cache.FileService;
import com.tordalix.ZZHX.ui.PullDownView;
import com.tordalix.ZZHX.utils.MyToast;
import com.tordalix.ZZHX.utils.Utils;
import com.tordalix.ZZHX.webservice.WebService;
import com.tordalix.ZZHX.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 出租界面
 */
public class TaxiMain extends M3Activity implements View.OnClickListener,
		PullDownView.OnPullDownListener {
	private TextView text_title;
	private Button btn_server;
	private Button btn_list;
	private LinearLayout layout_top;
	private LinearLayout tab_layout1;
	private LinearLayout tab_layout2;
	private TextView title;
	private TextView txt;
	private ImageView img;
	PullDownView mPullDownView;
	private ListView listView;
	/**
	 * Holds every page loaded so far; the shown code only appends to it, so rows from earlier
	 * pages stay in place.
	 */
	List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	MyListAdapter adapter;
	private GetData getData;
	private GetIntro getIntro;
	/**
	 * Filled by GetIntro on its background thread and read back in its onPostExecute.
	 */
	HashMap<String, String> recmdMap = new HashMap<String, String>();
	ArrayList<String> recmdPics = new ArrayList<String>();
	GpsBean gpsBean;
	String lat = "";
	String lng = "";
	String Code = "";
	String Result = "";
	/**
	 * Set on each row tap and read when the dialog's button is pressed, so the call uses the last
	 * tapped row's number.
	 */
	String phoneNum = "";
	/**
	 * One-based page number, raised in onMore before the fetch and lowered again in
	 * GetData.onPostExecute when that fetch fails.
	 */
	int PageIndex = 1;
	int PageSize = 10;
	int pageCount = 0;
	int currentItem;
	/**
	 * Cleared when the introduction request throws.
	 */
	public boolean isConn = true;
	/**
	 * Lets the list tab start the first GetData only once, since an AsyncTask instance can execute
	 * a single time.
	 */
	boolean isExecute = true;
	String Categories;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taxi_main);
		ScreenManager.getScreenManager().pushActivity(this);
		// The starting intent must carry extras holding "Categories"; the value is sent unchanged
		// as a GetData request parameter.
		Categories = this.getIntent().getExtras().getString("Categories");
		init();

	}

	private void init() {

		layout_top = (LinearLayout) findViewById(R.id.layout_top);
		layout_top.setBackgroundResource(R.drawable.top_left);
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("电召好行");
		btn_server = (Button) this.findViewById(R.id.btn_server);
		btn_server.setTextColor(Color.WHITE);
		btn_server.setOnClickListener(this);
		btn_list = (Button) this.findViewById(R.id.btn_list);
		btn_list.setOnClickListener(this);
		tab_layout1 = (LinearLayout) findViewById(R.id.tab_layout1);
		tab_layout2 = (LinearLayout) findViewById(R.id.tab_layout2);
		title = (TextView) findViewById(R.id.txt_title);
		title.setText("简介");
		txt = (TextView) findViewById(R.id.txt);
		img = (ImageView) findViewById(R.id.img);
		mPullDownView = (PullDownView) findViewById(R.id.lv_taxi);
		listView = mPullDownView.getListView();
		listView.setDivider(null);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Cancelling a page load that is still running means its onPostExecute does not
				// run, so that page's rows are never appended.
				getData.cancel(true);
				// Stores the tapped position in the adapter and redraws the list.
				adapter.setCurrentIndex(position);
				adapter.notifyDataSetChanged();
				phoneNum = dataList.get(position).get("Tel");
				// A row with no Tel value, or an empty one, gets a toast instead of the call
				// dialog.
				if (phoneNum != null && !"".equals(phoneNum)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context).setTitle("系统提示");
					builder.setMessage("确定拨打电话号码：" + phoneNum + "?");
					builder.setNeutralButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Utils.callPhone(context, phoneNum);
								}
							}).setNegativeButton("取消", null);
					builder.show();
				} else {
					Toast.makeText(context, "号码为空", Toast.LENGTH_LONG).show();
				}
			}
		});
		// The introduction loads at once behind progress dialog 0, while the list waits for its
		// tab.
		getIntro = new GetIntro();
		getIntro.execute("");

		mPullDownView.setOnPullDownListener(this);
		// Only created here; the first execute happens in onClick for btn_list.
		getData = new GetData();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// btn_server shows tab_layout2 and hides tab_layout1, and btn_list does the reverse.
		case R.id.btn_server:
			layout_top.setBackgroundResource(R.drawable.top_left);
			btn_server.setTextColor(Color.WHITE);
			btn_list.setTextColor(Color.BLACK);
			tab_layout1.setVisibility(View.GONE);
			tab_layout2.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_list:
			// A still-running introduction load is stopped when the user switches to the list.
			getIntro.cancel(true);
			layout_top.setBackgroundResource(R.drawable.top_right);
			btn_server.setTextColor(Color.BLACK);
			btn_list.setTextColor(Color.WHITE);
			// 列表数据只在第一次切换时加载
			if (isExecute) {
				getData.execute("");
				isExecute = false;
			}
			tab_layout1.setVisibility(View.VISIBLE);
			tab_layout2.setVisibility(View.GONE);
			break;
		}
	}

	// 拨打电话
	public void phone(View v) {
		this.showDialog(3);
	}

	// 关闭按钮
	public void back(View view) {
		// Both tasks are stopped before finishing, so neither touches views after the activity
		// closes.
		getData.cancel(true);
		getIntro.cancel(true);
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key does the same cleanup as back(), then falls through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			getData.cancel(true);
			getIntro.cancel(true);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Progress dialog shared by both tasks; cancelling it cancels the introduction load and
		// closes the screen.
		if (id == 0) {
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.log_progress));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							getIntro.cancel(true);
							finish();
						}
					});
		} else if (id == 3) {
			AlertDialog.Builder builder;
			builder = new AlertDialog.Builder(this);
			builder.setTitle("温馨提示").setMessage("是否拨打960000");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							Utils.callPhone(context, "960000");
	
						}
					}).setNegativeButton("取消", null);
			dialog = builder.create();

		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// A null location is still passed to the superclass, but gpsBean keeps its previous value,
		// which stays null until the first fix.
		if (location != null) {
			mListener.onLocationChanged(location);

			gpsBean = new GpsBean();
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			String cityCode = "";
			String desc = "";
			Bundle locBundle = location.getExtras();
			// Without extras, cityCode and desc stay empty strings.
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

	@Override
	public void onRefresh() {

	}

	@Override
	public void onMore() {
		// A fresh GetData is needed for each page because an AsyncTask runs once; any load still
		// running is cancelled first.
		PageIndex += 1;
		if (getData != null) {
			getData.cancel(true);
		}
		getData = new GetData();
		getData.execute("");
	}

	private class GetData extends AsyncTask<String, String, String> {
		// The page's rows, read in the background and appended to dataList on the UI thread.
		final List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("PageSize", PageSize + "");
			map.put("Page", String.valueOf(PageIndex)); // 第几页
			try {
				// Before the first fix gpsBean is null, so the exception path sends "0" for both
				// coordinates.
				map.put("Lat", Double.toString(gpsBean.getLat()));
				map.put("Lng", Double.toString(gpsBean.getLng()));
			} catch (Exception e) {
				map.put("Lat", "0");
				map.put("Lng", "0");
			}

			// AddrCode, Radius and OrderType are fixed values sent with every page request.
			String addrCode = "1001";
			map.put("Categories", Categories);
			map.put("AddrCode", addrCode);
			map.put("Radius", "-1");
			map.put("OrderType", "1");
			try {
				result = WebServiceUtil.webServiceRequestTemplate(
						TaxiMain.this, "GetBizList", map);
				// Records are read from Body.Records; a record missing any of these keys makes
				// getString throw, and the whole page is treated as failed.
				JSONObject history = new JSONObject(result);
				JSONObject body = history.getJSONObject("Body");
				JSONArray array = body.getJSONArray("Records");
				int length = array.length();
				if (length > 0) {
					for (int i = 0; i < length; i++) {
						JSONObject object = array.getJSONObject(i);
						HashMap<String, String> tempmap = new HashMap<String, String>();
						tempmap.put("Id", object.getString("Id"));
						tempmap.put("Name", object.getString("Name"));
						tempmap.put("Categories", object
								.getString("Categories"));
						tempmap.put("AddrCode", object.getString("AddrCode"));
						tempmap.put("Addr", object.getString("Addr"));
						// The server's BizTel field is stored under "Tel", the key that the row
						// tap and the adapter read.
						tempmap.put("Tel", object.getString("BizTel"));
						tempmap.put("Latitude", object.getString("Latitude"));
						tempmap
								.put("Longitude", object.getString("Longitude"));
						tempmap.put("CommentNum", object
								.getString("CommentNum"));
						tempmap.put("Hits", object.getString("Hits"));
						tempmap.put("Grade", object.getString("Grade"));
						tempmap.put("Distance", object.getString("Distance"));
						tempmap.put("HasVedio", object.getString("HasVedio"));
						rows.add(tempmap);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				// The page failed: onPostExecute is told by a null result.
				rows.clear();
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			
			// Removing dialog 0 lets the next showDialog(0) create it anew.
			removeDialog(0);
			// A page that failed to load is not counted, so the next fetch asks for it again.
			if (result == null) {
				PageIndex--;
				MyToast.getInstance(context).showTextToast("加载失败，请稍后再试");
			}
			try {
				dataList.addAll(rows);
				if (dataList.size() > 0) {
					// A new adapter is set after every page, so the list is rebuilt from the whole
					// of dataList.
					adapter = new MyListAdapter();
					listView.setAdapter(adapter);
					mPullDownView.enableAutoFetchMore(true, 1);
					mPullDownView.setShowFooter();// 显示上拉布局
					mPullDownView.setHideHeader();
					// A total that is not a multiple of PageSize means the last page was short, so
					// the footer is hidden. For example, pages of 10, 10 and 7 give 27, and 27 % 10
					// = 7. A final page of exactly 10 leaves the footer shown until the next page
					// comes back empty.
					if ((dataList.size() % PageSize) > 0 || (rows.isEmpty() && result != null)) {
						mPullDownView.setHideFooter();
					}
					// Scrolls to the first row of the newest page; with PageIndex 3 this is
					// position (3 - 1) * 10 = 20.
					listView.setSelection((PageIndex - 1) * 10);
					mPullDownView.notifyDidMore();
				} else if (result != null) {
					MyToast.getInstance(context).showTextToast("查无资料");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			showDialog(0);
			super.onPreExecute();
		}

	}

	// 加载简介等公共数据
	private class GetIntro extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// Passes success to onPostExecute as the string "true" or "false".
			String ret = "false";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("SortType", "6");
			try {
				String result = WebService.webServiceRequestTemplate(context,
						"GetSortDataList", map);
				// A root that cannot be parsed leaves ret as "false".
				Element root = Utils.getRootElement(result);
				if (root != null) {
					Code = root.elementText("Code");
					Result = root.elementText("Result");
					// Code "0" marks success, and only then are the Result element's children
					// read.
					if (Code.trim().equals("0")) {
						ret = "true";
						Element resultelement = root.element("Result");
						recmdMap.put("Id", resultelement.elementText("Id"));
						recmdMap.put("Name", resultelement.elementText("Name"));
						System.out.println("name:"+ resultelement.elementText("Name"));
						System.out.println("name:"+ resultelement.elementText("Id"));
						recmdMap.put("Content", resultelement
								.elementText("Content"));
						recmdMap.put("SortType", resultelement
								.elementText("SortType"));
						// Every Pic element's text is appended to recmdPics; a missing Pics
						// element throws and the load counts as failed.
						Element pics = resultelement.element("Pics");
						for (Iterator galleryitr = pics
								.elementIterator("Pic"); galleryitr.hasNext();) {
							Element element = (Element) galleryitr.next();
							recmdPics.add(element.getText());
						}
					} else {
						ret = "false";
					}
				}
			} catch (Exception e) {
				isConn = false;
				e.printStackTrace();
				ret = "false";
			}

			return ret;
		}

		protected void onPostExecute(String result) {// result为doInBackground的return值
			removeDialog(0);
			if (result.equals("true")) {
				// Content is rendered as HTML, prefixed with two full-width spaces as an indent.
				txt.setText(Html.fromHtml("　　" + recmdMap.get("Content")));
				if (recmdPics.size() > 0) {
					System.out.println(recmdPics.get(0));
					// Only the first picture is shown, and tapping it opens TaxiImage with the
					// whole picture list.
					FileService.loadFileToMap();
					FileService.getBitmap(recmdPics.get(0), img, null, 0);
					img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (recmdPics != null && recmdPics.size() > 0) {
								Bundle bundle = new Bundle();
								bundle.putSerializable("urls", recmdPics);
								Utils.startActivity(TaxiMain.this, bundle,
										TaxiImage.class);
							}
						}
					});
				}
			} else {
				// When the introduction fails, the call dialog is offered instead.
				showDialog(3);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			showDialog(0);
			super.onPreExecute();
		}
	}

	/**
	 * Caches a row's two text views in the row's tag, so recycled rows skip findViewById.
	 */
	public class MyWrapper {
		TextView txt1 = null;
		TextView txt2 = null;
	}

	/**
	 * Reads dataList directly; getItem and getItemId return fixed values, so only positions
	 * identify rows.
	 */
	public class MyListAdapter extends BaseAdapter {

		public int getCount() {
			return dataList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * -1 means no row has been tapped yet.
		 */
		int currentIndex = -1;

		public void setCurrentIndex(int currentIndex) {
			this.currentIndex = currentIndex;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			MyWrapper myWrapper;
			// A row layout is inflated only when no recycled view is offered.
			if ((convertView == null)) {
				convertView = getLayoutInflater().inflate(
						R.layout.bizlist_item, parent, false);
				myWrapper = new MyWrapper();
				myWrapper.txt1 = ((TextView) convertView
						.findViewById(R.id.txt1));
				myWrapper.txt2 = ((TextView) convertView
						.findViewById(R.id.txt2));
				convertView.setTag(myWrapper);

			} else {
				myWrapper = (MyWrapper) convertView.getTag();
			}

			// Each row shows Name on the first line, then address and phone on two lines of the
			// second text view.
			if (dataList.size() > 0) {
				myWrapper.txt1.setText(dataList.get(position).get("Name"));
				myWrapper.txt2.setText("地址:"
						+ dataList.get(position).get("Addr") + "\n电话:"
						+ dataList.get(position).get("Tel"));
			}
			return convertView;
		}
	}
}
