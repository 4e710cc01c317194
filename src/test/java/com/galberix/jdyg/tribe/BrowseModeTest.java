/*
 * Drives the role choice from the welcome guide through BrowseModeActivity and checks that the
 * role reaches the tribe tab, measured by how many pages its category grid gets. Activities are
 * built with Robolectric and never launched; each next screen is built from the intent its shadow
 * recorded. pages polls through Users.until because the grid's adapter is filled after the tab
 * opens.
 */
package com.galberix.jdyg.tribe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.component.utils.ActivityUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.common.WelcomeActivity;
import com.galberix.jdyg.common.activities.BrowseModeActivity;
import com.galberix.jdyg.ui.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BrowseModeTest {

	/**
	 * Waits for the pager to have an adapter and for that adapter to count exactly n pages; the
	 * null check keeps the condition from throwing while no adapter is set yet.
	 */
	static void pages(final ViewPager kinds, final int n) {
		Users.until(new Users.Condition() {
			public boolean met() {
				return kinds.getAdapter() != null && kinds.getAdapter().getCount() == n;
			}
		});
	}

	@Test
	public void theGuideWithoutARoleAsksForOneAndTheTribeTabShowsItsCategories() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Idling the main looper for a second lets the welcome screen's delayed work run before
		// the guide pager is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ViewPager guide = (ViewPager) welcome.findViewById(R.id.welcome_pager);
		// Moves to the third page without animation and idles, so the pager's last child exists
		// when it is clicked.
		guide.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		guide.getChildAt(guide.getChildCount() - 1).performClick();
		Intent open = shadowOf(welcome).getNextStartedActivity();
		assertEquals(BrowseModeActivity.class.getName(), open.getComponent().getClassName());

		BrowseModeActivity browse = Robolectric.buildActivity(BrowseModeActivity.class, open).setup().get();
		browse.findViewById(R.id.rl_browse_mode_doctor).performClick();
		browse.findViewById(R.id.btn_browse_mode_ok).performClick();
		// The doctor row stores 1 under userRole; the default of -1 makes a missing key fail the
		// assertion.
		assertEquals(1, ActivityUtil.getSharedPreferences(browse).getInt("userRole", -1));
		Intent next = shadowOf(browse).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());

		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
		TribeHomeTest.tab(main, 1).performClick();
		// the doctor's 11 categories fill two pages of the grid (a general user's 5 fill one)
		pages((ViewPager) main.findViewById(R.id.vp_chat_expression), 2);
	}

	@Test
	public void aRoleChangedLaterReachesTheOpenTribeTab() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, new Intent()).setup().get();
		TribeHomeTest.tab(main, 1).performClick();
		ViewPager kinds = (ViewPager) main.findViewById(R.id.vp_chat_expression);
		pages(kinds, 1);

		BrowseModeActivity browse = Robolectric.buildActivity(BrowseModeActivity.class, new Intent()).setup().get();
		browse.findViewById(R.id.rl_browse_mode_nurse).performClick();
		browse.findViewById(R.id.btn_browse_mode_ok).performClick();
		// Confirming here starts no activity, yet the tab built earlier must still pick up the
		// nurse role and go from one page to two.
		assertEquals(null, shadowOf(browse).getNextStartedActivity());
		pages(kinds, 2);
	}
}
