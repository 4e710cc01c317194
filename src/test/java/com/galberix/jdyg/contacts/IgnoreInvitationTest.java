/*
 * Checks what ignoring a group invitation does, with and without a reachable server. Group and
 * invitation rows are put straight into the store, and both tests open the invitations screen and
 * click the ignore button on its only row. The first test expects the row to leave the screen at
 * once, then the store, then the groups list's header row. The second test points the server
 * setting at a dead address during the click and expects the row to come back when the request
 * fails. The setting is restored afterwards, even if the test fails.
 */
package com.galberix.jdyg.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.constant.ServerHost;
import com.galberix.jdyg.contactor.Group;
import com.galberix.jdyg.contactor.activity.AddNewGroupActivity;
import com.galberix.jdyg.contactor.fragment.GroupFragment;

import jdyg.stub.Json;
import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IgnoreInvitationTest {

	@Test
	public void anIgnoredInvitationLeavesTheServerAndTheGroupsListsHeaderRow() {
		final Store.User me = Users.login(Rel.mobile(), "pw1234", "我");
		Store.User leader = Users.user(Rel.mobile(), "pw1234", "群主");
		Store store = TestApp.server.store();
		Store.Group mine;
		synchronized (store) {
			mine = store.addGroup("我的群", me.ywid);
			Store.Group invited = store.addGroup("邀请我的群", leader.ywid);
			// The invitation row records the inviting leader and the invited user, and the store
			// lookups later filter on the invited user.
			store.insert("ginvites", Json.obj("gid", invited.gid, "ywid_i", leader.ywid, "ywid_q", me.ywid));
		}
		GroupFragment groups = Robolectric.buildActivity(GroupFragment.class).setup().get();
		ListView list = (ListView) groups.findViewById(R.id.lv_contactor);
		// Two rows are expected: the header row that leads to the invitations and the user's own
		// group. Clicking the first one opens the invitations.
		JoinGroupTest.untilRows(list, 2);
		shadowOf(list).performItemClick(0);
		AddNewGroupActivity invitations = Robolectric.buildActivity(AddNewGroupActivity.class,
				ContactSettingsTest.next(groups, AddNewGroupActivity.class)).setup().get();
		ListView rows = (ListView) invitations.findViewById(R.id.lv_new_friends);
		JoinGroupTest.untilRows(rows, 1);

		rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_free).performClick();
		// The count is checked with no wait, so the row has to leave the adapter before the server
		// answers.
		assertEquals(0, rows.getAdapter().getCount());
		Users.until(new Users.Condition() {
			public boolean met() {
				return ContactSettingsTest.rows("ginvites", "ywid_q", me.ywid) == 0;
			}
		});
		// Once no invitation remains, the header row goes away and only the user's own group is
		// left.
		JoinGroupTest.untilRows(list, 1);
		assertEquals(mine.gid, ((Group) list.getAdapter().getItem(0)).getGid());
	}

	@Test
	public void anInvitationIgnoredWhileTheServerIsUnreachableComesBackToTheList() {
		Store.User me = Users.login(Rel.mobile(), "pw1234", "我");
		Store.User leader = Users.user(Rel.mobile(), "pw1234", "群主");
		Store store = TestApp.server.store();
		synchronized (store) {
			Store.Group invited = store.addGroup("邀请我的群", leader.ywid);
			store.insert("ginvites", Json.obj("gid", invited.gid, "ywid_i", leader.ywid, "ywid_q", me.ywid));
		}
		AddNewGroupActivity invitations = Robolectric.buildActivity(AddNewGroupActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AddNewGroupActivity.class).putExtra("from", 2)).setup().get();
		ListView rows = (ListView) invitations.findViewById(R.id.lv_new_friends);
		JoinGroupTest.untilRows(rows, 1);

		String setting = System.getProperty("jdyg.server");
		// Port 1 on the loopback address has no test server behind it, and ServerHost.load
		// re-reads the property so the app's next request goes there.
		System.setProperty("jdyg.server", "127.0.0.1:1");
		ServerHost.load();
		try {
			rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_free).performClick();
			assertEquals(0, rows.getAdapter().getCount());
			// The row is dropped at once when clicked, then comes back when the request fails.
			JoinGroupTest.untilRows(rows, 1);
		} finally {
			// Restored in finally so that later tests reach the real test server again.
			System.setProperty("jdyg.server", setting);
			ServerHost.load();
		}
	}
}
