/*
 * In onCreate it stores itself as context and the application cast to SysApplication, which throws
 * unless the manifest names that class. back(View) has the public void (View) shape that
 * android:onClick needs.
 */
package com.tordalix.ZZHX;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Base screen without a map: holds the context and the application.
 */
public class M1Activity extends Activity {

	protected Context context;
	protected SysApplication sysApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		sysApplication = (SysApplication) getApplication();
	}

	public void back(View v) {
		this.finish();
	}
}
