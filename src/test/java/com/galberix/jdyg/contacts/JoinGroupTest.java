/*
 * Runs the full path for joining a group and holds two helpers that other tests in the package
 * use. The applicant finds the group by name, opens its home page, and sends an application whose
 * text is later awaited in the store. The test then logs in as the leader, who opens the
 * applicants list, selects the applicant and confirms. It waits for the store's member list to
 * include the applicant and for the applicants list to empty. untilRows polls for an exact adapter
 * count, and editText finds the first text field under a view.
 */
package com.galberix.jdyg.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.contactor.fragment.GroupFragment;
import com.galberix.jdyg.ui.ApplayInfoActivity;
import com.galberix.jdyg.ui.DeleteMemberActivity;
import com.galberix.jdyg.ui.FindGroupActivity;
import com.galberix.jdyg.ui.FindSeekGroupActivity;
import com.galberix.jdyg.ui.GroupHomeActivity;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JoinGroupTest {

	/**
	 * Waits until the count equals n exactly, so a list that briefly holds more rows does not
	 * pass. The adapter may still be null until the first data arrives.
	 */
	static void untilRows(final ListView list, final int n) {
		Users.until(new Users.Condition() {
			public boolean met() {
				return list.getAdapter() != null && list.getAdapter().getCount() == n;
			}
		});
	}

	/**
	 * Depth-first search that returns the view itself if it is an EditText. Otherwise it returns
	 * the first EditText found by going through children in order and descending into each one.
	 * With a layout holding a TextView and then a LinearLayout that wraps a field, the search
	 * descends into the LinearLayout and returns that field. The result is null when there is no
	 * text field at all.
	 */
	static EditText editText(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		// The type is checked in the loop condition, so a view that is not a ViewGroup ends the
		// loop before any cast.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText e = editText(((ViewGroup) v).getChildAt(i));
			if (e != null) {
				return e;
			}
		}
		return null;
	}

	@Test
	public void aGroupFoundByNameIsAppliedToAndTheLeaderLetsTheApplicantIn() {
		// The leader is created before the applicant logs in, so the applicant is the signed-in
		// user for the first half of the test.
		Store.User leader = Users.user(Rel.mobile(), "pw1234", "群主");
		final Store.User me = Users.login(Rel.mobile(), "pw1234", "申请人");
		final Store store = TestApp.server.store();
		final Store.Group g;
		synchronized (store) {
			// The group name carries the applicant's ywid so that the name search matches only
			// this group.
			g = store.addGroup("骨科交流群" + me.ywid, leader.ywid);
		}

		GroupFragment groups = Robolectric.buildActivity(GroupFragment.class).setup().get();
		groups.findViewById(R.id.iv_add).performClick();
		FindGroupActivity find = Robolectric.buildActivity(FindGroupActivity.class,
				ContactSettingsTest.next(groups, FindGroupActivity.class)).setup().get();
		// The participate tab must be selected before the search field is shown.
		find.findViewById(R.id.activity_me_d2d_participate_tab).performClick();
		assertTrue(find.findViewById(R.id.et_search).isShown());
		assertEquals("", Rel.latin(find));
		((EditText) find.findViewById(R.id.et_search)).setText("骨科交流群" + me.ywid);
		find.findViewById(R.id.tv_search).performClick();
		Intent seek = ContactSettingsTest.next(find, FindSeekGroupActivity.class);
		FindSeekGroupActivity found = Robolectric.buildActivity(FindSeekGroupActivity.class, seek).setup().get();
		ListView list = ((PullToRefreshListView) found.findViewById(R.id.lv_group)).getRefreshableView();
		untilRows(list, 1);
		assertEquals("", Rel.latin(found));
		shadowOf(list).performItemClick(0);

		final GroupHomeActivity home = Robolectric.buildActivity(GroupHomeActivity.class,
				ContactSettingsTest.next(found, GroupHomeActivity.class)).setup().get();
		Users.until(new Users.Condition() {
			public boolean met() {
				return g.gid.equals(((TextView) home.findViewById(R.id.tv_ywid)).getText().toString());
			}
		});
		// A user who is not a member sees the join button and no send-message button.
		assertTrue(home.findViewById(R.id.ll_add_this_group).isShown() && !home.findViewById(R.id.ll_send_msg).isShown());
		assertEquals("", Rel.latin(home));
		home.findViewById(R.id.ll_add_this_group).performClick();
		Intent ask = ContactSettingsTest.next(home, ApplayInfoActivity.class);
		ApplayInfoActivity apply = Robolectric.buildActivity(ApplayInfoActivity.class, ask).setup().get();
		// The application field is found by walking the window's views rather than by an id.
		editText(apply.getWindow().getDecorView()).setText("我是骨科的护士");
		apply.findViewById(R.id.tv_top_bar_right).performClick();
		// The application screen's result is handed back to the home screen by hand.
		shadowOf(home).receiveResult(ask, Activity.RESULT_OK, shadowOf(apply).getResultIntent());
		ContactSettingsTest.untilRow("gapplies", "content", "我是骨科的护士");

		// Logs in again as the leader, so that the review screen loads the group's applicants.
		Users.login(leader.mobile, "pw1234", "群主");
		Intent review = new Intent(RuntimeEnvironment.getApplication(), DeleteMemberActivity.class)
				.putExtra("ywid", g.gid).putExtra("from", 1);
		DeleteMemberActivity approve = Robolectric.buildActivity(DeleteMemberActivity.class, review).setup().get();
		ListView applicants = (ListView) approve.findViewById(R.id.lv_set_member);
		untilRows(applicants, 1);
		// The applicant is selected first, and the confirm button then approves the selected row.
		shadowOf(applicants).performItemClick(0);
		approve.findViewById(R.id.tv_top_bar_right).performClick();
		Users.until(new Users.Condition() {
			public boolean met() {
				// The store is read under its lock because the server changes the member list from
				// another thread.
				synchronized (store) {
					return g.members.contains(me.ywid);
				}
			}
		});
		untilRows(applicants, 0);
	}
}
