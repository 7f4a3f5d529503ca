/*
 * A plain Dialog with nothing added; the theme resource id passed in decides its look.
 */
package com.tordalix.ZZHX;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog MySpinner shows its list in, styled by the given theme.
 */
public class SelectDialog extends Dialog {

	public SelectDialog(Context context, int theme) {
		super(context, theme);
	}
}
