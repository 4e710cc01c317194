/*
 * Checks forwarding of a received message. The user and two peers are made to follow each other in
 * both directions on the server, so both peers appear as friends. Long-pressing the received text
 * opens a menu whose first item starts the member picker. The test waits for the two friends there
 * and taps the one with the right name, then confirms. The forwarded text must reach that friend
 * from the user, the store must hold the text twice, and the picker must finish.
 */
package com.galberix.jdyg.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.bean.Conversation;
import com.galberix.jdyg.db.dao.ChatMessageDao;
import com.galberix.jdyg.ui.AddMemberActivity;
import com.galberix.jdyg.ui.ChatActivity;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import jdyg.stub.Json;
import jdyg.stub.Store;

@RunWith(RobolectricTestRunner.class)
public class ForwardTest {

	@Test
	public void aLongPressedMessageIsForwardedToThePickedFriend() throws Exception {
		Store.User lena = Users.login("13800000051", "pass51", "Lena");
		final Peer mike = new Peer(Users.user("13800000052", "pass52", "Mike"));
		final Peer nora = new Peer(Users.user("13800000053", "pass53", "Nora"));
		Store store = TestApp.server.store();
		// The store is shared with the server's threads, so the follows are inserted under its
		// lock.
		synchronized (store) {
			for (Peer p : new Peer[] { mike, nora }) {
				// Each follow is inserted in both directions.
				store.insert("follows", Json.obj("fy", lena.ywid, "ty", p.user.ywid));
				store.insert("follows", Json.obj("fy", p.user.ywid, "ty", lena.ywid));
			}
		}
		Peer.connectApp(lena);
		mike.say("msg", lena.ywid, "meet at 9", "m9");
		Users.until(new Users.Condition() {
			public boolean met() {
				return new ChatMessageDao().getTotalNum(mike.user.ywid) == 1;
			}
		});
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra("fromid", lena.ywid);
		intent.putExtra("toid", mike.user.ywid);
		intent.putExtra("conversation", new Conversation());
		intent.putExtra("toname", "Mike");
		intent.putExtra("action", "msg");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		ListView list = ((PullToRefreshListView) chat.findViewById(R.id.chatlistview)).getRefreshableView();
		// The long press opens the message menu as an alert dialog.
		list.getAdapter().getView(0, null, list).findViewById(R.id.tv_content_left).performLongClick();
		AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(menu).clickOnItem(0); // 转发
		Intent pick = shadowOf(chat).getNextStartedActivity();
		assertEquals(AddMemberActivity.class.getName(), pick.getComponent().getClassName());

		AddMemberActivity add = Robolectric.buildActivity(AddMemberActivity.class, pick).setup().get();
		final ListView friends = (ListView) add.findViewById(R.id.ilv_add_member);
		// The picker loads its friends after it opens, so the test waits until both of them are
		// listed.
		Users.until(new Users.Condition() {
			public boolean met() {
				return friends.getAdapter().getCount() == 2;
			}
		});
		// The friends' order is not fixed, so the target row is found by its shown name.
		for (int i = 0; i < 2; i++) {
			android.view.View row = friends.getAdapter().getView(i, null, friends);
			if ("Nora".equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
				friends.performItemClick(row, i, i);
			}
		}
		// The top bar's right button confirms the pick and sends the forward.
		add.findViewById(R.id.tv_top_bar_right).performClick();

		JSONObject got = nora.waitFor("msg", "meet at 9");
		assertNotNull(got);
		assertEquals(lena.ywid, got.getString("fr"));
		// Every stored message whose text matches is counted, under the store's lock.
		int relayed = 0;
		synchronized (store) {
			for (java.util.Map<String, Object> m : store.messages) {
				relayed += "meet at 9".equals(m.get("text")) ? 1 : 0;
			}
		}
		assertEquals(2, relayed); // Mike's and the one forward to Nora
		// After confirming, the picker closes.
		assertEquals(true, add.isFinishing());
		mike.close();
		nora.close();
	}
}
