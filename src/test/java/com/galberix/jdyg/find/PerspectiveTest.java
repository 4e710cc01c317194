/*
 * A Robolectric test that publishes five "original" articles and opens VisualAngleActivity. It
 * expects the four newest articles, newest first, and checks that tapping the first one opens
 * AdverAct. That page's web view must load a URL carrying the article id, the user's ywid and
 * type=0, and fetching that URL from the local server must return the article's heading. fetch is
 * also used by NewsTest.
 */
package com.galberix.jdyg.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.ui.AdverAct;
import com.galberix.jdyg.ui.VisualAngleActivity;
import com.galberix.jdyg.view.ProgressWebView;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;
import com.galberix.jdyg.ybnews.News;

import jdyg.stub.FindActions;
import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class PerspectiveTest {

	/** The page at url, fetched as the web view would. */
	static String fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			// The delimiter \A matches only at the start of input, so next() returns the whole
			// body as one UTF-8 string. An empty body makes next() throw NoSuchElementException.
			// The stream is closed in finally.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}

	@Test
	public void theNewestArticlesAreListedAndOneOpensItsPageFromTheServer() throws Exception {
		Store store = TestApp.server.store();
		for (int i = 1; i <= 5; i++) {
			FindActions.publish(store, "original", "夜班手记 " + i, "第" + i + "篇");
		}
		Map<String, Object> newest;
		synchronized (store) {
			// The last row in the table is the newest article.
			newest = store.table("original").get(store.table("original").size() - 1);
		}
		Store.User u = Users.login("13900000021", "abc123", "reader");
		VisualAngleActivity a = Robolectric.buildActivity(VisualAngleActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), VisualAngleActivity.class)).setup().get();
		final ListView list = ((PullToRefreshListView) a.findViewById(R.id.ptf_visual)).getRefreshableView();
		Users.until(new Users.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() > 0;
			}
		});
		// Only four of the five articles are listed.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("夜班手记 5", ((News) list.getAdapter().getItem(0)).getTitle());
		// Clicks position 0 with a null view; the click handler receives only the position and the
		// id.
		list.performItemClick(null, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(AdverAct.class.getName(), next.getComponent().getClassName());

		AdverAct page = Robolectric.buildActivity(AdverAct.class, next).setup().get();
		String url = shadowOf(((ProgressWebView) page.findViewById(R.id.wv_adver)).getWebView()).getLastLoadedUrl();
		// The loaded URL must match exactly: the article id appears twice, followed by the
		// reader's ywid and type=0.
		assertEquals("http://127.0.0.1:" + TestApp.server.httpPort() + "/news/" + newest.get("id") + ".html?id="
				+ newest.get("id") + "&ywid=" + u.ywid + "&type=0", url);
		assertTrue(fetch(url).contains("<h1>夜班手记 5</h1>"));
	}
}
