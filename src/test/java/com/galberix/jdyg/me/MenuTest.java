/*
 * Checks the side menu of the main screen: toggling it shows the menu and the user's nickname.
 * Each entry must start its own screen. Separately, the 消息 label on the "my dynamics" screen must
 * open the dynamic-messages screen.
 */
package com.galberix.jdyg.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.galberix.jdyg.R;
import com.galberix.jdyg.dynamic.activities.DynamicMessageActivity;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.my.activities.AboutActivity;
import com.galberix.jdyg.my.activities.AuthenticationActivity;
import com.galberix.jdyg.my.activities.BankActivity;
import com.galberix.jdyg.my.activities.InvitationCodeActivity;
import com.galberix.jdyg.my.activities.MyDynamicActivity;
import com.galberix.jdyg.my.activities.SettingActivity;
import com.galberix.jdyg.ui.MainTabActivity;
import com.galberix.jdyg.ui.UserCentreActivity;
import com.galberix.jdyg.weizhu.MyMicroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void sideMenuShowsTheUserAndEachEntryOpensItsScreen() {
		Users.login("13900000001", "secret1", "Menu Nurse");
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.toggle();
		// toggle() is what makes the menu frame visible.
		assertEquals(View.VISIBLE, main.findViewById(R.id.fl_main_menu).getVisibility());
		assertEquals("Menu Nurse", ((android.widget.TextView) main.findViewById(R.id.tv_menu_nick_name)).getText().toString());

		// ids and screens are parallel arrays: clicking ids[i] must start screens[i], so the two
		// arrays must change together.
		int[] ids = { R.id.ll_menu_user_info, R.id.tv_menu_dynamic, R.id.tv_menu_micro, R.id.tv_menu_bank,
				R.id.tv_menu_authentication, R.id.tv_menu_invitation_code, R.id.tv_menu_about, R.id.tv_menu_setting };
		Class<?>[] screens = { UserCentreActivity.class, MyDynamicActivity.class, MyMicroActivity.class, BankActivity.class,
				AuthenticationActivity.class, InvitationCodeActivity.class, AboutActivity.class, SettingActivity.class };
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each click is checked
			// against only the activity that click started.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// 我的动态: its bar's 消息 opens the dynamics' new-messages screen
		MyDynamicActivity mine = Robolectric.buildActivity(MyDynamicActivity.class).setup().get();
		// The bar button is found by its visible text, not by id.
		Screen.click(mine, "消息");
		Screen.next(mine, DynamicMessageActivity.class);
	}
}
