/*
 * Runs the forgot-password flow end to end against the replacement server: it goes from
 * LoginActivity to ForgetPwdActivity, enters a mobile number, reads the SMS code the server
 * records in its store, and sets a new password. The reset screen's result is handed back to
 * LoginActivity, which must open MainTabActivity, while the server must hold the new password and
 * the app the user's uid. The store is read under its lock, because the server's threads write to
 * it.
 */
package com.galberix.jdyg.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.common.activities.LoginActivity;
import com.galberix.jdyg.ui.ForgetPwdActivity;
import com.galberix.jdyg.ui.MainTabActivity;

import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

	@Test
	public void anSmsCodeSetsANewPasswordThatLogsIn() {
		// user finds or adds the account, so an existing entry for this mobile number is reused.
		final Store.User u = Users.user("13800000401", "old401", "Eve");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_login_forget).performClick();
		Intent toForget = shadowOf(login).getNextStartedActivity();
		final ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, toForget).setup().get();
		assertEquals("登录 忘记密码 手机号或者邮箱号 新密码 再次输入新密码 提交", Views.shown(forget.getWindow().getDecorView()));
		((EditText) forget.findViewById(R.id.et_regist_mail)).setText("13800000401");
		// a mobile number opens the sms code row
		assertEquals("验证码 获取验证码", Views.shown(forget.findViewById(R.id.regist_news_info)));
		forget.findViewById(R.id.tv_regist_code_btn).performClick();
		final Store store = TestApp.server.store();
		// The code request is handled on the server's side; this waits, through Users.until, until
		// the code appears in smsCodes.
		Users.until(new Users.Condition() {
			public boolean met() {
				synchronized (store) {
					return store.smsCodes.containsKey("13800000401");
				}
			}
		});
		String code;
		synchronized (store) {
			code = store.smsCodes.get("13800000401");
		}
		((EditText) forget.findViewById(R.id.et_regist_code)).setText(code);
		((EditText) forget.findViewById(R.id.et_regist_pwd)).setText("new401x");
		((EditText) forget.findViewById(R.id.et_regist_pwd_agin)).setText("new401x");
		forget.findViewById(R.id.btn_regist_regist).performClick();
		Users.until(new Users.Condition() {
			public boolean met() {
				return forget.isFinishing();
			}
		});
		// Robolectric does not pass results between activities by itself, so the reset screen's
		// result code and intent are handed to LoginActivity here.
		shadowOf(login).receiveResult(toForget, shadowOf(forget).getResultCode(), shadowOf(forget).getResultIntent());

		assertEquals(MainTabActivity.class.getName(), Screens.next(login).getComponent().getClassName());
		synchronized (store) {
			assertEquals("new401x", u.password);
		}
		// uid in the config preferences must equal the user's ywid; it reads as "" if it was never
		// stored.
		assertEquals(u.ywid, login.getSharedPreferences("config", 0).getString("uid", ""));
	}
}
