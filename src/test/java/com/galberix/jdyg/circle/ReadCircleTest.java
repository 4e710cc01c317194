/*
 * Reads the friends' circle under Robolectric. The first test checks that only friends' posts are
 * listed and cached, checks the layout, and follows a post into its detail along with its comment.
 * The second checks that a picture slot opens the right picture index, both in the list and in the
 * detail. The third checks that an expanded long post stays expanded after a like. Data is set up
 * directly in the test server's store before CircleActivity is opened through Circles.open.
 */
package com.galberix.jdyg.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.bean.Circle;
import com.galberix.jdyg.db.dao.CircleDao;
import com.galberix.jdyg.ui.CircleActivity;
import com.galberix.jdyg.ui.CircleDetailActivity;
import com.galberix.jdyg.view.ptrf.PullToRefreshExpandListView;

import jdyg.stub.Json;
import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ReadCircleTest {

	@Test
	public void theFindTabOpensTheCircleWithFriendsPostsAndAPostOpensItsDetail() {
		Store.User friend = Users.user("13900000801", "abc123", "friend");
		Store.User stranger = Users.user("13900000802", "abc123", "stranger");
		final Store.User me = Users.login("13900000803", "abc123", "reader");
		Circles.friends(me.ywid, friend.ywid);
		// A post by someone who is not a friend, which the list must leave out.
		Circles.post(stranger.ywid, 1, "not mine to see", "");
		final String did = Circles.post(friend.ywid, 1, "night shift done", "");
		// Locks the shared store while writing a comment row into it directly.
		synchronized (TestApp.server.store()) {
			// A pid of "0" marks a direct comment on the post rather than a reply to another
			// comment.
			TestApp.server.store().insert("circleComments", Json.obj("did", did, "ywidf", me.ywid, "ywidt", friend.ywid, "pid", "0",
					"text", "well done", "ctime", "1"));
		}
		final CircleActivity circle = Circles.open();
		Users.until(new Users.Condition() {
			public boolean met() {
				return Circles.titles(circle).contains("night shift done");
			}
		});
		// Only the friend's post appears; the stranger's is filtered out.
		assertEquals(Arrays.asList("night shift done"), Circles.titles(circle));
		// The post is also cached locally under its did.
		assertEquals("night shift done", new CircleDao(RuntimeEnvironment.getApplication()).getCircle4Id(did).getContent());

		ExpandableListView list = ((PullToRefreshExpandListView) circle.findViewById(R.id.lv_circle)).getRefreshableView();
		// the bar is on top; the user card shows in the header only, not on the comment block
		int[] bar = new int[2], rows = new int[2];
		circle.findViewById(R.id.btn_bar_right).getLocationInWindow(bar);
		list.getLocationInWindow(rows);
		// The bar's y position must lie above the list's, and the list must have a real height.
		assertTrue(bar[1] < rows[1] && list.getHeight() > 0);
		// The user card's name appears exactly once, in the header.
		assertEquals(Arrays.asList("reader"), Circles.texts(circle.getWindow().getDecorView(), R.id.tv_username));
		// Position 1 is the post's row, because the header takes position 0.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent detail = shadowOf(circle).getNextStartedActivity();
		assertEquals(CircleDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(did, ((Circle) detail.getSerializableExtra("circle")).getDid());
		// the detail: the post row shows no comment views, the comment row no post views
		View shown = Robolectric.buildActivity(CircleDetailActivity.class, detail).setup().get().getWindow().getDecorView();
		// Each Circles.texts list prints in brackets, so the four lists join as "[friend] [night
		// shift done] [reader] [well done]".
		assertEquals("[friend] [night shift done] [reader] [well done]", Circles.texts(shown, R.id.tv_name) + " "
				+ Circles.texts(shown, R.id.tv_title) + " " + Circles.texts(shown, R.id.tv_from_name) + " "
				+ Circles.texts(shown, R.id.tv_from_to_content));
	}

	@Test
	public void aFourPicturePostOpensTheTappedPictureInTheListAndTheDetail() {
		Store.User friend = Users.user("13900000804", "abc123", "friend");
		Store.User me = Users.login("13900000805", "abc123", "reader");
		Circles.friends(me.ywid, friend.ywid);
		Circles.post(friend.ywid, 1, "four films", "");
		// Puts four picture entries into the server row and sets pcount to match before the screen
		// loads it.
		Circles.rows("circles").get(0).put("pic", "0|0|a.jpg,0|0|b.jpg,0|0|c.jpg,0|0|d.jpg");
		Circles.rows("circles").get(0).put("pcount", 4);
		final CircleActivity circle = Circles.open();
		Users.until(new Users.Condition() {
			public boolean met() {
				return Circles.titles(circle).contains("four films");
			}
		});
		// four pictures fill slots 1, 2, 4 and 5: slot 5 shows the fourth (index 3)
		Circles.row(circle, "four films").findViewById(R.id.iv_pic5).performLongClick();
		Circles.row(circle, "four films").findViewById(R.id.iv_pic5).performClick();
		// Slot 5 holds the fourth picture, so the viewer is opened at index 3.
		assertEquals(3, shadowOf(circle).getNextStartedActivity().getIntExtra("index", -1));
		ExpandableListView list = ((PullToRefreshExpandListView) circle.findViewById(R.id.lv_circle)).getRefreshableView();
		list.performItemClick(list.getChildAt(1), 1, 1);
		CircleDetailActivity detail = Robolectric.buildActivity(CircleDetailActivity.class, shadowOf(circle).getNextStartedActivity())
				.setup().get();
		detail.findViewById(R.id.iv_pic5).performClick();
		// The detail screen maps slot 5 to index 3 in the same way.
		assertEquals(3, shadowOf(detail).getNextStartedActivity().getIntExtra("index", -1));
	}

	@Test
	public void aLongPostOpenedInFullStaysFullWhenLiked() {
		Store.User friend = Users.user("13900000806", "abc123", "friend");
		Store.User me = Users.login("13900000807", "abc123", "reader");
		Circles.friends(me.ywid, friend.ywid);
		// The text is 70 digits plus " long", 75 characters in all; the list first shows only its
		// first 60.
		String text = "0123456789012345678901234567890123456789012345678901234567890123456789 long";
		Circles.post(friend.ywid, 1, text, "");
		final CircleActivity circle = Circles.open();
		Users.until(new Users.Condition() {
			public boolean met() {
				return !Circles.titles(circle).isEmpty();
			}
		});
		assertEquals(Arrays.asList(text.substring(0, 60)), Circles.titles(circle));
		// The post's row is found by its 60-character title, and its tv_gengduo button expands it.
		Circles.row(circle, text.substring(0, 60)).findViewById(R.id.tv_gengduo).performClick();
		// After the expansion, the same row is found by its full text.
		Circles.row(circle, text).findViewById(R.id.iv_zan).performClick();
		// The like must not fold the text back to 60 characters.
		assertEquals(Arrays.asList(text), Circles.titles(circle));
	}
}
