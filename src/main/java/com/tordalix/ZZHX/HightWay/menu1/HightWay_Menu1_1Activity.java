/*
 * Lists, in R.id.listView, the name of every road held by the HightWay_GetHighWay_Action
 * singleton, with one Passenger_SpinnerAdapter row per road.
 */
package com.tordalix.ZZHX.HightWay.menu1;

import android.os.Bundle;
import android.widget.ListView;

import com.tordalix.ZZHX.HightWay.HightWay_GetHighWay_Action;
import com.tordalix.ZZHX.M1Activity;
import com.tordalix.ZZHX.Passenger.Passenger_SpinnerAdapter;
import com.tordalix.ZZHX.R;

import java.util.HashMap;
import java.util.List;

/**
 * Highway screen: lists the roads that HightWay_GetHighWay_Action loaded.
 */
public class HightWay_Menu1_1Activity extends M1Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hightway_menu1_1);
		// The list is read only here, so roads loaded after this screen opens are not shown until
		// the screen is created again.
		List<HashMap<String, Object>> roads = HightWay_GetHighWay_Action.getInstance().getRoadList();
		String[] names = new String[roads.size()];
		for (int i = 0; i < names.length; i++) {
			// String.valueOf turns a missing or null Name into the text "null" instead of
			// throwing.
			names[i] = String.valueOf(roads.get(i).get("Name"));
		}
		((ListView) findViewById(R.id.listView)).setAdapter(new Passenger_SpinnerAdapter(this, names));
	}
}
