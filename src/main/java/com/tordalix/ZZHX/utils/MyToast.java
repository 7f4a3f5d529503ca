/*
 * Keeps one MyToast per application context and one Toast inside it: the first message creates the
 * toast, and later messages change its text and show it again.
 */
package com.tordalix.ZZHX.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast reused for every message, so a new text replaces the one showing.
 */
public class MyToast {

	private static MyToast instance;
	private final Context context;
	private Toast toast;

	private MyToast(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized MyToast getInstance(Context context) {
		// A caller with a different application context gets a new instance, and the old toast is
		// dropped.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new MyToast(context);
		}
		return instance;
	}

	public void showTextToast(String text) {
		if (toast == null) {
			toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}
}
