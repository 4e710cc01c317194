/*
 * Tests publishing a post from the composer reached through the main tab's popup menu. The first
 * test writes a real PNG to the cache directory and passes it back through Bimp.drr and the picker
 * result. It then sends and checks that the feed's first row reaches progress 2 and that the store
 * holds the post with its uploaded file. The second test removes the user from the store so the
 * send ends at progress -1 with a resend label. It then restores the user and resends from that
 * label. openComposer and progress are the steps both tests share.
 */
package com.galberix.jdyg.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.bean.DynamicInfo;
import com.galberix.jdyg.dynamic.activities.DynamicPublishActivity;
import com.galberix.jdyg.malbum.Bimp;
import com.galberix.jdyg.ui.ChangePictureActivity;
import com.galberix.jdyg.ui.MainTabActivity;

import jdyg.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {
	/**
	 * Channel ids: the ATTENTION page is where the new post is looked for, and ALL is the cid it
	 * must be stored with.
	 */
	static final long ATTENTION = 8183755201L, ALL = 8188713506L;

	/**
	 * Opens the composer as a user would: the menu icon, then the publish entry in the popup. The
	 * activity is built from the intent main started.
	 */
	private DynamicPublishActivity openComposer(MainTabActivity main) {
		main.findViewById(R.id.iv_dynamic_menu).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.iv_pop_dynamic_menu_options_publish).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(DynamicPublishActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(DynamicPublishActivity.class, next).setup().get();
	}

	/**
	 * Wait condition on the first adapter item's progress. The count check keeps getItem(0) off an
	 * empty list. The tests await 2 after a successful send and -1 after a failed one.
	 */
	private static Users.Condition progress(final ListView lv, final int progress) {
		return new Users.Condition() {
			public boolean met() {
				return lv.getAdapter().getCount() > 0 && ((DynamicInfo) lv.getAdapter().getItem(0)).getProgress() == progress;
			}
		};
	}

	@Before
	public void clean() {
		Feed.reset();
	}

	@Test
	public void aPostWithTextAndAPictureIsStoredAndShownAtTheTopOfTheFeed() throws Exception {
		Store.User me = Users.login("13800000021", "pw1234", "me");
		MainTabActivity main = Feed.main();
		DynamicPublishActivity composer = openComposer(main);
		// With no content entered yet, send is not clickable.
		assertEquals(false, composer.findViewById(R.id.tv_dynamic_publish_send).isClickable());
		((EditText) composer.findViewById(R.id.et_dynamic_publish_content)).setText("night shift again");
		// A real 40x40 PNG is written to disk so the path handed over later points to a decodable
		// file.
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		composer.doImage(null);
		Intent pick = shadowOf(composer).getNextStartedActivity();
		assertEquals(ChangePictureActivity.class.getName(), pick.getComponent().getClassName());
		// The chosen path goes through the static Bimp.drr list, filled before the picker's result
		// is delivered with the "PHOTO_RESULT" path extra.
		Bimp.drr.add(png.getPath());
		shadowOf(composer).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("path", "PHOTO_RESULT"));
		// BaseApplication.picCount reaching 1 is the sign that the composer took in the picture.
		Users.until(new Users.Condition() {
			public boolean met() {
				return com.galberix.jdyg.apl.BaseApplication.picCount == 1;
			}
		});
		TextView send = (TextView) composer.findViewById(R.id.tv_dynamic_publish_send);
		assertEquals("发送", send.getText().toString());
		assertEquals(true, send.isClickable());
		send.performClick();
		// The composer closes on send. The rest of the send is followed through the feed's first
		// row.
		assertEquals(true, composer.isFinishing());

		ListView lv = Feed.list(Feed.page(main, ATTENTION));
		Users.until(progress(lv, 2));
		assertEquals("night shift again", ((DynamicInfo) lv.getAdapter().getItem(0)).getContent());
		List<Map<String, Object>> posts = Feed.table("dynamics");
		assertEquals(1, posts.size());
		assertEquals(me.ywid, posts.get(0).get("ywid"));
		// pcount 1 and the stored pic key being present in the store's files together show the
		// image was uploaded with the text.
		assertEquals(ALL, posts.get(0).get("cid"));
		assertEquals(1, posts.get(0).get("pcount"));
		synchronized (TestApp.server.store()) {
			assertEquals(true, TestApp.server.store().files.containsKey(posts.get(0).get("pic")));
		}
	}

	@Test
	public void aFailedSendShowsResendAndTheResendStoresThePost() {
		Store.User me = Users.login("13800000022", "pw1234", "me");
		MainTabActivity main = Feed.main();
		DynamicPublishActivity composer = openComposer(main);
		((EditText) composer.findViewById(R.id.et_dynamic_publish_content)).setText("lost post");
		// With the user removed from the store the send is expected to fail, leaving the first row
		// at progress -1.
		synchronized (TestApp.server.store()) {
			TestApp.server.store().users.remove(me.ywid);
		}
		composer.findViewById(R.id.tv_dynamic_publish_send).performClick();
		ListView lv = Feed.list(Feed.page(main, ATTENTION));
		Users.until(progress(lv, -1));
		// The time label holds the resend text. Once the user is put back, a tap on it resends and
		// the row reaches progress 2.
		TextView time = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_dynamic_item_time);
		assertEquals("！点击重发", time.getText().toString());
		synchronized (TestApp.server.store()) {
			TestApp.server.store().users.put(me.ywid, me);
		}
		time.performClick();
		Users.until(progress(lv, 2));
		assertEquals("lost post", Feed.table("dynamics").get(0).get("text"));
	}
}
