/*
 * Checks a group chat opened from the group's home page. A three-member group is created on the
 * server, and the home page is opened with flag 3 and the group id. The test waits until its
 * send-message button is enabled, then taps it to start the chat screen in "gmsg" mode. A typed
 * message must reach both other members addressed to the group id with the sender's name in "fn".
 * A reply from one member must then appear as the second row of the open chat.
 */
package com.galberix.jdyg.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.ui.ChatActivity;
import com.galberix.jdyg.ui.GroupHomeActivity;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jdyg.stub.Store;

@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

	@Test
	public void aGroupMessageFromTheGroupPageReachesEveryOtherMemberAndTheirRepliesShow() throws Exception {
		Store.User gina = Users.login("13800000031", "pass31", "Gina");
		Peer hank = new Peer(Users.user("13800000032", "pass32", "Hank"));
		Peer ivy = new Peer(Users.user("13800000033", "pass33", "Ivy"));
		Store.Group g;
		synchronized (TestApp.server.store()) {
			// The group is added under the store's lock, as the server's threads read it.
			g = TestApp.server.store().addGroup("Night shift", hank.user.ywid, gina.ywid, ivy.user.ywid);
		}
		Peer.connectApp(gina);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupHomeActivity.class);
		intent.putExtra("flag", 3);
		intent.putExtra("gid", g.gid);
		final GroupHomeActivity home = Robolectric.buildActivity(GroupHomeActivity.class, intent).setup().get();
		// The button stays disabled until the page has finished loading; tapping it earlier would
		// start nothing.
		Users.until(new Users.Condition() {
			public boolean met() {
				return home.findViewById(R.id.ll_send_msg).isEnabled();
			}
		});
		home.findViewById(R.id.ll_send_msg).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals("gmsg", open.getStringExtra("action"));
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		Peer.foreground(chat);

		((EditText) chat.findViewById(R.id.et_content)).setText("handover at 8");
		chat.findViewById(R.id.tv_send).performClick();
		// Each other member gets its own copy, sent to the group id rather than to a user id.
		for (Peer p : new Peer[] { hank, ivy }) {
			JSONObject got = p.waitFor("gmsg", "handover at 8");
			assertNotNull(got);
			assertEquals(g.gid, got.getString("to"));
			assertEquals("Gina", got.getString("fn"));
		}

		// A member's reply is addressed to the group id, so it lands in this group chat.
		hank.say("gmsg", g.gid, "ok", "h1");
		final ListView list = ((PullToRefreshListView) chat.findViewById(R.id.chatlistview)).getRefreshableView();
		Users.until(new Users.Condition() {
			public boolean met() {
				// Two rows: the sent message and the reply.
				return list.getAdapter().getCount() == 2;
			}
		});
		hank.close();
		ivy.close();
	}
}
