/*
 * Walks one registration across five screens. LoginActivity opens RegistActivity, which starts
 * RegSexActivity and ChangePictureActivity. ChangePictureActivity in turn starts the PicsActivity
 * album. RegistActivity finally starts RegistNumActivity for the phone number, SMS code and
 * password. Each child screen is built from the intent its caller started, and back returns its
 * result to that caller, innermost first. The test ends by checking the new user in the server's
 * Store and by confirming that the earlier user's avatar was not touched.
 */
package com.galberix.jdyg.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.galberix.jdyg.MediaProvider;
import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.common.activities.LoginActivity;
import com.galberix.jdyg.malbum.PicsActivity;
import com.galberix.jdyg.ui.ChangePictureActivity;
import com.galberix.jdyg.ui.MainTabActivity;
import com.galberix.jdyg.ui.RegSexActivity;
import com.galberix.jdyg.ui.RegistActivity;
import com.galberix.jdyg.ui.RegistNumActivity;

import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/** Hands a finished screen's result back to the screen that started it for requestCode. */
	private static void back(Activity caller, Intent started, Activity done) {
		// receiveResult matches started to the request code the caller used, then delivers the
		// child's result code and intent to the caller's onActivityResult.
		shadowOf(caller).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** The phone's media store, holding one photo. */
	public static class Photos extends MediaProvider {
		static String path;

		@Override
		public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(cols);
			// addRow needs one value per column, so a query asking for anything other than two
			// columns throws here.
			c.addRow(new Object[] { "1", path });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}
	}

	@Test
	public void aNewAccountWithAvatarAndSmsCodeIsStoredAndLoggedIn() throws Exception {
		// someone was signed in on this phone before: the new account's avatar is not theirs
		final Store.User earlier = Users.login("13800000300", "pw300x", "Earlier");
		// Users.login has already signed Earlier in, so this screen opens on a phone that had a
		// previous user.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_login_register).performClick();
		Intent toRegist = shadowOf(login).getNextStartedActivity();
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, toRegist).setup().get();
		assertEquals("注册 下一步 昵称 性别 生日 城市", Views.shown(regist.getWindow().getDecorView()));
		((EditText) regist.findViewById(R.id.et_nick)).setText("Dora");

		regist.findViewById(R.id.et_sex).performClick();
		Intent toSex = shadowOf(regist).getNextStartedActivity();
		RegSexActivity sex = Robolectric.buildActivity(RegSexActivity.class, toSex).setup().get();
		assertEquals("男 女 取消", Views.shown(sex.getWindow().getDecorView()));
		sex.findViewById(R.id.tv_sex_woman).performClick();
		back(regist, toSex, sex);

		regist.findViewById(R.id.et_birthday).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so month 4 becomes May, and the field reads "1991-05-06".
		date.updateDate(1991, 4, 6);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		regist.findViewById(R.id.et_city).performClick();
		Dialog city = ShadowDialog.getLatestDialog();
		// Accepts whatever city the dialog has selected; the final check compares against the text
		// shown in the field.
		Views.withText(city.getWindow().getDecorView(), "确定").performClick();
		assertEquals("1991-05-06", ((TextView) regist.findViewById(R.id.et_birthday)).getText().toString());

		// the avatar: ChangePictureActivity -> the album (PicsActivity), which lists the phone's one photo
		File photo = new File(regist.getCacheDir(), "dora.png");
		FileOutputStream out = new FileOutputStream(photo);
		// A blank 40 by 40 PNG gives the album a real, decodable file at the path it lists.
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Registers the provider under the authority "media".
		Robolectric.buildContentProvider(Photos.class).create("media");
		Photos.path = photo.getAbsolutePath();
		regist.findViewById(R.id.iv_head).performClick();
		Intent toPicture = shadowOf(regist).getNextStartedActivity();
		ChangePictureActivity picture = Robolectric.buildActivity(ChangePictureActivity.class, toPicture).setup().get();
		assertEquals("从相册选择 拍照 取消", Views.shown(picture.getWindow().getDecorView()));
		picture.findViewById(R.id.ib_change_photo_fromalbum).performClick();
		Intent toAlbum = shadowOf(picture).getNextStartedActivity();
		PicsActivity album = Robolectric.buildActivity(PicsActivity.class, toAlbum).setup().get();
		GridView grid = (GridView) Views.ofType(album.getWindow().getDecorView(), GridView.class);
		grid.performItemClick(null, 0, 0);
		// Results go back innermost first: the album answers ChangePictureActivity, which then
		// answers RegistActivity.
		back(picture, toAlbum, album);
		back(regist, toPicture, picture);
		// Waits until the most recent dialog is no longer showing before the form moves on.
		Users.until(new Users.Condition() {
			public boolean met() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});

		regist.findViewById(R.id.tv_top_bar_right).performClick();
		Intent toNum = shadowOf(regist).getNextStartedActivity();
		final RegistNumActivity num = Robolectric.buildActivity(RegistNumActivity.class, toNum).setup().get();
		assertEquals("注册 注册 手机号码 密码（6-16位非纯数字） 验证码 短信获取 语音获取 邀请码", Views.shown(num.getWindow().getDecorView()));
		((EditText) num.findViewById(R.id.et_regist_mail)).setText("13800000301");
		num.findViewById(R.id.tv_regist_t_code_btn).performClick();
		final Store store = TestApp.server.store();
		Users.until(new Users.Condition() {
			public boolean met() {
				synchronized (store) {
					// Both must hold: the server has stored a code for the number, and the button
					// has been disabled after the request.
					return store.smsCodes.containsKey("13800000301") && !num.findViewById(R.id.tv_regist_t_code_btn).isEnabled();
				}
			}
		});
		String code;
		synchronized (store) {
			code = store.smsCodes.get("13800000301");
		}
		((EditText) num.findViewById(R.id.et_code)).setText(code);
		((EditText) num.findViewById(R.id.et_regist_pwd)).setText("night99");
		num.findViewById(R.id.tv_top_bar_right).performClick();
		Users.until(new Users.Condition() {
			public boolean met() {
				return num.isFinishing();
			}
		});
		back(regist, toNum, num);
		// Handing RegistActivity's result back to LoginActivity is what lets the log-in screen
		// open the main screen.
		back(login, toRegist, regist);

		assertEquals(MainTabActivity.class.getName(), Screens.next(login).getComponent().getClassName());
		synchronized (store) {
			Store.User u = store.findUser("13800000301");
			assertEquals("Dora", u.nickname);
			// The woman option was chosen above, and it is stored on the server as 1.
			assertEquals(1, u.sex);
			assertEquals("1991-05-06", u.birthday);
			assertEquals(((TextView) regist.findViewById(R.id.et_city)).getText().toString(), u.city);
			assertNotNull(store.files.get(u.headpic));
			assertEquals("", earlier.headpic);
		}
	}
}
