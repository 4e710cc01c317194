/*
 * Tests profile editing under Robolectric against the stub server. The main test goes from the
 * user centre to the edit screen and then to a per-field EditActivity. It hands the field's result
 * back to the edit screen by hand and checks both the shown text and the store user. It then picks
 * an avatar photo and waits for an "upload/" URL in SharedPreferences, which must equal the
 * store's headpic and name an uploaded file. The other two tests open EditActivity directly
 * through editor() to check a refused nickname and a first marital status.
 */
package com.galberix.jdyg.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.component.utils.ActivityUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.account.Views;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.ui.EditActivity;
import com.galberix.jdyg.ui.UserCentreActivity;
import com.galberix.jdyg.ui.UserCentreEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import jdyg.stub.Store;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

	/** One field's editor, opened as UserCentreEditActivity opens it for my profile. */
	private static EditActivity editor(Store.User me, String type, String value) {
		// setup() takes the activity through create, start and resume, so the editor has read
		// these extras before the test types anything.
		return Robolectric.buildActivity(EditActivity.class, new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
				.putExtra("ywid", me.ywid).putExtra("defvaulue", value).putExtra("type", type).putExtra("settype", "2")).setup().get();
	}

	@Test
	public void signEditedAndAvatarPickedAreStoredAndShown() throws Exception {
		final Store.User me = Users.login("13900000012", "secret12", "Editor");
		final UserCentreActivity centre = Robolectric.buildActivity(UserCentreActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserCentreActivity.class).putExtra("ywid", me.ywid).putExtra("from", 2))
				.setup().get();
		// The centre loads the profile asynchronously, so the test waits for the nickname in the
		// title before it compares the whole screen.
		Users.until(new Users.Condition() {
			public boolean met() {
				return "Editor".equals(Screen.text(centre, R.id.tv_top_bar_middle));
			}
		});
		// All visible text is compared as one string, so adding, removing or reordering any label
		// changes it; a new user shows 0 follows and 0 fans.
		assertEquals("返回 Editor 编辑 0 关注 0 粉丝 0 夜班号 13900000012 情感状态", Views.shown(centre.getWindow().getDecorView()));
		Screen.click(centre, R.id.btn_bar_right_txt);
		final UserCentreEditActivity edit = Robolectric.buildActivity(UserCentreEditActivity.class,
				Screen.next(centre, UserCentreEditActivity.class)).setup().get();

		// every row and the save button in Chinese: no Latin word but the nickname
		assertEquals("完成", Screen.text(edit, R.id.btn_bar_right_txt));
		// The nickname is removed first, and then (?s) lets the pattern match across newlines, so
		// any Latin letter left over, such as an untranslated label, fails the test.
		assertFalse(Views.shown(edit.getWindow().getDecorView()).replace("Editor", "").matches("(?s).*[A-Za-z].*"));
		Screen.click(edit, R.id.rl_sign);
		Intent toEdit = Screen.next(edit, EditActivity.class);
		final EditActivity field = Robolectric.buildActivity(EditActivity.class, toEdit).setup().get();
		Screen.type(field, R.id.et_content, "今晚值班");
		Screen.click(field, R.id.tv_top_bar_right);
		Users.until(new Users.Condition() {
			public boolean met() {
				return field.isFinishing();
			}
		});
		// Robolectric does not route the finished editor's result on its own, so the test passes
		// it to the edit screen together with the intent that started the editor.
		shadowOf(edit).receiveResult(toEdit, Activity.RESULT_OK, shadowOf(field).getResultIntent());
		assertEquals("今晚值班", Screen.text(edit, R.id.tv_sign));
		Store store = TestApp.server.store();
		synchronized (store) {
			assertEquals("今晚值班", me.sign);
		}

		Screen.click(edit, R.id.iv_head);
		AuthenticationTest.pickPhoto(edit, 99);
		final SharedPreferences sp = ActivityUtil.getSharedPreferences(edit);
		Users.until(new Users.Condition() {
			public boolean met() {
				// The avatar counts as uploaded once the stored URL starts with "upload/"; the
				// store's headpic must then be the same path, with a file kept under it.
				return sp.getString("url", "").startsWith("upload/");
			}
		});
		synchronized (store) {
			assertEquals(sp.getString("url", ""), me.headpic);
			assertTrue(store.files.containsKey(me.headpic));
		}
	}

	@Test
	public void aRefusedNicknameIsNotReturnedOnBack() {
		Store.User me = Users.login("13900000038", "secret38", "Short");
		EditActivity field = editor(me, "nickname", "Short");
		// The text is eleven characters, one more than the ten that the toast allows, so the save
		// is refused.
		Screen.type(field, R.id.et_content, "一二三四五六七八九十百");
		Screen.click(field, R.id.tv_top_bar_right);
		Screen.toast("字数长度最多10个字");
		// Leaving after the refusal must return the original nickname in "defvaulue", not the text
		// that was typed.
		Screen.click(field, R.id.tv_top_bar_left);
		assertEquals("Short", shadowOf(field).getResultIntent().getStringExtra("defvaulue"));
	}

	@Test
	public void aFirstMaritalStatusIsSaved() {
		final Store.User me = Users.login("13900000039", "secret39", "Single");
		// The empty starting value makes this the user's first saved marital status.
		final EditActivity field = editor(me, "married", "");
		Screen.click(field, R.id.rb_y);
		Screen.click(field, R.id.tv_top_bar_right);
		Users.until(new Users.Condition() {
			public boolean met() {
				return field.isFinishing();
			}
		});
		assertEquals("Y", shadowOf(field).getResultIntent().getStringExtra("defvaulue"));
		Store store = TestApp.server.store();
		Object married = null;
		synchronized (store) {
			// The "profiles" table is scanned for this user's row; if more than one row matched,
			// the last one read would win.
			for (Map<String, Object> row : store.table("profiles")) {
				if (me.ywid.equals(row.get("ywid"))) {
					married = row.get("married");
				}
			}
		}
		assertEquals("Y", married);
	}
}
