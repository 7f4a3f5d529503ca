/*
 * Adapter that renders each map in the list as one port_spinner_item row, showing its "name" value
 * in tv1; type is only stored and exposed.
 */
package com.tordalix.ZZHX;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class MySpinnerAdapter extends BaseAdapter {
	private List<HashMap<String, String>> spinnerList;// 下拉
	private Context mContext;
	private int type;

	public MySpinnerAdapter(Context context, List<HashMap<String, String>> list,
			int type) {
		this.mContext = context;
		this.spinnerList = list;
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCount() {
		return spinnerList.size();
	}

	public Object getItem(int position) {
		// Returns the index itself rather than the map at that index.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public void setCurrentIndex(int position) {
	}

	/**
	 * Row holder kept in the view's tag so recycled rows skip findViewById.
	 */
	private class SpinnerAdapter {
		TextView txt1;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SpinnerAdapter spinnerAdapter = null;
		View view = null;
		if (convertView == null) {
			// The context must be an Activity, since it is cast here to reach its inflater.
			LayoutInflater mInflater = ((Activity) mContext)
					.getLayoutInflater();
			// Passing the parent with attachToRoot false applies the parent's layout params
			// without adding the row to it.
			view = mInflater.inflate(R.layout.port_spinner_item,
					parent, false);
			spinnerAdapter = new SpinnerAdapter();
			spinnerAdapter.txt1 = (TextView) view.findViewById(R.id.tv1);
			view.setTag(spinnerAdapter);
		} else {
			view = convertView;
			spinnerAdapter = (SpinnerAdapter) view.getTag();
		}
		if (spinnerList.size() > 0) {
			HashMap<String, String> data = spinnerList.get(position);
			spinnerAdapter.txt1.setText(data.get("name"));
		}

		return view;
	}

}
