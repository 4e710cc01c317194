package com.galberix.jdyg.micro;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.weizhu.bean.MicroBean;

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

	/** The MicroBean the list gives for a stored raise (what MicroAdapter puts in the "micro" extra). */
	static MicroBean bean(Map<String, Object> raise, Store.User owner) {
		MicroBean b = new MicroBean();
		b.setRaiseid((String) raise.get("id"));
		b.setYwid(owner.ywid);
		b.setUname(owner.nickname);
		b.setTitle((String) raise.get("title"));
		b.setContent((String) raise.get("content"));
		b.setPeoples((Integer) raise.get("peoples"));
		b.setScore((Double) raise.get("score"));
		b.setStatus((Integer) raise.get("status"));
		b.setUt("");
		b.setAge("0");
		b.setPic("");
		return b;
	}

	/** The button or label with this text under root. */
	static TextView button(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView b = button(((ViewGroup) root).getChildAt(i), text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
