/*
 * Shows R.layout.illegal_menu1_1 after the M1Activity base has set context and sysApplication; it
 * keeps no state and reads no extras.
 */
package com.tordalix.ZZHX.Illegal.menu1;

import android.os.Bundle;

import com.tordalix.ZZHX.M1Activity;
import com.tordalix.ZZHX.R;

/**
 * Traffic violation screen: opens its layout, title included.
 */
public class Illegal_Menu1_1Activity extends M1Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.illegal_menu1_1);
	}
}
