/*
 * Checks that unfollowing someone from the contact settings screen also updates a following list
 * that is already open. The list is built first and shows both followed users. The unfollow
 * happens on a separate ContactSetActivity, and the test then waits for the live list to drop to
 * the remaining user.
 */
package com.galberix.jdyg.contacts;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.bean.UserInfo;
import com.galberix.jdyg.contactor.entity.Friend;
import com.galberix.jdyg.contactor.fragment.AttentionActivity;
import com.galberix.jdyg.ui.ContactSetActivity;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnfollowElsewhereTest {

	@Test
	public void unfollowingFromTheContactSettingsTakesTheUserOffTheFollowingList() {
		Store.User me = Users.login(Rel.mobile(), "pw1234", "我");
		Store.User doctor = Users.user(Rel.mobile(), "pw1234", "王医生");
		Store.User nurse = Users.user(Rel.mobile(), "pw1234", "李护士");
		Rel.follow(me, doctor);
		Rel.follow(me, nurse);
		// Built before the unfollow, so the test covers a list that has to refresh rather than one
		// loaded afresh.
		AttentionActivity following = Robolectric.buildActivity(AttentionActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) following.findViewById(R.id.lv_attention)).getRefreshableView();
		JoinGroupTest.untilRows(list, 2);

		UserInfo info = new UserInfo();
		info.setContacts("G");
		// Opened directly with the extras it reads: the doctor's ywid, the display name and a
		// UserInfo.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactSetActivity.class)
				.putExtra("ywid", doctor.ywid).putExtra("toname", "王医生").putExtra("content", info);
		ContactSetActivity set = Robolectric.buildActivity(ContactSetActivity.class, intent).setup().get();
		set.findViewById(R.id.btn_cancle_attention).performClick();
		JoinGroupTest.untilRows(list, 1);
		// The one row left is the nurse, so the doctor's row is the one that was removed.
		assertEquals(nurse.ywid, ((Friend) list.getAdapter().getItem(0)).getYwid());
	}
}
