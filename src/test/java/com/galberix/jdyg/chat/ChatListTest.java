/*
 * Drives the main tab screen under Robolectric against the test server, with a second user
 * standing in as the chatting peer. In the first test, a message from the peer raises a badge on
 * the chat tab. The test then switches to that tab and checks the conversation row's name, last
 * text and unread count, and that tapping the row starts the chat screen. A pushed news item adds
 * a second conversation whose tap opens the news screen instead. The second test changes the
 * peer's nickname in the server store and checks that the row takes the new name once the next
 * message arrives.
 */
package com.galberix.jdyg.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.Conversation;
import com.galberix.jdyg.ui.ChatActivity;
import com.galberix.jdyg.ui.MainTabActivity;
import com.galberix.jdyg.ybnews.YebanNews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import jdyg.stub.FindActions;
import jdyg.stub.Store;

@RunWith(RobolectricTestRunner.class)
public class ChatListTest {

	@Test
	public void aReceivedMessageShowsInTheChatTabWithItsUnreadCountAndATapOpensTheChat() throws Exception {
		Store.User alice = Users.login("13800000001", "pass01", "Alice");
		Peer bob = new Peer(Users.user("13800000002", "pass02", "Bob"));
		final MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Peer.foreground(main);
		Peer.connectApp(alice);

		bob.say("msg", alice.ywid, "hello alice", "m1");
		final ViewGroup bar = (ViewGroup) main.findViewById(R.id.ll_main_tabs);
		// Waits until the tab tagged 2 shows its second child, which becomes visible once an
		// unread message has arrived; reading it before then would race the push connection.
		Users.until(new Users.Condition() {
			public boolean met() {
				return ((ViewGroup) bar.findViewWithTag(2)).getChildAt(1).getVisibility() == View.VISIBLE;
			}
		});
		bar.findViewWithTag(2).performClick();
		// Clicking a tab records its tag as the current tab, so 2 here confirms the chat tab was
		// the one switched to.
		assertEquals(2, BaseApplication.curtab);
		final ListView list = (ListView) main.findViewById(R.id.frintchat_list);
		Users.until(new Users.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() == 1;
			}
		});
		// Asking the adapter for a fresh row, with no recycled view, gives what position 0 would
		// display without waiting for the list to lay itself out.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Bob", ((TextView) row.findViewById(R.id.friend_nickname)).getText().toString());
		assertEquals("hello alice", ((TextView) row.findViewById(R.id.friend_lastsay)).getText().toString());
		// One received message, so the unread counter reads "1".
		assertEquals("1", ((TextView) row.findViewById(R.id.msgtip)).getText().toString());

		list.performItemClick(row, 0, 0);
		// Robolectric only records the started intent; the chat screen itself is never launched,
		// so its extras are checked directly.
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(bob.user.ywid, chat.getStringExtra("toid"));
		assertEquals("msg", chat.getStringExtra("action"));

		// pushed news has its own conversation, which opens the news screen as its notification does
		Store store = TestApp.server.store();
		FindActions.pushNews(store, TestApp.server.push(), "200001", "夜班小助手",
				Arrays.asList(FindActions.publish(store, "news", "护士节快讯", "...")));
		Users.until(new Users.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() == 2;
			}
		});
		// The order of the two conversations is not fixed. The news one is the entry whose partner
		// id starts with "2000", the prefix of the pushed sender id "200001". For example, if item
		// 0 is the peer's chat, news becomes 1.
		int news = ((Conversation) list.getAdapter().getItem(0)).getWithId().startsWith("2000") ? 0 : 1;
		list.performItemClick(list.getAdapter().getView(news, null, list), news, news);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(YebanNews.class.getName(), open.getComponent().getClassName());
		assertEquals("200001", open.getStringExtra("off_id"));
		bob.close();
	}

	@Test
	public void aRenamedContactsNextMessageShowsTheNewNameInTheChatTab() throws Exception {
		Store.User alice = Users.login("13800000003", "pass03", "Alice");
		Peer bob = new Peer(Users.user("13800000004", "pass04", "Bob"));
		final MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Peer.foreground(main);
		Peer.connectApp(alice);
		Users.openTab(main, 2);
		final ListView list = (ListView) main.findViewById(R.id.frintchat_list);
		bob.say("msg", alice.ywid, "hello alice", "m1");
		Users.until(new Users.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() == 1;
			}
		});
		// The store is shared with the server's threads, so the nickname is changed under its
		// lock.
		synchronized (TestApp.server.store()) {
			bob.user.nickname = "Bobby"; // Bob renames himself; his messages carry the new name
		}
		bob.say("msg", alice.ywid, "it is Bobby now", "m2");
		Users.until(new Users.Condition() {
			public boolean met() {
				return "it is Bobby now".equals(((TextView) list.getAdapter().getView(0, null, list)
						.findViewById(R.id.friend_lastsay)).getText().toString());
			}
		});
		assertEquals("Bobby", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.friend_nickname)).getText().toString());
		bob.close();
	}
}
