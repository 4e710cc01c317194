/*
 * Leo, acting as a Peer, sends Kate a message over the push connection, and the chat list on tab 2
 * of MainTabActivity shows one row for it. The test opens that row, types text and leaves through
 * the top-bar left control. It then checks that the row shows the text as a draft and that
 * reopening the chat puts the text back in the input field.
 */
package com.galberix.jdyg.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.db.dao.ChatMessageDao;
import com.galberix.jdyg.ui.ChatActivity;
import com.galberix.jdyg.ui.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jdyg.stub.Store;

@RunWith(RobolectricTestRunner.class)
public class ChatDraftTest {

	@Test
	public void textLeftInAChatShowsAsItsDraftInTheListAndComesBackOnReopening() throws Exception {
		Store.User kate = Users.login("13800000081", "pass81", "Kate");
		final Peer leo = new Peer(Users.user("13800000082", "pass82", "Leo"));
		Peer.connectApp(kate);
		leo.say("msg", kate.ywid, "are you coming", "l1");
		Users.until(new Users.Condition() {
			public boolean met() {
				// Waiting for the stored message before building the main screen means the list
				// has a row to load.
				return new ChatMessageDao().getTotalNum(leo.user.ywid) == 1;
			}
		});
		ActivityController<MainTabActivity> mainTab = Robolectric.buildActivity(MainTabActivity.class).setup();
		MainTabActivity main = mainTab.get();
		Users.openTab(main, 2);
		final ListView list = (ListView) main.findViewById(R.id.frintchat_list);
		Users.until(new Users.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() == 1;
			}
		});

		// performItemClick is given a freshly built row view because the test never lays out the
		// list.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		// The main screen is paused while the chat runs and resumed only after the chat is
		// destroyed, following the order of a real return to the list.
		mainTab.pause();
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, open).setup();
		((EditText) chat.get().findViewById(R.id.et_content)).setText("on my way, ten");
		chat.get().findViewById(R.id.tv_top_bar_left).performClick();
		chat.pause().stop().destroy();
		mainTab.resume();

		Users.until(new Users.Condition() {
			public boolean met() {
				// The row is rebuilt on each poll, so it shows the adapter's current data rather
				// than a stale view.
				View row = list.getAdapter().getView(0, null, list);
				return "on my way, ten".equals(((TextView) row.findViewById(R.id.friend_lastsay)).getText().toString())
						&& row.findViewById(R.id.tv_drft).getVisibility() == View.VISIBLE;
			}
		});
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ChatActivity again = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("on my way, ten", ((EditText) again.findViewById(R.id.et_content)).getText().toString());
		leo.close();
	}
}
