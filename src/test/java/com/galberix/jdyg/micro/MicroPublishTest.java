package com.galberix.jdyg.micro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.android.component.utils.ActivityUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.weizhu.MicroEditActivity;
import com.galberix.jdyg.weizhu.MicroPublishActivity;
import com.galberix.jdyg.weizhu.MicroTimeEditActivity;
import com.galberix.jdyg.weizhu.MyMicroActivity;
import com.galberix.jdyg.weizhu.views.MicroDialog;
import com.galberix.jdyg.weizhu.views.MicroStudyDialog;

import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MicroPublishTest {

	/** Opens the editor the row starts, lets it give its result and hands that back to the publish screen. */
	private static void edit(MicroPublishActivity publish, int row, final Class<? extends Activity> editor, String typed, int button) {
		publish.findViewById(row).performClick();
		Intent sent = shadowOf(publish).getNextStartedActivity();
		assertEquals(editor.getName(), sent.getComponent().getClassName());
		final Activity a = Robolectric.buildActivity(editor, sent).setup().get();
		if (typed != null) {
			((EditText) a.findViewById(R.id.micro_edit_edit)).setText(typed);
		}
		a.findViewById(button).performClick();
		Users.until(new Users.Condition() {
			public boolean met() {
				return a.isFinishing();
			}
		});
		shadowOf(publish).receiveResult(sent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
	}

	@Test
	public void aRaiseFilledInAndSentIsStoredAndLeadsToMyRaises() {
		Store.User ann = Users.login("13800000401", "pw", "Ann");
		MicroPublishActivity publish = Robolectric.buildActivity(MicroPublishActivity.class).setup().get();
		assertTrue(ShadowDialog.getLatestDialog() instanceof MicroStudyDialog);
		assertTrue(ActivityUtil.getSharedPreferences(publish).getBoolean("addRaise.action" + ann.ywid, false));

		((EditText) publish.findViewById(R.id.et_micro_publish_title)).setText("Night shift snacks");
		((EditText) publish.findViewById(R.id.et_micro_publish_content)).setText("Snacks for the ward");
		edit(publish, R.id.micro_publish_jf, MicroEditActivity.class, "12", R.id.tv_top_bar_right);
		edit(publish, R.id.micro_publish_rs, MicroEditActivity.class, "4", R.id.tv_top_bar_right);
		edit(publish, R.id.micro_publish_sj, MicroEditActivity.class, "13900000000", R.id.tv_top_bar_right);
		edit(publish, R.id.micro_publish_zq, MicroTimeEditActivity.class, null, R.id.tv_ten);
		Raises.button(publish.getWindow().getDecorView(), "Send").performClick();
		final Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		Users.until(new Users.Condition() {
			public boolean met() {
				return ShadowDialog.getLatestDialog() instanceof MicroDialog;
			}
		});
		assertTrue(!loading.isShowing());

		Store store = TestApp.server.store();
		synchronized (store) {
			Map<String, Object> raise = store.table("raises").get(store.table("raises").size() - 1);
			assertEquals(ann.ywid, raise.get("ywid"));
			assertEquals("Night shift snacks", raise.get("title"));
			assertEquals("12", raise.get("money"));
			assertEquals(120.0, raise.get("score"));
			assertEquals(4, raise.get("peoples"));
			assertEquals("13900000000", raise.get("phone"));
			assertEquals("10", raise.get("cycle"));
		}
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_micro_dialog_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MyMicroActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
	}
}
