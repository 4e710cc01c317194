/*
 * Each method passes tag and message through String.valueOf, so a null reaches android.util.Log as
 * "null"; the one-argument e and i use the fixed tag.
 */
package com.galberix.jdyg.log;

import android.util.Log;

// App logger; needs no Context. A Class tag logs as its simple name.
public class Logs {
	private static final String TAG = "jdyg";

	public static void d(Object tag, String msg) {
		// The converted tag is a String, so this call resolves to the String overload instead of
		// recursing.
		d(tag instanceof Class ? ((Class<?>) tag).getSimpleName() : String.valueOf(tag), msg);
	}

	public static void d(String tag, String msg) {
		Log.d(String.valueOf(tag), String.valueOf(msg));
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(String.valueOf(tag), String.valueOf(msg));
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(String.valueOf(tag), String.valueOf(msg));
	}
}
