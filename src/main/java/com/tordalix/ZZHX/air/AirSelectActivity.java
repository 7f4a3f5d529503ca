/*
 * Shows R.layout.air_select after the M1Activity base has set context and sysApplication; it keeps
 * no state.
 */
package com.tordalix.ZZHX.air;

import android.os.Bundle;

import com.tordalix.ZZHX.M1Activity;
import com.tordalix.ZZHX.R;

/**
 * Flight search screen: opens its layout, title included.
 */
public class AirSelectActivity extends M1Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_select);
	}
}
