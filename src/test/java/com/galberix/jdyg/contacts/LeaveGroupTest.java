/*
 * Covers leaving a group from both sides. In the first test a member quits from the group settings
 * screen. The test waits for the store to drop the member, for the groups list to empty and for
 * the settings screen to finish, then checks the message pushed to the leader. In the second test
 * the leader's app holds a socket connection while the member's quit request is sent straight
 * through the request class. The leader's groups list must then lower its member count from 2 to 1
 * through that push alone.
 */
package com.galberix.jdyg.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.chat.Peer;
import com.galberix.jdyg.contactor.Group;
import com.galberix.jdyg.contactor.fragment.GroupFragment;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.QuiteGroupServer;
import com.galberix.jdyg.ui.GroupSettingActivity;

import jdyg.stub.Json;
import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LeaveGroupTest {

	@Test
	public void aMemberLeavesFromTheGroupSettingsAndTheLeaderIsTold() {
		Store.User leader = Users.user(Rel.mobile(), "pw1234", "群主");
		final Store.User me = Users.login(Rel.mobile(), "pw1234", "成员");
		final Store.Group g;
		synchronized (TestApp.server.store()) {
			g = TestApp.server.store().addGroup("药剂科", leader.ywid, me.ywid);
		}
		GroupFragment groups = Robolectric.buildActivity(GroupFragment.class).setup().get();
		ListView list = (ListView) groups.findViewById(R.id.lv_contactor);
		// The groups list is loaded first so that it can be seen to empty after the quit.
		JoinGroupTest.untilRows(list, 1);

		Intent open = new Intent(RuntimeEnvironment.getApplication(), GroupSettingActivity.class).putExtra("type", 1)
				.putExtra("toname", "药剂科").putExtra("ywid", g.gid);
		GroupSettingActivity set = Robolectric.buildActivity(GroupSettingActivity.class, open).setup().get();
		set.findViewById(R.id.btn_quite_group).performClick();
		// RunGroupTest.until re-runs the check with the store until it holds.
		RunGroupTest.until(new RunGroupTest.Check() {
			public boolean on(Store s) {
				return !g.members.contains(me.ywid);
			}
		});
		JoinGroupTest.untilRows(list, 0);
		assertTrue(set.isFinishing());
		Map<String, Object> told = ContactsServerTest.pushed(leader);
		// Four fields of the pushed message are joined with bars so that one comparison reports
		// all of them at once.
		assertEquals("gtip|103|" + me.ywid + "|1", Json.str(told, "#") + "|" + Json.str(told, "op") + "|"
				+ Json.str(told, "ywid") + "|" + Json.str(told, "count"));
	}

	@Test
	public void theLeadersGroupsListCountsOneMemberLessWhenTheLeaveComesOverTheSocket() throws Exception {
		Store.User me = Users.login(Rel.mobile(), "pw1234", "群主");
		Store.User member = Users.user(Rel.mobile(), "pw1234", "成员");
		final Store.Group g;
		synchronized (TestApp.server.store()) {
			g = TestApp.server.store().addGroup("药剂科", me.ywid, member.ywid);
		}
		GroupFragment groups = Robolectric.buildActivity(GroupFragment.class).setup().get();
		final ListView list = (ListView) groups.findViewById(R.id.lv_contactor);
		JoinGroupTest.untilRows(list, 1);
		// Before the leave, the group counts the leader and the member.
		assertEquals(2, ((Group) list.getAdapter().getItem(0)).getMeCount());
		// Connects the leader's app to the server socket, so pushes about the group reach the open
		// list.
		Peer.connectApp(me);

		// The responder ignores the reply, so the only thing that can change the leader's list is
		// the push over the socket.
		new QuiteGroupServer(new BaseDataService.DataServiceResponder() {
			public void onResult(BaseDataService.DataServiceResult result) {
			}

			public void onFailure() {
			}
		}, ContactsServerTest.body(member.ywid, g.gid), "outOfChatGroup.action", RuntimeEnvironment.getApplication())
				.execute();
		Users.until(new Users.Condition() {
			public boolean met() {
				return ((Group) list.getAdapter().getItem(0)).getMeCount() == 1;
			}
		});
	}
}
