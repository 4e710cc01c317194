/*
 * Checks that a message typed in a chat opened with the same extras as a contact's profile page
 * reaches the peer with the sender's id in "fr". The stored copy must move to send status 0 once
 * it is acknowledged. The sender's own row must show only the right-hand bubble. The emoji and add
 * panels must stay closed until the emoji button is tapped.
 */
package com.galberix.jdyg.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.bean.ChatMessage;
import com.galberix.jdyg.bean.Conversation;
import com.galberix.jdyg.db.dao.ChatMessageDao;
import com.galberix.jdyg.ui.ChatActivity;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jdyg.stub.Store;

@RunWith(RobolectricTestRunner.class)
public class ChatSendTest {

	@Test
	public void aTypedMessageReachesThePeerAndIsMarkedSent() throws Exception {
		Store.User carol = Users.login("13800000011", "pass11", "Carol");
		Peer dave = new Peer(Users.user("13800000012", "pass12", "Dave"));
		Peer.connectApp(carol);
		// as UserCentreActivity's "send message" sends it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra("fromid", carol.ywid);
		intent.putExtra("toid", dave.user.ywid);
		intent.putExtra("conversation", new Conversation());
		intent.putExtra("toname", "Dave");
		intent.putExtra("action", "msg");
		// An empty "tourl" extra is passed, matching the profile page's launch.
		intent.putExtra("tourl", "");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();

		((EditText) chat.findViewById(R.id.et_content)).setText("hi dave");
		chat.findViewById(R.id.tv_send).performClick();

		// Returns the peer's message of that kind and text, or null if it never came.
		JSONObject got = dave.waitFor("msg", "hi dave");
		assertNotNull(got);
		assertEquals(carol.ywid, got.getString("fr"));
		final String daveId = dave.user.ywid;
		// Status 0 appears only after the server's ack, so the test waits instead of reading the
		// row at once.
		Users.until(new Users.Condition() {
			public boolean met() {
				ChatMessage stored = new ChatMessageDao().getLastChatMessage(daveId);
				return stored != null && stored.getSendStatus() == 0;
			}
		});
		assertEquals("hi dave", new ChatMessageDao().getLastChatMessage(daveId).getContent());
		// my row shows my side only, and the panels stay closed until their buttons are tapped
		View mine = Peer.shownRow(((PullToRefreshListView) chat.findViewById(R.id.chatlistview)).getRefreshableView(), 0);
		assertEquals("hi dave", ((TextView) mine.findViewById(R.id.tv_content_right)).getText().toString());
		assertTrue(mine.findViewById(R.id.tv_content_right).isShown());
		// None of the incoming side's views, nor the failure mark, may show on an outgoing row.
		for (int id : new int[] { R.id.tv_content_left, R.id.tv_left_voice, R.id.tv_name_left, R.id.iv_head_left, R.id.iv_send_failure }) {
			assertFalse(mine.findViewById(id).isShown());
		}
		assertFalse(chat.findViewById(R.id.ll_expression_view).isShown());
		assertFalse(chat.findViewById(R.id.ll_add_erea).isShown());
		// Only this button opens the emoji panel.
		chat.findViewById(R.id.ibt_biaoqing).performClick();
		assertTrue(chat.findViewById(R.id.ll_expression_view).isShown());
		dave.close();
	}
}
