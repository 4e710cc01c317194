/*
 * Checks the D2D screens that show a doctor's own rooms and room chats, and the unread badge. Hal
 * starts one room and is a member of one of Bob's, while a third room of Bob's involves neither. A
 * message from Bob in the joined room gives one unread item, which shows the badge. The "mine"
 * list switches between started and joined rooms, and opening the room from the chat list and
 * coming back clears the badge.
 */
package com.galberix.jdyg.d2d;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.bean.DepartQuestionBean;
import com.galberix.jdyg.db.dao.ChatMessageDao;
import com.galberix.jdyg.ui.ConsultationAty;
import com.galberix.jdyg.ui.D2DChatAty;
import com.galberix.jdyg.ui.MainTabActivity;
import com.galberix.jdyg.ui.MeD2DAty;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import jdyg.stub.Store;

@RunWith(RobolectricTestRunner.class)
public class MyRoomsTest {

	@Test
	public void myStartedAndJoinedRoomsAndMyRoomChatsAreListedAndOpen() throws Exception {
		Store.User hal = Rooms.doctor("13700000061", "Hal");
		Member bob = new Member(Users.user("13700000062", "pw62", "Bob"));
		Rooms.room(hal, "", "我的会诊");
		Map<String, Object> joined = Rooms.room(bob.user, "", "骨折复位", hal);
		// Not Hal's room, so it must appear in neither list.
		Rooms.room(bob.user, "", "与我无关");
		// Called before Bob speaks, because the wait below counts his message in the app's local
		// database.
		Member.connectApp(hal);
		bob.say((String) joined.get("mid"), "请会诊", "b1");
		Users.until(new Users.Condition() {
			public boolean met() {
				return new ChatMessageDao().countReadStatusNumExtra() == 1;
			}
		});
		D2DFragment d2d = Robolectric.buildActivity(D2DFragment.class).setup().get();
		View unread = d2d.findViewById(R.id.tv_tab_notice_d2d);
		assertEquals(View.VISIBLE, unread.getVisibility());
		// d2dCout is a static on MainTabActivity, read here without the tab screen open.
		assertEquals(1, MainTabActivity.d2dCout);

		d2d.findViewById(R.id.activity_d2d_me).performClick();
		final MeD2DAty mine = Robolectric.buildActivity(MeD2DAty.class, shadowOf(d2d).getNextStartedActivity()).setup().get();
		final ListView list = ((PullToRefreshListView) mine.findViewById(R.id.me_d2d_list)).getRefreshableView();
		Users.until(new Users.Condition() {
			public boolean met() {
				return Rooms.rows(list).getCount() == 1;
			}
		});
		// The started list shows only Hal's own room.
		assertEquals("我的会诊", ((DepartQuestionBean) Rooms.rows(list).getItem(0)).getTitle());
		// Switches to joined rooms. The wait requires the single row to become the joined room,
		// not just any row.
		mine.findViewById(R.id.me_d2d_join).performClick();
		Users.until(new Users.Condition() {
			public boolean met() {
				return Rooms.rows(list).getCount() == 1 && "骨折复位".equals(((DepartQuestionBean) Rooms.rows(list).getItem(0)).getTitle());
			}
		});

		d2d.findViewById(R.id.activity_d2d_ass).performClick();
		ActivityController<D2DChatAty> toChats = Robolectric.buildActivity(D2DChatAty.class, shadowOf(d2d).getNextStartedActivity()).setup();
		D2DChatAty chats = toChats.get();
		final ListView rooms = (ListView) chats.findViewById(R.id.frintchat_list);
		Users.until(new Users.Condition() {
			public boolean met() {
				// One room is listed: the joined room Bob wrote in, as the mId check below
				// confirms.
				return rooms.getAdapter().getCount() == 1;
			}
		});
		rooms.performItemClick(null, 0, 0);
		Intent open = shadowOf(chats).getNextStartedActivity();
		// The chat list passes the room id as mId, whereas the D2D list passes it as toid.
		assertEquals(joined.get("mid"), open.getStringExtra("mId"));
		final ConsultationAty chat = Robolectric.buildActivity(ConsultationAty.class, open).setup().get();
		Users.until(new Users.Condition() {
			public boolean met() {
				return "骨折复位".equals(((TextView) chat.findViewById(R.id.activity_consultation_question_d2d_title)).getText().toString());
			}
		});
		// the room read, the chat list clears the D2D badge
		toChats.pause().resume();
		Users.until(new Users.Condition() {
			public boolean met() {
				return MainTabActivity.d2dCout == 0;
			}
		});
		// The same badge view read before is now hidden.
		assertEquals(View.GONE, unread.getVisibility());
		bob.close();
	}
}
