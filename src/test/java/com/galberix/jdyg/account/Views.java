package com.galberix.jdyg.account;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds a view by its shown text (buttons that have no id) or by its class; lists what a screen shows. */
public class Views {
	static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = withText(g.getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	static View ofType(View root, Class<?> type) {
		if (type.isInstance(root)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = ofType(g.getChildAt(i), type);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** The texts (or, where empty, the hints) of the visible views under root, in order, space-separated. */
	public static String shown(View root) {
		if (root.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		if (root instanceof TextView) {
			TextView t = (TextView) root;
			sb.append(t.getText().length() > 0 ? t.getText() : t.getHint() == null ? "" : t.getHint());
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				sb.append(' ').append(shown(((ViewGroup) root).getChildAt(i)));
			}
		}
		return sb.toString().trim().replaceAll(" +", " ");
	}
}
