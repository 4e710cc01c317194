/*
 * Checks that accepting a group invitation joins the group. The user's own group, a group led by
 * another user and an invitation to that group are put straight into the store. The groups list
 * then shows two rows, and the first opens the invitations screen. Clicking agree on the single
 * invitation must add the user to the invited group's members in the store.
 */
package com.galberix.jdyg.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.contactor.activity.AddNewGroupActivity;
import com.galberix.jdyg.contactor.fragment.GroupFragment;

import jdyg.stub.Json;
import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyGroupsTest {

	@Test
	public void anInvitationRowOpensTheInvitationsWhereAgreeingJoinsTheGroup() {
		final Store.User me = Users.login(Rel.mobile(), "pw1234", "我");
		Store.User leader = Users.user(Rel.mobile(), "pw1234", "群主");
		final Store store = TestApp.server.store();
		final Store.Group mine, invited;
		// All three inserts run under one hold of the store's lock, so the server sees them
		// together.
		synchronized (store) {
			mine = store.addGroup("我的群", me.ywid);
			invited = store.addGroup("邀请我的群", leader.ywid);
			store.insert("ginvites", Json.obj("gid", invited.gid, "ywid_i", leader.ywid, "ywid_q", me.ywid));
		}

		GroupFragment groups = Robolectric.buildActivity(GroupFragment.class).setup().get();
		final ListView list = (ListView) groups.findViewById(R.id.lv_contactor);
		// Two rows are expected: the row leading to invitations and the user's own group.
		Users.until(new Users.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() == 2;
			}
		});
		assertEquals("", Rel.latin(groups));
		shadowOf(list).performItemClick(0);
		Intent next = shadowOf(groups).getNextStartedActivity();
		assertEquals(AddNewGroupActivity.class.getName(), next.getComponent().getClassName());

		AddNewGroupActivity invitations = Robolectric.buildActivity(AddNewGroupActivity.class, next).setup().get();
		final ListView rows = (ListView) invitations.findViewById(R.id.lv_new_friends);
		Users.until(new Users.Condition() {
			public boolean met() {
				return rows.getAdapter().getCount() == 1;
			}
		});
		assertEquals("", Rel.latin(invitations));
		// The row is built through the adapter, and its agree button is clicked directly.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_agree).performClick();
		Users.until(new Users.Condition() {
			public boolean met() {
				// The members are read under the store's lock because the server writes them from
				// its own thread.
				synchronized (store) {
					return invited.members.contains(me.ywid);
				}
			}
		});
	}
}
