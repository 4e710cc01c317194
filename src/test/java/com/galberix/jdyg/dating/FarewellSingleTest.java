/*
 * Follows a user from the main tab bar to the singles list. Bob and Ann both have dating profiles,
 * Ann logs in, tab 4 is opened and its goodbye entry starts the singles screen. The list must hold
 * only Bob, since Ann is left out as the asker. Tapping his row must start the user centre with
 * his ywid.
 */
package com.galberix.jdyg.dating;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.emotion.activities.FarewellSingleActivity;
import com.galberix.jdyg.ui.MainTabActivity;
import com.galberix.jdyg.ui.UserCentreActivity;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FarewellSingleTest {

	@Test
	public void theFindTabListsOtherSinglesAndATapOpensTheirProfile() {
		Store.User bob = Users.user("13800001202", "pw", "Bob");
		Dating.profile(bob, 0, 30, 178, "北京", "海淀区", "硕士", "10W-20W");
		// Ann gets a profile too, but as the asker she is absent from the list.
		Dating.profile(Users.user("13800001201", "pw", "Ann"), 1, 28, 165, "上海", "徐汇区", "本科", "5W-10W");
		Users.login("13800001201", "pw", "Ann");
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Users.openTab(main, 4);
		main.findViewById(R.id.rl_goodbye).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		FarewellSingleActivity single = Robolectric.buildActivity(FarewellSingleActivity.class, open).setup().get();

		final ListView list = ((PullToRefreshListView) single.findViewById(R.id.lv_farewell_single_users)).getRefreshableView();
		Users.until(new Users.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() > 0;
			}
		});
		// The wait ends on the first rows; the check then requires exactly one.
		assertEquals(1, list.getAdapter().getCount());
		java.util.ArrayList<View> why = new java.util.ArrayList<View>();
		// Only the notice's text is checked here, not whether the notice is visible.
		single.findViewById(R.id.rl_farewell_single_nitify).findViewsWithText(why, "请先保存您的个人资料!", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, why.size());
		assertEquals("Bob", ((TextView) Dating.row(list, 0).findViewById(R.id.tv_farewell_single_item_nick_name)).getText().toString());
		// This list has no header row, so Bob is at position 0 both in the layout and in the
		// click.
		list.performItemClick(Dating.row(list, 0), 0, 0);
		Intent next = shadowOf(single).getNextStartedActivity();
		assertEquals(UserCentreActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(bob.ywid, next.getStringExtra("ywid"));
	}
}
