/*
 * Tests TopicDetailActivity: the newest topic is opened from the tribe tab, its rows are counted,
 * and a reply typed or built from the expression panel is sent and then found as the last row of
 * the server's tribe_comment table. openNewest, rows and expressions are used by other tribe tests
 * as well. Each of them waits through Users.until, because lists and pager pages fill only after
 * the screen has been set up, and lastComment reads the table while holding the store's monitor.
 */
package com.galberix.jdyg.tribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.ui.ChangePictureActivity;
import com.galberix.jdyg.ui.MainTabActivity;
import com.galberix.jdyg.ui.TopicDetailActivity;
import com.galberix.jdyg.util.ExParser;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import jdyg.stub.Json;
import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TopicDetailTest {

	/** The detail screen of the newest topic, opened from the tribe tab's list. */
	static TopicDetailActivity openNewest() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, new Intent()).setup().get();
		TribeHomeTest.tab(main, 1).performClick();
		final ListView list = ((PullToRefreshListView) main.findViewById(R.id.prf_tribe)).getRefreshableView();
		Users.until(new Users.Condition() {
			public boolean met() {
				// Position 1 is clicked below, so the list must hold more than one entry first.
				return list.getAdapter().getCount() > 1;
			}
		});
		list.performItemClick(null, 1, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(TopicDetailActivity.class.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(TopicDetailActivity.class, open).setup().get();
	}

	/**
	 * Waits for exactly n rows; the tests' counts show row 0 is the topic itself and each reply
	 * adds one (1 with no replies, 3 with two).
	 */
	static ListView rows(final Activity act, final int n) {
		final ListView list = ((PullToRefreshListView) act.findViewById(R.id.topic_detail)).getRefreshableView();
		Users.until(new Users.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() == n;
			}
		});
		return list;
	}

	static Map<String, Object> lastComment() {
		Store store = TestApp.server.store();
		synchronized (store) {
			java.util.List<Map<String, Object>> t = store.table("tribe_comment");
			// Returns null when there is no comment yet, where ReportTest.lastReport would throw.
			return t.isEmpty() ? null : t.get(t.size() - 1);
		}
	}

	/** The open expression panel's page of this many cells (24, 21 or 17), shown. */
	public static GridView expressions(final ViewPager pager, int cells) {
		// Pages are told apart by cell count, not by index: each page is made current in turn and
		// the first grid whose adapter has exactly that many cells is returned, or an
		// AssertionError names the missing count.
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i, false);
			Users.until(new Users.Condition() {
				public boolean met() {
					// After a page switch the pager may not have added its child views yet.
					return pager.getChildCount() > 0;
				}
			});
			// The pager can hold pages next to the current one as children, so each child is
			// checked.
			for (int k = 0; k < pager.getChildCount(); k++) {
				GridView grid = (GridView) pager.getChildAt(k).findViewById(R.id.gv_expression);
				if (grid.getAdapter().getCount() == cells) {
					return grid;
				}
			}
		}
		throw new AssertionError("no page of " + cells);
	}

	@Test
	public void aTappedExpressionGoesIntoTheReplyAsItsImageAndIsSent() {
		TribeHomeTest.topic("求助夜班");
		Users.login("13900000002", "pw", "小李");
		TopicDetailActivity act = openNewest();
		rows(act, 1);
		act.findViewById(R.id.ibt_biaoqing).performClick();
		GridView first = expressions((ViewPager) act.findViewById(R.id.vp_chat_expression), 24);
		// Cell 1 of the first page gives smiley text 1.
		first.performItemClick(null, 1, 0);
		String smiley = ExParser.getInstance(act).getSmileyTexts()[1];
		EditText et = (EditText) act.findViewById(R.id.et_content);
		assertEquals(smiley, et.getText().toString());
		// The field holds the smiley's text with one ImageSpan over it that draws the expression
		// as its image.
		assertEquals(1, et.getText().getSpans(0, et.length(), ImageSpan.class).length);
		act.findViewById(R.id.tv_send).performClick();
		// Sending adds a second row, and the server stores the smiley's text as the reply.
		rows(act, 2);
		assertEquals(smiley, lastComment().get("content"));
	}

	@Test
	public void aTopicShowsItsRepliesAndTakesAReplyWithTextAndAPicture() throws Exception {
		Store.User author = TribeHomeTest.topic("求助夜班");
		Store.User me = Users.login("13900000002", "pw", "小李");
		TopicDetailActivity act = openNewest();
		ListView list = rows(act, 1);
		View top = list.getChildAt(0);
		assertEquals("求助夜班", ((TextView) top.findViewById(R.id.tv_title)).getText().toString());
		// The topic row has no reply link; reply rows show one labelled 回复.
		assertEquals(View.GONE, top.findViewById(R.id.tv_comment).getVisibility());
		// the reply bar: the expression panel opens only on its button
		assertEquals("发送", ((TextView) act.findViewById(R.id.tv_send)).getText().toString());
		assertEquals(View.GONE, act.findViewById(R.id.ll_exp_spread).getVisibility());
		act.findViewById(R.id.ibt_biaoqing).performClick();
		assertEquals(View.VISIBLE, act.findViewById(R.id.ll_exp_spread).getVisibility());

		act.findViewById(R.id.ibt_tianjia).performClick();
		Intent pick = shadowOf(act).getNextStartedActivity();
		assertEquals(ChangePictureActivity.class.getName(), pick.getComponent().getClassName());
		File jpg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "reply.jpg");
		FileOutputStream out = new FileOutputStream(jpg);
		android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The picked picture comes back as a path extra on the result, not through Bimp.drr as on
		// the publish screen.
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("path", jpg.getPath()));
		((EditText) act.findViewById(R.id.et_content)).setText("我来帮你");
		act.findViewById(R.id.tv_send).performClick();

		list = rows(act, 2);
		Map<String, Object> c = lastComment();
		assertEquals("我来帮你", c.get("content"));
		assertEquals(me.ywid, c.get("ywidF"));
		// The reply goes from the logged-in user to the topic's author, and its stored picture
		// name ends in .jpg.
		assertEquals(author.ywid, c.get("ywidT"));
		assertTrue(((String) c.get("pic")).endsWith(".jpg"));
		View reply = list.getAdapter().getView(1, null, list);
		assertEquals("我来帮你", ((TextView) reply.findViewById(R.id.tv_content)).getText().toString());
		assertEquals(View.GONE, reply.findViewById(R.id.rl_item2).getVisibility());
		assertEquals("回复", ((TextView) reply.findViewById(R.id.tv_comment)).getText().toString());
	}

	@Test
	public void inATuChaoTopicTheAvatarOfTheOneAReplyAnswersOpensNoProfile() {
		Store.User author = TribeHomeTest.topic("吐槽夜班");
		Store.User me = Users.login("13900000002", "pw", "小李");
		Store store = TestApp.server.store();
		synchronized (store) {
			java.util.List<Map<String, Object>> t = store.table("tribe_topic");
			String subid = (String) t.get(t.size() - 1).get("subid");
			String first = "" + store.nextId(), second = "" + store.nextId();
			// The second reply answers the first through psucid, so three rows show: the topic and
			// both replies.
			store.insert("tribe_comment", Json.obj("sucid", first, "subid", subid, "ywidF", author.ywid, "ywidT", author.ywid,
					"psucid", "0", "content", "一楼", "pic", "", "rows", "1", "ctime", System.currentTimeMillis()));
			store.insert("tribe_comment", Json.obj("sucid", second, "subid", subid, "ywidF", me.ywid, "ywidT", author.ywid,
					"psucid", first, "content", "二楼", "pic", "", "rows", "2", "ctime", System.currentTimeMillis()));
		}
		TopicDetailActivity act = openNewest();
		ListView list = rows(act, 3);
		// Row 2 is the answering reply; clicking the avatar of the one it answers must start no
		// activity.
		list.getAdapter().getView(2, null, list).findViewById(R.id.riv_head_to).performClick();
		assertNull(shadowOf(act).getNextStartedActivity());
	}
}
