package com.galberix.jdyg.contacts;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galberix.jdyg.TestApp;

import jdyg.stub.Json;
import jdyg.stub.Store;

import java.util.Map;

/**
 * Test set-up on the replacement server: follow relations and groups made directly in the store; and
 * the screens' placeholder check.
 */
class Rel {
	static void follow(Store.User from, Store.User to) {
		Store s = TestApp.server.store();
		synchronized (s) {
			s.insert("follows", Json.obj("fy", from.ywid, "ty", to.ywid));
		}
	}

	static boolean follows(Store.User from, Store.User to) {
		Store s = TestApp.server.store();
		synchronized (s) {
			for (Map<String, Object> r : s.table("follows")) {
				if (from.ywid.equals(r.get("fy")) && to.ywid.equals(r.get("ty"))) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * The texts and hints shown on the screen that hold Latin words other than the app's own (QQ, ID,
	 * Ta): placeholders left in a layout. "" when none.
	 */
	static String latin(Activity a) {
		return latin(a.getWindow().getDecorView());
	}

	static String latin(View v) {
		String found = "";
		if (v.isShown() && v instanceof TextView) {
			TextView t = (TextView) v;
			CharSequence x = t.getText().length() > 0 ? t.getText() : t.getHint() == null ? "" : t.getHint();
			String words = x.toString().replaceAll("(?<![A-Za-z])(QQ|ID|Ta)(?![A-Za-z])", "");
			found = words.matches("(?s).*[A-Za-z]{2,}.*") ? x + ";" : "";
		}
		for (int i = 0; v.isShown() && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			found += latin(((ViewGroup) v).getChildAt(i));
		}
		return found;
	}

	/** A mobile number no other test uses. */
	static String mobile() {
		return "166" + String.format("%08d", next++);
	}

	private static int next = (int) (System.currentTimeMillis() % 1000) * 100000;
}
