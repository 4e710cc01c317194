/*
 * Runs the push path end to end. logInAndRunKeepAlive logs in through LoginActivity and then
 * starts the KeepAlive service from the intent that the log-in queued. PushClient acts as a second
 * device on the same push socket. The tests read the server's Store under its lock to see who is
 * online, what offline messages remain and how many pongs came back, and they read the app's
 * database and preferences to see what arrived. The @After step stops the push client and resets
 * the socket state, so each test starts disconnected.
 */
package com.galberix.jdyg.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.widget.EditText;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.common.activities.LoginActivity;
import com.galberix.jdyg.db.YEDBHelper;
import com.galberix.jdyg.pushsdk.MiopClient;
import com.galberix.jdyg.service.KeepAlive;

import jdyg.stub.PushLayer;
import jdyg.stub.Store;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final Store store = TestApp.server.store();

	/** Logs in on LoginActivity, then runs the KeepAlive service that the log-in started. */
	private void logInAndRunKeepAlive(String mobile, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_loginname)).setText(mobile);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		// Waiting for the next screen ensures the log-in has finished and recorded its service
		// start before that start is read.
		Screens.next(login);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(KeepAlive.class.getName(), service.getComponent().getClassName());
		// Robolectric only records a started service, so the test builds KeepAlive from that
		// intent and gives it one start command by hand, with flags 0 and startId 1.
		Robolectric.buildService(KeepAlive.class, service).create().startCommand(0, 1);
	}

	private PushLayer.Conn online(String uid) {
		// Store fields are read inside the same synchronized block as every other store read in
		// these tests.
		synchronized (store) {
			return store.online.get(uid);
		}
	}

	@After
	public void disconnect() {
		MiopClient.getInstance().stopPushService();
		BaseApplication.CUR_SOCKET_STATE = 0;
	}

	@Test
	public void afterLogInThePushSocketAuthsSyncsWhatCameWhileOfflineAndAnswersPings() throws Exception {
		final Store.User u = Users.user("13800000501", "p501a", "Fay");
		Store.User other = Users.user("13800000502", "p502a", "Gus");
		PushClient gus = PushClient.login(other.ywid, "android", "p502a");
		// Gus sends while Fay has no push connection, so the message can reach her only through
		// the sync that the wait below checks for.
		gus.send("{\"id\":\"1\",\"#\":\"msg\",\"to\":\"" + u.ywid + "\",\"text\":\"hello Fay\",\"type\":\"0\",\"msgid\":\"m501\"}");
		assertEquals(1, gus.read().getInt("rs"));

		logInAndRunKeepAlive("13800000501", "p501a");
		Users.until(new Users.Condition() {
			public boolean met() {
				synchronized (store) {
					// Both must hold: Fay's connection is registered, and her offline list has
					// been emptied by the hand-over.
					return store.online.get(u.ywid) != null && store.offline.get(u.ywid).isEmpty();
				}
			}
		});
		// A pong count of exactly 1 proves that the app answered this one ping.
		TestApp.server.push().ping(u.ywid);
		Users.until(new Users.Condition() {
			public boolean met() {
				return online(u.ywid).pongs == 1;
			}
		});
		// The first row is read because Gus's message is the only chat the test sends.
		Cursor c = YEDBHelper.getDBInstance().rawQuery("select from_id, messgae from chat_message", null);
		c.moveToFirst();
		assertEquals(other.ywid, c.getString(0));
		assertEquals("hello Fay", c.getString(1));
		c.close();
		gus.close();
	}

	@Test
	public void aLogInOfTheSameAccountElsewhereKicksThisOneOutToLoginActivity() throws Exception {
		final Store.User u = Users.user("13800000503", "p503a", "Hal");
		logInAndRunKeepAlive("13800000503", "p503a");
		Users.until(new Users.Condition() {
			public boolean met() {
				return online(u.ywid) != null;
			}
		});
		// A second log-in of the same uid from the "iphone" device is what pushes the android
		// connection out.
		PushClient iphone = PushClient.login(u.ywid, "iphone", "p503a");
		// A one-element array lets the anonymous condition keep the first started screen, so later
		// polls do not read past it.
		final Intent[] next = { null };
		Users.until(new Users.Condition() {
			public boolean met() {
				if (next[0] == null) {
					next[0] = shadowOf(app).getNextStartedActivity();
				}
				return next[0] != null && next[0].getComponent().getClassName().equals(LoginActivity.class.getName());
			}
		});
		SharedPreferences sp = app.getSharedPreferences("config", 0);
		assertEquals(true, sp.getBoolean("iscancle", false));
		assertFalse(sp.contains("uid"));
		// After the kick the database name goes back to plain "ye.db", without the ywid prefix a
		// logged-in user gets.
		assertEquals("ye.db", BaseApplication.DB_NAME);
		assertFalse(MiopClient.getInstance().isconnect());
		iphone.close();
	}
}
