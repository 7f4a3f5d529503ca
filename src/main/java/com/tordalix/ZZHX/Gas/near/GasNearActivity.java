/*
 * Shows a fixed list of nearby gas station rows whose look depends only on row position. onCreate
 * loads the layout and fills the shared list with seven empty strings, so the list acts only as a
 * row count. onResume then attaches a fresh adapter each time the screen comes back. The adapter
 * and the row wrapper are inner classes that read that list, and each row gets its background and
 * entry image from a switch on its position.
 */
package com.tordalix.ZZHX.Gas.near;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tordalix.ZZHX.M1Activity;
import com.tordalix.ZZHX.R;

import java.util.ArrayList;
import java.util.List;

public class GasNearActivity extends M1Activity {
	private Context context;
	private MyListAdapter adapter;
	private ListView listView;
	/**
	 * The adapter reads this list for the row count and the non-empty check; getView never reads
	 * its strings.
	 */
	private List<String> list = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gas_near);
		context = this;
		listView = (ListView) findViewById(R.id.listView);
		// Seven placeholder entries give seven rows; adding or removing one changes only how many
		// rows appear.
		list.add("");
		list.add("");
		list.add("");
		list.add("");
		list.add("");
		list.add("");
		list.add("");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (list.size() > 0) {
			adapter = new MyListAdapter(context);
			listView.setAdapter(adapter);
		}
	}

	private class MyListAdapter extends BaseAdapter {
		private Context mContext;
		int currentIndex = -1;

		public MyListAdapter(Context context) {
			super();
			mContext = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, boxed as an Integer, not the list entry at that
			// position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setCurrentIndex(int index) {
			currentIndex = index;
		}

		public int getCurrentIndex() {
			return currentIndex;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			MyWrapper wrapper = null;

			if (list.size() > 0) {
				// A new row is inflated on every call, so the passed contentView is replaced
				// rather than reused.
				contentView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.gas_near_item, parent, false);
				wrapper = new MyWrapper(contentView);
				contentView.setTag(wrapper);
				// Positions 0 to 3 each get a set background and entry image. Every later
				// position, here 4 to 6, falls to the default green background with the first
				// image.
				switch (position) {
				case 0:
					wrapper.getLinearTop().setBackgroundResource(R.drawable.bus_list_g);
					wrapper.getGasNearItemImg().setImageResource(R.drawable.gas_enter1);
					break;
				case 1:
					wrapper.getLinearTop().setBackgroundResource(R.drawable.bus_list_r);
					wrapper.getGasNearItemImg().setImageResource(R.drawable.gas_enter2);
					break;
				case 2:
					wrapper.getLinearTop().setBackgroundResource(R.drawable.bus_list_y);
					wrapper.getGasNearItemImg().setImageResource(R.drawable.gas_enter3);
					break;
				case 3:
					wrapper.getLinearTop().setBackgroundResource(R.drawable.bus_list_r);
					wrapper.getGasNearItemImg().setImageResource(R.drawable.gas_enter1);
					break;
				default:
					wrapper.getLinearTop().setBackgroundResource(R.drawable.bus_list_g);
					wrapper.getGasNearItemImg().setImageResource(R.drawable.gas_enter1);
					break;
				}
			}

			return contentView;
		}

	}

	/**
	 * Holds an inflated row and looks its child views up by id on each getter call, keeping no
	 * references to them.
	 */
	private class MyWrapper {
		View row = null;

		public MyWrapper(View row) {
			this.row = row;
		}

		public View getRow() {
			return row;
		}

		public ImageView getGasNearItemImg() {
			return (ImageView) row.findViewById(R.id.gas_near_item_img);
		}
		public LinearLayout getLinearTop() {
			return (LinearLayout) row.findViewById(R.id.linear_top);
		}
	}

}
