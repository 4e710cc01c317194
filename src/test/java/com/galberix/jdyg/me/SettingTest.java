/*
 * Tests the settings screen. The first test flips the notify, sound, vibration and night switches,
 * picks a sound and a font, and clears the chat list and the dynamics. It then checks the
 * BaseApplication statics, the stored "night" value, and what a newly created settings screen
 * shows. conversations() counts the rows of chat_conversation so that the clear can be checked
 * against the database. The second test checks that cancelling the font picker keeps the size
 * chosen earlier.
 */
package com.galberix.jdyg.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.android.component.utils.ActivityUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.Conversation;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.db.YEDBHelper;
import com.galberix.jdyg.db.dao.ConversationDao;
import com.galberix.jdyg.my.activities.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	private static void pick(int item) {
		// The item is clicked in whichever alert dialog opened most recently, so each call must
		// directly follow the click that opens its dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private static int conversations() {
		// The count is read straight from the app's database, so the clear is checked against the
		// rows themselves rather than against the screen.
		Cursor c = YEDBHelper.getDBInstance().rawQuery("SELECT COUNT(*) FROM chat_conversation", null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void switchesSoundFontAndClearingTakeEffect() {
		Users.login("13900000003", "secret3", "Settler");
		// A single conversation is inserted so that the clear has something to remove, and the
		// count goes from 1 to 0.
		Conversation chat = new Conversation();
		chat.setWithId("100");
		new ConversationDao().insert(chat);
		assertEquals(1, conversations());
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

		settings.findViewById(R.id.slip_setting_notify).performClick();
		settings.findViewById(R.id.slip_setting_audio).performClick();
		settings.findViewById(R.id.slip_setting_vibration).performClick();
		settings.findViewById(R.id.rl_setting_disturbnightopen).performClick();
		settings.findViewById(R.id.ll_setting_audio).performClick();
		// Item 2 of the sound picker selects "beep1.wav", as checked below.
		pick(2);
		settings.findViewById(R.id.ll_setting_typeface).performClick();
		// Item 0 of the font picker selects the large size, which the screen shows as "大".
		pick(0);
		settings.findViewById(R.id.tv_setting_clear).performClick();
		// Item 0 confirms the clear; the toast reporting that the clear finished arrives
		// asynchronously.
		pick(0);
		Users.until(new Users.Condition() {
			public boolean met() {
				return "清除完成".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(0, conversations());
		// The toasts are reset so that the second wait can match only a new "清除完成", not the one
		// from the first clear.
		ShadowToast.reset();
		settings.findViewById(R.id.tv_setting_clear_dis).performClick();
		pick(0);
		Users.until(new Users.Condition() {
			public boolean met() {
				return "清除完成".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		assertEquals(false, BaseApplication.isTipbar);
		assertEquals(true, BaseApplication.isPlayVoice);
		assertEquals(true, BaseApplication.isVabarute);
		assertEquals("beep1.wav", BaseApplication.voiceName);
		assertEquals(Constant.TXT_BIG_SIZE, BaseApplication.txtsize);
		SharedPreferences sp = ActivityUtil.getSharedPreferences(settings);
		// 3 is the default used when "night" is absent, so reading 2 shows that the night switch
		// stored a value.
		assertEquals(2, sp.getInt("night", 3));

		// A new activity shows only what was stored, so this checks that the settings persist
		// beyond the statics.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.iv_setting_disturbnightopen).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.iv_setting_disturbclose).getVisibility());
		assertEquals("beep1.wav", ((TextView) again.findViewById(R.id.tv_setting_audio)).getText().toString());
		assertEquals("大", ((TextView) again.findViewById(R.id.tv_setting_typeface)).getText().toString());
	}

	@Test
	public void cancellingTheFontPickerKeepsTheChosenSize() {
		Users.login("13900000036", "secret36", "Fonts");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.ll_setting_typeface).performClick();
		pick(0);
		settings.findViewById(R.id.ll_setting_typeface).performClick();
		// Item 3 closes the picker without a choice, so both the static size and the stored size
		// must stay at the large size picked first.
		pick(3);
		assertEquals(Constant.TXT_BIG_SIZE, BaseApplication.txtsize);
		assertEquals(Constant.TXT_BIG_SIZE, ActivityUtil.getSharedPreferences(settings).getInt("txtsize", 0));
	}
}
