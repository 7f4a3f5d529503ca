/*
 * A singleton created on first use that keeps pushed screens on a stack; popActivity removes the
 * newest one and finishes it, and does nothing when the stack is empty.
 */
package com.tordalix.ZZHX.taxi;

import android.app.Activity;

import java.util.Stack;

/**
 * Stack of the open taxi and member screens; popActivity finishes the top one.
 */
public class ScreenManager {

	private static ScreenManager instance;
	/**
	 * Screens stay referenced here until they are popped, even if they finish some other way.
	 */
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private ScreenManager() {
	}

	public static synchronized ScreenManager getScreenManager() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.push(activity);
	}

	public void popActivity() {
		if (!activityStack.isEmpty()) {
			activityStack.pop().finish();
		}
	}
}
