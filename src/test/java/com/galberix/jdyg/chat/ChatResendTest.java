/*
 * Checks the failure and resend cycle for an unacknowledged message. The chat screen is opened
 * without a push connection, so a sent message receives no ack. The test then pushes both the wall
 * clock and the main looper past the 20-second time-out, and the message is stored with send
 * status 2 and its row shows the failure mark. After connecting, the test taps the mark and
 * confirms the dialog. It waits until the status is 0, the mark is gone, and the peer has received
 * the text.
 */
package com.galberix.jdyg.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.bean.Conversation;
import com.galberix.jdyg.db.dao.ChatMessageDao;
import com.galberix.jdyg.ui.ChatActivity;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import jdyg.stub.Store;

@RunWith(RobolectricTestRunner.class)
public class ChatResendTest {

	@Test
	public void aMessageWithoutAckFailsOnTheTimeOutAndIsResentOnTap() throws Exception {
		Store.User ivy = Users.login("13800000071", "pass71", "Ivy");
		final Peer jack = new Peer(Users.user("13800000072", "pass72", "Jack"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra("fromid", ivy.ywid);
		intent.putExtra("toid", jack.user.ywid);
		intent.putExtra("conversation", new Conversation());
		intent.putExtra("toname", "Jack");
		intent.putExtra("action", "msg");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		// The pull-to-refresh wrapper holds the real list, which is where the adapter sits.
		final ListView list = ((PullToRefreshListView) chat.findViewById(R.id.chatlistview)).getRefreshableView();

		// the push socket is down: the message goes nowhere and no ack comes before the time-out
		((EditText) chat.findViewById(R.id.et_content)).setText("are you on shift");
		chat.findViewById(R.id.tv_send).performClick();
		Thread.sleep(20100); // the time-out counts messages older than 20 s by the wall clock
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20)); // SendTimeOutUtil's 20 s tick
		// After the time-out the last message to this peer has send status 2, the failed state
		// that shows the mark.
		assertEquals(2, new ChatMessageDao().getLastChatMessage(jack.user.ywid).getSendStatus());
		// Position 0 is the only message in this chat.
		View failed = list.getAdapter().getView(0, null, list).findViewById(R.id.iv_send_failure);
		assertEquals(View.VISIBLE, failed.getVisibility());

		// back online, the user taps the failed mark and confirms
		Peer.connectApp(ivy);
		failed.performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Both the stored status and a fresh row must change: status 0 means sent, and the failure
		// mark becomes gone.
		Users.until(new Users.Condition() {
			public boolean met() {
				return new ChatMessageDao().getLastChatMessage(jack.user.ywid).getSendStatus() == 0
						&& list.getAdapter().getView(0, null, list).findViewById(R.id.iv_send_failure).getVisibility() == View.GONE;
			}
		});
		// Only a real delivery lets the peer see the text.
		assertNotNull(jack.waitFor("msg", "are you on shift"));
		jack.close();
	}
}
