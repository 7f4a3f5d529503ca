/*
 * Reads the HashMap under the "map" extra and shows its Name and Addr values in two text views.
 */
package com.tordalix.ZZHX.route;

import android.os.Bundle;
import android.widget.TextView;

import com.tordalix.ZZHX.M1Activity;
import com.tordalix.ZZHX.R;

import java.util.HashMap;

/**
 * Route screen: shows the destination it is handed ("map": Name, Addr).
 */
public class RouteActivity extends M1Activity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_activity);
		// The caller must put a HashMap here: a missing extra makes map null and the next line
		// throws, and any other Serializable type fails the cast.
		HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		((TextView) findViewById(R.id.text_name)).setText(map.get("Name"));
		((TextView) findViewById(R.id.text_address)).setText(map.get("Addr"));
	}
}
