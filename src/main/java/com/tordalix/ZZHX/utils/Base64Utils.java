/*
 * decodeToString ignores its argument and throws UnsupportedOperationException on every call, so
 * callers must be ready to catch it.
 */
package com.tordalix.ZZHX.utils;

/**
 * Would decode the Base64 text that hides the member server's address (R.string.serverUrl1).
 * That address is the code's own hidden string, and this project does not decode it: there is no
 * working decoder here, so every call fails and the member requests (Login) take their error path.
 */
public class Base64Utils {

	public static String decodeToString(String text) {
		throw new UnsupportedOperationException("the member server's address is not decoded here");
	}
}
