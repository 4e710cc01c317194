/*
 * Drives one group leader through a group's management screens against the test server, and checks
 * that each change lands in the server's store. From one GroupHomeActivity the leader renames the
 * group, removes its only other member, invites a mutual follower, mutes the group and dissolves
 * it. Each step waits on the store rather than on the UI. Reads and writes of the store hold its
 * monitor, which is why the until helper locks it.
 */
package com.galberix.jdyg.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.ui.AddMemberActivity;
import com.galberix.jdyg.ui.DeleteMemberActivity;
import com.galberix.jdyg.ui.EditActivity;
import com.galberix.jdyg.ui.GroupHomeActivity;
import com.galberix.jdyg.ui.GroupSettingActivity;

import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RunGroupTest {

	/**
	 * A condition on the server store, which until evaluates while holding the store's lock.
	 */
	interface Check {
		boolean on(Store s);
	}

	/**
	 * Polls check through Users.until and runs each attempt inside synchronized on the shared
	 * store, so the test never reads the store while another thread is writing it under the same
	 * lock.
	 */
	static void until(final Check check) {
		final Store s = TestApp.server.store();
		Users.until(new Users.Condition() {
			public boolean met() {
				synchronized (s) {
					return check.on(s);
				}
			}
		});
	}

	@Test
	public void theLeaderRenamesKicksInvitesMutesAndDissolves() {
		final Store.User me = Users.login(Rel.mobile(), "pw1234", "群主");
		final Store.User member = Users.user(Rel.mobile(), "pw1234", "成员");
		final Store.User friend = Users.user(Rel.mobile(), "pw1234", "好友");
		// Follows both ways, so friend is the one row the invite screen shows further down.
		Rel.follow(me, friend);
		Rel.follow(friend, me);
		final Store.Group g;
		synchronized (TestApp.server.store()) {
			// The group starts with me and member. g is the store's own record, so later checks
			// read its fields directly as the server updates them.
			g = TestApp.server.store().addGroup("护理部", me.ywid, member.ywid);
		}
		Intent open = new Intent(RuntimeEnvironment.getApplication(), GroupHomeActivity.class).putExtra("flag", 2)
				.putExtra("gid", g.gid).putExtra("isleader", true);
		final GroupHomeActivity home = Robolectric.buildActivity(GroupHomeActivity.class, open).setup().get();
		// The home screen loads asynchronously. Its ywid field showing the gid marks it as ready
		// before any tap is made.
		Users.until(new Users.Condition() {
			public boolean met() {
				return g.gid.equals(((TextView) home.findViewById(R.id.tv_ywid)).getText().toString());
			}
		});

		home.findViewById(R.id.tv_top_bar_right).performClick();
		home.findViewById(R.id.rl_name).performClick();
		EditActivity edit = Robolectric.buildActivity(EditActivity.class,
				ContactSettingsTest.next(home, EditActivity.class)).setup().get();
		// Neither sp nor rb_n is shown when the edit screen is opened for a group name.
		assertFalse(edit.findViewById(R.id.sp).isShown() || edit.findViewById(R.id.rb_n).isShown());
		assertEquals("", Rel.latin(edit));
		((EditText) edit.findViewById(R.id.et_content)).setText("护理部夜班群");
		edit.findViewById(R.id.tv_top_bar_right).performClick();
		until(new Check() {
			public boolean on(Store s) {
				return g.name.equals("护理部夜班群");
			}
		});

		home.findViewById(R.id.rl_member).performClick();
		DeleteMemberActivity kick = Robolectric.buildActivity(DeleteMemberActivity.class,
				ContactSettingsTest.next(home, DeleteMemberActivity.class)).setup().get();
		ListView members = (ListView) kick.findViewById(R.id.lv_set_member);
		// One row: the group holds me and member, and only member is listed for removal.
		JoinGroupTest.untilRows(members, 1);
		assertEquals("", Rel.latin(kick));
		shadowOf(members).performItemClick(0);
		kick.findViewById(R.id.tv_top_bar_right).performClick();
		until(new Check() {
			public boolean on(Store s) {
				return !g.members.contains(member.ywid);
			}
		});

		home.findViewById(R.id.iv_add_pic).performClick();
		AddMemberActivity invite = Robolectric.buildActivity(AddMemberActivity.class,
				ContactSettingsTest.next(home, AddMemberActivity.class)).setup().get();
		ListView friends = (ListView) invite.findViewById(R.id.ilv_add_member);
		JoinGroupTest.untilRows(friends, 1);
		shadowOf(friends).performItemClick(0);
		invite.findViewById(R.id.tv_top_bar_right).performClick();
		// Waits, through the helper, for the ginvites table to hold a row with friend's ywid in
		// ywid_q.
		ContactSettingsTest.untilRow("ginvites", "ywid_q", friend.ywid);

		home.findViewById(R.id.rl_setting).performClick();
		GroupSettingActivity set = Robolectric.buildActivity(GroupSettingActivity.class,
				ContactSettingsTest.next(home, GroupSettingActivity.class)).setup().get();
		assertEquals("", Rel.latin(set));
		set.findViewById(R.id.msg_switcher).performClick();
		until(new Check() {
			public boolean on(Store s) {
				// A mute is kept as one string per user and group, the user's ywid and the gid
				// joined by a bar.
				return s.muted.contains(me.ywid + "|" + g.gid);
			}
		});
		// Dissolving comes last, because after it the group no longer exists for the earlier
		// steps.
		set.findViewById(R.id.btn_cancle_group).performClick();
		until(new Check() {
			public boolean on(Store s) {
				return !s.groups.containsKey(g.gid);
			}
		});
	}
}
