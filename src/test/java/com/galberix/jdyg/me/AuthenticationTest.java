/*
 * Walks the doctor and big V verification flows through their screens and checks the server Store
 * after each step. status() waits until a state label shows the given text. list() opens the
 * verification list and waits until its rows accept clicks. pickPhoto() takes the place of the
 * picture picker: it writes a tiny file, fills Bimp.drr and returns the result to the screen that
 * asked. Each test keeps one list screen open and watches its state label change while later
 * screens submit or cancel.
 */
package com.galberix.jdyg.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.component.utils.ActivityUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.malbum.Bimp;
import com.galberix.jdyg.my.activities.AuthenticationActivity;
import com.galberix.jdyg.my.activities.AuthenticationBigVActivity;
import com.galberix.jdyg.my.activities.AuthenticationCancelActivity;
import com.galberix.jdyg.my.activities.AuthenticationCancelSelectedActivity;
import com.galberix.jdyg.my.activities.AuthenticationDoctorActivity;
import com.galberix.jdyg.ui.ChangePictureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import jdyg.stub.Store;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {

	/**
	 * Defaults to the doctor row's state label.
	 */
	private static void status(Activity a, String text) {
		status(a, R.id.tv_authentication_doctor_state, text);
	}

	private static void status(final Activity a, final int id, final String text) {
		Users.until(new Users.Condition() {
			public boolean met() {
				return text.equals(Screen.text(a, id));
			}
		});
	}

	private static AuthenticationActivity list() {
		final AuthenticationActivity list = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
		Users.until(new Users.Condition() {
			public boolean met() {
				// A clickable big V row is taken as the sign that the list has finished loading.
				return list.findViewById(R.id.ll_authentication_bigv).isClickable();
			}
		});
		return list;
	}

	/** A picked photo: a small file handed back as ChangePictureActivity does (Bimp.drr). */
	static Intent pickPhoto(Activity from, int requestCode) throws Exception {
		// The click just before this call must have started ChangePictureActivity, and that intent
		// is used to deliver the result.
		Intent pick = Screen.next(from, ChangePictureActivity.class);
		File f = File.createTempFile("photo", ".jpg");
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9 });
		out.close();
		// Bimp.drr is static, so it is cleared first and then holds only this file's path.
		Bimp.drr.clear();
		Bimp.drr.add(f.getPath());
		// requestCode is not used here. The result goes back under the picker intent.
		shadowOf(from).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("path", f.getPath()));
		return pick;
	}

	@Test
	public void doctorPhotoGoesToReviewAMembershipCodePassesAndCancellingNeedsThePassword() throws Exception {
		final Store.User u = Users.login("13900000007", "secret7", "Dr Auth");
		final Store store = TestApp.server.store();
		// This test waits on the doctor row, whereas list() waits on the big V row.
		final AuthenticationActivity first = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
		Users.until(new Users.Condition() {
			public boolean met() {
				return first.findViewById(R.id.ll_authentication_doctor).isClickable();
			}
		});
		AuthenticationActivity list = first;
		Screen.click(list, R.id.ll_authentication_doctor);
		AuthenticationDoctorActivity doctor = Robolectric.buildActivity(AuthenticationDoctorActivity.class,
				Screen.next(list, AuthenticationDoctorActivity.class)).setup().get();

		Screen.click(doctor, R.id.iv_authentication_doctor_image);
		pickPhoto(doctor, 0);
		Screen.click(doctor, R.id.tv_autentication_doctor_image);
		// The list opened first must change its label to the under-review text, so the test waits
		// on that screen instead of reopening it.
		status(list, "审核中");
		synchronized (store) {
			// The first accredits row is the doctor request, with authid "1". Its pic must be the
			// key of a file the server stored.
			Map<String, Object> a = store.table("accredits").get(0);
			assertEquals("1", a.get("authid"));
			assertTrue(store.files.containsKey(a.get("pic")));
		}

		// A fresh doctor screen is used for the membership code, and entering VIP-1 must mark the
		// user as verified.
		doctor = Robolectric.buildActivity(AuthenticationDoctorActivity.class).setup().get();
		Screen.type(doctor, R.id.et_authentication_doctor_vip, "VIP-1");
		Screen.click(doctor, R.id.tv_autentication_doctor_vip);
		status(list, "已认证");
		final SharedPreferences sp = ActivityUtil.getSharedPreferences(list);
		// The verified state is also saved in shared preferences as identify 1, and it must fall
		// back to 0 after cancelling.
		assertEquals(1, sp.getInt("identify", 0));

		// A newly built list must read the verified state from the server.
		list = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
		status(list, "已认证");
		Screen.click(list, R.id.ll_authentication_doctor);
		AuthenticationCancelSelectedActivity selected = Robolectric.buildActivity(AuthenticationCancelSelectedActivity.class,
				Screen.next(list, AuthenticationCancelSelectedActivity.class)).setup().get();
		Screen.click(selected, "取消认证");
		AuthenticationCancelActivity cancel = Robolectric.buildActivity(AuthenticationCancelActivity.class,
				Screen.next(selected, AuthenticationCancelActivity.class)).setup().get();
		Screen.type(cancel, R.id.et_authentication_cancel_password, "wrong7");
		// A wrong password must only show the error toast.
		Screen.click(cancel, "确定");
		Screen.toast("密码错误");
		Screen.type(cancel, R.id.et_authentication_cancel_password, "secret7");
		Screen.click(cancel, "确定");
		// After cancelling with the right password, the label is empty and the stored row has
		// status N.
		status(list, "");
		assertEquals(0, sp.getInt("identify", 0));
		synchronized (store) {
			assertEquals("N", store.table("accredits").get(0).get("status"));
		}
	}

	@Test
	public void bigVGoesToReviewAndOncePassedIsCancelledWithThePassword() {
		Users.login("13900000016", "secret16", "Big V");
		final Store store = TestApp.server.store();
		AuthenticationActivity list = list();
		Screen.click(list, R.id.ll_authentication_bigv);
		AuthenticationBigVActivity bigV = Robolectric.buildActivity(AuthenticationBigVActivity.class,
				Screen.next(list, AuthenticationBigVActivity.class)).setup().get();
		Screen.type(bigV, R.id.et_authentication_bigv_name, "夜班名医");
		Screen.click(bigV, R.id.tv_autentication_bigv_submit);
		// The big V row has its own state label, so the three-argument status() is used.
		status(list, R.id.tv_authentication_bigv_state, "审核中");
		synchronized (store) {
			Map<String, Object> a = store.table("accredits").get(0);
			assertEquals("6", a.get("authid"));
			assertEquals("夜班名医", a.get("name"));
			// Setting status Y directly in the store approves the request, and the next list must
			// show it as verified.
			a.put("status", "Y");
		}

		list = list();
		status(list, R.id.tv_authentication_bigv_state, "已认证");
		Screen.click(list, R.id.ll_authentication_bigv);
		AuthenticationCancelSelectedActivity selected = Robolectric.buildActivity(AuthenticationCancelSelectedActivity.class,
				Screen.next(list, AuthenticationCancelSelectedActivity.class)).setup().get();
		Screen.click(selected, "取消认证");
		AuthenticationCancelActivity cancel = Robolectric.buildActivity(AuthenticationCancelActivity.class,
				Screen.next(selected, AuthenticationCancelActivity.class)).setup().get();
		Screen.type(cancel, R.id.et_authentication_cancel_password, "secret16");
		Screen.click(cancel, "确定");
		status(list, R.id.tv_authentication_bigv_state, "");
		synchronized (store) {
			assertEquals("N", store.table("accredits").get(0).get("status"));
		}
	}
}
