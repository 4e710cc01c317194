/*
 * Tests the tribe tab of the main screen: its topic list, category grid, banner pager, and taps on
 * a picture and on the header. It also holds helpers other tribe tests share: topic() seeds a
 * topic under one fixed account, topics() counts stored topics, and tab() finds a bottom tab by
 * its Integer tag. Because the stub server's store persists across tests, expected list sizes come
 * from topics() rather than fixed numbers.
 */
package com.galberix.jdyg.tribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.common.activities.ImageShowActivity;
import com.galberix.jdyg.dynamic.activities.DynamicInfoObsoleteActivity;
import com.galberix.jdyg.ui.MainTabActivity;

import jdyg.stub.Json;
import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TribeHomeTest {

	/** Puts a topic on the server as if it had been posted (category TuChao, which every role sees). */
	static Store.User topic(String title) {
		// Every topic seeded here is written by this one account.
		Store.User u = Users.user("13900000001", "pw", "阿伟");
		Store store = TestApp.server.store();
		synchronized (store) {
			// tagid and pic are left empty; other tests change pic on the stored row or insert
			// their own tagged rows.
			store.insert("tribe_topic", Json.obj("subid", "" + store.nextId(), "uuid", "", "subcid", "78298699739", "ywid",
					u.ywid, "title", title, "content", "正文" + title, "tagid", "", "pic", "", "piccount", "0", "ctime",
					System.currentTimeMillis(), "utime", 0L, "bc", 0));
		}
		return u;
	}

	/** How many topics the server holds in the category, or in all when null (the server outlives a test). */
	static int topics(String subcid) {
		Store store = TestApp.server.store();
		int n = 0;
		synchronized (store) {
			for (java.util.Map<String, Object> t : store.table("tribe_topic")) {
				// Adds one for each matching row, and a null subcid matches every row.
				n += subcid == null || subcid.equals(t.get("subcid")) ? 1 : 0;
			}
		}
		return n;
	}

	static View tab(MainTabActivity main, int index) {
		ViewGroup bar = (ViewGroup) main.findViewById(R.id.ll_main_tabs);
		for (int i = 0; i < bar.getChildCount(); i++) {
			// Tabs carry their index as a boxed Integer tag, and equals compares by value where ==
			// on boxes could fail.
			if (Integer.valueOf(index).equals(bar.getChildAt(i).getTag())) {
				return bar.getChildAt(i);
			}
		}
		// Throwing here fails the calling test instead of returning null to it.
		throw new AssertionError("no tab " + index);
	}

	@Test
	public void theTribeTabShowsTheCategoriesOfTheRoleTheBannersAndTheTopicsAndADynamicBannerOpensThePost() {
		topic("夜班第一帖");
		topic("夜班第二帖");
		Store store = TestApp.server.store();
		synchronized (store) {
			// A "dynamic" banner whose parames value is expected back as the dynamicId extra at
			// the end.
			store.insert("tribe_banner", Json.obj("pic", "upload/b.jpg", "btype", "dynamic", "parames", "4242", "name", "活动"));
		}
		final MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, new Intent()).setup().get();
		tab(main, 1).performClick();
		final ListView list = ((com.galberix.jdyg.view.ptrf.PullToRefreshListView) main.findViewById(R.id.prf_tribe))
				.getRefreshableView();
		final ViewPager kinds = (ViewPager) main.findViewById(R.id.vp_chat_expression);
		Users.until(new Users.Condition() {
			public boolean met() {
				// The list is the header plus at most 20 topics from all categories. With 32
				// stored, for example, it waits for 21.
				return list.getAdapter().getCount() == 1 + Math.min(20, topics(null)) && kinds.getAdapter() != null && kinds.getChildCount() > 0;
			}
		});
		// the newest first; the title starts with a one-character placeholder for its icon
		assertEquals("夜班第二帖", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_title)).getText()
				.toString().substring(1));
		GridView grid = (GridView) kinds.getChildAt(0).findViewById(R.id.gv_kinds);
		assertEquals(5, grid.getAdapter().getCount());
		// Equal tops show that all five cells were laid out in a single row.
		assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(4).getTop()); // the five categories share a row
		assertEquals("吐槽", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_name)).getText().toString());

		View banner = main.findViewById(R.id.vp_banner_images);
		long t = SystemClock.uptimeMillis();
		// Down and up at the same point, 50 ms apart, read as a tap on the banner rather than a
		// swipe.
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(DynamicInfoObsoleteActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("4242", next.getStringExtra("dynamicId"));
	}

	@Test
	public void aTopicsPictureOpensTheViewerOnThatPictureAndTheHeaderRowOpensNoTopic() {
		topic("带图的帖");
		Store store = TestApp.server.store();
		synchronized (store) {
			java.util.List<java.util.Map<String, Object>> t = store.table("tribe_topic");
			// The last row is the one topic() just inserted, and it gets two comma-separated
			// picture paths.
			t.get(t.size() - 1).put("pic", "upload/a.jpg,upload/b.jpg");
		}
		// A newer topic goes on top, so the picture topic sits at adapter position 2, below the
		// header and this one.
		topic("夜班新帖");
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, new Intent()).setup().get();
		tab(main, 1).performClick();
		final ListView list = ((com.galberix.jdyg.view.ptrf.PullToRefreshListView) main.findViewById(R.id.prf_tribe))
				.getRefreshableView();
		Users.until(new Users.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() > 2;
			}
		});
		// Position 0 is the header row, and clicking it must start no activity.
		list.performItemClick(null, 0, 0);
		assertNull(shadowOf(main).getNextStartedActivity());
		list.getAdapter().getView(2, null, list).findViewById(R.id.iv_pic).performClick();
		Intent show = shadowOf(main).getNextStartedActivity();
		assertEquals(ImageShowActivity.class.getName(), show.getComponent().getClassName());
		assertEquals("upload/a.jpg,upload/b.jpg", show.getStringExtra("imageUri"));
		// Index 0 because the first picture of the pair was tapped.
		assertEquals(0, show.getIntExtra("index", -1));
	}
}
