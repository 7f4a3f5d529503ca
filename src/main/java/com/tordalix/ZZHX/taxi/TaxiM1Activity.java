/*
 * An Activity whose back(View) finishes the screen; it adds nothing else.
 */
package com.tordalix.ZZHX.taxi;

import android.app.Activity;
import android.view.View;

/**
 * Base of the taxi member screens.
 */
public class TaxiM1Activity extends Activity {

	public void back(View v) {
		finish();
	}
}
