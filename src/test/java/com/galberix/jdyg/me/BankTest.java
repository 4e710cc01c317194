/*
 * Tests the points screen and the profile-completion forms reached from it against the shared stub
 * server. The first test reads the score page that BankActivity loads, then goes through SMS code
 * validation and the ordinary form. The other two tests set the identify preference to reach the
 * medical or medical-student form. Each test checks the row saved in perfectinfo and the
 * under-review state. Forms are submitted from their top-bar button, and each test waits for the
 * form to finish before reading the Store under its lock.
 */
package com.galberix.jdyg.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import com.android.component.utils.ActivityUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.account.Views;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.my.activities.BankActivity;
import com.galberix.jdyg.my.activities.PerfectInformationAcitivty;
import com.galberix.jdyg.my.activities.PerfectInformationMedicalAcitivty;
import com.galberix.jdyg.my.activities.PerfectInformationMedicalStudentsAcitivty;
import com.galberix.jdyg.my.activities.PerfectInformationOkAcitivty;
import com.galberix.jdyg.my.activities.PerfectInformationOrdinaryAcitivty;
import com.galberix.jdyg.my.activities.ValidationMobileSendCodeActivity;
import com.galberix.jdyg.ui.ChangePictureActivity;
import com.galberix.jdyg.view.ProgressWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import jdyg.stub.Json;
import jdyg.stub.Store;

@RunWith(RobolectricTestRunner.class)
public class BankTest {

	@Test
	public void pointsPageThenPhoneCodeThenTheOrdinaryFormGoesToReview() throws Exception {
		final Store.User u = Users.login("13900000008", "secret8", "Pointer");
		final Store store = TestApp.server.store();
		synchronized (store) {
			// Seeds 30 points, which the score page must show.
			store.insert("points", Json.obj("uid", u.ywid, "points", 30));
		}
		// With identify 5 this flow passes through the phone code check and ends at the ordinary
		// form. The other tests use 2 and 3.
		ActivityUtil.getSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit().putInt("identify", 5).commit();
		BankActivity bank = Robolectric.buildActivity(BankActivity.class).setup().get();
		WebView web = ((ProgressWebView) bank.findViewById(R.id.wv_adver)).getWebView();
		String url = shadowOf(web).getLastLoadedUrl();
		// The page must come from the host in the jdyg.server system property and carry a token
		// parameter.
		assertTrue(url, url.startsWith("http://" + System.getProperty("jdyg.server") + "/score.do?token="));
		InputStream in = new URL(url).openStream();
		// A Scanner with the \A delimiter reads the whole stream as one token.
		String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		assertTrue(page, page.contains("Pointer") && page.contains("积分：30"));
		// The visible texts must match exactly, in this order.
		assertEquals("返回 关闭 夜班积分 完善信息", Views.shown(bank.getWindow().getDecorView()));

		Screen.click(bank, R.id.tv_top_bar_right);
		final ValidationMobileSendCodeActivity check = Robolectric.buildActivity(ValidationMobileSendCodeActivity.class,
				Screen.next(bank, ValidationMobileSendCodeActivity.class)).setup().get();
		Screen.click(check, R.id.tv_regist_t_code_btn);
		// The code is sent asynchronously. The test waits until the server has recorded one for
		// this phone number, then types it in.
		Users.until(new Users.Condition() {
			public boolean met() {
				synchronized (store) {
					return store.smsCodes.containsKey("13900000008");
				}
			}
		});
		synchronized (store) {
			Screen.type(check, R.id.et_regist_code, store.smsCodes.get("13900000008"));
		}
		Screen.click(check, R.id.tv_top_bar_right);
		// Validation answers asynchronously. The next intent is only peeked, so Screen.next below
		// can still take it.
		Users.until(new Users.Condition() {
			public boolean met() {
				return shadowOf(check).peekNextStartedActivity() != null;
			}
		});
		PerfectInformationAcitivty start = Robolectric.buildActivity(PerfectInformationAcitivty.class,
				Screen.next(check, PerfectInformationAcitivty.class)).setup().get();
		Screen.click(start, R.id.tv_perfect_information);
		final PerfectInformationOrdinaryAcitivty form = Robolectric.buildActivity(PerfectInformationOrdinaryAcitivty.class,
				Screen.next(start, PerfectInformationOrdinaryAcitivty.class)).setup().get();
		Screen.type(form, R.id.et_perfecet_name, "王芳");
		Screen.type(form, R.id.et_perfecet_city, "杭州");
		Screen.type(form, R.id.et_perfecet_job, "药剂师");
		Screen.click(form, R.id.tv_top_bar_right);
		Users.until(new Users.Condition() {
			public boolean met() {
				return form.isFinishing();
			}
		});
		synchronized (store) {
			Map<String, Object> row = store.table("perfectinfo").get(0);
			// The ordinary form is saved with kind "3", and the typed name is its first field.
			assertEquals("3", row.get("kind"));
			assertEquals("王芳", ((List<?>) row.get("fields")).get(0));
		}

		// A reopened points screen, with the form under review, must open the status screen with
		// typeStatus "0".
		bank = Robolectric.buildActivity(BankActivity.class).setup().get();
		Screen.click(bank, R.id.tv_top_bar_right);
		Intent ok = Screen.next(bank, PerfectInformationOkAcitivty.class);
		assertEquals("0", ok.getStringExtra("typeStatus"));
		PerfectInformationOkAcitivty state = Robolectric.buildActivity(PerfectInformationOkAcitivty.class, ok).setup().get();
		assertEquals(View.VISIBLE, state.findViewById(R.id.tv_audit_ing).getVisibility());
	}

	@Test
	public void medicalStaffFillTheMedicalFormAndItGoesToReview() {
		Users.login("13900000018", "secret18", "Nurse Li");
		final Store store = TestApp.server.store();
		// identify 2 leads to the medical staff form.
		ActivityUtil.getSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit().putInt("identify", 2).commit();
		PerfectInformationAcitivty start = Robolectric.buildActivity(PerfectInformationAcitivty.class).setup().get();
		Screen.click(start, R.id.tv_perfect_information);
		final PerfectInformationMedicalAcitivty form = Robolectric.buildActivity(PerfectInformationMedicalAcitivty.class,
				Screen.next(start, PerfectInformationMedicalAcitivty.class)).setup().get();
		Screen.type(form, R.id.et_perfecet_mname, "李娟");
		Screen.type(form, R.id.et_perfecet_deper, "急诊科");
		Screen.type(form, R.id.et_perfecet_deper_num, "E12");
		Screen.type(form, R.id.et_perfecet_deper_name, "N0815");
		Screen.type(form, R.id.et_perfecet_deper_job, "主管护师");
		Screen.click(form, R.id.tv_top_bar_right);
		Users.until(new Users.Condition() {
			public boolean met() {
				return form.isFinishing();
			}
		});
		synchronized (store) {
			Map<String, Object> row = store.table("perfectinfo").get(0);
			assertEquals("1", row.get("kind"));
			// The fields are not stored in the order they were typed. This list fixes the order
			// the server keeps.
			assertEquals(java.util.Arrays.asList("N0815", "李娟", "主管护师", "急诊科", "E12"), row.get("fields"));
		}

		BankActivity bank = Robolectric.buildActivity(BankActivity.class).setup().get();
		Screen.click(bank, R.id.tv_top_bar_right);
		PerfectInformationOkAcitivty state = Robolectric.buildActivity(PerfectInformationOkAcitivty.class,
				Screen.next(bank, PerfectInformationOkAcitivty.class)).setup().get();
		assertEquals(View.VISIBLE, state.findViewById(R.id.tv_audit_ing).getVisibility());
	}

	@Test
	public void aMedicalStudentsFormSendsItsTwoPhotosWhichAreStoredAsFiles() throws Exception {
		Users.login("13900000019", "secret19", "Student Wu");
		final Store store = TestApp.server.store();
		// identify 3 leads to the medical student form.
		ActivityUtil.getSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit().putInt("identify", 3).commit();
		PerfectInformationAcitivty start = Robolectric.buildActivity(PerfectInformationAcitivty.class).setup().get();
		Screen.click(start, R.id.tv_perfect_information);
		final PerfectInformationMedicalStudentsAcitivty form = Robolectric.buildActivity(PerfectInformationMedicalStudentsAcitivty.class,
				Screen.next(start, PerfectInformationMedicalStudentsAcitivty.class)).setup().get();
		assertEquals("返回 医学生完善资料 完成 姓名 学号 专业 执业执照 资格证书", Views.shown(form.getWindow().getDecorView()));
		Screen.type(form, R.id.et_perfecet_name, "吴敏");
		Screen.type(form, R.id.et_perfecet_use_name, "S2031");
		Screen.type(form, R.id.et_perfecet_zhuanye, "护理学");
		// Each photo button starts the picker, and an 8x8 PNG written to a temp file is returned
		// as its result.
		for (int id : new int[] { R.id.iv_perfecet_licensed, R.id.iv_perfecet_certificate }) {
			Screen.click(form, id);
			File photo = File.createTempFile("card", ".png");
			FileOutputStream out = new FileOutputStream(photo);
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			shadowOf(form).receiveResult(Screen.next(form, ChangePictureActivity.class), Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
		}
		Screen.click(form, R.id.tv_top_bar_right);
		Users.until(new Users.Condition() {
			public boolean met() {
				return form.isFinishing();
			}
		});
		synchronized (store) {
			List<?> fields = (List<?>) store.table("perfectinfo").get(0).get("fields");
			// The first four fields are the student number, name, major and "2". The last two must
			// be keys of the two uploaded photos in store.files.
			assertEquals(java.util.Arrays.asList("S2031", "吴敏", "护理学", "2"), fields.subList(0, 4));
			assertEquals(6, fields.size());
			assertTrue(store.files.containsKey(fields.get(4)) && store.files.containsKey(fields.get(5)));
		}
	}
}
