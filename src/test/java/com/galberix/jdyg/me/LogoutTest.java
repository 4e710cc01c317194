/*
 * Checks logout from the side menu. The test logs in and starts the KeepAlive service so the store
 * marks the user as online. It then presses exit and expects, in turn: LoginActivity started, the
 * user offline, the database name back to "ye.db", uid and pwd emptied, KeepAlive stopped, the
 * LOGIN, "exit" and "tipbar" broadcasts sent, and the main screen finishing. Finally it logs in
 * again through LoginActivity with the same credentials and expects uid to be restored and
 * MainTabActivity to start.
 */
package com.galberix.jdyg.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.android.component.utils.ActivityUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.common.activities.LoginActivity;
import com.galberix.jdyg.common.constants.Action;
import com.galberix.jdyg.service.KeepAlive;
import com.galberix.jdyg.ui.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import jdyg.stub.Store;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	/**
	 * A user counts as online while the store's online map has the uid as a key.
	 */
	private static boolean online(String uid) {
		Store store = TestApp.server.store();
		synchronized (store) {
			return store.online.containsKey(uid);
		}
	}

	@Test
	public void exitClearsTheSessionGoesOfflineAndLoginWorksAgain() {
		final Application app = RuntimeEnvironment.getApplication();
		final String uid = Users.login("13900000002", "secret2", "Leaving").ywid;
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Starting the service (flags 0, start id 1) is what should put the user online; the wait
		// below depends on it.
		Robolectric.buildService(KeepAlive.class).create().startCommand(0, 1);
		Users.until(new Users.Condition() {
			public boolean met() {
				return online(uid);
			}
		});

		// Toggling opens the side menu that holds the exit entry.
		main.toggle();
		main.findViewById(R.id.tv_menu_exit).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		final SharedPreferences sp = ActivityUtil.getSharedPreferences(app);
		Users.until(new Users.Condition() {
			public boolean met() {
				// Both conditions must hold, because going offline and resetting the static
				// database name may not finish at the same moment.
				return !online(uid) && "ye.db".equals(BaseApplication.DB_NAME);
			}
		});
		assertEquals("", sp.getString("uid", ""));
		assertEquals("", sp.getString("pwd", ""));
		// getNextStoppedService returns the oldest stop that has not yet been read, so this is the
		// first service stopped after exit.
		assertEquals(KeepAlive.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		List<String> sent = new ArrayList<String>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			sent.add(i.getAction());
		}
		// The list of every action sent is used as the failure message, so a missing broadcast
		// shows what was sent instead.
		assertTrue(sent.toString(), sent.contains(Action.LOGIN) && sent.contains("exit") && sent.contains("tipbar"));
		assertTrue(main.isFinishing());

		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_loginname)).setText("13900000002");
		((EditText) login.findViewById(R.id.et_login_password)).setText("secret2");
		login.findViewById(R.id.btn_login).performClick();
		final LoginActivity loggingIn = login;
		// Login finishes asynchronously, so the test waits until some activity has started before
		// reading uid.
		Users.until(new Users.Condition() {
			public boolean met() {
				return shadowOf(loggingIn).peekNextStartedActivity() != null;
			}
		});
		assertEquals(uid, sp.getString("uid", ""));
		assertEquals(MainTabActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
