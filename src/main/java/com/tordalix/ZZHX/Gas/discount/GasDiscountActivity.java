/*
 * Shows the gas discount screen by inflating the gas_discount layout after the base activity's own
 * setup.
 */
package com.tordalix.ZZHX.Gas.discount;

import android.os.Bundle;

import com.tordalix.ZZHX.M1Activity;
import com.tordalix.ZZHX.R;

public class GasDiscountActivity extends M1Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gas_discount);
		
	}

}
