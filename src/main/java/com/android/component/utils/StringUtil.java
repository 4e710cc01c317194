package com.android.component.utils;

public class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** Drops the backslashes of JSON escapes, e.g. "http:\/\/a" becomes "http://a". */
	public static String deleteEscape(String s) {
		return s == null ? null : s.replace("\\", "");
	}
}
