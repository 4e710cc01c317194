/*
 * Exercises two post-detail screens against the stub server. DynamicInfoObsoleteActivity is opened
 * as from a banner with a dynamicId extra, and its report flow and praise tab are tested.
 * DynamicDetailActivity is opened with a DynamicInfo extra, and its counters, like and comment are
 * tested. Each test seeds posts, comments or praises in the store and waits for loaded text on
 * screen. It then acts through clicks and activity results, and checks both the visible labels and
 * the rows in dyReports, dyPraises or dyComments. The text helper builds the wait conditions for
 * the detail screen's counters.
 */
package com.galberix.jdyg.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.dynamic.activities.DynamicInfoObsoleteActivity;
import com.galberix.jdyg.bean.DynamicInfo;
import com.galberix.jdyg.ui.CommitDynamicActivity;
import com.galberix.jdyg.ui.DynamicDetailActivity;
import com.galberix.jdyg.ui.DynamicReportActivity;

import jdyg.stub.Json;
import jdyg.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OlderPostScreensTest {

	@Before
	public void clean() {
		Feed.reset();
	}

	@Test
	public void theBannersOlderDetailShowsThePostAndReportsItThroughDynamicReportActivity() {
		Store.User me = Users.login("13800000091", "pw1234", "me");
		// The post belongs to a second user, so the report and the forward-nickname check concern
		// someone else's post.
		Map<String, Object> post = Feed.post(Users.user("13800000092", "pw1234", "author"), "banner post", Feed.NEWS);
		Intent banner = new Intent(RuntimeEnvironment.getApplication(), DynamicInfoObsoleteActivity.class)
				.putExtra("dynamicId", (String) post.get("did"));
		DynamicInfoObsoleteActivity info = Robolectric.buildActivity(DynamicInfoObsoleteActivity.class, banner).setup().get();
		final TextView content = (TextView) info.findViewById(R.id.tv_dynamic_info_content);
		// The test goes on only once the content view shows the post text, which is its sign that
		// the detail has loaded.
		Users.until(new Users.Condition() {
			public boolean met() {
				return "banner post".equals(content.getText().toString());
			}
		});

		// A plain post, not a forward, must keep the forwarded-from nickname hidden.
		assertEquals(false, Feed.shown(info.findViewById(R.id.tv_dynamic_info_forward_nickname)));
		info.doReport(null);
		Intent open = shadowOf(info).getNextStartedActivity();
		assertEquals(DynamicReportActivity.class.getName(), open.getComponent().getClassName());
		DynamicReportActivity report = Robolectric.buildActivity(DynamicReportActivity.class, open).setup().get();
		// Reporting takes two taps: tv_report first, then a reason. The reason's label text ends
		// up as the stored report text.
		report.findViewById(R.id.tv_report).performClick();
		TextView reason = (TextView) report.findViewById(R.id.tv_fraud);
		reason.performClick();
		Users.until(new Users.Condition() {
			public boolean met() {
				return Feed.table("dyReports").size() == 1;
			}
		});
		// The stored report ties together the post's did, the logged-in user's ywid and the chosen
		// reason's label.
		Map<String, Object> stored = Feed.table("dyReports").get(0);
		assertEquals(post.get("did"), stored.get("did"));
		assertEquals(me.ywid, stored.get("ywid"));
		assertEquals("欺诈", stored.get("text"));
	}

	@Test
	public void theOlderDetailsPraiseTabListsWhoPraised() {
		Users.login("13800000093", "pw1234", "me");
		Store.User fan = Users.user("13800000094", "pw1234", "fan");
		Map<String, Object> post = Feed.post(Users.user("13800000092", "pw1234", "author"), "liked", Feed.NEWS);
		// One praise by fan is inserted before the screen opens, so the praise tab should list
		// exactly that user.
		synchronized (TestApp.server.store()) {
			TestApp.server.store().insert("dyPraises", Json.obj("did", post.get("did"), "ywid", fan.ywid));
		}
		Intent banner = new Intent(RuntimeEnvironment.getApplication(), DynamicInfoObsoleteActivity.class)
				.putExtra("dynamicId", (String) post.get("did"));
		DynamicInfoObsoleteActivity info = Robolectric.buildActivity(DynamicInfoObsoleteActivity.class, banner).setup().get();
		final TextView content = (TextView) info.findViewById(R.id.tv_dynamic_info_content);
		Users.until(new Users.Condition() {
			public boolean met() {
				return "liked".equals(content.getText().toString());
			}
		});
		((RadioButton) info.findViewById(R.id.rb_dynamic_info_praise)).performClick();
		final ListView lv = Feed.pull(info, R.id.lv_dynamic_options);
		Users.until(Feed.rows(lv, 1));
		// The row view is built at the header offset, so it is the first data row and not a
		// header.
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		assertEquals("fan", ((TextView) row.findViewById(R.id.tv_dynamic_options_item_nickname)).getText().toString());
	}

	@Test
	public void theOlderDetailScreenCountsFromTheStoreAndTakesALikeAndAComment() {
		Store.User me = Users.login("13800000095", "pw1234", "me");
		Store.User author = Users.user("13800000096", "pw1234", "author");
		Map<String, Object> post = Feed.post(author, "old style", Feed.NEWS);
		// One comment by the author is seeded so that the comment counter should read one once
		// loaded.
		synchronized (TestApp.server.store()) {
			TestApp.server.store().insert("dyComments", Json.obj("did", post.get("did"), "ywid", author.ywid, "toid", "",
					"text", "first!", "ctime", 1L));
		}
		// This screen takes a serialized DynamicInfo rather than an id. Only did, ywid and content
		// are set, so the counts it shows must come from the server.
		DynamicInfo di = new DynamicInfo();
		di.setDid((String) post.get("did"));
		di.setYwid(author.ywid);
		di.setContent("old style");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity.class).putExtra("di", di).putExtra("position", 0);
		final DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class, open).setup().get();
		// The counter is first awaited at one comment. A tap on like must then raise the like
		// label to one and store a dyPraises row carrying my ywid.
		Users.until(text(detail, R.id.detail_tv_commit, "评论 (1)"));
		detail.findViewById(R.id.detail_msg_like).performClick();
		Users.until(text(detail, R.id.detail_tv_like, "赞 (1)"));
		assertEquals(me.ywid, Feed.table("dyPraises").get(0).get("ywid"));

		detail.findViewById(R.id.detail_msg_comment).performClick();
		Intent comment = shadowOf(detail).getNextStartedActivity();
		assertEquals(CommitDynamicActivity.class.getName(), comment.getComponent().getClassName());
		final CommitDynamicActivity commit = Robolectric.buildActivity(CommitDynamicActivity.class, comment).setup().get();
		((EditText) commit.findViewById(R.id.commit_dynamic_info)).setText("second");
		// tv_top_bar_right is the send control on the comment screen.
		commit.findViewById(R.id.tv_top_bar_right).performClick();
		// the screen closes with the server's answer, and the detail then counts the new comment
		assertFalse(commit.isFinishing());
		Users.until(new Users.Condition() {
			public boolean met() {
				return Feed.table("dyComments").size() == 2 && commit.isFinishing();
			}
		});
		// Separately built activities do not pass results to each other in Robolectric. The
		// comment screen's result code and intent are therefore handed to the detail by hand,
		// after which its counter should read two.
		shadowOf(detail).receiveResult(comment, shadowOf(commit).getResultCode(), shadowOf(commit).getResultIntent());
		Users.until(text(detail, R.id.detail_tv_commit, "评论 (2)"));
		Map<String, Object> stored = Feed.table("dyComments").get(1);
		assertEquals("second", stored.get("text"));
		assertEquals(me.ywid, stored.get("ywid"));
		// toid carries the post author's ywid even though no comment was tapped first.
		assertEquals(author.ywid, stored.get("toid"));
	}

	/**
	 * Builds a wait condition that compares a TextView's whole text with an exact string. The view
	 * is looked up again on each check. An id absent from the layout makes the check throw a
	 * NullPointerException.
	 */
	private static Users.Condition text(final android.app.Activity a, final int id, final String text) {
		return new Users.Condition() {
			public boolean met() {
				return text.equals(((TextView) a.findViewById(id)).getText().toString());
			}
		};
	}
}
