package com.galberix.jdyg.util;

import java.security.MessageDigest;

public class PwdUtil {

	/** Lower-case hex MD5 of the UTF-8 bytes; "" for null. */
	public static String getMD5String(String s) {
		if (s == null) {
			return "";
		}
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** Token for a user: MD5(uid + MD5(password)). */
	public static String pwd(String uid, String password) {
		return getMD5String(uid + getMD5String(password));
	}
}
