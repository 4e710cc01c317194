/*
 * Walks from the main tab's entry into the D2D room list and checks that the rooms the server
 * holds appear there. Two rooms by another user are created first. The list is then opened through
 * the tab's click, so the started Intent is the one the app builds.
 */
package com.galberix.jdyg.d2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.bean.DepartQuestionBean;
import com.galberix.jdyg.ui.MainTabActivity;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jdyg.stub.Store;

@RunWith(RobolectricTestRunner.class)
public class D2DListTest {

	@Test
	public void theFindTabsD2DEntryListsTheRooms() {
		Store.User bob = Users.user("13700000002", "pw2", "Bob");
		Rooms.room(bob, "", "胸痛待查");
		Rooms.room(bob, "", "术后发热");
		Rooms.doctor("13700000001", "Alice");
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Tab index 4 holds the rl_d2d entry that is tapped next.
		Users.openTab(main, 4);
		main.findViewById(R.id.rl_d2d).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(D2DFragment.class.getName(), next.getComponent().getClassName());

		D2DFragment d2d = Robolectric.buildActivity(D2DFragment.class, next).setup().get();
		final ListView list = ((PullToRefreshListView) d2d.findViewById(R.id.activity_child_content_list)).getRefreshableView();
		Users.until(new Users.Condition() {
			public boolean met() {
				// Rooms.rows reads past the header row, so the count covers the rooms alone.
				return Rooms.rows(list).getCount() == 2;
			}
		});
		// The room created second is listed first.
		assertEquals("术后发热", ((DepartQuestionBean) Rooms.rows(list).getItem(0)).getTitle());
		assertEquals("M", ((DepartQuestionBean) Rooms.rows(list).getItem(0)).getIscreate());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0); // the header row
		// Tapping the header starts no activity.
		assertNull(shadowOf(d2d).getNextStartedActivity());
	}
}
