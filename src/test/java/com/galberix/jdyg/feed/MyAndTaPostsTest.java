/*
 * Covers two post lists reached from the main tab: the side-menu list of my own posts, and the
 * list of the GM's posts opened from the GM dialog. Posts are created with Feed.post before
 * Feed.main builds the main screen. Each list is then pulled and checked for which posts appear
 * and in what order. The first test also waits until DynamicCacheDao holds the listed posts.
 */
package com.galberix.jdyg.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.bean.DynamicInfo;
import com.galberix.jdyg.db.dao.DynamicCacheDao;
import com.galberix.jdyg.dynamic.views.DynamicGMDialog;
import com.galberix.jdyg.my.activities.MyDynamicActivity;
import com.galberix.jdyg.my.activities.TaDynamicActivity;
import com.galberix.jdyg.ui.MainTabActivity;

import jdyg.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyAndTaPostsTest {

	@Before
	public void clean() {
		Feed.reset();
	}

	@Test
	public void myPostsFromTheSideMenuListOnlyMineAndCacheThem() {
		Store.User me = Users.login("13800000081", "pw1234", "me");
		// There are three posts: two by me in different channels and one by another user. A list
		// of exactly two rows therefore shows that the other user's post is left out and that
		// channel does not matter.
		Feed.post(me, "first", Feed.NEWS);
		Feed.post(Users.user("13800000082", "pw1234", "other"), "not mine", Feed.NEWS);
		Feed.post(me, "second", Feed.FIRST);
		MainTabActivity main = Feed.main();
		main.findViewById(R.id.tv_menu_dynamic).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(MyDynamicActivity.class.getName(), open.getComponent().getClassName());
		MyDynamicActivity mine = Robolectric.buildActivity(MyDynamicActivity.class, open).setup().get();
		ListView lv = Feed.pull(mine, R.id.lv_my_dynamics);
		Users.until(Feed.rows(lv, 2));
		// Items are read from the getHeaderViewsCount() offset because the adapter counts header
		// views first. "second", posted last, must come first, so the list runs newest first.
		assertEquals("second", ((DynamicInfo) lv.getAdapter().getItem(lv.getHeaderViewsCount())).getContent());
		assertEquals("first", ((DynamicInfo) lv.getAdapter().getItem(lv.getHeaderViewsCount() + 1)).getContent());
		// The list filling and the cache writing are checked apart. The test waits until
		// getList(-1) returns both posts.
		Users.until(new Users.Condition() {
			public boolean met() {
				return new DynamicCacheDao().getList(-1).size() == 2;
			}
		});
	}

	@Test
	public void theGmDialogsMoreOpensTheGmsPosts() {
		Users.login("13800000083", "pw1234", "me");
		// Two posts by the Feed.gm() user; "holiday", posted later, is expected at the head of the
		// list.
		Feed.post(Feed.gm(), "rota", Feed.NEWS);
		Feed.post(Feed.gm(), "holiday", Feed.NEWS);
		MainTabActivity main = Feed.main();
		main.findViewById(R.id.iv_dynamic_gm).performClick();
		// The "more" link is tapped only once the latest dialog is a DynamicGMDialog.
		Users.until(new Users.Condition() {
			public boolean met() {
				return ShadowDialog.getLatestDialog() instanceof DynamicGMDialog;
			}
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dynamic_gm_info_more).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(TaDynamicActivity.class.getName(), open.getComponent().getClassName());
		TaDynamicActivity ta = Robolectric.buildActivity(TaDynamicActivity.class, open).setup().get();
		assertEquals("夜班小喇叭", ((TextView) ta.findViewById(R.id.tv_ta_dynamic_title)).getText().toString());
		ListView lv = Feed.pull(ta, R.id.lv_ta_dynamics);
		Users.until(Feed.rows(lv, 2));
		assertEquals("holiday", ((DynamicInfo) lv.getAdapter().getItem(lv.getHeaderViewsCount())).getContent());
	}
}
