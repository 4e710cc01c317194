package com.galberix.jdyg.emjoy;

import android.content.Context;
import android.text.SpannableStringBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keyboard emoji outside the BMP (4-byte UTF-8) travel as "[e]1f604[/e]" (hex code point); the
 * app's own smileys are "[微笑]" texts, which ExParser draws and which pass through untouched.
 */
public class EmojiParseMsgUtil {
	private static final Pattern CODED = Pattern.compile("\\[e\\]([1-9a-fA-F][0-9a-fA-F]{4}|10[0-9a-fA-F]{4})\\[/e\\]");

	/** Decodes "[e]hex[/e]" back into the emoji; text without codes is returned as it is (spans kept). */
	public static CharSequence convetToHtml(CharSequence text, Context context) {
		if (text == null) {
			return "";
		}
		Matcher m = CODED.matcher(text);
		if (!m.find()) {
			return text;
		}
		SpannableStringBuilder sb = new SpannableStringBuilder(text);
		int shift = 0;
		do {
			String emoji = new String(Character.toChars(Integer.parseInt(m.group(1), 16)));
			sb.replace(m.start() - shift, m.end() - shift, emoji);
			shift += m.end() - m.start() - emoji.length();
		} while (m.find());
		return sb;
	}

	/** Encodes every supplementary code point as "[e]hex[/e]"; already coded text stays the same. */
	public static String codingEmoji(String text, Context context) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length();) {
			int cp = text.codePointAt(i);
			if (Character.isSupplementaryCodePoint(cp)) {
				sb.append("[e]").append(Integer.toHexString(cp)).append("[/e]");
			} else {
				sb.append((char) cp);
			}
			i += Character.charCount(cp);
		}
		return sb.toString();
	}
}
