/*
 * Robolectric tests for the YebanNews list screen. They cover the exploration list and its card
 * pages, news pushed to a user and shown under its account, and the end of scroll paging. open
 * builds the screen with off_id and title extras. openFirstCard taps the first card and returns
 * the URL the AdverAct web view was asked to load. Articles are published into the store through
 * FindActions.
 */
package com.galberix.jdyg.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.ui.AdverAct;
import com.galberix.jdyg.util.JsonHelper;
import com.galberix.jdyg.view.ProgressWebView;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;
import com.galberix.jdyg.ybnews.News;
import com.galberix.jdyg.ybnews.YebanNews;

import jdyg.stub.FindActions;
import jdyg.stub.Json;
import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	private static YebanNews open(String offId, String title) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), YebanNews.class);
		i.putExtra("off_id", offId);
		i.putExtra("title", title);
		return Robolectric.buildActivity(YebanNews.class, i).setup().get();
	}

	/** Taps the first card of the first row; returns the article page the opened AdverAct loads. */
	private static String openFirstCard(YebanNews a, ListView list) {
		// populateItems creates the list's child views, so getChildAt(0) returns the first row.
		shadowOf(list).populateItems();
		list.getChildAt(0).findViewById(R.id.rl_top).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(AdverAct.class.getName(), next.getComponent().getClassName());
		AdverAct page = Robolectric.buildActivity(AdverAct.class, next).setup().get();
		// The shadow web view reports the last URL it was asked to load; nothing is fetched here.
		return shadowOf(((ProgressWebView) page.findViewById(R.id.wv_adver)).getWebView()).getLastLoadedUrl();
	}

	@Test
	public void theExplorationListShowsTodaysBatchAndACardOpensItsPage() throws Exception {
		Store store = TestApp.server.store();
		Map<String, Object> first = FindActions.publish(store, "exploration", "生命的起源", "...");
		FindActions.publish(store, "exploration", "夜班与睡眠", "...");
		Users.login("13900000041", "abc123", "explorer");
		// off_id "1" is the id this test expects to list the exploration articles.
		YebanNews a = open("1", "生命探索");
		final ListView list = ((PullToRefreshListView) a.findViewById(R.id.ptf_news)).getRefreshableView();
		Users.until(new Users.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() > 0;
			}
		});
		shadowOf(list).populateItems();
		// One row holds two cards: the newer article is in tv_news1 and the older one is in
		// tv_news2.
		assertEquals("夜班与睡眠", ((TextView) list.getChildAt(0).findViewById(R.id.tv_news1)).getText().toString());
		assertEquals("生命的起源", ((TextView) list.getChildAt(0).findViewById(R.id.tv_news2)).getText().toString());
		String url = openFirstCard(a, list);
		// The card page must be served by the local server's HTTP port under /news/, and fetching
		// it must return the article's heading.
		assertTrue(url, url.startsWith("http://127.0.0.1:" + TestApp.server.httpPort() + "/news/"));
		assertTrue(PerspectiveTest.fetch(url).contains("<h1>夜班与睡眠</h1>"));
	}

	@Test
	public void pushedNewsIsKeptInTheChatDatabaseAndShownUnderItsAccount() throws Exception {
		Store store = TestApp.server.store();
		Store.User u = Users.login("13900000042", "abc123", "nurse");
		Map<String, Object> article = FindActions.publish(store, "news", "护士节快讯", "...");
		FindActions.pushNews(store, TestApp.server.push(), "200001", "夜班小助手", Arrays.asList(article));
		List<Map<String, Object>> waiting;
		synchronized (store) {
			// The pushed message waits in the user's offline queue, read while holding the store
			// lock.
			waiting = store.offline.get(u.ywid);
		}
		// Sets the running-task list so that ActivityManager reports YebanNews as the top activity
		// while the message is handled.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), YebanNews.class);
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
		// Only the newest queued message is wrapped in a one-element JSON list and handed to
		// JsonHelper.
		new JsonHelper().toHandleMsg(Json.write(Collections.singletonList(waiting.get(waiting.size() - 1))));

		YebanNews a = open("200001", "夜班小助手");
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.ptf_news)).getRefreshableView();
		// The count is asserted with no wait, so the article must already be in the chat database
		// when the screen opens.
		assertEquals(1, list.getAdapter().getCount());
		String url = openFirstCard(a, list);
		assertTrue(url, url.contains("/news/" + article.get("id") + ".html?id=" + article.get("id")));
	}

	@Test
	public void anEmptyNextPageOfTheExplorationListEndsScrollLoading() {
		Store store = TestApp.server.store();
		for (int i = 0; i < 10; i++) {
			Map<String, Object> article = FindActions.publish(store, "exploration", "第" + i + "期", "...");
			synchronized (store) {
				// Each article gets its own date string, set while holding the store lock.
				article.put("date", "2026-01-" + (10 + i));
			}
		}
		Users.login("13900000043", "abc123", "explorer");
		YebanNews a = open("1", "生命探索");
		final PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.ptf_news);
		final ListView list = pull.getRefreshableView();
		Users.until(new Users.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() >= 10;
			}
		});
		// Scrolling to the end asks for the next page; since that page is empty, the footer, child
		// 2 of the pull view, shows the end text.
		Users.scrollToEnd(list);
		Users.until(new Users.Condition() {
			public boolean met() {
				return "没有更多数据了".equals(((TextView) pull.getChildAt(2)).getText().toString());
			}
		});
	}
}
