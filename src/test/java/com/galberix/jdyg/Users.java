package com.galberix.jdyg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galberix.jdyg.common.net.UserEngine;
import com.galberix.jdyg.common.net.tools.Url;

import jdyg.stub.Store;

import org.robolectric.RuntimeEnvironment;

/** Test helpers: a user on the replacement server, logged in through the app's own UserEngine, and waiting for replies. */
public class Users {

	/** Adds (or finds) the user on the server. */
	public static Store.User user(String mobile, String password, String nickname) {
		Store store = TestApp.server.store();
		synchronized (store) {
			Store.User u = store.findUser(mobile);
			return u != null ? u : store.addUser(mobile, password, nickname);
		}
	}

	/** Logs the user in as LoginActivity does (UserEngine, Url.login): prefs, uid and database are set. */
	public static Store.User login(String mobile, String password, String nickname) {
		Store.User u = user(mobile, password, nickname);
		final int[] what = { 0 };
		UserEngine engine = new UserEngine(RuntimeEnvironment.getApplication(), Url.login, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				what[0] = msg.what;
			}
		});
		engine.setLoginParams(mobile, password);
		engine.sendRequest();
		until(new Condition() {
			public boolean met() {
				return what[0] != 0;
			}
		});
		assertTrue("login gave " + what[0], what[0] == 1007);
		return u;
	}

	public interface Condition {
		boolean met();
	}

	/** Idles the main looper until the condition holds (work from other threads comes in), at most 10 s. */
	public static void until(Condition condition) {
		for (int i = 0; i < 200 && !condition.met(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out waiting", condition.met());
	}

	/** Scrolls the list to its last row and lets it settle, as a user's fling does, so that a list that loads more by scrolling asks for its next page. */
	public static void scrollToEnd(android.widget.ListView list) {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Taps the main screen's tab of that slot (0 feed, 1 tribe, 2 chat, 3 contacts, 4 find, 5 micro-raise). */
	public static void openTab(android.app.Activity main, int slot) {
		android.view.ViewGroup bar = (android.view.ViewGroup) main.findViewById(R.id.ll_main_tabs);
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (Integer.valueOf(slot).equals(bar.getChildAt(i).getTag())) {
				bar.getChildAt(i).performClick();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
