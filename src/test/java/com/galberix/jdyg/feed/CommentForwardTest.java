/*
 * Comments on and forwards a post through the options popup of the feed's first row. It then
 * checks the counts shown on the row and the records stored on the server. option opens the popup,
 * taps one entry and returns the intent that entry started. rowText builds a condition on a
 * TextView in row 0 that is inflated again on each check.
 */
package com.galberix.jdyg.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.dynamic.activities.DynamicCommentActivity;
import com.galberix.jdyg.dynamic.activities.DynamicForwardActivity;
import com.galberix.jdyg.ui.MainTabActivity;

import jdyg.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CommentForwardTest {

	@Before
	public void clean() {
		Feed.reset();
	}

	/** Opens the row's options popup and taps the given option; returns the screen it starts. */
	private static Intent option(MainTabActivity main, ListView lv, int id) {
		// getView with no recycled view inflates a fresh row 0, whose options button is clicked.
		View row = lv.getAdapter().getView(0, null, lv);
		row.findViewById(R.id.iv_dynamic_item_options).performClick();
		// The popup is taken from the application's shadow as the latest PopupWindow shown.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(id).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	private static Users.Condition rowText(final ListView lv, final int id, final String text) {
		return new Users.Condition() {
			public boolean met() {
				// Inflating the row on each check makes the text follow the adapter's current data
				// rather than a stale view.
				View row = lv.getAdapter().getView(0, null, lv);
				return text.equals(((TextView) row.findViewById(id)).getText().toString());
			}
		};
	}

	@Test
	public void commentAndForwardFromTheListAreStoredAndCounted() {
		Store.User me = Users.login("13800000041", "pw1234", "me");
		Map<String, Object> post = Feed.post(Users.user("13800000042", "pw1234", "author"), "coffee?", Feed.NEWS);
		MainTabActivity main = Feed.main();
		ListView lv = Feed.list(Feed.page(main, Feed.FIRST));
		Users.until(Feed.rows(lv, 1));

		Intent comment = option(main, lv, R.id.iv_pop_dynamic_options_comment);
		assertEquals(DynamicCommentActivity.class.getName(), comment.getComponent().getClassName());
		DynamicCommentActivity commenter = Robolectric.buildActivity(DynamicCommentActivity.class, comment).setup().get();
		((EditText) commenter.findViewById(R.id.et_dynamic_comment_content)).setText("yes please");
		// doSend is called directly with a null view; the row must then read 1 评论 and the stored
		// comment must hold the typed text.
		commenter.doSend(null);
		Users.until(rowText(lv, R.id.tv_dynamic_item_comment, "1 评论"));
		assertEquals("yes please", Feed.table("dyComments").get(0).get("text"));

		Intent forward = option(main, lv, R.id.iv_pop_dynamic_options_forward);
		assertEquals(DynamicForwardActivity.class.getName(), forward.getComponent().getClassName());
		DynamicForwardActivity forwarder = Robolectric.buildActivity(DynamicForwardActivity.class, forward).setup().get();
		((EditText) forwarder.findViewById(R.id.et_dynamic_forward_content)).setText("who else?");
		forwarder.doSend(null);
		Users.until(rowText(lv, R.id.tv_dynamic_item_forward, "1 转发"));
		// Index 1 of dynamics is the forward, since the original was inserted first; it belongs to
		// the logged-in user and its fwd is the original's did.
		Map<String, Object> stored = Feed.table("dynamics").get(1);
		assertEquals(me.ywid, stored.get("ywid"));
		assertEquals(post.get("did"), stored.get("fwd"));
		assertEquals("who else?", stored.get("text"));
		assertEquals(true, forwarder.isFinishing());
	}
}
