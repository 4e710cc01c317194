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

import jdyg.stub.Store;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

	@Test
	public void signEditedAndAvatarPickedAreStoredAndShown() throws Exception {
		final Store.User me = Users.login("13900000012", "secret12", "Editor");
		final UserCentreActivity centre = Robolectric.buildActivity(UserCentreActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserCentreActivity.class).putExtra("ywid", me.ywid).putExtra("from", 2))
				.setup().get();
		Users.until(new Users.Condition() {
			public boolean met() {
				return "Editor".equals(Screen.text(centre, R.id.tv_top_bar_middle));
			}
		});
		assertEquals("返回 Editor 编辑 0 关注 0 粉丝 0 夜班号 13900000012 情感状态", Views.shown(centre.getWindow().getDecorView()));
		Screen.click(centre, R.id.btn_bar_right_txt);
		final UserCentreEditActivity edit = Robolectric.buildActivity(UserCentreEditActivity.class,
				Screen.next(centre, UserCentreEditActivity.class)).setup().get();

		// every row and the save button in Chinese: no Latin word but the nickname
		assertEquals("完成", Screen.text(edit, R.id.btn_bar_right_txt));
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
				return sp.getString("url", "").startsWith("upload/");
			}
		});
		synchronized (store) {
			assertEquals(sp.getString("url", ""), me.headpic);
			assertTrue(store.files.containsKey(me.headpic));
		}
	}
}
