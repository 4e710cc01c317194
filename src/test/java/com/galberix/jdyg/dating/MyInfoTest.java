/*
 * Runs the dating profile editor end to end under Robolectric. The test opens MyInfoActivity from
 * the single-events screen and adds a photo. It fills each required field through its own editor
 * screen or the city wheel dialog, then saves and checks the row stored in the server's
 * loveProfiles table. It then removes the locally kept height and city, reopens the editor to see
 * them shown again, and turns on the hidden switch. A second test checks that the height editor
 * refuses a value typed together with its unit.
 */
package com.galberix.jdyg.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.component.utils.ActivityUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.common.views.wheelview.WheelView;
import com.galberix.jdyg.emotion.activities.ConditionEditActivity;
import com.galberix.jdyg.emotion.activities.EducationSelectActivity;
import com.galberix.jdyg.emotion.activities.FarewellSingleActivity;
import com.galberix.jdyg.emotion.activities.HeightEditActivity;
import com.galberix.jdyg.emotion.activities.IncomeSelectActivity;
import com.galberix.jdyg.emotion.activities.MyInfoActivity;
import com.galberix.jdyg.malbum.Bimp;
import com.galberix.jdyg.ui.ChangePictureActivity;

import jdyg.stub.Store;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {

	/**
	 * Reads a TextView's current text by id; the cast fails if the id belongs to any other kind of
	 * view.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void theProfileIsSavedWithItsPhotoReadBackAndHidden() throws Exception {
		// Each test logs in with its own phone number; ann.ywid is later matched against the
		// stored profile row.
		Store.User ann = Users.login("13800001221", "pw", "Ann");
		FarewellSingleActivity single = Robolectric.buildActivity(FarewellSingleActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FarewellSingleActivity.class)).setup().get();
		Dating.button(single.getWindow().getDecorView(), "我的个人信息").performClick();
		// The profile screen is started for a result, so it is built from that intent; toInfo is
		// kept to open the same screen a second time further down.
		ShadowActivity.IntentForResult toInfo = shadowOf(single).getNextStartedActivityForResult();
		final MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class, toInfo.intent).setup().get();
		Users.until(new Users.Condition() {
			public boolean met() {
				// The condition requires the screen to be still running with its main looper idle,
				// so work posted during setup has run before the photo grid is touched.
				return !info.isFinishing() && shadowOf(info.getMainLooper()).isIdle();
			}
		});

		GridView photos = (GridView) info.findViewById(R.id.gv_my_info_photos);
		// The grid has no window here; measuring it and laying it out at 480x800 gives it child
		// views, so getChildAt(0) has a row to click.
		photos.measure(0, 0);
		photos.layout(0, 0, 480, 800);
		photos.getChildAt(0).findViewById(R.id.iv_photo_item).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(ChangePictureActivity.class.getName(), pick.intent.getComponent().getClassName());
		// A real 8x8 JPEG is written so the path added to Bimp.drr names a file holding readable
		// image data.
		File f = File.createTempFile("photo", ".jpg");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
		Bimp.drr.add(f.getPath());
		// Returning RESULT_OK for the picker intent hands control back to the profile screen; the
		// next condition requires the photoWallUris preference to begin with upload/.
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
		final SharedPreferences sp = ActivityUtil.getSharedPreferences(info);
		Users.until(new Users.Condition() {
			public boolean met() {
				return sp.getString("photoWallUris", "").startsWith("upload/");
			}
		});

		// with a photo but no fields yet, saving asks for the required ones
		Dating.button(info.getWindow().getDecorView(), "保存").performClick();
		java.util.ArrayList<android.view.View> prompt = new java.util.ArrayList<android.view.View>();
		// findViewsWithText collects each view in the latest dialog whose text contains the
		// prompt; exactly one match shows the save produced the required-fields prompt.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(prompt, "请先填写必填项!", android.view.View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, prompt.size());
		Dating.button(info.getWindow().getDecorView(), "身高").performClick();
		// Dating.answer gets the editor class, its confirm label and, for typed fields, the
		// EditText id and value, here a height of 172.
		Dating.answer(info, HeightEditActivity.class, "完成", R.id.et_height_edit_number, "172");
		Dating.button(info.getWindow().getDecorView(), "居住城市").performClick();
		Dialog city = ShadowDialog.getLatestDialog();
		// The dialog's content holds a container whose child 1 holds the two wheels; index 1 on
		// the first and 2 on the second give the 上海 and 浦东新区 checked in the stored row.
		ViewGroup wheels = (ViewGroup) ((ViewGroup) city.findViewById(android.R.id.content)).getChildAt(0);
		((WheelView) ((ViewGroup) wheels.getChildAt(1)).getChildAt(0)).setCurrentItem(1);
		((WheelView) ((ViewGroup) wheels.getChildAt(1)).getChildAt(1)).setCurrentItem(2);
		Dating.button(city.getWindow().getDecorView(), "确定").performClick();
		Dating.button(info.getWindow().getDecorView(), "学历").performClick();
		Dating.answer(info, EducationSelectActivity.class, "本科");
		Dating.button(info.getWindow().getDecorView(), "年薪").performClick();
		Dating.answer(info, IncomeSelectActivity.class, "10W-20W");
		Dating.button(info.getWindow().getDecorView(), "择偶要求").performClick();
		Dating.answer(info, ConditionEditActivity.class, "完成", R.id.et_condition_edit_content, "爱笑");

		// Saving again with every required field filled; the condition then requires the isLove
		// preference to be true.
		Dating.button(info.getWindow().getDecorView(), "保存").performClick();
		Users.until(new Users.Condition() {
			public boolean met() {
				return sp.getBoolean("isLove", false);
			}
		});
		// Advancing the main looper by one second runs work scheduled within that time before
		// isFinishing is checked.
		shadowOf(info.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertTrue(info.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		Store store = TestApp.server.store();
		synchronized (store) {
			Map<String, Object> row = store.table("loveProfiles").get(0);
			assertEquals(ann.ywid, row.get("ywid"));
			// The six fields and the hide flag are joined with | so one assertion reports any
			// mismatch; hide is 0 because the profile has not been hidden yet.
			assertEquals("172|上海|浦东新区|本科|10W-20W|爱笑|0", row.get("stature") + "|" + row.get("province") + "|" + row.get("city") + "|"
					+ row.get("edu") + "|" + row.get("salary") + "|" + row.get("claim") + "|" + row.get("hide"));
		}

		// read back on a phone that has not kept it, then hidden
		sp.edit().remove("height").remove("province").remove("city").commit();
		// Built again from the first intent after height, province and city were removed from the
		// preferences, so the 172cm and city shown here do not come from those keys.
		final MyInfoActivity again = Robolectric.buildActivity(MyInfoActivity.class, toInfo.intent).setup().get();
		Users.until(new Users.Condition() {
			public boolean met() {
				return text(again, R.id.tv_my_info_height).equals("172cm");
			}
		});
		assertEquals("上海 浦东新区", text(again, R.id.tv_my_info_city));
		again.findViewById(R.id.slip_my_info_hidden).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Users.until(new Users.Condition() {
			public boolean met() {
				synchronized (TestApp.server.store()) {
					// hide is compared as an Integer, so a stored Long or String holding 1 would
					// not satisfy the condition.
					return Integer.valueOf(1).equals(TestApp.server.store().table("loveProfiles").get(0).get("hide"));
				}
			}
		});
	}

	@Test
	public void aHeightTypedWithItsUnitAsksForANumberAgain() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), HeightEditActivity.class);
		// An empty height extra starts the editor with no earlier value.
		i.putExtra("height", "");
		HeightEditActivity edit = Robolectric.buildActivity(HeightEditActivity.class, i).setup().get();
		((EditText) edit.findViewById(R.id.et_height_edit_number)).setText("170cm");
		Dating.button(edit.getWindow().getDecorView(), "完成").performClick();
		// 170cm is refused with the 0~300 range toast, and the screen stays open so another number
		// can be typed.
		assertEquals("请输入0~300身高!", ShadowToast.getTextOfLatestToast());
		assertEquals(false, edit.isFinishing());
	}
}
