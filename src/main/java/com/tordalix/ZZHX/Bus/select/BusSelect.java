/*
 * Shows R.layout.bus_select once M1Activity.onCreate has set context and sysApplication; the
 * inherited back(View) finishes it.
 */
package com.tordalix.ZZHX.Bus.select;

import android.os.Bundle;

import com.tordalix.ZZHX.M1Activity;
import com.tordalix.ZZHX.R;

/**
 * Bus screen: opens its layout, title included.
 */
public class BusSelect extends M1Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_select);
	}
}
