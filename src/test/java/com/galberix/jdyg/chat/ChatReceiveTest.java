/*
 * Checks two delivery paths for incoming chat messages. A message sent while the user is offline
 * is stored in the local database on connect and raises a notification whose intent opens the chat
 * with its sender. A message sent while that chat is open and in front is added to the list
 * without a second notification. The test also checks that the new row shows only the incoming
 * side.
 */
package com.galberix.jdyg.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.db.dao.ChatMessageDao;
import com.galberix.jdyg.ui.ChatActivity;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jdyg.stub.Store;

@RunWith(RobolectricTestRunner.class)
public class ChatReceiveTest {

	@Test
	public void theOfflineBatchIsStoredAndNotifiedAndALiveMessageShowsInTheOpenChat() throws Exception {
		final Store.User eve = Users.login("13800000021", "pass21", "Eve");
		final Peer frank = new Peer(Users.user("13800000022", "pass22", "Frank"));
		frank.say("msg", eve.ywid, "while you were away", "f1");
		// Waits for the server's "report" about the message before the app connects, so the
		// message is held for an offline user rather than delivered live.
		frank.waitFor("report", "msg");

		Peer.connectApp(eve);
		Users.until(new Users.Condition() {
			public boolean met() {
				// The offline batch has been saved once the database holds exactly one message
				// from this peer.
				return new ChatMessageDao().getTotalNum(frank.user.ywid) == 1;
			}
		});
		final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Users.until(new Users.Condition() {
			public boolean met() {
				return shadowOf(nm).getAllNotifications().size() == 1;
			}
		});
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// The pending intent is never fired; Robolectric exposes the intent it wraps, which is
		// then used to build the chat screen.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(frank.user.ywid, open.getStringExtra("toid"));

		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		// The chat is brought to the front, so the next live message should go into its list
		// instead of into a notification.
		Peer.foreground(chat);
		final ListView list = ((PullToRefreshListView) chat.findViewById(R.id.chatlistview)).getRefreshableView();
		assertEquals(1, list.getAdapter().getCount());
		frank.say("msg", eve.ywid, "are you there", "f2");
		Users.until(new Users.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() == 2;
			}
		});
		// Still the single notification from the offline batch.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		View got = Peer.shownRow(list, 1);
		assertEquals("are you there", ((TextView) got.findViewById(R.id.tv_content_left)).getText().toString());
		assertTrue(got.findViewById(R.id.tv_content_left).isShown());
		// Incoming text sits on the left side, so the right bubble and the failure mark stay
		// hidden.
		assertFalse(got.findViewById(R.id.tv_content_right).isShown());
		assertFalse(got.findViewById(R.id.iv_send_failure).isShown());
		frank.close();
	}
}
