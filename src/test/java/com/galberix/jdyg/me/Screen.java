package com.galberix.jdyg.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galberix.jdyg.Users;

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Test helpers for the "me" screens: type, click by id or by label, the next screen, waiting for a toast. */
class Screen {

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Clicks the visible view whose text is label. */
	static void click(Activity a, String label) {
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (label.equals(((TextView) v).getText().toString()) && v.isShown()) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no view labelled " + label);
	}

	/** The intent a started last, checked to open screen. */
	static Intent next(Activity a, Class<?> screen) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), i == null ? null : i.getComponent().getClassName());
		return i;
	}

	static void toast(final String text) {
		Users.until(new Users.Condition() {
			public boolean met() {
				return ShadowToast.showedToast(text);
			}
		});
	}
}
