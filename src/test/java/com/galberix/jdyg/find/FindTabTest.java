/*
 * A test that logs in, switches the main screen to the tab tagged 4, and clicks every entry on
 * that tab in turn. After each click it checks that the activity started is the one paired with
 * that entry. ids and screens are parallel arrays, so entry i must start screens[i].
 */
package com.galberix.jdyg.find;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.galberix.jdyg.R;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.emotion.activities.FarewellSingleActivity;
import com.galberix.jdyg.tolove.SomebodyToLove;
import com.galberix.jdyg.ui.FindDidiActivity;
import com.galberix.jdyg.ui.FindDidiHbActivity;
import com.galberix.jdyg.ui.FindGroupActivity;
import com.galberix.jdyg.ui.GameCentreActivity;
import com.galberix.jdyg.ui.MainTabActivity;
import com.galberix.jdyg.ui.RotateAty;
import com.galberix.jdyg.ui.SignOnActivity;
import com.galberix.jdyg.ui.SurveyActivity;
import com.galberix.jdyg.ui.VisualAngleActivity;
import com.galberix.jdyg.ybnews.YebanNews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindTabTest {

	@Test
	public void theFindTabOpensEachEntrysScreen() {
		Users.login("13900000011", "abc123", "finder");
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// findViewWithTag compares with equals, so the autoboxed Integer 4 matches a tab tagged
		// with Integer 4. Idling the main looper lets the tab switch finish before the entries are
		// looked up.
		main.findViewById(R.id.ll_main_tabs).findViewWithTag(4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		int[] ids = { R.id.rl_sign_on, R.id.rl_rotate, R.id.rl_yeban_shijiao, R.id.rl_exploration, R.id.rl_game,
				R.id.rl_diao, R.id.rl_didi_taxi, R.id.rl_didi_hongbao, R.id.rl_group, R.id.rl_topic, R.id.rl_goodbye };
		Class<?>[] screens = { SignOnActivity.class, RotateAty.class, VisualAngleActivity.class, YebanNews.class,
				GameCentreActivity.class, SurveyActivity.class, FindDidiActivity.class, FindDidiHbActivity.class,
				FindGroupActivity.class, SomebodyToLove.class, FarewellSingleActivity.class };
		for (int i = 0; i < ids.length; i++) {
			View entry = main.findViewById(ids[i]);
			entry.performClick();
			// getNextStartedActivity removes the intent it returns, so each iteration checks only
			// the intent that its own click started.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
