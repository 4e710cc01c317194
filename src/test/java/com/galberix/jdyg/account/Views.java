package com.galberix.jdyg.account;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds a view by its shown text (buttons that have no id) or by its class. */
class Views {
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
}
