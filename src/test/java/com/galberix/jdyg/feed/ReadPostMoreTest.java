/*
 * Opens DynamicInfoActivity for a seeded post and drives its comment, image, share and video paths
 * against the stub server. The open helper waits for the post text to show before each test acts.
 * upload stores small solid JPEGs, and loaded checks that an ImageView holds one of them. button
 * finds a control in a view tree by its label text. Picture and video posts are set up by writing
 * pcount and pic into the map Feed.post returned, under the store lock.
 */
package com.galberix.jdyg.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.common.activities.ImageShowActivity;
import com.galberix.jdyg.dynamic.activities.DynamicInfoActivity;
import com.galberix.jdyg.ui.MainTabActivity;
import com.galberix.jdyg.ui.ShareActivity;
import com.galberix.jdyg.video.VideoDetailPlayActivity;

import jdyg.stub.Json;
import jdyg.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.util.Map;

/** Read one post: reply and delete a comment, the image viewer, share, video. */
@RunWith(RobolectricTestRunner.class)
public class ReadPostMoreTest {

	@Before
	public void clean() {
		Feed.reset();
	}

	/**
	 * Builds the screen from a dynamicId extra and waits until the content view shows the post's
	 * text. A post map without a text entry would leave text null and make the check throw.
	 */
	private static DynamicInfoActivity open(Map<String, Object> post) {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), DynamicInfoActivity.class).putExtra("dynamicId", (String) post.get("did"));
		final DynamicInfoActivity info = Robolectric.buildActivity(DynamicInfoActivity.class, open).setup().get();
		final String text = (String) post.get("text");
		Users.until(new Users.Condition() {
			public boolean met() {
				return text.equals(((TextView) info.findViewById(R.id.tv_dynamic_info_content)).getText().toString());
			}
		});
		return info;
	}

	/**
	 * Builds a fresh view for data row number row, skipping header views, so it reflects the
	 * adapter's current data.
	 */
	private static View row(ListView lv, int row) {
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + row, null, lv);
	}

	@Test
	public void aTappedCommentIsRepliedToAndOnesOwnCommentIsDeleted() {
		Store.User me = Users.login("13800000051", "pw1234", "me");
		Store.User author = Users.user("13800000052", "pw1234", "author");
		Map<String, Object> post = Feed.post(author, "night shift swap?", Feed.NEWS);
		Map<String, Object> theirs;
		synchronized (TestApp.server.store()) {
			// The seeded comment's map is kept so its generated id can be compared with the
			// reply's reply field.
			theirs = TestApp.server.store().insert("dyComments", Json.obj("did", post.get("did"), "ywid", author.ywid, "toid", "",
					"text", "anyone?", "ctime", 1L));
		}
		DynamicInfoActivity info = open(post);
		ListView comments = Feed.pull(info, R.id.lv_dynamic_options);
		Users.until(Feed.rows(comments, 1));

		// Tapping the author's comment switches the input to reply mode, shown by a hint naming
		// the author.
		comments.performItemClick(row(comments, 0), comments.getHeaderViewsCount(), 0);
		EditText et = (EditText) info.findViewById(R.id.et_dynamic_info_comment);
		assertEquals("回复 author", et.getHint().toString());
		et.setText("me, friday");
		info.findViewById(R.id.tv_dynamic_info_comment_send).performClick();
		Users.until(Feed.rows(comments, 2));
		// The stored reply prefixes the typed text with the reply marker and the author's
		// nickname. It addresses toid to the author and sets reply to the tapped comment's id.
		Map<String, Object> reply = Feed.table("dyComments").get(1);
		assertEquals("回复@author:me, friday", reply.get("text"));
		assertEquals(author.ywid, reply.get("toid"));
		assertEquals(theirs.get("id"), reply.get("reply"));
		assertEquals(me.ywid, reply.get("ywid"));

		// Row 0 is now my own reply, since newer comments list first. Calling the long-click
		// listener on it and confirming the dialog deletes it, leaving the author's comment and a
		// count label of one.
		int pos = comments.getHeaderViewsCount();
		comments.getOnItemLongClickListener().onItemLongClick(comments, row(comments, 0), pos, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Users.until(Feed.rows(comments, 1));
		assertEquals(1, Feed.table("dyComments").size());
		assertEquals("anyone?", ((TextView) row(comments, 0).findViewById(R.id.tv_dynamic_comment_item_content)).getText().toString());
		assertEquals("1 评论", ((TextView) info.findViewById(R.id.tv_dynamic_info_comment)).getText().toString());
	}

	/** A small JPEG stored on the server as an upload; its path. */
	static String upload(int color) {
		// Encodes a solid 8x8 bitmap as JPEG and saves it with saveFile. The returned path is what
		// goes into a post's pic field.
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		return TestApp.server.store().saveFile("jpg", out.toByteArray());
	}

	/** The view shows the 8-pixel picture (the server's upload), not a placeholder. */
	static Users.Condition loaded(final ImageView iv) {
		return new Users.Condition() {
			public boolean met() {
				// Only the bitmap width is compared, so any 8-pixel-wide decode counts as loaded.
				return iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() == 8;
			}
		};
	}

	@Test
	public void aTappedImageOpensTheViewerOnItWithThePostsImagesFromTheServer() {
		Users.login("13800000053", "pw1234", "me");
		Map<String, Object> post = Feed.post(Users.user("13800000054", "pw1234", "author"), "the new ward", Feed.NEWS);
		// Two uploads in different colours, joined by a comma, form the pic value that goes with
		// pcount 2.
		final String pics = upload(0xffff0000) + "," + upload(0xff0000ff);
		synchronized (TestApp.server.store()) {
			post.put("pcount", 2);
			post.put("pic", pics);
		}
		DynamicInfoActivity info = open(post);
		// The second image is tapped only once loaded. The viewer must get the whole pic list,
		// start on index 1 and show 2/2.
		Users.until(loaded((ImageView) info.findViewById(R.id.iv_dynamic_info_image_two)));
		info.findViewById(R.id.iv_dynamic_info_image_two).performClick();
		Intent show = shadowOf(info).getNextStartedActivity();
		assertEquals(ImageShowActivity.class.getName(), show.getComponent().getClassName());
		assertEquals(pics, show.getStringExtra("imageUri"));
		ImageShowActivity viewer = Robolectric.buildActivity(ImageShowActivity.class, show).setup().get();
		final ViewPager pager = (ViewPager) viewer.findViewById(R.id.vp_image_show);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tv_image_show_index)).getText().toString());
		assertEquals(2, pager.getChildCount());
		Users.until(loaded((ImageView) pager.getChildAt(0)));
		// Both pages exist as pager children, and each must load its server image.
		Users.until(loaded((ImageView) pager.getChildAt(1)));
	}

	/** The view in the tree whose text is the label. */
	static View button(View v, String label) {
		// Depth-first search that returns the first TextView, buttons included, whose text equals
		// the label. It returns null when none matches, so a missing label makes the caller's
		// performClick throw.
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View b = button(((android.view.ViewGroup) v).getChildAt(i), label);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	@Test
	public void shareOpensTheChooserWithThePostsLinkAndSendsItToTheChosenPlatform() {
		Users.login("13800000055", "pw1234", "me");
		Map<String, Object> post = Feed.post(Users.user("13800000056", "pw1234", "author"), "best canteen in town", Feed.NEWS);
		DynamicInfoActivity info = open(post);
		button(info.getWindow().getDecorView(), "分享").performClick();
		Intent chooser = shadowOf(info).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), chooser.getComponent().getClassName());
		// The share link is built from the post's did. The share screen gets it as url, and the
		// send intent adds it after the post text with one space.
		String link = "http://www.app.example/dynamic.do?id=" + post.get("did");
		assertEquals(link, chooser.getStringExtra("url"));
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, chooser).setup().get();
		// Picking a platform starts a system chooser wrapping an ACTION_SEND that carries the text
		// and subject checked below.
		button(share.getWindow().getDecorView(), "微信好友").performClick();
		Intent sent = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
		Intent send = (Intent) sent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("best canteen in town " + link, send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("夜班[动态]", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void aVideoPostPlaysInTheListAndOnItsOwnScreenOnATap() {
		Users.login("13800000057", "pw1234", "me");
		Map<String, Object> post = Feed.post(Users.user("13800000058", "pw1234", "author"), "night rounds", Feed.NEWS);
		String video;
		synchronized (TestApp.server.store()) {
			// A tiny mp4 file and a thumbnail JPEG make up pic, thumbnail first and video second.
			// pcount is set to -1 for this video post.
			video = TestApp.server.store().saveFile("mp4", new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
			post.put("pcount", -1);
			post.put("pic", upload(0xff00ff00) + "," + video);
		}
		// Robolectric's media player is given info for the exact URL built from the jdyg.server
		// property: a 60000 ms duration and no preparation delay.
		String url = "http://" + System.getProperty("jdyg.server") + "/" + video;
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));

		MainTabActivity main = Feed.main();
		final ListView lv = Feed.list(Feed.page(main, Feed.FIRST));
		Users.until(Feed.rows(lv, 1));
		// Tapping play in the feed row must hide both the play icon and the thumbnail. The wait
		// checks this on freshly built row views.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv_dynamic_item_video_play).performClick();
		Users.until(new Users.Condition() {
			public boolean met() {
				View row = lv.getAdapter().getView(0, null, lv);
				return row.findViewById(R.id.iv_dynamic_item_video_play).getVisibility() == View.GONE
						&& row.findViewById(R.id.iv_dynamic_item_video_thumbnail).getVisibility() == View.GONE;
			}
		});

		DynamicInfoActivity info = open(post);
		// On the detail screen, play opens VideoDetailPlayActivity, whose VideoView must hold the
		// same URL and be in the started state.
		info.findViewById(R.id.iv_dynamic_info_video_play).performClick();
		Intent play = shadowOf(info).getNextStartedActivity();
		assertEquals(VideoDetailPlayActivity.class.getName(), play.getComponent().getClassName());
		VideoDetailPlayActivity player = Robolectric.buildActivity(VideoDetailPlayActivity.class, play).setup().get();
		ShadowVideoView vv = shadowOf((VideoView) player.findViewById(R.id.vv));
		assertEquals(url, vv.getVideoURIString());
		assertEquals(ShadowVideoView.START, vv.getCurrentVideoState());
	}
}
