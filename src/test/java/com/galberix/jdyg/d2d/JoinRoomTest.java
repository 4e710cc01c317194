/*
 * Checks that a doctor who taps another user's room in the D2D list becomes a member and is taken
 * to the room's chat. The start of the chat arrives asynchronously, so the test waits for it
 * before checking membership and the Intent's extras.
 */
package com.galberix.jdyg.d2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.ui.ConsultationAty;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import jdyg.stub.Store;

@RunWith(RobolectricTestRunner.class)
public class JoinRoomTest {

	@Test
	public void tappingARoomJoinsItAndOpensItsChat() {
		Map<String, Object> room = Rooms.room(Users.user("13700000032", "pw32", "Bob"), "", "胸痛待查");
		Store.User eve = Rooms.doctor("13700000031", "Eve");
		D2DFragment d2d = Robolectric.buildActivity(D2DFragment.class).setup().get();
		final ListView list = ((PullToRefreshListView) d2d.findViewById(R.id.activity_child_content_list)).getRefreshableView();
		Users.until(new Users.Condition() {
			public boolean met() {
				return Rooms.rows(list).getCount() == 1;
			}
		});
		// Position 1 is the first room, after the header.
		list.performItemClick(null, 1, 0);
		// peek leaves the Intent queued, so getNextStartedActivity below still returns it.
		Users.until(new Users.Condition() {
			public boolean met() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		Intent next = shadowOf(d2d).getNextStartedActivity();
		assertTrue(Rooms.isMember(room, eve));
		assertEquals(ConsultationAty.class.getName(), next.getComponent().getClassName());
		// The chat is addressed to the room by its mid.
		assertEquals(room.get("mid"), next.getStringExtra("toid"));
		ConsultationAty chat = Robolectric.buildActivity(ConsultationAty.class, next).setup().get();
		assertEquals("胸痛待查", ((TextView) chat.findViewById(R.id.activity_consultation_question_d2d_title)).getText().toString());
	}
}
