/*
 * Checks the two start paths of WelcomeActivity, stepping time forward with the main looper. With
 * no stored VersionCode, the welcome image gives way after a second to a 3-page guide whose last
 * page opens MainTabActivity and stores the version code. With the current code stored, the splash
 * shows for about a second, then opens MainTabActivity and finishes.
 */
package com.galberix.jdyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.component.utils.ActivityUtil;
import com.galberix.jdyg.account.Views;
import com.galberix.jdyg.common.WelcomeActivity;
import com.galberix.jdyg.ui.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunShowsTheGuideWhoseLastPageOpensTheMainScreen() {
		// a browse role picked before (without one the last page opens BrowseModeActivity: tribe.BrowseModeTest)
		ActivityUtil.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("userRole", 4).commit();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcome_pager);
		// the welcome image for a second, then the guide in its place
		assertEquals(View.GONE, pager.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(View.GONE, welcome.findViewById(R.id.welcome_image).getVisibility());
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(null, shadowOf(welcome).getNextStartedActivity());

		// Index 2 is the last of the 3 pages; the idle lets the pager lay that page out before its
		// last child is clicked.
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		View last = pager.getChildAt(pager.getChildCount() - 1);
		last.performClick();

		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		// The tap on the guide stores the running version code, the same value the second test
		// seeds to skip the guide.
		assertEquals(ActivityUtil.getVersionCode(welcome),
				ActivityUtil.getSharedPreferences(welcome).getInt("VersionCode", -1));
		// Building MainTabActivity from that intent checks that it starts without throwing.
		Robolectric.buildActivity(MainTabActivity.class, next).setup();
	}

	@Test
	public void laterRunSplashesForASecondThenOpensTheMainScreen() {
		Application app = RuntimeEnvironment.getApplication();
		ActivityUtil.getSharedPreferences(app).edit().putInt("VersionCode", ActivityUtil.getVersionCode(app)).commit();
		ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
		assertEquals(View.GONE, welcome.get().findViewById(R.id.welcome_pager).getVisibility());
		// 900 ms falls short of the one-second splash, so nothing has started yet; the further 200
		// ms below passes it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertEquals(null, shadowOf(welcome.get()).getNextStartedActivity());
		// the splash shows the welcome image (the app's logo and name) for that second
		assertTrue(welcome.get().findViewById(R.id.welcome_image).getHeight() > 0);
		assertEquals("夜班", Views.shown(welcome.get().findViewById(R.id.welcome_image)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(welcome.get()).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(true, welcome.get().isFinishing());
	}
}
