/*
 * Drives the raise publish screen end to end. Each field row opens its own editor, whose result is
 * fed back by the edit helper, and the publish button sends the raise to the test server. The
 * tests then read the stored raise, check the dialogs shown before and after sending, and follow
 * the confirm button to the user's raise list. The picture test adds JPEG files through the shared
 * Bimp.drr list and checks that they reach the store as files. It then opens the published raise's
 * detail to see the second image load.
 */
package com.galberix.jdyg.micro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.component.utils.ActivityUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.malbum.Bimp;
import com.galberix.jdyg.ui.ChangePictureActivity;
import com.galberix.jdyg.ui.MainTabActivity;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;
import com.galberix.jdyg.weizhu.MicroEditActivity;
import com.galberix.jdyg.weizhu.MicroInfoActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MicroPublishTest {

	/** Opens the editor the row starts, lets it give its result and hands that back to the publish screen. */
	private static void edit(MicroPublishActivity publish, int row, final Class<? extends Activity> editor, String typed, int button) {
		publish.findViewById(row).performClick();
		// Checks that the row opened the expected editor before building that editor from the same
		// intent.
		Intent sent = shadowOf(publish).getNextStartedActivity();
		assertEquals(editor.getName(), sent.getComponent().getClassName());
		final Activity a = Robolectric.buildActivity(editor, sent).setup().get();
		if (typed != null) {
			((EditText) a.findViewById(R.id.micro_edit_edit)).setText(typed);
		}
		// button is the editor's confirm control; the wait ends when the editor finishes after
		// setting its result.
		a.findViewById(button).performClick();
		Users.until(new Users.Condition() {
			public boolean met() {
				return a.isFinishing();
			}
		});
		// The editor's own result code and data are handed back, so the publish screen sees
		// whatever the editor set, including a cancel.
		shadowOf(publish).receiveResult(sent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
	}

	/** Types the title and text and fills budget (12 yuan), people (4), phone and period (10 days) through their editors. */
	private static void fill(MicroPublishActivity publish, String title) {
		((EditText) publish.findViewById(R.id.et_micro_publish_title)).setText(title);
		((EditText) publish.findViewById(R.id.et_micro_publish_content)).setText("Snacks for the ward");
		edit(publish, R.id.micro_publish_jf, MicroEditActivity.class, "12", R.id.tv_top_bar_right);
		edit(publish, R.id.micro_publish_rs, MicroEditActivity.class, "4", R.id.tv_top_bar_right);
		edit(publish, R.id.micro_publish_sj, MicroEditActivity.class, "13900000000", R.id.tv_top_bar_right);
		// The period editor takes no typing; tapping tv_ten picks the period that is later stored
		// as cycle "10".
		edit(publish, R.id.micro_publish_zq, MicroTimeEditActivity.class, null, R.id.tv_ten);
	}

	@Test
	public void aRaiseFilledInAndSentIsStoredAndLeadsToMyRaises() {
		Store.User ann = Users.login("13800000401", "pw", "Ann");
		MicroPublishActivity publish = Robolectric.buildActivity(MicroPublishActivity.class).setup().get();
		// Opening the publish screen shows MicroStudyDialog and sets the per-user flag
		// "addRaise.action" plus the ywid in shared preferences.
		assertTrue(ShadowDialog.getLatestDialog() instanceof MicroStudyDialog);
		assertTrue(ActivityUtil.getSharedPreferences(publish).getBoolean("addRaise.action" + ann.ywid, false));

		// The phone text starts empty, and fill sets it through the editor.
		assertEquals("", ((TextView) publish.findViewById(R.id.micro_publish_text_sj)).getText().toString());
		fill(publish, "Night shift snacks");
		// A positive height shows the phone row is laid out once filled.
		assertTrue(publish.findViewById(R.id.micro_publish_sj).getHeight() > 0);
		Raises.button(publish.getWindow().getDecorView(), "发布").performClick();
		// The latest dialog right after the click is the loading dialog. It must be showing while
		// the request runs and be gone once the MicroDialog replaces it.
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
			// The newest raise is the last row of the raises table.
			Map<String, Object> raise = store.table("raises").get(store.table("raises").size() - 1);
			assertEquals(ann.ywid, raise.get("ywid"));
			assertEquals("Night shift snacks", raise.get("title"));
			assertEquals("12", raise.get("money"));
			// The budget is stored as typed, the string "12", while score holds 120.0, ten times
			// it; the people count is stored as the Integer 4.
			assertEquals(120.0, raise.get("score"));
			assertEquals(4, raise.get("peoples"));
			assertEquals("13900000000", raise.get("phone"));
			assertEquals("10", raise.get("cycle"));
		}
		TextView ok = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_micro_dialog_btn);
		assertEquals("确定", ok.getText().toString());
		ok.performClick();
		// Idling the main looper runs any pending tasks, so whatever the confirm click leads to
		// has happened before the next started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MyMicroActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void picturesAddedThroughThePickerAreUploadedWithTheRaiseAndShownInItsDetail() throws Exception {
		Users.login("13800000402", "pw", "Ann");
		MicroPublishActivity publish = Robolectric.buildActivity(MicroPublishActivity.class).setup().get();
		final GridView grid = (GridView) publish.findViewById(R.id.gv_micro_publish_image_content);
		// A GridView has no children until it is measured and laid out, so it gets an exact 480 by
		// 800 size before child 0 is clicked.
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 800);
		// With no pictures yet, child 0's image opens the picker, ChangePictureActivity.
		grid.getChildAt(0).findViewById(R.id.iv_dynamic_publish_image_item).performClick();
		Intent pick = shadowOf(publish).getNextStartedActivity();
		assertEquals(ChangePictureActivity.class.getName(), pick.getComponent().getClassName());
		// Instead of running the picker, two 8 by 8 JPEGs are written to the cache directory and
		// their paths are added to the static Bimp.drr list, which the publish screen reads once
		// the picker result arrives.
		for (String name : new String[] { "ward1.jpg", "ward2.jpg" }) {
			File jpg = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
			FileOutputStream out = new FileOutputStream(jpg);
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			Bimp.drr.add(jpg.getPath());
		}
		shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent());
		Users.until(new Users.Condition() {
			public boolean met() {
				// Two pictures plus one extra cell give a count of 3.
				return grid.getAdapter().getCount() == 3;
			}
		});
		fill(publish, "Ward photos");
		Raises.button(publish.getWindow().getDecorView(), "发布").performClick();
		Users.until(new Users.Condition() {
			public boolean met() {
				return ShadowDialog.getLatestDialog() instanceof MicroDialog;
			}
		});
		String pic;
		Store store = TestApp.server.store();
		synchronized (store) {
			Map<String, Object> raise = store.table("raises").get(0);
			assertEquals(2, raise.get("piccount"));
			pic = (String) raise.get("pic");
			// pic holds the uploaded paths separated by commas; each path must name non-empty
			// bytes in the store's files.
			for (String path : pic.split(",")) {
				assertTrue(store.files.get(path).length > 0);
			}
		}

		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Users.openTab(main, 5);
		final ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_micro)).getRefreshableView();
		Users.until(new Users.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() >= 1;
			}
		});
		Raises.row(list, 0).performClick();
		Activity info = Robolectric.buildActivity(MicroInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		View two = info.findViewById(R.id.iv_micro_item_image_two);
		assertEquals(View.VISIBLE, two.getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.iv_micro_item_image_three).getVisibility());
		// The second image view carries the whole comma-joined pic string under tag_second.
		assertEquals(pic, two.getTag(R.id.tag_second));
		final ImageView shown = (ImageView) two;
		Users.until(new Users.Condition() {
			public boolean met() {
				// An intrinsic width of 8 matches the 8-pixel bitmaps written above, showing that
				// an uploaded picture itself was loaded into the view.
				return shown.getDrawable() != null && shown.getDrawable().getIntrinsicWidth() == 8;
			}
		});
	}
}
