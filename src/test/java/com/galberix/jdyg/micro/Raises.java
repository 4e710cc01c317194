package com.galberix.jdyg.micro;

import android.view.View;
import android.widget.ListView;

import com.galberix.jdyg.TestApp;

import jdyg.stub.Json;
import jdyg.stub.Store;

import java.util.Map;

/** Test helpers for the micro-raise tests: a raise stored on the replacement server as addRaise stores one, and a list's rows laid out. */
class Raises {

	static Map<String, Object> add(Store.User owner, String title, int peoples, int status) {
		Store store = TestApp.server.store();
		synchronized (store) {
			return store.insert("raises", Json.obj("ywid", owner.ywid, "title", title, "content", title + " content", "money", "10",
					"score", 100.0, "phone", "13900000000", "cycle", "7", "peoples", peoples, "pic", "", "piccount", 0, "status",
					status, "ctime", System.currentTimeMillis()));
		}
	}

	/** The list's row views after a layout pass. */
	static View row(ListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 8000);
		return list.getChildAt(position - list.getFirstVisiblePosition() + list.getHeaderViewsCount());
	}
}
