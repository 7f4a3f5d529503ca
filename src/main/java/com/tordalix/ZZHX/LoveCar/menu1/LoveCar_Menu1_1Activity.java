/*
 * Shows R.layout.lovecar_menu1_1 after the M1Activity base has set context and sysApplication; it
 * keeps no state.
 */
package com.tordalix.ZZHX.LoveCar.menu1;

import android.os.Bundle;

import com.tordalix.ZZHX.M1Activity;
import com.tordalix.ZZHX.R;

/**
 * Car care screen: opens its layout, title included.
 */
public class LoveCar_Menu1_1Activity extends M1Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lovecar_menu1_1);
	}
}
