/*
 * Shows R.layout.carsecretary_menu1_1 after the M1Activity base has set context and
 * sysApplication; it keeps no state and reads no extras.
 */
package com.tordalix.ZZHX.Carsecretary.menu1;

import android.os.Bundle;

import com.tordalix.ZZHX.M1Activity;
import com.tordalix.ZZHX.R;

/**
 * Car secretary screen: opens its layout, title included.
 */
public class Carsecretary_Menu1_1Activity extends M1Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carsecretary_menu1_1);
	}
}
