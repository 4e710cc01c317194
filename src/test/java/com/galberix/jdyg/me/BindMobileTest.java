/*
 * Walks the mobile rebinding flow under Robolectric, from settings to the bound-number screen and
 * then to the send-code screen. On that screen a new number is typed and a code is texted to it,
 * and the test reads the code straight out of the stub store's smsCodes. After it submits the
 * password and the code, it waits for the new number to appear in SharedPreferences. It then
 * checks that the screen finishes, that the store user now holds the new number, and that logging
 * in with that number works.
 */
package com.galberix.jdyg.me;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import com.android.component.utils.ActivityUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.my.activities.BindingMobileAcitivty;
import com.galberix.jdyg.my.activities.BindingMobileSendCodeActivity;
import com.galberix.jdyg.my.activities.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jdyg.stub.Store;

@RunWith(RobolectricTestRunner.class)
public class BindMobileTest {

	@Test
	public void rebindingWithTheTextedCodeMovesTheLoginToTheNewNumber() {
		final Store.User u = Users.login("13900000005", "secret5", "Binder");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		Screen.click(settings, R.id.tv_setting_bangding);
		BindingMobileAcitivty bound = Robolectric.buildActivity(BindingMobileAcitivty.class,
				Screen.next(settings, BindingMobileAcitivty.class)).setup().get();
		assertEquals("已绑定手机号      13900000005", Screen.text(bound, R.id.tv_mobile_old));
		Screen.click(bound, R.id.tv_updata_mobile);
		BindingMobileSendCodeActivity send = Robolectric.buildActivity(BindingMobileSendCodeActivity.class,
				Screen.next(bound, BindingMobileSendCodeActivity.class)).setup().get();

		Screen.type(send, R.id.et_new_mobile, "13900000055");
		Screen.click(send, R.id.tv_regist_t_code_btn);
		final Store store = TestApp.server.store();
		// The code is in the store only after the send request has been handled, so the test waits
		// for the hint that confirms the send before reading the code.
		Users.until(new Users.Condition() {
			public boolean met() {
				return "验证码已发送到13900000055".equals(Screen.text(send, R.id.moblie_hint));
			}
		});
		String code;
		// The store is read while holding its monitor, so this read is serialized with any other
		// code that locks the store.
		synchronized (store) {
			code = store.smsCodes.get("13900000055");
		}
		Screen.type(send, R.id.et_password, "secret5");
		Screen.type(send, R.id.et_regist_code, code);
		Screen.click(send, R.id.tv_top_bar_right);
		final SharedPreferences sp = ActivityUtil.getSharedPreferences(send);
		Users.until(new Users.Condition() {
			public boolean met() {
				return "13900000055".equals(sp.getString("mobile", ""));
			}
		});
		// The send-code screen closes itself once the rebind is saved.
		assertEquals(true, send.isFinishing());
		synchronized (store) {
			assertEquals("13900000055", u.mobile);
		}
		// Logging in with the new number and the old password proves that the store moved the
		// login to the new number.
		Users.login("13900000055", "secret5", "Binder");
	}
}
