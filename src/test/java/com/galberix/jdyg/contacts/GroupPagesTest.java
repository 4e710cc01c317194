/*
 * Walks the group pages as the group's leader: home, member list, edit mode, sign editing and
 * reporting. A group holding the leader and one member is added to the store directly. Each
 * following screen is built from the Intent the previous one recorded, and the edit screen's
 * result is fed back so the home screen can show the new sign. The sign and the report are each
 * checked by waiting for the matching store row.
 */
package com.galberix.jdyg.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.bean.GroupMember;
import com.galberix.jdyg.ui.EditActivity;
import com.galberix.jdyg.ui.GroupHomeActivity;
import com.galberix.jdyg.ui.GroupMemberActivity;
import com.galberix.jdyg.ui.GroupSettingActivity;
import com.galberix.jdyg.ui.ReportActivity;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GroupPagesTest {

	@Test
	public void theLeaderListsTheMembersSetsTheSignAndReportsTheGroup() {
		Store.User me = Users.login(Rel.mobile(), "pw1234", "群主");
		Store.User member = Users.user(Rel.mobile(), "pw1234", "成员");
		final Store.Group g;
		// The store is shared with the server, and every test touches it under its lock.
		synchronized (TestApp.server.store()) {
			g = TestApp.server.store().addGroup("护理部", me.ywid, member.ywid);
		}
		Intent open = new Intent(RuntimeEnvironment.getApplication(), GroupHomeActivity.class).putExtra("flag", 2)
				.putExtra("gid", g.gid).putExtra("isleader", true);
		final GroupHomeActivity home = Robolectric.buildActivity(GroupHomeActivity.class, open).setup().get();
		// The home screen loads its data asynchronously, and showing the group's id marks that the
		// load has finished.
		Users.until(new Users.Condition() {
			public boolean met() {
				return g.gid.equals(((TextView) home.findViewById(R.id.tv_ywid)).getText().toString());
			}
		});

		assertEquals("", Rel.latin(home));
		// Outside edit mode the leader sees neither the sign arrow nor the join button.
		assertFalse(home.findViewById(R.id.iv_jiantou_sign).isShown() || home.findViewById(R.id.ll_add_this_group).isShown());
		home.findViewById(R.id.rl_member).performClick();
		GroupMemberActivity members = Robolectric.buildActivity(GroupMemberActivity.class,
				ContactSettingsTest.next(home, GroupMemberActivity.class)).setup().get();
		ListView rows = ((PullToRefreshListView) members.findViewById(R.id.lv_group_members)).getRefreshableView();
		JoinGroupTest.untilRows(rows, 2);
		// The leader comes first, so the added member is expected in the second row.
		assertEquals(member.ywid, ((GroupMember) rows.getAdapter().getItem(1)).getYwid());
		assertEquals("", Rel.latin(members));

		// The top-bar button switches the page into edit mode, which shows the arrow that makes
		// the sign editable.
		home.findViewById(R.id.tv_top_bar_right).performClick();
		assertTrue(home.findViewById(R.id.iv_jiantou_sign).isShown());
		home.findViewById(R.id.rl_sign).performClick();
		Intent ask = ContactSettingsTest.next(home, EditActivity.class);
		final EditActivity edit = Robolectric.buildActivity(EditActivity.class, ask).setup().get();
		assertEquals("", Rel.latin(edit));
		((EditText) edit.findViewById(R.id.et_content)).setText("夜班交接在这里");
		edit.findViewById(R.id.tv_top_bar_right).performClick();
		ContactSettingsTest.untilRow("groupinfo", "summary", "夜班交接在这里");
		Users.until(new Users.Condition() {
			public boolean met() {
				return edit.isFinishing();
			}
		});
		// -1 is Activity.RESULT_OK, and it is passed along with the editor's result Intent so the
		// home screen shows the new sign.
		shadowOf(home).receiveResult(ask, -1, shadowOf(edit).getResultIntent());
		assertEquals("夜班交接在这里", ((TextView) home.findViewById(R.id.tv_sign)).getText().toString());

		home.findViewById(R.id.rl_setting).performClick();
		GroupSettingActivity set = Robolectric.buildActivity(GroupSettingActivity.class,
				ContactSettingsTest.next(home, GroupSettingActivity.class)).setup().get();
		set.findViewById(R.id.rl_report).performClick();
		ReportActivity report = Robolectric.buildActivity(ReportActivity.class,
				ContactSettingsTest.next(set, ReportActivity.class)).setup().get();
		report.findViewById(R.id.tv_fraud).performClick();
		ContactSettingsTest.untilRow("reports", "target", g.gid);
		// Exactly one report of kind group is expected, which also shows that the fraud click did
		// not send a second report.
		assertEquals(1, ContactSettingsTest.rows("reports", "kind", "group"));
	}
}
