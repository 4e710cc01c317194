package com.galberix.jdyg.contacts;

import android.app.Activity;
import android.view.View;

import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.account.Views;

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
		String words = Views.shown(v).replaceAll("(?<![A-Za-z])(QQ|ID|Ta)(?![A-Za-z])", "");
		return words.matches("(?s).*[A-Za-z]{2,}.*") ? words : "";
	}

	/** A mobile number no other test uses. */
	static String mobile() {
		return "166" + String.format("%08d", next++);
	}

	private static int next = (int) (System.currentTimeMillis() % 1000) * 100000;
}
