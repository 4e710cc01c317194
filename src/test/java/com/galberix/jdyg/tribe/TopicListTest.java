/*
 * Robolectric tests that open a category from the tribe tab's grid and check the TopicListActivity
 * it starts: paging by scrolling, reloading after a broadcast, and the label picker. The static
 * helpers kinds, shownList and rows hand Users.until a condition over views that fill from the
 * stub server. Topics are seeded through TribeHomeTest.topic, and totals are read back with
 * TribeHomeTest.topics, because the server's store outlives one test. Adapter counts include one
 * header row, so each wait for n topics compares against n + 1.
 */
package com.galberix.jdyg.tribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.component.utils.ActivityUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.bean.Topic;
import com.galberix.jdyg.ui.MainTabActivity;
import com.galberix.jdyg.ui.TopicListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TopicListTest {

	/** The category grid of the tribe tab once the server's categories have come in. */
	static ViewPager kinds(MainTabActivity main) {
		// Tab index 1 is the tribe tab, and it must be clicked before the category pager can fill.
		TribeHomeTest.tab(main, 1).performClick();
		final ViewPager kinds = (ViewPager) main.findViewById(R.id.vp_chat_expression);
		Users.until(new Users.Condition() {
			public boolean met() {
				// An adapter alone is not enough, since callers read getChildAt(0) and need a
				// laid-out page.
				return kinds.getAdapter() != null && kinds.getChildCount() > 0;
			}
		});
		return kinds;
	}

	/** The list of the shown tab of a TopicListActivity, once it holds n rows besides its header. */
	static ListView shownList(final TopicListActivity act, final String name, final int n) {
		// A one-element array lets the anonymous condition record the list it finds, and each
		// check overwrites it.
		final ListView[] found = { null };
		Users.until(new Users.Condition() {
			public boolean met() {
				ViewGroup pager = (ViewGroup) act.findViewById(R.id.pager);
				for (int i = 0; i < pager.getChildCount(); i++) {
					View page = pager.getChildAt(i);
					// Pages are matched by the name in their tv_name rather than by child index,
					// since ViewPager children are not kept in tab order.
					if (name.equals(((TextView) page.findViewById(R.id.tv_name)).getText().toString())) {
						found[0] = ((com.galberix.jdyg.view.ptrf.PullToRefreshListView) page.findViewById(R.id.lv_topic))
								.getRefreshableView();
					}
				}
				// The header counts as a row, so n = 10 waits for a count of 11.
				return found[0] != null && found[0].getAdapter().getCount() == n + 1;
			}
		});
		return found[0];
	}

	/**
	 * Waits until an already found list holds n topics plus its header.
	 */
	static void rows(final ListView list, final int n) {
		Users.until(new Users.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() == n + 1;
			}
		});
	}

	@Test
	public void aCategoryOpensItsTopicsPagedByScrollingAndTheLabelPicker() {
		// Twelve topics are posted in order, so the newest is 帖子12 and a first page of ten ends at
		// 帖子3.
		for (int i = 1; i <= 12; i++) {
			TribeHomeTest.topic("帖子" + i);
		}
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, new Intent()).setup().get();
		GridView grid = (GridView) kinds(main).getChildAt(0).findViewById(R.id.gv_kinds);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(TopicListActivity.class.getName(), open.getComponent().getClassName());

		TopicListActivity act = Robolectric.buildActivity(TopicListActivity.class, open).setup().get();
		// This counts topics from earlier tests too, so the second page is awaited as min(20,
		// total) rather than a fixed 12.
		int total = TribeHomeTest.topics("78298699739");
		ListView list = shownList(act, "吐槽", 10);
		assertEquals("帖子12", ((Topic) list.getAdapter().getItem(1)).getTitle());
		// The list must really be laid out, not just hold data: child 1 is the first topic below
		// the header.
		assertTrue(list.getHeight() > 0 && list.getChildCount() > 1);
		assertEquals("帖子12", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
		Users.scrollToEnd(list);
		rows(list, Math.min(20, total));
		// Adapter items 1 to 10 are 帖子12 down to 帖子3, so item 10 is 帖子3.
		assertEquals("帖子3", ((Topic) list.getAdapter().getItem(10)).getTitle());

		TribeHomeTest.topic("帖子13");
		// After the "tpcdata" broadcast the test expects the list to drop back to a first page of
		// 10, with the new topic on top.
		act.sendBroadcast(new Intent("tpcdata"));
		rows(list, 10);
		assertEquals("帖子13", ((Topic) list.getAdapter().getItem(1)).getTitle());

		act.findViewById(R.id.ibt_lable).performClick();
		Intent labels = shadowOf(act).getNextStartedActivity();
		assertEquals(TribeLableActivity.class.getName(), labels.getComponent().getClassName());
		// each group's three labels lay out in two rows, the third alone in the second
		TribeLableActivity picker = Robolectric.buildActivity(TribeLableActivity.class, labels).setup().get();
		// Running the main looper's queued work lets the picker's list fill before its rows are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		View second = ((ExpandableListView) picker.findViewById(R.id.lv_lable_right)).getChildAt(2);
		assertEquals("标签2", ((TextView) second.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.INVISIBLE, second.findViewById(R.id.rl_item2).getVisibility());
	}

	@Test
	public void aCategoryOnTheSecondPageOfTheGridOpensItsOwnTab() {
		// userRole is stored before the activity is built so that the grid shows this role's
		// categories, which are expected to fill a second page.
		ActivityUtil.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("userRole", 1).commit();
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, new Intent()).setup().get();
		ViewPager kinds = kinds(main);
		kinds.setCurrentItem(1, false);
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = null;
		// The second page is found as the grid with a single category, since pager children need
		// not follow page order.
		for (int i = 0; i < kinds.getChildCount(); i++) {
			GridView g = (GridView) kinds.getChildAt(i).findViewById(R.id.gv_kinds);
			if (g.getAdapter().getCount() == 1) {
				grid = g;
			}
		}
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		ArrayList<Topic> tabs = open.getParcelableArrayListExtra("data");
		// The intent is expected to carry all 11 of the role's categories as tabs, plus the index
		// of the tapped one, which must name 护理.
		assertEquals(11, tabs.size());
		assertEquals("护理", tabs.get(open.getIntExtra("position", -1)).getName());
	}
}
