/*
 * Checks channel picking from the main tab's popup menu. The post pager starts with two pages.
 * After the test opens channel settings, ticks the news channel and confirms, the popup must be
 * closed and a third page added with its title. The choice must also be saved in shared
 * preferences under dynamicChannel.
 */
package com.galberix.jdyg.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;

import com.android.component.utils.ActivityUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.ui.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PickChannelsTest {

	@Test
	public void tickingAChannelInTheMenuAddsItsTabAndKeepsTheChoice() {
		Users.login("13800000011", "pw1234", "me");
		MainTabActivity main = Feed.main();
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_dynamic_content);
		assertEquals(2, pager.getAdapter().getCount());
		main.findViewById(R.id.iv_dynamic_menu).performClick();
		// The menu is a PopupWindow, fetched from Robolectric's record of the latest popup rather
		// than from the activity's views.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View menu = pop.getContentView();
		menu.findViewById(R.id.iv_pop_dynamic_menu_options_channel_setting).performClick();
		menu.findViewById(R.id.cb_pop_dynamic_menu_channel_news).performClick();
		menu.findViewById(R.id.iv_pop_dynamic_menu_channel_ok).performClick();
		assertEquals(false, pop.isShowing());
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("新鲜", pager.getAdapter().getPageTitle(2));
		// The saved value is a comma-terminated list of channel ids, so one pick of NEWS stores
		// its id followed by a single comma.
		assertEquals(Feed.NEWS + ",", ActivityUtil.getSharedPreferences(main).getString("dynamicChannel", ""));
	}
}
