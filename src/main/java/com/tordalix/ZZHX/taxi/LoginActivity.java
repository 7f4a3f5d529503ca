/*
 * Declares an Activity subclass that adds no members or behaviour.
 */
package com.tordalix.ZZHX.taxi;

import android.app.Activity;

public class LoginActivity extends Activity {

}
