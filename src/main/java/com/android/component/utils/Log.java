package com.android.component.utils;

public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(String.valueOf(tag), String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(String.valueOf(tag), String.valueOf(msg));
	}
}
