/*
 * Checks that leaving a D2D room from its chat removes the user from the room and deletes the
 * local conversation for it. A message is sent first so that a conversation exists to be removed.
 * The leave item is reached through the popup the top bar opens, and the test waits for the chat
 * to finish before checking the store and the local database.
 */
package com.galberix.jdyg.d2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.db.dao.ConversationDao;
import com.galberix.jdyg.ui.ConsultationAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import jdyg.stub.Store;

@RunWith(RobolectricTestRunner.class)
public class LeaveRoomTest {

	@Test
	public void leavingARoomTakesMeOutAndRemovesItsConversation() {
		Store.User ivy = Rooms.doctor("13700000071", "Ivy");
		Store.User bob = Users.user("13700000072", "pw72", "Bob");
		final Map<String, Object> room = Rooms.room(bob, "", "胸痛待查", ivy);
		final ConsultationAty chat = Robolectric.buildActivity(ConsultationAty.class, Rooms.open(room, bob, ivy)).setup().get();
		((EditText) chat.findViewById(R.id.et_content)).setText("我先退出");
		chat.findViewById(R.id.tv_send).performClick();
		// Sending created exactly one local conversation for Ivy.
		assertEquals(1, new ConversationDao().getConversationListByExtra(ivy.ywid, 1).size());

		chat.findViewById(R.id.ib_top_bar_right).performClick();
		// The popup is read from the application's shadow, which tracks the latest popup window
		// shown.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View leave = pop.getContentView().findViewById(R.id.pop_depart_offline);
		assertEquals("退出会诊", ((TextView) leave).getText().toString());
		leave.performClick();
		// Waiting for the chat to finish places the checks below after the leave has been handled.
		Users.until(new Users.Condition() {
			public boolean met() {
				return chat.isFinishing();
			}
		});
		assertFalse(Rooms.isMember(room, ivy));
		assertEquals(0, new ConversationDao().getConversationListByExtra(ivy.ywid, 1).size());
	}
}
