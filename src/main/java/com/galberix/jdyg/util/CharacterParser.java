package com.galberix.jdyg.util;

import java.nio.charset.Charset;

/**
 * Sort spelling of a name: each common Chinese character (GB2312 level 1, which is ordered by
 * pinyin) becomes the lower-case first letter of its pinyin; every other character stays as is.
 */
public class CharacterParser {
	private static final Charset GB2312 = Charset.forName("GB2312");
	/** GB2312 code of the first character for each initial; the last entry ends level 1. */
	private static final int[] BOUNDS = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3,
			0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };
	private static final String LETTERS = "abcdefghjklmnopqrstwxyz";
	private static final CharacterParser INSTANCE = new CharacterParser();

	public static CharacterParser getInstance() {
		return INSTANCE;
	}

	public String getSelling(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			sb.append(initial(text.charAt(i)));
		}
		return sb.toString();
	}

	private char initial(char c) {
		if (c < 0x80) {
			return c;
		}
		byte[] b = String.valueOf(c).getBytes(GB2312);
		if (b.length != 2) {
			return c;
		}
		int code = ((b[0] & 0xff) << 8) | (b[1] & 0xff);
		for (int i = LETTERS.length() - 1; i >= 0; i--) {
			if (code >= BOUNDS[i]) {
				return code < BOUNDS[BOUNDS.length - 1] ? LETTERS.charAt(i) : c;
			}
		}
		return c;
	}
}
