/*
 * Checks two features of a post that only one friend may see. The icon on the post's row opens a
 * screen that lists the friends allowed to see it. A new-comment broadcast puts an unread notice
 * in the circle header, and tapping that notice opens the news screen. The post is written
 * straight to the server with type 3 and the friend's id, and it is then read through the circle
 * list.
 */
package com.galberix.jdyg.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galberix.jdyg.R;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.bean.HintBean;
import com.galberix.jdyg.ui.CircleActivity;
import com.galberix.jdyg.ui.CircleHintUserActivity;
import com.galberix.jdyg.ui.CircleNewsActivity;

import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsAndHintsTest {

	@Test
	public void whoMaySeeMyPostIsListedAndANewCommentSignalOpensTheMessages() {
		Store.User friend = Users.user("13900000821", "abc123", "nurse li");
		Store.User me = Users.login("13900000822", "abc123", "reader");
		Circles.friends(me.ywid, friend.ywid);
		// Type 3 together with the friend's id limits the post to that friend; the returned did
		// ties the broadcast below to this post.
		String did = Circles.post(me.ywid, 3, "only for li", friend.ywid);
		final CircleActivity circle = Circles.open();
		Users.until(new Users.Condition() {
			public boolean met() {
				return Circles.titles(circle).contains("only for li");
			}
		});

		Circles.row(circle, "only for li").findViewById(R.id.iv_yunxu).performClick();
		Intent hint = shadowOf(circle).getNextStartedActivity();
		// The title extra is the fixed heading the users screen is opened with.
		assertEquals("可见的朋友", hint.getStringExtra("title"));
		final CircleHintUserActivity users = Robolectric.buildActivity(CircleHintUserActivity.class, hint).setup().get();
		Users.until(new Users.Condition() {
			public boolean met() {
				return Circles.texts(users.getWindow().getDecorView(), R.id.tv_name).contains("nurse li");
			}
		});

		HintBean news = new HintBean();
		news.setDid(did);
		news.setName("nurse li");
		news.setHintText("see you at six");
		// The broadcast carries the HintBean under "data" with the post's did; the circle screen
		// is expected to pick it up.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action_had_new_commit").putExtra("data", news));
		// Lets the receiver run on the main looper before the header text is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Circles.texts(circle.getWindow().getDecorView(), R.id.news_content).contains("您有1未读消息"));
		circle.findViewById(R.id.ll_new_news).performClick();
		// The header hands its notices over and empties its list at once: under Robolectric the
		// started Intent still holds that list, so only the screen started is checked here.
		assertEquals(CircleNewsActivity.class.getName(), shadowOf(circle).getNextStartedActivity().getComponent().getClassName());
	}
}
