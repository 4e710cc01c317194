/*
 * Checks the change-password screen opened from settings. A wrong old password is refused with a
 * toast and leaves the store password unchanged. Retyping only the old password then saves
 * "newpass4" to both SharedPreferences and the store, and the new password then logs in.
 */
package com.galberix.jdyg.me;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import com.android.component.utils.ActivityUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.my.activities.PasswordUpdateAcitivty;
import com.galberix.jdyg.my.activities.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import jdyg.stub.Store;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	@Test
	public void wrongOldPasswordIsRefusedAndTheNewOneLogsIn() {
		Store.User u = Users.login("13900000004", "secret4", "Changer");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		Screen.click(settings, R.id.tv_setting_password);
		PasswordUpdateAcitivty change = Robolectric.buildActivity(PasswordUpdateAcitivty.class,
				Screen.next(settings, PasswordUpdateAcitivty.class)).setup().get();

		Screen.type(change, R.id.et_password_update_old, "wrong1");
		Screen.type(change, R.id.et_password_update_new, "newpass4");
		Screen.type(change, R.id.et_password_update_renew, "newpass4");
		// The confirm button is clicked by its visible label "确定".
		Screen.click(change, "确定");
		Screen.toast("原密码错误");
		Store store = TestApp.server.store();
		synchronized (store) {
			assertEquals("secret4", u.password);
		}

		// The toasts recorded from the refused attempt are cleared before the second try.
		ShadowToast.reset();
		// Only the old password is retyped; the new and repeat fields still hold "newpass4" from
		// the first attempt.
		Screen.type(change, R.id.et_password_update_old, "secret4");
		Screen.click(change, "确定");
		final SharedPreferences sp = ActivityUtil.getSharedPreferences(change);
		// The save completes asynchronously; "pwd" in SharedPreferences changes only after it
		// succeeds.
		Users.until(new Users.Condition() {
			public boolean met() {
				return "newpass4".equals(sp.getString("pwd", ""));
			}
		});
		synchronized (store) {
			assertEquals("newpass4", u.password);
		}
		Users.login("13900000004", "newpass4", "Changer");
	}
}
