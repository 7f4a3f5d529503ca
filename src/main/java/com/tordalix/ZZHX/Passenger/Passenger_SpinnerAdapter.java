/*
 * Adapter over a fixed String array: each row inflates R.layout.port_spinner_item and puts
 * names[position] into its R.id.tv1, and the position doubles as the item id.
 */
package com.tordalix.ZZHX.Passenger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordalix.ZZHX.R;

/**
 * Rows of names for the drop-down lists.
 */
public class Passenger_SpinnerAdapter extends BaseAdapter {

	private final Context context;
	private final String[] names;

	public Passenger_SpinnerAdapter(Context context, String[] names) {
		this.context = context;
		// The array is kept by reference, not copied, so edits to it appear once the list is told
		// its data changed.
		this.names = names;
	}

	public int getCount() {
		return names.length;
	}

	public Object getItem(int position) {
		return names[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Reuses a recycled row when one is given; inflating with the parent but attach set to
			// false takes layout params from the parent without adding the view to it.
			convertView = LayoutInflater.from(context).inflate(R.layout.port_spinner_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv1)).setText(names[position]);
		return convertView;
	}
}
