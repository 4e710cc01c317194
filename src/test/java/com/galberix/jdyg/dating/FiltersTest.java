/*
 * Checks that the singles list follows the filters chosen on their screens. Each filter is picked
 * by tapping the filters button and then answering FiltersActivity and the chosen selector with
 * Dating.answer, which passes each result back to the singles screen. shows then waits until the
 * list holds exactly the expected user. The city filter is set through a dialog of wheels rather
 * than a screen, and the options label must show the value chosen.
 */
package com.galberix.jdyg.dating;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.common.views.wheelview.WheelView;
import com.galberix.jdyg.emotion.activities.AgeSelectActivity;
import com.galberix.jdyg.emotion.activities.EducationSelectActivity;
import com.galberix.jdyg.emotion.activities.FarewellSingleActivity;
import com.galberix.jdyg.emotion.activities.FiltersActivity;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FiltersTest {

	/**
	 * Each test sets this before calling shows, which reads it.
	 */
	private ListView list;

	/** Waits until the list shows just this user. */
	private void shows(final String nickname) {
		// Polls until the list has exactly one row with the matching nickname, so a list still
		// loading does not fail the test early.
		Users.until(new Users.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() == 1 && nickname.equals(
						((TextView) Dating.row(list, 0).findViewById(R.id.tv_farewell_single_item_nick_name)).getText().toString());
			}
		});
	}

	@Test
	public void theListFollowsTheEducationAndTheCityChosen() {
		Dating.profile(Users.user("13800001211", "pw", "Ann"), 1, 28, 165, "广东", "深圳", "本科", "5W-10W");
		Dating.profile(Users.user("13800001212", "pw", "Bob"), 0, 30, 178, "北京", "海淀区", "硕士", "10W-20W");
		Dating.profile(Users.user("13800001213", "pw", "Cat"), 1, 26, 160, "上海", "徐汇区", "本科", "5W-10W");
		// Ann is the asker and is left out, so before any filter the list holds Bob and Cat.
		Users.login("13800001211", "pw", "Ann");
		FarewellSingleActivity single = Robolectric.buildActivity(FarewellSingleActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FarewellSingleActivity.class)).setup().get();
		list = ((PullToRefreshListView) single.findViewById(R.id.lv_farewell_single_users)).getRefreshableView();

		single.findViewById(R.id.tv_farewell_single_filters).performClick();
		Dating.answer(single, FiltersActivity.class, "学历");
		// The education button on the filters screen leads to the education selector, and choosing
		// 硕士 leaves only Bob.
		Dating.answer(single, EducationSelectActivity.class, "硕士");
		shows("Bob");
		assertEquals("硕士", ((TextView) single.findViewById(R.id.tv_farewell_single_options)).getText().toString());

		single.findViewById(R.id.tv_farewell_single_filters).performClick();
		Dating.answer(single, FiltersActivity.class, "居住城市");
		// The city choice opens a dialog, not a screen, so its view tree is walked directly.
		Dialog city = ShadowDialog.getLatestDialog();
		ViewGroup wheels = (ViewGroup) ((ViewGroup) city.findViewById(android.R.id.content)).getChildAt(0);
		((WheelView) ((ViewGroup) wheels.getChildAt(1)).getChildAt(0)).setCurrentItem(1);
		// Confirming the dialog applies the chosen city, after which the list is expected to show
		// only Cat.
		Dating.button(city.getWindow().getDecorView(), "确定").performClick();
		shows("Cat");
		assertEquals("上海", ((TextView) single.findViewById(R.id.tv_farewell_single_options)).getText().toString());
	}

	@Test
	public void over35LeavesOutThoseAged35() {
		// Dan is exactly 35 and must be left out by the over-35 choice, Eve at 40 stays, and Fay
		// is the asker.
		Dating.profile(Users.user("13800001214", "pw", "Dan"), 0, 35, 175, "北京", "海淀区", "本科", "5W-10W");
		Dating.profile(Users.user("13800001215", "pw", "Eve"), 1, 40, 165, "北京", "海淀区", "本科", "5W-10W");
		Dating.profile(Users.user("13800001216", "pw", "Fay"), 1, 28, 160, "上海", "徐汇区", "本科", "5W-10W");
		Users.login("13800001216", "pw", "Fay");
		FarewellSingleActivity single = Robolectric.buildActivity(FarewellSingleActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FarewellSingleActivity.class)).setup().get();
		list = ((PullToRefreshListView) single.findViewById(R.id.lv_farewell_single_users)).getRefreshableView();

		single.findViewById(R.id.tv_farewell_single_filters).performClick();
		Dating.answer(single, FiltersActivity.class, "年龄");
		Dating.answer(single, AgeSelectActivity.class, "35岁以上");
		shows("Eve");
	}
}
