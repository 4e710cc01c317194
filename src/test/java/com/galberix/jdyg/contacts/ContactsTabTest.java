/*
 * Checks the contacts tab on the main screen. After loading, it lists only mutual follows from the
 * server and caches them through ContactorDao. A tap on the header row opens nothing. openTab
 * builds the main screen and clicks the tab tagged 3.
 */
package com.galberix.jdyg.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.db.dao.ContactorDao;
import com.galberix.jdyg.ui.MainTabActivity;

import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {

	/** Clicks the main screen's contacts tab (slot 3). */
	static MainTabActivity openTab() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		ViewGroup bar = (ViewGroup) main.findViewById(R.id.ll_main_tabs);
		for (int i = 0; i < bar.getChildCount(); i++) {
			// Clicks every child tagged 3; if no child has that tag, nothing is clicked.
			if (Integer.valueOf(3).equals(bar.getChildAt(i).getTag())) {
				bar.getChildAt(i).performClick();
			}
		}
		return main;
	}

	@Test
	public void theTabListsTheMutualFollowsFromTheServerAndCachesThem() {
		Store.User me = Users.login(Rel.mobile(), "pw1234", "我");
		Store.User friend = Users.user(Rel.mobile(), "pw1234", "张三");
		Store.User fan = Users.user(Rel.mobile(), "pw1234", "李四");
		Rel.follow(me, friend);
		Rel.follow(friend, me);
		// A one-way follower, who must not be listed.
		Rel.follow(fan, me);

		MainTabActivity main = openTab();
		final ListView list = (ListView) main.findViewById(R.id.ilv_contactor);
		Users.until(new Users.Condition() {
			public boolean met() {
				// Two rows: the header row at 0 and the one mutual friend at 1.
				return list.getAdapter() != null && list.getAdapter().getCount() == 2;
			}
		});
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("张三", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertFalse(main.findViewById(R.id.btn_go_login).isShown());
		assertEquals("", Rel.latin(main));
		Users.until(new Users.Condition() {
			public boolean met() {
				// The cache holds only the friend, not the fan.
				return new ContactorDao().getList().size() == 1;
			}
		});
		assertEquals(friend.ywid, new ContactorDao().getList().get(0).getYwid());
	}

	@Test
	public void aTapOnTheHeaderRowOpensNoProfile() {
		Users.login(Rel.mobile(), "pw1234", "我");
		MainTabActivity main = openTab();
		ListView list = (ListView) main.findViewById(R.id.ilv_contactor);
		// Position 0 is the header row, so no profile screen should start.
		shadowOf(list).performItemClick(0);
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
