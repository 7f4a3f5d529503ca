/*
 * Shows a coach search screen: the user picks a departure station from a drop-down panel, types a
 * destination, and gets a list of departures from a web service. menuClick opens and closes the
 * panel, and btnChoise records whether it is open. Choosing a row in the panel sets COACHT_ID and
 * the station label. The search button checks both inputs, then starts MyAsync, which sends the
 * XML from initXml off the UI thread and parses each DETAIL record into its own rows. On the UI
 * thread those rows are copied into dataList, the list that MyListAdapter draws.
 */
package com.tordalix.ZZHX.Passenger;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalix.ZZHX.M1Activity;
import com.tordalix.ZZHX.R;
import com.tordalix.ZZHX.utils.MyToast;
import com.tordalix.ZZHX.utils.Utils;
import com.tordalix.ZZHX.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

public class Passenger_Menu1_1Activity extends M1Activity {

	private TextView text_spinner1;
	private EditText text_spinner2;

	private LinearLayout linear_spinner;
	private LinearLayout linear_top;
	private LinearLayout linear_spinner_detail;

	private ListView spinnerListView;
	private Passenger_SpinnerAdapter spinAdapter;
	
	ImageView startSearch;
	
	/**
	 * Station records with "Name" and "Id" keys, read once in onCreate; the drop-down row position
	 * indexes into them.
	 */
	List<HashMap<String, String>> list;

	String title = "客运好行";
	
	/**
	 * Labels shown in the drop-down, fetched again each time the panel opens; the default is one
	 * blank entry.
	 */
	String[] cityNames = { "" };
	ListView     listView;
	MyAsync      async;
	MyListAdapter adapter;
	/**
	 * Shared by MyAsync and MyListAdapter, and changed only in onPreExecute and onPostExecute, so
	 * only on the UI thread.
	 */
	List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	/**
	 * Id of the chosen departure station; while it is empty the search button only shows a toast.
	 */
	String COACHT_ID = "";
	String CARTIME_STARTSITE = "";
	String CARTIME_ENDSITE = "";
	String CARTIME_STARTTIME = "";
	String cityS;
	String areaS;

	/**
	 * 1 while the station drop-down is open, 0 when it is closed; menuClick reads it to decide
	 * whether a tap opens or closes the panel.
	 */
	int btnChoise = 0;
	private ProgressDialog progDialog = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passenger_menu1_1);

		list = Passenger_GetStation_Action.getDatalist();
		
		Log.e("list", list+"");
		
		cityNames = Passenger_GetStation_Action.getCityNames();

		TextView TextTitle = (TextView) findViewById(R.id.text_title);
		TextTitle.setText(title);

		text_spinner1 = (TextView) findViewById(R.id.text_1);
		text_spinner2 = (EditText) findViewById(R.id.text_2);

		linear_spinner = (LinearLayout) findViewById(R.id.linear_spinner);
		linear_spinner_detail = (LinearLayout) findViewById(R.id.linear_spinner_detail);
		// Tapping the area around the list closes the panel and turns both arrows back down, so
		// the next spinner_1 tap opens it again.
		linear_spinner_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				text_spinner1
						.setCompoundDrawablesWithIntrinsicBounds(
								0,
								0,
								R.drawable.port_spinner_down,
								0);
				text_spinner2
				.setCompoundDrawablesWithIntrinsicBounds(
						0,
						0,
						R.drawable.port_spinner_down,
						0);
				linear_spinner
						.setVisibility(View.GONE);
				btnChoise = 0;
			}
		});

		spinnerListView = (ListView) findViewById(R.id.list_spinner);
		spinnerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				linear_spinner.setVisibility(View.GONE);
				btnChoise = 0;
				text_spinner1
						.setCompoundDrawablesWithIntrinsicBounds(
								0,
								0,
								R.drawable.port_spinner_down,
								0);

				// The row position indexes into list, while the visible rows come from cityNames,
				// so both must hold the same stations in the same order. Before any station has
				// loaded, cityNames holds one blank row and list is empty: that row picks nothing.
				if (position >= list.size()) {
					return;
				}
				// For example, tapping row 2 shows list.get(2)'s "Name" and stores its "Id" as the
				// station sent in the request.
				text_spinner1.setText(list.get(position).get("Name"));
				COACHT_ID = list.get(position).get("Id");
			}
		});

		linear_top = (LinearLayout) findViewById(R.id.list_top);
		startSearch = (ImageView) findViewById(R.id.startSearch);
		
		startSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cityS=text_spinner1.getText().toString();
				areaS=text_spinner2.getText().toString();
				CARTIME_ENDSITE = text_spinner2.getText().toString();
				// The station is checked before the destination, so with both missing only the
				// station prompt appears. A fresh MyAsync is made each time because an AsyncTask
				// instance can run only once.
				if("".equals(COACHT_ID)){
					MyToast.getInstance(context).showTextToast("请选择始发站");
				}else if("".equals(CARTIME_ENDSITE)){
					MyToast.getInstance(context).showTextToast("请输入目的地");
				}else{
					async = new MyAsync();
					async.execute("");
				}
			}
		});

		listView = (ListView) findViewById(R.id.listView);
		adapter = new MyListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		
	}
	
	/**
	 * Builds the request as the shared header from Utils.getHeadXml followed by a BODY of four
	 * escaped fields. It runs inside doInBackground, so it reads these fields off the UI thread; a
	 * destination typed as "A<B" is sent as "A&lt;B".
	 */
	public String initXml() {
		String xml = "<OLTP>" + Utils.getHeadXml(context, sysApplication);
		xml += ("<BODY>"+"<COACHT_ID>"+escapeXml(COACHT_ID)+"</COACHT_ID>");
		xml += ("<CARTIME_STARTSITE>"+escapeXml(CARTIME_STARTSITE)+"</CARTIME_STARTSITE>");
		xml += ("<CARTIME_ENDSITE>"+escapeXml(CARTIME_ENDSITE)+"</CARTIME_ENDSITE>");
		xml += ("<CARTIME_STARTTIME>"+escapeXml(CARTIME_STARTTIME)+"</CARTIME_STARTTIME>"+"</BODY></OLTP>");
		return xml;
	}

	// Escapes markup characters so that user input cannot alter the request XML.
	private static String escapeXml(String value) {
		// String.valueOf turns a null field into the text "null" instead of throwing.
		String s = String.valueOf(value);
		// The "&" is replaced first; done last, it would turn the "&" of "&lt;" into "&amp;lt;".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public class MyAsync extends AsyncTask<String, String, String> {
		// The departures found, read in the background and put into dataList on the UI thread.
		final List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		// Set when the request or its reply fails, so the user is told so instead of "no data".
		boolean failed = false;

		@Override
		protected String doInBackground(String... params) {
			// The web service reads the request XML under the key "xmlDoc"; the method name is
			// "CarTimeFind".
			HashMap<String, String> map = new HashMap<String, String>();
			
			map.put("xmlDoc", initXml());
			getData(map, "CarTimeFind","");
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the UI thread, so touching dataList and the adapter is allowed here, unlike
			// in getData.
			dissmissProgressDialog();
			// onPreExecute already cleared dataList, so after this it holds only this search's
			// results.
			dataList.addAll(rows);
			adapter.notifyDataSetChanged();
			// An empty list either means the call failed or it found no matching departures;
			// failed picks which message is shown.
			if(dataList.size()<=0){
				MyToast.getInstance(context).showTextToast(failed ? "加载失败，请稍后再试" : "查无资料");
			}
		}

		@Override
		protected void onPreExecute() {
			// Clearing before the dialog opens removes the last search's rows while the new one
			// runs.
			dataList.clear();
			adapter.notifyDataSetChanged();
			showProgressDialog();
			super.onPreExecute();
		}

		public void getData(HashMap<String, String> map,String method,String listTag) {
			Element xmlRoot, xmlBody, xmlRecord;
			try {
				Log.e("map", map+"");
				// Any exception from the request or the parsing, including a NullPointerException
				// when the reply has no BODY, ends in the catch below.
				String strResult = WebServiceUtil.webServiceRequestTemplate(context, method, map);
				System.out.println(strResult);
				xmlRoot = Utils.getRootElement(strResult);
				xmlBody = xmlRoot.element("BODY");
				// Each DETAIL child becomes one row; a missing child element gives a null value
				// for its key.
				for (Iterator itDetail = xmlBody.elementIterator("DETAIL"); itDetail.hasNext();) {
					xmlRecord = (Element) itDetail.next();
					
					HashMap<String, String> tempmap = new HashMap<String, String>();
					tempmap.put("Id", xmlRecord.elementText("COACHT_ID"));
					tempmap.put("CarId", xmlRecord.elementText("CARTIME_ID"));
					tempmap.put("Start", xmlRecord.elementText("CARTIME_STARTSITE"));
					tempmap.put("End", xmlRecord.elementText("CARTIME_ENDSITE"));
					tempmap.put("StartTime", xmlRecord.elementText("CARTIME_STARTTIME"));
					tempmap.put("Distance", xmlRecord.elementText("CARTIME_MILEAGE"));
					tempmap.put("CarType", xmlRecord.elementText("CARTIME_VEHMODEL"));
					tempmap.put("Price", xmlRecord.elementText("CARTIME_FARE"));
					tempmap.put("Time", xmlRecord.elementText("CARTIME_REQTIME"));
					tempmap.put("Remark", xmlRecord.elementText("CARTIME_REMARK"));
					rows.add(tempmap);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Rows parsed before the error are dropped, so a half-read reply never reaches the
				// list.
				rows.clear();
				failed = true;
			}
			
		}

	}
	
	/**
	 * Draws dataList; getItem returns the position, not the row map.
	 */
	public class MyListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			MyWrapper wrapper;
			// A row view is inflated only the first time; its TextViews are kept in a MyWrapper
			// set as the view's tag, so recycled views skip findViewById.
			if (v == null) {
				v = ((Activity) context).getLayoutInflater().inflate(
						R.layout.passenger_menu1_1_item,
						parent, false);
				wrapper = new MyWrapper();
				wrapper.text0_1 = (TextView) v.findViewById(R.id.text0_1);
				wrapper.text0_2 = (TextView) v.findViewById(R.id.text0_2);
				wrapper.text0_3 = (TextView) v.findViewById(R.id.text0_3);
				wrapper.txt1 = (TextView) v.findViewById(R.id.text1);
				wrapper.txt2 = (TextView) v.findViewById(R.id.text2);
				wrapper.txt3 = (TextView) v.findViewById(R.id.text3);
				wrapper.txt4 = (TextView) v.findViewById(R.id.text4);
				v.setTag(wrapper);
			} else {
				wrapper = (MyWrapper) v.getTag();
			}
			if(dataList.size()>0){
				wrapper.text0_1.setText(dataList.get(position).get("Start"));
				wrapper.text0_2.setText(dataList.get(position).get("End"));
				// Shows the destination a second time, after the label prefix.
				wrapper.text0_3.setText("目的地："+dataList.get(position).get("End"));
				wrapper.txt1.setText(dataList.get(position).get("StartTime"));
				wrapper.txt2.setText(dataList.get(position).get("CarType"));
				wrapper.txt3.setText("");
				wrapper.txt4.setText(dataList.get(position).get("Price"));
			}
			return v;
		}

		public void setCurrentIndex(int index) {
		}

		private class MyWrapper {
			TextView text0_1;
			TextView text0_2;
			TextView text0_3;
			TextView txt1;
			TextView txt2;
			TextView txt3;
			TextView txt4;
		}
	}

	/**
	 * Only spinner_1 is handled; other ids fall through to default and do nothing.
	 */
	public void menuClick(View view) {
		switch (view.getId()) {
		case R.id.spinner_1:
			if (btnChoise != 1) {
				// Opening the panel turns the destination arrow down and the station arrow up, so
				// only the open control shows the up arrow.
				text_spinner2
						.setCompoundDrawablesWithIntrinsicBounds(
								0,
								0,
								R.drawable.port_spinner_down,
								0);
				text_spinner1
						.setCompoundDrawablesWithIntrinsicBounds(
								0,
								0,
								R.drawable.port_spinner_up,
								0);

				cityNames = Passenger_GetStation_Action.getCityNames();
				// The adapter is rebuilt from the names just fetched, so the panel shows the
				// current station names.
				spinAdapter = new Passenger_SpinnerAdapter(context, cityNames);
				linear_spinner.setVisibility(View.VISIBLE);
				linear_spinner.setGravity(Gravity.LEFT);
				spinnerListView.setAdapter(spinAdapter);
				btnChoise = 1;

				LinearLayout.LayoutParams lp = 
						(LinearLayout.LayoutParams) linear_top.getLayoutParams();
				// Gives the top area a layout weight of 0.1 when the panel opens; setLayoutParams
				// applies the change.
				lp.weight = 0.1f;
				
				linear_top.setLayoutParams(lp);
			} else {
				linear_spinner.setVisibility(View.GONE);
				text_spinner1
						.setCompoundDrawablesWithIntrinsicBounds(
								0,
								0,
								R.drawable.port_spinner_down,
								0);
				btnChoise = 0;
			}
			break;
		default:
			break;
		}
	}
	
	private void showProgressDialog() {
		// One dialog is created and then reused by every later search.
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		// Being cancelable lets the back key close the dialog, but the task keeps running and
		// still fills the list.
		progDialog.setCancelable(true);
		progDialog.setMessage("正在搜索");
		progDialog.show();
	}

	private void dissmissProgressDialog() {
		// The null check covers a dismiss when no dialog was ever created.
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}
}
