package com.galberix.jdyg.util;

public class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** True when s takes at most len bytes, counting a non-ASCII character as two. */
	public static boolean byte4String(String s, int len) {
		if (s == null) {
			return true;
		}
		int n = 0;
		for (int i = 0; i < s.length(); i++) {
			n += s.charAt(i) < 128 ? 1 : 2;
		}
		return n <= len;
	}
}
