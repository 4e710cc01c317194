/*
 * Taps through the circle screen's rows as a user would. On a friend's post the like and comment
 * buttons must store one praise and one comment on the server; the delete button on the user's own
 * post, confirmed in its dialog, must remove only that post; a long press on the friend's post
 * opens a menu leading to the permission screen for that friend. A second test checks how emoji
 * taps are written into the comment field, including after a trailing space and from the pager's
 * second page.
 */
package com.galberix.jdyg.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.tribe.TopicDetailTest;
import com.galberix.jdyg.ui.CircleActivity;
import com.galberix.jdyg.ui.CirclePermissionActivity;
import com.galberix.jdyg.util.ExParser;

import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** A tall screen, so that both posts are laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CommentLikeDeleteTest {

	@Test
	public void aFriendsPostIsLikedAndCommentedMineDeletedAndLongPressOpensThePermission() {
		final Store.User friend = Users.user("13900000811", "abc123", "friend");
		final Store.User me = Users.login("13900000812", "abc123", "reader");
		Circles.friends(me.ywid, friend.ywid);
		final String theirs = Circles.post(friend.ywid, 1, "ward round at six", "");
		final String mine = Circles.post(me.ywid, 1, "my old post", "");
		final CircleActivity circle = Circles.open();
		// Both posts must be laid out before their rows can be found and tapped.
		Users.until(new Users.Condition() {
			public boolean met() {
				return Circles.titles(circle).size() == 2;
			}
		});

		// Circles.row finds the row afresh for each tap, because the list may be rebuilt after the
		// previous one.
		Circles.row(circle, "ward round at six").findViewById(R.id.iv_zan).performClick();
		Circles.row(circle, "ward round at six").findViewById(R.id.iv_comment).performClick();
		// the composer opens with its send label, the emoji pager closed
		assertEquals("发送", ((TextView) circle.findViewById(R.id.tv_send)).getText().toString());
		assertFalse(circle.findViewById(R.id.vp_chat_expression).isShown());
		((EditText) circle.findViewById(R.id.et_content)).setText("see you there");
		// Sending posts the comment to the server asynchronously.
		circle.findViewById(R.id.tv_send).performClick();
		// The like and the comment arrive on the server on their own schedule, so the test waits
		// until each table holds one row.
		Users.until(new Users.Condition() {
			public boolean met() {
				return Circles.rows("circlePraises").size() == 1 && Circles.rows("circleComments").size() == 1;
			}
		});
		// ywidf records who liked, here the logged-in user.
		assertEquals(me.ywid, Circles.rows("circlePraises").get(0).get("ywidf"));
		Map<String, Object> comment = Circles.rows("circleComments").get(0);
		// The comment row carries the post id, the text and, as ywidt, the post's owner.
		assertEquals(theirs + " see you there " + friend.ywid, comment.get("did") + " " + comment.get("text") + " " + comment.get("ywidt"));

		// Delete opens an alert dialog; item 0 confirms it.
		Circles.row(circle, "my old post").findViewById(R.id.tv_delete).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Users.until(new Users.Condition() {
			public boolean met() {
				return Circles.rows("circles").size() == 1;
			}
		});
		// The remaining post is the friend's, so only the user's own post was removed.
		assertEquals(theirs, Circles.rows("circles").get(0).get("id"));

		// A long press shows a custom dialog rather than an alert, so it is fetched with
		// getLatestDialog.
		Circles.row(circle, "ward round at six").findViewById(R.id.tv_title).performLongClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		assertEquals("朋友圈权限", ((TextView) menu.findViewById(R.id.tv_permission)).getText().toString());
		menu.findViewById(R.id.tv_permission).performClick();
		Intent next = shadowOf(circle).getNextStartedActivity();
		assertEquals(CirclePermissionActivity.class.getName(), next.getComponent().getClassName());
		// The permission screen receives the friend's ywid, the owner of the pressed post.
		assertEquals(friend.ywid, next.getStringExtra("ywid"));
	}

	@Test
	public void anEmojiTappedAfterATrailingSpaceGoesIntoTheComment() {
		Store.User friend = Users.user("13900000813", "abc123", "friend");
		Store.User me = Users.login("13900000814", "abc123", "reader");
		Circles.friends(me.ywid, friend.ywid);
		Circles.post(friend.ywid, 1, "coffee anyone", "");
		final CircleActivity circle = Circles.open();
		Users.until(new Users.Condition() {
			public boolean met() {
				return Circles.titles(circle).contains("coffee anyone");
			}
		});
		Circles.row(circle, "coffee anyone").findViewById(R.id.iv_comment).performClick();
		EditText field = (EditText) circle.findViewById(R.id.et_content);
		// The field holds "hi " with the cursor after the trailing space.
		field.setText("hi ");
		field.setSelection(3);
		// The emoji button opens the expression pager; idling lays out its grid so its cells
		// exist.
		circle.findViewById(R.id.ibt_biaoqing).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GridView emojis = (GridView) circle.findViewById(R.id.vp_chat_expression).findViewById(R.id.gv_expression);
		// Taps the first cell of the first page.
		emojis.performItemClick(emojis.getChildAt(0), 0, 0);
		String[] smileys = ExParser.getInstance(circle).getSmileyTexts();
		// The expected text shows the trailing space dropped and the first smiley's text put in
		// its place.
		assertEquals("hi" + smileys[0], field.getText().toString());
		// the second page's texts start after the first page's 24 cells
		TopicDetailTest.expressions((ViewPager) circle.findViewById(R.id.vp_chat_expression), 21).performItemClick(null, 0, 0);
		assertEquals("hi" + smileys[0] + smileys[24], field.getText().toString());
	}
}
