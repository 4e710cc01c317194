/*
 * Tests the photo wall on the profile edit screen. The main test adds two photos through the
 * picker, with the first becoming the avatar. It then opens the second photo in ImagePagerActivity
 * and sets it as the avatar. After that it deletes the first photo, and it checks the store,
 * SharedPreferences and both grids. open() and back() share toPager, so each back() must follow
 * the open() of the same pager. The second test checks that deleting a photo that is not on any
 * wall is refused and the pager stays open.
 */
package com.galberix.jdyg.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.GridView;

import com.android.component.utils.ActivityUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.malbum.Bimp;
import com.galberix.jdyg.page.main.ImagePagerActivity;
import com.galberix.jdyg.ui.ChangePictureActivity;
import com.galberix.jdyg.ui.UserCentreActivity;
import com.galberix.jdyg.ui.UserCentreEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import jdyg.stub.Store;

@RunWith(RobolectricTestRunner.class)
public class PhotoWallTest {
	/**
	 * This is the intent that started the most recent pager; open() sets it and back() uses it to
	 * deliver the pager's result.
	 */
	private Intent toPager;

	private static UserCentreActivity centre(String ywid) {
		// The wait matches only the nickname "Walls", so this helper is fit only for the user
		// created in the first test.
		final UserCentreActivity centre = Robolectric.buildActivity(UserCentreActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserCentreActivity.class).putExtra("ywid", ywid)).setup().get();
		Users.until(new Users.Condition() {
			public boolean met() {
				return "Walls".equals(Screen.text(centre, R.id.tv_top_bar_middle));
			}
		});
		return centre;
	}

	private static GridView wall(Activity a) {
		return (GridView) a.findViewById(R.id.gv_pics);
	}

	/** Opens the tapped wall photo in the pager, where the menu or the delete button acts on it. */
	private ImagePagerActivity open(UserCentreEditActivity edit, int index) {
		// The grid's cells exist only after populateItems, and both open() and the test tap a
		// cell's picture.
		shadowOf(wall(edit)).populateItems();
		wall(edit).getChildAt(index).findViewById(R.id.iv_pic).performClick();
		toPager = Screen.next(edit, ImagePagerActivity.class);
		return Robolectric.buildActivity(ImagePagerActivity.class, toPager).setup().get();
	}

	/** The view of that id on the pager's page at index (the pager keeps the pages beside it too). */
	private static android.view.View page(ImagePagerActivity pager, int id, int index) {
		// The pager keeps its neighbouring pages as children in no fixed order, so each child's
		// view is matched by its tag, which holds the page index.
		android.view.ViewGroup pages = (android.view.ViewGroup) pager.findViewById(R.id.pager);
		for (int i = 0; i < pages.getChildCount(); i++) {
			android.view.View v = pages.getChildAt(i).findViewById(id);
			if (Integer.valueOf(index).equals(v.getTag())) {
				return v;
			}
		}
		throw new AssertionError("no page " + index);
	}

	private void back(UserCentreEditActivity edit, final ImagePagerActivity pager) {
		Users.until(new Users.Condition() {
			public boolean met() {
				return pager.isFinishing();
			}
		});
		shadowOf(edit).receiveResult(toPager, Activity.RESULT_OK,
				shadowOf(pager).getResultIntent());
	}

	@Test
	public void photosAddedSetAsAvatarAndDeletedAreWhatTheProfileShows() throws Exception {
		final Store.User me = Users.login("13900000031", "secret31", "Walls");
		UserCentreActivity centre = centre(me.ywid);
		Screen.click(centre, R.id.btn_bar_right_txt);
		final UserCentreEditActivity edit = Robolectric.buildActivity(UserCentreEditActivity.class,
				Screen.next(centre, UserCentreEditActivity.class)).setup().get();

		shadowOf(wall(edit)).populateItems();
		// Tapping the first cell of an empty wall opens the photo picker rather than the pager.
		wall(edit).getChildAt(0).findViewById(R.id.iv_pic).performClick();
		Intent pick = Screen.next(edit, ChangePictureActivity.class);
		// Bimp.drr is a static list that keeps its contents between uses, so it is emptied before
		// the two picked paths are added.
		Bimp.drr.clear();
		for (int i = 0; i < 2; i++) {
			File f = File.createTempFile("wall", ".jpg");
			FileOutputStream out = new FileOutputStream(f);
			// The third byte is the loop index, so the two files have different contents.
			out.write(new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) i, (byte) 0xFF, (byte) 0xD9 });
			out.close();
			Bimp.drr.add(f.getPath());
		}
		// The picker's result carries no extras; the picked paths are in Bimp.drr.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent());
		final Store store = TestApp.server.store();
		Users.until(new Users.Condition() {
			public boolean met() {
				synchronized (store) {
					// The store and the edit screen's own info are both waited for, because each
					// of them updates at its own time.
					return me.wallcount == 2 && edit.info.getWallcount() == 2;
				}
			}
		});
		String[] photos;
		synchronized (store) {
			// wallpic is a comma-separated list of paths; the first upload also becomes the
			// avatar.
			photos = me.wallpic.split(",");
			assertEquals(photos[0], me.headpic);
		}

		ImagePagerActivity pager = open(edit, 1);
		page(pager, R.id.image, 1).performLongClick();
		// Item 1 of the long-press menu sets the photo as the avatar, which the "url" check below
		// confirms.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		back(edit, pager);
		final SharedPreferences sp = ActivityUtil.getSharedPreferences(edit);
		assertEquals(photos[1], sp.getString("url", ""));

		pager = open(edit, 0);
		// Deleting the first photo must leave only the second one in both wallpic and headpic.
		page(pager, R.id.delete_image, 0).performClick();
		back(edit, pager);
		synchronized (store) {
			assertEquals(photos[1], me.wallpic);
			assertEquals(photos[1], me.headpic);
		}
		assertEquals(photos[1], sp.getString("url", ""));
		shadowOf(wall(edit)).populateItems();
		// The edit grid still has two cells for the one photo left, while the profile screen's
		// grid below has one.
		assertEquals(2, wall(edit).getChildCount());

		centre = centre(me.ywid);
		shadowOf(wall(centre)).populateItems();
		assertEquals(1, wall(centre).getChildCount());
	}

	@Test
	public void aPhotoNotOnTheWallIsNotDeleted() {
		Users.login("13900000034", "secret34", "NoWall");
		// The single image path does not belong to this user's wall, which is empty.
		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class).putExtra("images", "upload/999.jpg")
						.putExtra("isEnla", true).putExtra("netdelete", 1)).setup().get();
		page(pager, R.id.delete_image, 0).performClick();
		Screen.toast("图片不存在");
		// After the refusal the pager must stay open.
		assertEquals(false, pager.isFinishing());
	}
}
