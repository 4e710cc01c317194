package com.galberix.jdyg.feed;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.ListView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.dynamic.fragments.DynamicFragment;
import com.galberix.jdyg.dynamic.fragments.DynamicListFragment;
import com.galberix.jdyg.ui.MainTabActivity;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import jdyg.stub.Json;
import jdyg.stub.Store;

import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

/** Test fixture for the feed: posts on the server, the main screen's feed tab and its lists. */
class Feed {
	static final long FIRST = 8182145929L, NEWS = 8184520886L;

	/** A post by the user stored on the server, as addDynamic stores one. */
	static Map<String, Object> post(Store.User u, String text, long cid) {
		Store store = TestApp.server.store();
		synchronized (store) {
			return store.insert("dynamics", Json.obj("did", "" + store.nextId(), "ywid", u.ywid, "text", text, "cid", cid,
					"source", "0", "sourcetext", "夜班", "fwd", "", "root", "", "pcount", 0, "pic", "", "ctime",
					System.currentTimeMillis()));
		}
	}

	/** The GM account (夜班小喇叭, ywid 82118532530) on the server. */
	static Store.User gm() {
		Store store = TestApp.server.store();
		synchronized (store) {
			Store.User gm = store.user("82118532530");
			if (gm == null) {
				gm = store.addUser("13800000099", "pw1234", "夜班小喇叭");
				store.users.remove(gm.ywid);
				gm.ywid = "82118532530";
				store.users.put(gm.ywid, gm);
			}
			return gm;
		}
	}

	/** Empties the feed's tables on the server (it lives as long as the test JVM). */
	static void reset() {
		Store store = TestApp.server.store();
		synchronized (store) {
			for (String t : new String[] { "dynamics", "dyComments", "dyPraises", "dyMessages", "dyReports" }) {
				store.table(t).clear();
			}
		}
	}

	static List<Map<String, Object>> table(String name) {
		Store store = TestApp.server.store();
		synchronized (store) {
			return new java.util.ArrayList<Map<String, Object>>(store.table(name));
		}
	}

	static MainTabActivity main() {
		return Robolectric.buildActivity(MainTabActivity.class, new Intent()).setup().get();
	}

	static DynamicFragment feed(MainTabActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof DynamicFragment) {
				return (DynamicFragment) f;
			}
		}
		return null;
	}

	static DynamicListFragment page(MainTabActivity main, long cid) {
		for (Fragment f : feed(main).getChildFragmentManager().getFragments()) {
			if (f instanceof DynamicListFragment && ((DynamicListFragment) f).getChannel().getId() == cid) {
				return (DynamicListFragment) f;
			}
		}
		return null;
	}

	static PullToRefreshListView pull(DynamicListFragment page) {
		return (PullToRefreshListView) page.getView().findViewById(R.id.lv_dynamics);
	}

	/** The list inside an activity's pull-to-refresh view. */
	static ListView pull(android.app.Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	static ListView list(DynamicListFragment page) {
		return pull(page).getRefreshableView();
	}

	/** A finger drag of dy pixels on the view (down, move, up). */
	static void drag(android.view.View v, float dy) {
		v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
		v.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 400 + dy, 0));
		v.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
	}

	/** The view and each of its parents are visible (a list row needs no window for this). */
	static boolean shown(android.view.View v) {
		for (; v != null; v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null) {
			if (v.getVisibility() != android.view.View.VISIBLE) {
				return false;
			}
		}
		return true;
	}

	static Users.Condition rows(final ListView lv, final int n) {
		return new Users.Condition() {
			public boolean met() {
				return lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == n;
			}
		};
	}
}
