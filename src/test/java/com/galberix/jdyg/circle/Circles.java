package com.galberix.jdyg.circle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.ui.CircleActivity;
import com.galberix.jdyg.ui.MainTabActivity;

import jdyg.stub.Json;
import jdyg.stub.Store;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Circle test helpers: friends and posts seeded on the server, the circle opened from the find tab, texts shown. */
class Circles {

	static void friends(String a, String b) {
		Store store = TestApp.server.store();
		synchronized (store) {
			store.insert("follows", Json.obj("fy", a, "ty", b));
			store.insert("follows", Json.obj("fy", b, "ty", a));
		}
	}

	/** A post stored on the server as addFriendsCircleDynamic stores it; returns its id. */
	static String post(String ywid, int type, String text, String ywids) {
		Store store = TestApp.server.store();
		synchronized (store) {
			return (String) store.insert("circles", Json.obj("ywid", ywid, "type", type, "text", text, "ywids", ywids,
					"r_ywids", "", "r_names", "", "pic", "", "pcount", 0, "ctime", System.currentTimeMillis())).get("id");
		}
	}

	static List<Map<String, Object>> rows(String table) {
		Store store = TestApp.server.store();
		synchronized (store) {
			return new ArrayList<Map<String, Object>>(store.table(table));
		}
	}

	/** Taps the find tab's circle entry and starts the screen it opens, after its list came in. */
	static CircleActivity open() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Users.openTab(main, 4);
		main.findViewById(R.id.rl_circle).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(CircleActivity.class, next).setup().get();
	}

	/** The texts of the visible views with that id. */
	static List<String> texts(View root, int id) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		List<String> l = new ArrayList<String>();
		collect(root, id, l);
		return l;
	}

	private static void collect(View v, int id, List<String> l) {
		if (v.getId() == id && v instanceof TextView && v.isShown()) {
			l.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, l);
			}
		}
	}

	/** The shown row (post) whose text is title. */
	static View row(Activity a, String title) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return find(a.getWindow().getDecorView(), title);
	}

	private static View find(View v, String title) {
		if (v instanceof ViewGroup) {
			View t = v.findViewById(R.id.tv_title);
			if (t != null && v.getId() == R.id.ll_circle_info && title.equals(((TextView) t).getText().toString())) {
				return v;
			}
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = find(((ViewGroup) v).getChildAt(i), title);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	static List<String> titles(final Activity a) {
		return texts(a.getWindow().getDecorView(), R.id.tv_title);
	}
}
