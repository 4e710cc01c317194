/*
 * Checks the new-followers screen. A fan's follow is written to the store, and the screen is
 * opened with from set to 1. Following the fan back from the row must record the reverse follow in
 * the store and remove the row from the list.
 */
package com.galberix.jdyg.contacts;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.contactor.activity.AddUserActivity;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewFollowersTest {

	@Test
	public void followingBackANewFollowerMakesThemFriends() {
		final Store.User me = Users.login(Rel.mobile(), "pw1234", "我");
		final Store.User fan = Users.user(Rel.mobile(), "pw1234", "粉丝");
		// Only the fan follows, so the signed-in user starts with one follower who is not yet
		// followed back.
		Rel.follow(fan, me);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddUserActivity.class).putExtra("from", 1);
		AddUserActivity screen = Robolectric.buildActivity(AddUserActivity.class, intent).setup().get();
		final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_new_friends)).getRefreshableView();
		Users.until(new Users.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() == 1;
			}
		});
		assertEquals("", Rel.latin(screen));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("粉丝", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		// Follows the fan back, and the test then waits until the store shows the follow.
		row.findViewById(R.id.btn_atten).performClick();
		Users.until(new Users.Condition() {
			public boolean met() {
				return Rel.follows(me, fan);
			}
		});
		// Once the follow is recorded the fan is no longer a new follower, so the list must be
		// empty.
		assertEquals(0, list.getAdapter().getCount());
	}
}
