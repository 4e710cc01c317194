/*
 * Static helpers that run text through EmojiParseMsgUtil.convetToHtml before it reaches Android
 * text widgets. emojiEditText installs an input filter, so each typed or pasted chunk is converted
 * as it is inserted. The two setters instead convert one whole string at once, and the TextView
 * variant also passes the result through ExParser's addSmileySpans. codingEmoji only delegates to
 * EmojiParseMsgUtil.codingEmoji.
 */
package com.galberix.jdyg.emjoy;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.TextView;

import com.galberix.jdyg.util.ExParser;

/**
 * EmojiUtils
 * 
 * @Description Emoji表情工具类
 */
public class EmojiUtils {

	/** 
	 * 显示Emoji表情到SS的EditText
	 * @param context
	 * @param et
	 */
	public static void emojiEditText(Context context, EditText et) {
		if (null != et && null != context) {
			InputFilter filter = new InputFilter() {
				@Override
				public CharSequence filter(CharSequence source, int start,
						int end, Spanned dest, int dstart, int dend) {
					// Only the inserted range start..end is converted, and the returned sequence
					// replaces that range, so text already in dest is never reprocessed.
					return EmojiParseMsgUtil.convetToHtml(source.subSequence(start, end),
							context.getApplicationContext());
				}
			};
			// setFilters replaces the whole filter array, so any filter set earlier on this
			// EditText, such as a length limit, no longer applies.
			et.setFilters(new InputFilter[] { filter });
		}
	}
	/**
	 * 显示Emoji表情到SS的TextView
	 * @param context
	 * @param tv
	 */
	public static void setEmojiForTextView(Context context, TextView tv, String value) {
		if (null != context && null != tv && null != value) {
			// Conversion runs first and smiley spans are added to its output; the EditText setter
			// below skips the span step.
			tv.setText(ExParser.getInstance(context).addSmileySpans(
					EmojiParseMsgUtil.convetToHtml(
					value, context.getApplicationContext())));
		}
	}
	/**
	 * 显示Emoji表情到SS的Edt
	 * @param context
	 * @param tv
	 */
	public static void setEmojiForEdittext(Context context, EditText tv, String value) {
		if (null != context && null != tv && null != value) {
			tv.setText(
					EmojiParseMsgUtil.convetToHtml(
					value, context.getApplicationContext()));
		}
	}
	/** 
	 * 编码Emoji符号 
	 * @param context
	 * @param value
	 */
	public static String codingEmoji(Context context, String value){
		// Unlike the other helpers, context is passed on as given rather than as the application
		// context, and nothing here is checked for null.
		return EmojiParseMsgUtil.codingEmoji(value, context);
	}
	
	
	
}
