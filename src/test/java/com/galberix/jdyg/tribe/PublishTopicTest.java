/*
 * Posts topics through PublishActivity and checks the rows it leaves in the server's tribe_topic
 * table. Each test opens the first tribe category, goes to the publish screen, adds a title, text,
 * pictures or expressions, and posts; until then polls topic, which scans the table by title while
 * holding the store's monitor. Pictures reach the screen three ways: through the static Bimp.drr
 * list, through a camera file, and through Album, a content provider that answers every query with
 * one file path. Bimp.drr and the directory constants are static, so one test clears the list
 * first and withoutStorage resets the constants after each test.
 */
package com.galberix.jdyg.tribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.MediaProvider;
import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.Topic;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.db.dao.TopicListDao;
import com.galberix.jdyg.malbum.Bimp;
import com.galberix.jdyg.ui.ChangePictureActivity;
import com.galberix.jdyg.ui.MainTabActivity;
import com.galberix.jdyg.ui.PublishActivity;
import com.galberix.jdyg.ui.TopicListActivity;
import com.galberix.jdyg.util.ExParser;

import jdyg.stub.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PublishTopicTest {

	/** The server's topic with this title, or null. */
	static Map<String, Object> topic(String title) {
		// The table is read inside the store's monitor, as every helper here does, so it is not
		// scanned while another insert runs.
		Store store = TestApp.server.store();
		synchronized (store) {
			// A linear scan that returns the first match, so if two topics share a title the older
			// one wins; each test uses its own title.
			for (Map<String, Object> t : store.table("tribe_topic")) {
				if (title.equals(t.get("title"))) {
					return t;
				}
			}
		}
		return null;
	}

	/**
	 * The post is awaited by polling the server instead of being checked right after the click.
	 */
	static void until(final String title) {
		Users.until(new Users.Condition() {
			public boolean met() {
				return topic(title) != null;
			}
		});
	}

	/** TopicListActivity opened from the tribe tab's first category (吐槽 for the general role). */
	static TopicListActivity openFirstCategory() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, new Intent()).setup().get();
		ViewPager kinds = TopicListTest.kinds(main);
		// The grid on the pager's first page; clicking its first cell makes main record the intent
		// that TopicListActivity is then built from.
		GridView grid = (GridView) kinds.getChildAt(0).findViewById(R.id.gv_kinds);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		return Robolectric.buildActivity(TopicListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	@Test
	public void aTopicWithTitleTextAndAPictureIsPostedToTheCategory() throws Exception {
		Store.User me = Users.login("13900000003", "pw", "小王");
		TopicListActivity list = openFirstCategory();
		// The list must show the category title and at most 10 rows, fewer when the server holds
		// fewer topics in that category.
		ListView rows = TopicListTest.shownList(list, "吐槽", Math.min(10, TribeHomeTest.topics("78298699739")));
		list.findViewById(R.id.ib_top_bar_right).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(PublishActivity.class.getName(), open.getComponent().getClassName());

		final PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, open).setup().get();
		// the panels open only on their buttons, the picture count once there are pictures
		for (int panel : new int[] { R.id.ll_exp_spread, R.id.gv_pics, R.id.gv_tags, R.id.ll_add_erea, R.id.tv_tip_count }) {
			assertEquals(View.GONE, publish.findViewById(panel).getVisibility());
		}
		File jpg = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "topic.jpg"));
		publish.findViewById(R.id.ibt_tianjia).performClick();
		Intent pick = shadowOf(publish).getNextStartedActivity();
		assertEquals(ChangePictureActivity.class.getName(), pick.getComponent().getClassName());
		// ChangePictureActivity is not run: the path is added straight to Bimp.drr, which the
		// publish screen reads when the result comes back, and the count label must then read 1.
		Bimp.drr.add(jpg.getPath());
		shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent());
		tipCount(publish, "1");
		((EditText) publish.findViewById(R.id.et_title)).setText("夜班吐槽一下");
		((EditText) publish.findViewById(R.id.et_content)).setText("又是通宵");
		publish.findViewById(R.id.ib_top_bar_right).performClick();
		// the new topic heads the category at once, under the poster's own name
		shadowOf(list).receiveResult(open, Activity.RESULT_OK, shadowOf(publish).getResultIntent());
		assertEquals("小王", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_name)).getText().toString());

		until("夜班吐槽一下");
		Map<String, Object> t = topic("夜班吐槽一下");
		assertEquals("又是通宵", t.get("content"));
		// The stored topic has the opened category's id as subcid, the logged-in user's ywid and
		// the picture count as the string "1".
		assertEquals("78298699739", t.get("subcid"));
		assertEquals(me.ywid, t.get("ywid"));
		assertEquals("1", t.get("piccount"));
		assertTrue(publish.isFinishing());
	}

	@Test
	public void aPhotoTakenAndAPictureChosenFromTheAlbumAreBothPostedWithTheTopic() throws Exception {
		Users.login("13900000006", "pw", "小钱");
		Bimp.drr.clear(); // a screen that an earlier test left open still holds its pictures
		// External storage is mounted before initFilepath runs; withoutStorage clears the
		// directory constants again afterwards.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		((BaseApplication) RuntimeEnvironment.getApplication()).initFilepath();
		TopicListActivity list = openFirstCategory();
		list.findViewById(R.id.ib_top_bar_right).performClick();
		final PublishActivity publish = Robolectric.buildActivity(PublishActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		Robolectric.buildContentProvider(Album.class).create("media");
		publish.findViewById(R.id.ibt_paizhao).performClick();
		Intent camera = shadowOf(publish).getNextStartedActivityForResult().intent;
		// the camera app writes the photo to the file the intent names
		jpeg(new File(Album.scanned));
		shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, null);
		tipCount(publish, "1");
		publish.findViewById(R.id.ibt_album).performClick();
		Intent album = shadowOf(publish).getNextStartedActivityForResult().intent;
		Album.path = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg")).getPath();
		// Album answers every query with path, so the image number in this URI does not matter.
		shadowOf(publish).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// Both the camera photo and the album picture are counted.
		tipCount(publish, "2");
		((EditText) publish.findViewById(R.id.et_title)).setText("两张图");
		publish.findViewById(R.id.ib_top_bar_right).performClick();
		until("两张图");
		assertEquals("2", topic("两张图").get("piccount"));
	}

	@After
	public void withoutStorage() {
		// Clears the static directory constants so the next test starts without storage paths.
		Constant.CHAT_DIR = Constant.IMG_DIR = Constant.VOICE_DIR = null;
	}

	/**
	 * Polls until the count label's text equals count exactly, compared as a string such as "2".
	 */
	private static void tipCount(final PublishActivity publish, final String count) {
		Users.until(new Users.Condition() {
			public boolean met() {
				return count.equals(((TextView) publish.findViewById(R.id.tv_tip_count)).getText().toString());
			}
		});
	}

	/**
	 * Writes an 8 by 8 JPEG at quality 90, creating the parent folders first, and returns the same
	 * file so calls can be chained.
	 */
	private static File jpeg(File file) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/** The phone's media store: every picture the album hands back is the file at path. */
	public static class Album extends MediaProvider {
		/**
		 * Static, so the test sets it before the album result arrives and the provider returns it
		 * for any query.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
			// The cursor takes the caller's projection; addRow puts one value per row, and
			// MatrixCursor throws if the projection's column count differs from that.
			MatrixCursor c = new MatrixCursor(cols);
			c.addRow(new Object[] { path });
			return c;
		}
	}

	@Test
	public void theExpressionPanelPutsTheTappedExpressionInTheFieldDeletesItAndTheTopicCarriesIt() {
		Users.login("13900000005", "pw", "小孙");
		TopicListActivity list = openFirstCategory();
		list.findViewById(R.id.ib_top_bar_right).performClick();
		PublishActivity publish = Robolectric.buildActivity(PublishActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		((EditText) publish.findViewById(R.id.et_title)).setText("表情帖");
		EditText content = (EditText) publish.findViewById(R.id.et_content);
		content.requestFocus();
		publish.findViewById(R.id.ibt_biaoqing).performClick();
		assertEquals(View.VISIBLE, publish.findViewById(R.id.ll_exp_spread).getVisibility());
		ViewPager pager = (ViewPager) publish.findViewById(R.id.vp_chat_expression);
		// The expression panel has three pages.
		assertEquals(3, pager.getAdapter().getCount());
		String[] smileys = ExParser.getInstance(publish).getSmileyTexts();
		// the second page's texts start after the first page's 24 cells; its delete cell is the 21st
		GridView second = TopicDetailTest.expressions(pager, 21);
		// Tapping cell 0 of the 21-cell page puts smileys[24] in the field, marked with one
		// ImageSpan.
		second.performItemClick(null, 0, 0);
		assertEquals(smileys[24], content.getText().toString());
		assertEquals(1, content.getText().getSpans(0, content.length(), ImageSpan.class).length);
		// Cell 20 is the delete cell; it removes the whole expression and leaves the field empty.
		second.performItemClick(null, 20, 0);
		assertEquals("", content.getText().toString());
		// The first cell of the 17-cell page gives smileys[45].
		TopicDetailTest.expressions(pager, 17).performItemClick(null, 0, 0);
		assertEquals(smileys[45], content.getText().toString());
		publish.findViewById(R.id.ib_top_bar_right).performClick();
		until("表情帖");
		// The server stores the expression's text, not an image.
		assertEquals(smileys[45], topic("表情帖").get("content"));
	}

	@Test
	public void aDraftLeftByAFailedPostIsSentWhenItsCategoryOpensAndThenDropped() {
		Users.login("13900000004", "pw", "小赵");
		// A draft shaped as a failed post leaves it: a local subid and the category id, stored
		// under key 99, the same key the wait below reads back.
		Topic draft = new Topic();
		draft.setTitle("没发出去的帖");
		draft.setContent("草稿");
		draft.setSubid("local1");
		draft.setSubcid("78298699739");
		draft.setTypeId("78298699739");
		draft.setPiccount("0");
		draft.setPic("");
		new TopicListDao().insert(99, draft);

		// Opening the category sends the draft; the test waits both for it to appear on the server
		// and for the local list under 99 for that category to become empty.
		openFirstCategory();
		until("没发出去的帖");
		Users.until(new Users.Condition() {
			public boolean met() {
				return new TopicListDao().getList(99, "78298699739").isEmpty();
			}
		});
		assertEquals("草稿", topic("没发出去的帖").get("content"));
	}
}
