/*
 * Checks the about screen against a newer release seeded in the server Store. The version row must
 * switch to the newest-version title and number and show the new badge. Tapping the row opens an
 * update dialog with the description and a cancel button, and the terms entry opens CookieAty.
 */
package com.galberix.jdyg.me;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.my.activities.AboutActivity;
import com.galberix.jdyg.ui.CookieAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jdyg.stub.Json;
import jdyg.stub.Store;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void aNewerReleaseShowsAndOpensTheUpdateDialogAndTheTermsOpen() {
		Users.login("13900000006", "secret6", "Reader");
		Store store = TestApp.server.store();
		synchronized (store) {
			// The seeded release is not compulsory ("0"), and the test expects the dialog's cancel
			// button to be visible for it.
			store.insert("appversions", Json.obj("ver", "9.9.9", "descs", "更快更稳", "compulsory", "0", "updateurl", "upload/jdyg.apk"));
		}
		final AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The version title changes only after the server reply arrives, so the test waits for it
		// before reading the other views.
		Users.until(new Users.Condition() {
			public boolean met() {
				return "最新版:".equals(Screen.text(about, R.id.tv_about_version_title));
			}
		});
		assertEquals("v9.9.9", Screen.text(about, R.id.tv_about_version_name));
		assertEquals(View.VISIBLE, about.findViewById(R.id.iv_about_version_new).getVisibility());

		Screen.click(about, R.id.ll_about_version);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(true, dialog.isShowing());
		// The dialog title is a fixed prefix joined with the version, so release 9.9.9 gives the
		// full string checked here.
		assertEquals("最新版:夜班v9.9.9", ((TextView) dialog.findViewById(R.id.tv_version_name)).getText().toString());
		assertEquals("更快更稳", ((TextView) dialog.findViewById(R.id.tv_version_description)).getText().toString());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.bt_version_cancle).getVisibility());

		Screen.click(about, "用户协议");
		Screen.next(about, CookieAty.class);
	}
}
