/*
 * Robolectric tests that drive the post detail screen against the in-process server's store. They
 * cover opening a post from the first feed page and adding a comment and a praise, reporting
 * another user's post through the chooser and the report form, and opening the praise list. Each
 * test seeds users and rows through the Users and Feed helpers, then builds every activity from
 * the intent the previous screen started. Users.until polls until the views or store tables that
 * load asynchronously reach the expected state.
 */
package com.galberix.jdyg.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.common.activities.ReportChooseActivity;
import com.galberix.jdyg.dynamic.activities.DynamicInfoActivity;
import com.galberix.jdyg.dynamic.activities.DynamicPraiseListActivity;
import com.galberix.jdyg.weizhu.MicroReportActivity;
import com.galberix.jdyg.ui.MainTabActivity;

import jdyg.stub.Json;
import jdyg.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReadPostTest {

	/**
	 * JUnit runs this before every test method, so Feed.reset comes before each scenario's
	 * seeding.
	 */
	@Before
	public void clean() {
		Feed.reset();
	}

	/**
	 * The adapter position is the header count plus row, so with one header view, row 0 reads
	 * adapter position 1. A fresh view is inflated with no convertView, so the text reflects the
	 * adapter's current data rather than whatever is on screen.
	 */
	private static String text(ListView comments, int row) {
		android.view.View v = comments.getAdapter().getView(comments.getHeaderViewsCount() + row, null, comments);
		return ((TextView) v.findViewById(R.id.tv_dynamic_comment_item_content)).getText().toString();
	}

	@Test
	public void aTappedPostOpensWithItsCommentsAndTakesACommentAndAPraise() {
		Store.User me = Users.login("13800000031", "pw1234", "me");
		Store.User author = Users.user("13800000032", "pw1234", "author");
		Map<String, Object> post = Feed.post(author, "who has the keys?", Feed.NEWS);
		// The comment goes straight into dyComments before any screen loads, and the store's
		// monitor is held for the insert.
		synchronized (TestApp.server.store()) {
			TestApp.server.store().insert("dyComments", Json.obj("did", post.get("did"), "ywid", author.ywid, "toid", "",
					"text", "anyone?", "ctime", 1L));
		}
		MainTabActivity main = Feed.main();
		ListView lv = Feed.list(Feed.page(main, Feed.FIRST));
		Users.until(Feed.rows(lv, 1));
		// Clicks adapter position 0 using a freshly built row view; the item listener receives
		// position 0 and id 0.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(DynamicInfoActivity.class.getName(), next.getComponent().getClassName());

		// Building from the captured intent gives the detail screen the same extras the feed
		// passed.
		final DynamicInfoActivity info = Robolectric.buildActivity(DynamicInfoActivity.class, next).setup().get();
		final ListView comments = Feed.pull(info, R.id.lv_dynamic_options);
		Users.until(Feed.rows(comments, 1));
		assertEquals("anyone?", text(comments, 0));
		// A post made with Feed.post shows no forward nickname, and the expression panel starts
		// GONE.
		assertEquals(false, Feed.shown(info.findViewById(R.id.tv_dynamic_info_forward_nickname)));
		assertEquals(android.view.View.GONE, info.findViewById(R.id.ll_expression_view).getVisibility());

		((EditText) info.findViewById(R.id.et_dynamic_info_comment)).setText("in the drawer");
		info.findViewById(R.id.tv_dynamic_info_comment_send).performClick();
		Users.until(Feed.rows(comments, 2));
		// The comment just sent is at row 0 and the seeded one has moved down, so the list shows
		// the newest first.
		assertEquals("in the drawer", text(comments, 0));
		info.findViewById(R.id.iv_dynamic_info_options).performClick();
		// The options button opens a popup; Robolectric's shadow application hands back the most
		// recent one so its praise icon can be clicked.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.iv_pop_dynamic_options_info_praise).performClick();
		// The stored row and the label are polled together, so neither assertion below runs before
		// both the server write and the screen update have happened.
		Users.until(new Users.Condition() {
			public boolean met() {
				return Feed.table("dyPraises").size() == 1
						&& "1 赞".equals(((TextView) info.findViewById(R.id.tv_dynamic_info_praise)).getText().toString());
			}
		});
		assertEquals("1 赞", ((TextView) info.findViewById(R.id.tv_dynamic_info_praise)).getText().toString());
		List<Map<String, Object>> stored = Feed.table("dyComments");
		// Index 1 is the comment sent here, after the seeded one at index 0; its toid is the post
		// author's ywid.
		assertEquals("in the drawer", stored.get(1).get("text"));
		assertEquals(me.ywid, stored.get(1).get("ywid"));
		assertEquals(author.ywid, stored.get(1).get("toid"));
		assertEquals(me.ywid, Feed.table("dyPraises").get(0).get("ywid"));
	}

	@Test
	public void optionsOnAnothersPostReportItThroughTheReportChooser() {
		Store.User me = Users.login("13800000033", "pw1234", "me");
		Map<String, Object> post = Feed.post(Users.user("13800000034", "pw1234", "author"), "spam", Feed.NEWS);
		// Opens the detail screen directly by dynamicId, skipping the feed.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), DynamicInfoActivity.class).putExtra("dynamicId", (String) post.get("did"));
		DynamicInfoActivity info = Robolectric.buildActivity(DynamicInfoActivity.class, open).setup().get();
		Users.until(new Users.Condition() {
			public boolean met() {
				return "spam".equals(((TextView) info.findViewById(R.id.tv_dynamic_info_content)).getText().toString());
			}
		});
		// doOptions is called only once the content text shows the post. Passing null invokes the
		// handler without a clicked view.
		info.doOptions(null);
		Intent choose = shadowOf(info).getNextStartedActivity();
		assertEquals(ReportChooseActivity.class.getName(), choose.getComponent().getClassName());
		ReportChooseActivity chooser = Robolectric.buildActivity(ReportChooseActivity.class, choose).setup().get();
		chooser.doReport(null);
		Intent report = shadowOf(chooser).getNextStartedActivity();
		MicroReportActivity form = Robolectric.buildActivity(MicroReportActivity.class, report).setup().get();
		((RadioButton) form.findViewById(R.id.rb_report_two)).performClick();
		form.doReport(null);
		Users.until(new Users.Condition() {
			public boolean met() {
				return Feed.table("dyReports").size() == 1;
			}
		});
		Map<String, Object> stored = Feed.table("dyReports").get(0);
		assertEquals(post.get("did"), stored.get("did"));
		assertEquals(me.ywid, stored.get("ywid"));
		assertEquals("违法", stored.get("text"));
	}

	@Test
	public void aPostWithMoreThanFourPraisesOpensThePraiseList() {
		Users.login("13800000035", "pw1234", "me");
		Map<String, Object> post = Feed.post(Users.user("13800000036", "pw1234", "author"), "popular", Feed.NEWS);
		// Adds five praises, one more than the four that the test name says the inline list holds;
		// i = 0 gives the phone "13800000100".
		for (int i = 0; i < 5; i++) {
			Store.User fan = Users.user("1380000010" + i, "pw1234", "fan" + i);
			synchronized (TestApp.server.store()) {
				TestApp.server.store().insert("dyPraises", Json.obj("did", post.get("did"), "ywid", fan.ywid));
			}
		}
		Intent open = new Intent(RuntimeEnvironment.getApplication(), DynamicInfoActivity.class).putExtra("dynamicId", (String) post.get("did"));
		final DynamicInfoActivity info = Robolectric.buildActivity(DynamicInfoActivity.class, open).setup().get();
		Users.until(new Users.Condition() {
			public boolean met() {
				// The "more" indicator turning visible shows that the praises have loaded.
				return info.findViewById(R.id.tv_dynamic_info_praise_more).getVisibility() == android.view.View.VISIBLE;
			}
		});
		info.findViewById(R.id.ll_dynamic_info_praise_list).performClick();
		Intent list = shadowOf(info).getNextStartedActivity();
		assertEquals(DynamicPraiseListActivity.class.getName(), list.getComponent().getClassName());
		DynamicPraiseListActivity praises = Robolectric.buildActivity(DynamicPraiseListActivity.class, list).setup().get();
		final GridView grid = (GridView) praises.findViewById(R.id.gv_dynamic_praises);
		// The adapter is checked for null first, because the grid may have no adapter until its
		// load completes.
		Users.until(new Users.Condition() {
			public boolean met() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() == 5;
			}
		});
	}
}
