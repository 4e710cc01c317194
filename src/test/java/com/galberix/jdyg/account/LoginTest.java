/*
 * Drives LoginActivity under Robolectric against the test server's accounts. Each test creates a
 * user with Users.user, opens the screen and types a name and password through type. The first
 * test follows a good log-in to the main screen, the saved config preferences, the first broadcast
 * and the started push service. The second test shows that a rejected password and each empty
 * field keep the screen open with a toast, and that the close text finishes it.
 */
package com.galberix.jdyg.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.galberix.jdyg.R;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.common.activities.LoginActivity;
import com.galberix.jdyg.common.constants.Action;
import com.galberix.jdyg.service.KeepAlive;
import com.galberix.jdyg.ui.MainTabActivity;

import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private LoginActivity open() {
		// setup() runs create, start and resume, so the views exist before type looks them up.
		return Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
	}

	/**
	 * Both fields are set before the click because the click handler reads them then; an empty
	 * string here reaches the screen's own empty-field checks.
	 */
	private void type(LoginActivity login, String name, String password) {
		((EditText) login.findViewById(R.id.et_login_loginname)).setText(name);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void rightPasswordStoresTheUserStartsThePushServiceAndOpensTheMainScreen() {
		Store.User u = Users.user("13800000101", "abc123", "Ann");
		LoginActivity login = open();
		assertEquals("关闭 登录 登录帐号 登录密码 登录 注册 忘记密码", Views.shown(login.getWindow().getDecorView()));
		type(login, "13800000101", "abc123");
		// Screens.next polls until a screen is started, so the log-in reply has been handled
		// before the checks below.
		Intent next = Screens.next(login);
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());
		// The saved uid is the server's ywid, not the typed mobile number; the empty default makes
		// a missing key fail.
		assertEquals(u.ywid, app.getSharedPreferences("config", 0).getString("uid", ""));
		assertEquals("abc123", app.getSharedPreferences("config", 0).getString("pwd", ""));
		assertEquals(Action.LOGIN, shadowOf(app).getBroadcastIntents().get(0).getAction());
		assertEquals(KeepAlive.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsTheServersErrorAndAnEmptyFieldIsCaught() {
		Users.user("13800000102", "abc123", "Bob");
		LoginActivity login = open();
		type(login, "13800000102", "wrong1");
		// The server's reply comes back asynchronously, so the test waits until its error text is
		// the latest toast.
		Users.until(new Users.Condition() {
			public boolean met() {
				return "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertNull(shadowOf(login).getNextStartedActivity());
		assertTrue(!login.isFinishing());

		// No wait follows these clicks, so the empty-field toasts must appear inside the click
		// itself.
		type(login, "13800000102", "");
		assertEquals("请输入登录密码!", ShadowToast.getTextOfLatestToast());
		type(login, "", "abc123");
		assertEquals("请输入登录帐号!", ShadowToast.getTextOfLatestToast());
		Views.withText(login.getWindow().getDecorView(), "关闭").performClick();
		assertTrue(login.isFinishing());
	}
}
