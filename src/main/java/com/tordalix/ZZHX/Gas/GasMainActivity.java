/*
 * Lists businesses of one category from the "GetBizs" web service, one page at a time, filtered by
 * a typed name, a chosen area and the last location fix. GetData reads the shared fields key,
 * PageIndex, pageSize, Categories, the area tag and gpsBean to build each request. It parses
 * Records into its own rows on the background thread, then onPostExecute appends them to dataList,
 * which MyListAdapter draws. A new query resets PageIndex to 1 and clears dataList, onMore moves
 * to the next page, and a failed page steps PageIndex back. Tapping a row opens ParkLocation with
 * that row's map.
 */
package com.tordalix.ZZHX.Gas;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.tordalix.ZZHX.M3Activity;
import com.tordalix.ZZHX.Passenger.Passenger_SpinnerAdapter;
import com.tordalix.ZZHX.R;
import com.tordalix.ZZHX.Bus.GpsBean;
import com.tordalix.ZZHX.Parking.ParkLocation;
import com.tordalix.ZZHX.ui.PullDownView;
import com.tordalix.ZZHX.ui.PullDownView.OnPullDownListener;
import com.tordalix.ZZHX.utils.AddArea;
import com.tordalix.ZZHX.utils.MyToast;
import com.tordalix.ZZHX.utils.ToastUtil;
import com.tordalix.ZZHX.utils.Utils;
import com.tordalix.ZZHX.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GasMainActivity extends M3Activity implements
		OnClickListener,OnPullDownListener {
	private LinearLayout linear_spinner,linear_spinner_detail;
	private RelativeLayout tab_layout1;// tab布局
	private LinearLayout tab_layout2;
	private LinearLayout layout_top;
	private TextView text_title;
	private Button btn_oilquery, btn_gasstation;// 油价查询，加油站按钮
	/**
	 * 1 while the area drop-down is open and 0 otherwise; menuClick toggles on it, and an item
	 * pick or an outside tap resets it to 0.
	 */
	int btnChoise;
	private EditText et_address;
	private GetData getData; // 异步加载网络数据的任务
	/**
	 * Holds every row loaded so far across pages, in server order. The adapter count and row
	 * clicks index into it by position, and it is changed only on the UI thread.
	 */
	List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	private TextView text_spinner1;// 区域选择框
	/**
	 * Read once from the intent extras and sent unchanged as the Categories request field.
	 */
	String Categories;
	private ListView spinnerListView;// 下拉框控件
	private Passenger_SpinnerAdapter spinAdapter;// 下拉框适配器
	MyListAdapter adapter;
	private LinearLayout linear_top;
	// 查询关键字
	String key = "";
	private ProgressDialog progDialog = null;// 加载等待窗口
	int pageSize = 10;// 设置一次加载10条数据
	/**
	 * A 1-based page number sent as Page.
	 */
	int PageIndex = 1;// 数据页面
	
	
	PullDownView mPullDownView;
	private ListView listView;
	
	/**
	 * Stays null until the first location fix; until then doInBackground sends 0 coordinates
	 * through its catch.
	 */
	GpsBean gpsBean;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gas_main);
		init();

	}

	/**
	 * 初始化控件
	 */
	private void init() {
		// The starting intent must carry extras with "Categories"; getExtras() returns null
		// without them and this line throws.
		Categories=this.getIntent().getExtras().getString("Categories");
		layout_top=(LinearLayout)this.findViewById(R.id.layout_top);
		layout_top.setBackgroundResource(R.drawable.top_left);
		text_title=(TextView)findViewById(R.id.text_title);
		text_title.setText("加油好行");
		// 初始化顶部的两个按钮
		btn_oilquery = (Button) findViewById(R.id.btn_oilquery);
		btn_oilquery.setOnClickListener(this);
		btn_gasstation = (Button) findViewById(R.id.btn_gasstation);
		btn_gasstation.setTextColor(Color.WHITE);
		btn_gasstation.setOnClickListener(this);
		et_address = (EditText) findViewById(R.id.ET_1);

		// 顶部两个tab布局初始化
		tab_layout1 = (RelativeLayout) findViewById(R.id.tab_layout1);
		tab_layout2 = (LinearLayout) findViewById(R.id.tab_layout2);

		// 初始化选择框
		text_spinner1 = (TextView) findViewById(R.id.text_1);
		linear_top = (LinearLayout) findViewById(R.id.list_top);
		linear_spinner = (LinearLayout) findViewById(R.id.linear_spinner);
		linear_spinner_detail=(LinearLayout) findViewById(R.id.linear_spinner_detail);
		// 点击下拉框外的区域时关闭下拉框
		linear_spinner_detail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				text_spinner1.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.port_spinner_down, 0);
				linear_spinner.setVisibility(View.GONE);
				btnChoise = 0;
			}
		});
		// 下拉框里面添加数据
		spinnerListView = (ListView) findViewById(R.id.list_spinner);
		spinnerListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Picking an area stops any load in flight but starts none. The new area is used
				// only by the next query, because doInBackground reads the label and tag when it
				// runs.
				getData.cancel(true);
				linear_spinner.setVisibility(View.GONE);
				btnChoise = 0;
				text_spinner1.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.port_spinner_down, 0);
				// The label shows the area name and the tag keeps its code. doInBackground sends
				// the tag as AddrCode unless the label still reads "地区".
				text_spinner1.setText(AddArea.getAreaList().get(position).get("name"));
				text_spinner1.setTag(AddArea.getAreaList().get(position).get("code"));
			}
		});

		mPullDownView = (PullDownView) findViewById(R.id.listView);
		listView = mPullDownView.getListView();
		listView.setDivider(null);
		adapter = new MyListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				getData.cancel(true);
				adapter.setCurrentIndex(position);
				adapter.notifyDataSetChanged();
				Bundle infobundle = new Bundle();
				// The position maps straight into dataList because the adapter count equals its
				// size.
				infobundle.putSerializable("map", dataList.get(position));
				Utils.startActivity(context, infobundle,ParkLocation.class);
			}
		});

		mPullDownView.setOnPullDownListener(this);
		// 下载数据
		getData = new GetData(); // 异步加载网络数据
		// The first page loads at once with an empty key, the placeholder area and PageIndex 1.
		getData.execute(""); // 执行异步加载网络数据
	}

	/**
	 * 下拉框
	 * 
	 * @param v
	 */
	public void menuClick(View v) {
		switch (v.getId()) {
		case R.id.spinner_1:
			if (btnChoise != 1) {
				text_spinner1.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.port_spinner_up, 0);
				// The names are rebuilt from AddArea each time the drop-down opens, in list order,
				// so a position in the item click maps back to the same AddArea entry.
				String [] cityNames=new String[AddArea.getAreaList().size()];
				for(int i=0;i<AddArea.getAreaList().size();i++){
					cityNames[i]=AddArea.getAreaList().get(i).get("name");
				}
				spinAdapter=new Passenger_SpinnerAdapter(this,cityNames);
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
		default:
			break;
		}

	}

	public void btnClickQuery(View view) {
		// The key is fixed here, before the task starts, so it does not change while pages are
		// fetched.
		key = et_address.getText().toString();
		showProgressDialog();
		// The old rows and page number are cleared before the restart, so the new results replace
		// them instead of being appended.
		dataList.clear();
		adapter.notifyDataSetChanged();
		PageIndex = 1;
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a late reply from
		// the old query is never appended to the new list.
		getData.cancel(true);
		getData = new GetData();
		getData.execute("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_gasstation:
			layout_top.setBackgroundResource(R.drawable.top_left);
			btn_oilquery.setTextColor(Color.BLACK);
			btn_gasstation.setTextColor(Color.WHITE);
			tab_layout1.setVisibility(LinearLayout.VISIBLE);
			tab_layout2.setVisibility(View.GONE);
			break;
		case R.id.btn_oilquery:
			layout_top.setBackgroundResource(R.drawable.top_right);
			btn_oilquery.setTextColor(Color.WHITE);
			btn_gasstation.setTextColor(Color.BLACK);
			// The oil-price tab only shows a notice and hides the station tab; it loads nothing.
			ToastUtil.show(GasMainActivity.this, "开发中!");
			tab_layout1.setVisibility(LinearLayout.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// showDialog(0) in onPreExecute shows this dialog and removeDialog(0) in onPostExecute
		// drops it. Back cancels both the dialog and the running task.
		case 0: {// 显示加载Dialog
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage(getString(R.string.log_progress));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialogInterface, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialogInterface.cancel();
						if (getData != null) {
							getData.cancel(true);
						}
					}

					// Returning true for every key means the dialog consumes all key events, not
					// only back.
					return true;
				}
			});
			return dialog;
		}
		}
		return super.onCreateDialog(id);
	}

	// 显示进度条
	private void showProgressDialog() {
		// One dialog is created once and reused for each query.
		if (progDialog == null) {
			progDialog = new ProgressDialog(this);
		}
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在搜索");
		progDialog.show();
	}

	// 解除进度条
	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	// 异步加载数据
	private class GetData extends AsyncTask<String, String, String> {
		// The page's rows, read in the background and appended to dataList on the UI thread.
		final List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

		@Override
		protected void onPostExecute(String result) {
			// removeDialog discards the managed dialog, so the next showDialog(0) builds a fresh
			// one.
			removeDialog(0);
			// A page that failed to load is not counted, so the next fetch asks for it again.
			if (result == null) {
				PageIndex--;
				MyToast.getInstance(context).showTextToast("加载失败，请稍后再试");
			}
			// UI刷新
			try {
				dissmissProgressDialog();
				// On failure rows was cleared, so this adds nothing. On success it adds that page,
				// for example 10 rows on a full page.
				dataList.addAll(rows);
				adapter.notifyDataSetChanged();
				if (dataList.size() > 0) { // 有数据时开启加载更多
					mPullDownView.enableAutoFetchMore(true, 1);
					mPullDownView.setShowFooter();
					mPullDownView.setHideHeader();
					// Hides the footer when the row count is not a whole number of pages, e.g. 25
					// rows leaves 5, so no more pages are expected. 20 rows leaves 0 and the
					// footer stays until a page comes back empty.
					if (dataList.size() % pageSize > 0 || (rows.isEmpty() && result != null)) { // 不足整页说明已无更多数据
						mPullDownView.setHideFooter();
					}
					// Tells the pull-down view that this load has finished, on every path that had
					// data.
					mPullDownView.notifyDidMore();
				} else if (result != null) {
					MyToast.getInstance(context).showTextToast("查无资料");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			super.onPostExecute(result);
		}

		// 加载开始
		@Override
		protected void onPreExecute() {
			showDialog(0); // 加载等待对话框
			super.onPreExecute();
		}

		// 异步加载数据
		@Override
		protected String doInBackground(String... params) {
			// Builds the request fields from the activity state as it stands when the task runs.
			java.util.HashMap<String, String> map = new java.util.HashMap<String, String>();
			map.put("Name", key);
			map.put("PageSize", pageSize + "");
			map.put("Page", String.valueOf(PageIndex));
			try{
				// If gpsBean is still null, the NullPointerException lands in the catch, which
				// sends 0 for both coordinates.
				map.put("Lat", Double.toString(gpsBean.getLat()));
		  		map.put("Lng", Double.toString(gpsBean.getLng()));
			}
			catch(Exception e)
			{
				map.put("Lat", "0");
		  		map.put("Lng", "0");
			}
			map.put("Categories", Categories);
			String AddCode="";
			// "地区" is the label before any area is picked; in that case the fixed code 1001 is
			// sent instead of a tag.
			if(text_spinner1.getText().toString().trim().equals("地区")){
				AddCode="1001";
			}
			else{
				AddCode=text_spinner1.getTag().toString();
			}
			map.put("AddrCode", AddCode);
			map.put("Radius", "-1");
	  		map.put("OrderType", "1");

			String strResult = "";
			try {
				// A blocking network call, allowed here because this method runs off the UI
				// thread.
				strResult = WebServiceUtil.webServiceRequestTemplate(
						GasMainActivity.this, "GetBizs", map);
				JSONObject jsonObject = new JSONObject(strResult);
				JSONObject jsonObject1 = jsonObject.getJSONObject("Body");
				// Expects the response to hold Body.Records. A missing field throws partway
				// through, and the page counts as failed.
				JSONArray jsonArray = jsonObject1.getJSONArray("Records");
				int length = jsonArray.length();
				if (length > 0) { // 判断符合条件的数据是否大于0
					for (int j = 0; j < length; j++) {
						jsonObject = jsonArray.getJSONObject(j);
						HashMap<String, String> tempmap = new HashMap<String, String>();
						tempmap.put("Id", jsonObject.getString("Id"));
						tempmap.put("Name", jsonObject.getString("Name"));
						tempmap.put("Categories", jsonObject.getString("Categories"));
						tempmap.put("AddrCode", jsonObject.getString("AddrCode"));
						tempmap.put("Addr", jsonObject.getString("Addr"));
						tempmap.put("Tel", jsonObject.getString("BizTel"));
						tempmap.put("Latitude", jsonObject.getString("Latitude"));
						tempmap.put("Longitude",jsonObject.getString("Longitude"));
						tempmap.put("CommentNum",jsonObject.getString("CommentNum"));
						tempmap.put("Hits", jsonObject.getString("Hits"));
						tempmap.put("Grade", jsonObject.getString("Grade"));
						tempmap.put("Distance", jsonObject.getString("Distance"));
						tempmap.put("HasVedio", jsonObject.getString("HasVedio"));
						rows.add(tempmap);
					}
				}
			} catch (Exception ex) {

				ex.printStackTrace();
				// Rows parsed before a failing record are dropped, so a partial page is never
				// shown and the whole page is retried later.
				rows.clear();
				return null;
			}

			// The raw response is returned, or null when the page failed. The page's rows are
			// kept in rows for onPostExecute.
			return strResult;
		}
	}
	
	
	/**
	 * 返回按钮
	 * 
	 * @param view
	 */
	@Override
	public void back(View view) {

		// Cancelling before finish keeps the task from touching the list after the activity is
		// gone.
		getData.cancel(true);
		finish();

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 这里重写返回键
			getData.cancel(true);
		}
		// Back is still passed to the superclass, so its default handling, such as closing the
		// screen, follows the cancel.
		return super.onKeyDown(keyCode, event);
	}
	
	// 设置listview
	public class MyListAdapter extends BaseAdapter {

		/**
		 * -1 until a row is clicked. It is set on click but getView does not read it.
		 */
		int currentIndex = -1;

		@Override
		public int getCount() {
			return dataList.size();
		}

		public void setCurrentIndex(int index) {
			this.currentIndex = index;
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
			MyWrapper wrapper;
			// A new row inflates the layout once and caches its two TextViews in a MyWrapper tag.
			// A recycled row reuses that wrapper, which skips findViewById.
			if (convertView == null) {
				// 通过inflate重用一个View
				convertView = getLayoutInflater().inflate(
						R.layout.bizlist_item, parent, false);
				// 新建一个Wrapper对象来存放（经过多次findviewbyid查询的）子组件
				wrapper = new MyWrapper();
				wrapper.txt1 = (TextView) convertView.findViewById(R.id.txt1);
				wrapper.txt2 = (TextView) convertView.findViewById(R.id.txt2);
				// 将Wrapper对象保存在View中。此处保存的内容可以自定义
				convertView.setTag(wrapper);
			} else {
				wrapper = (MyWrapper) convertView.getTag();
			}
			// Every row gets its Name and Addr from dataList, since getItem returns null here.
			if (dataList.size() > 0) {
				wrapper.txt1.setText(dataList.get(position).get("Name"));
				wrapper.txt2.setText(dataList.get(position).get("Addr"));
			}
			return convertView;
		}
	}// adapter end

	// listView当中的缓冲
	public class MyWrapper {
		/**
		 * Holds the views for the row's Name and Addr, looked up once per inflated row.
		 */
		TextView txt1 = null;
		TextView txt2 = null;
	}
	
	@Override
	public void onRefresh() {
		
		
	} 

	@Override
	public void onMore() {
		// The page is raised before the fetch starts, and onPostExecute lowers it again if the
		// fetch fails.
		PageIndex++;
		if(getData!=null){
			// Stops the previous page task so that its rows are not appended after this page's
			// rows.
			getData.cancel(true);
		}
		
		getData = new GetData(); // 异步加载网络数据
		getData.execute(""); // 执行异步加载网络数据

	}

	// 地图相关: each fix gives the next query its coordinates, as in the parking list.
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			// A new GpsBean is built on each fix; the next doInBackground reads it. A null
			// location keeps the last fix.
			gpsBean = new GpsBean();
			gpsBean.setLat(location.getLatitude());
			gpsBean.setLng(location.getLongitude());
		}
		super.onLocationChanged(location);
	}


}// class end
