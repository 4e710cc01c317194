/*
 * Checks that WelcomeActivity logs in by itself when the saved VersionCode is 0 and config holds a
 * historyname and a pwd. The test waits until the database name becomes the user's ywid followed
 * by "ye.db", then reads the uid and nickname that the log-in saved.
 */
package com.galberix.jdyg.account;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.SharedPreferences;

import com.galberix.jdyg.Users;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.common.WelcomeActivity;

import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SilentLoginTest {

	@Test
	public void aNewVersionsFirstRunLogsInWithTheSavedNameAndPassword() {
		final Store.User u = Users.user("13800000201", "pass201", "Cat");
		Application app = RuntimeEnvironment.getApplication();
		final SharedPreferences sp = app.getSharedPreferences("config", 0);
		// commit writes the values synchronously, so they are in place before the screen is built
		// and reads them.
		sp.edit().putInt("VersionCode", 0).putString("historyname", "13800000201").putString("pwd", "pass201").commit();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Users.until(new Users.Condition() {
			public boolean met() {
				return BaseApplication.DB_NAME.equals(u.ywid + "ye.db");
			}
		});
		assertEquals(u.ywid, sp.getString("uid", ""));
		assertEquals("Cat", sp.getString("nickName", ""));
	}
}
