/*
 * Checks that a photo, a voice note and a video sent from the chat screen are uploaded and reach
 * the peer as messages carrying fetchable file urls. The nested provider plays the phone's media
 * store, and the test writes real files into the app's cache directory for it to hand out. Each
 * media flow starts with a button on the chat screen. The test then builds the picker activity
 * from the recorded intent by hand and feeds any result back to the chat screen, since Robolectric
 * does not run that round trip itself. The helpers wait for a given message type at the peer,
 * download a url from the test server, and search a view tree.
 */
package com.galberix.jdyg.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galberix.jdyg.MediaProvider;
import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.Conversation;
import com.galberix.jdyg.common.activities.VideoChooseActivity;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.malbum.PicsActivity;
import com.galberix.jdyg.ui.ChatActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import jdyg.stub.Store;

@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {

	/** The phone's media store: one photo and one video. */
	public static class Media extends MediaProvider {
		/**
		 * Set by the test before the provider is created; the query results are built from these
		 * paths.
		 */
		static String photo, video;

		@Override
		public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
			// The cursor takes the caller's projection, and MatrixCursor.addRow throws unless the
			// row has exactly as many values as there are columns. The video row therefore fits
			// only a three-column query and the photo row only a two-column one.
			MatrixCursor c = new MatrixCursor(cols);
			// Any uri containing "video" gets the video row; every other uri gets the photo row.
			if (uri.toString().contains("video")) {
				c.addRow(new Object[] { video, "clip.mp4", 3000L });
			} else {
				c.addRow(new Object[] { "1", photo });
			}
			return c;
		}
	}

	@After
	public void ejectCard() {
		// Clears the directories that initFilepath sets, so a later test in the same process does
		// not see SD card paths left from this one.
		Constant.CHAT_DIR = Constant.IMG_DIR = Constant.VOICE_DIR = null;
	}

	@Test
	public void aPhotoAVoiceNoteAndAVideoAreUploadedAndReachThePeer() throws Exception {
		Store.User gina = Users.login("13800000061", "pass61", "Gina");
		Peer hank = new Peer(Users.user("13800000062", "pass62", "Hank"));
		Peer.connectApp(gina);
		// a phone with its SD card, where the app keeps voice notes and photos
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		((BaseApplication) RuntimeEnvironment.getApplication()).initFilepath();
		// The photo and video files live in the app's cache directory.
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		// A null byte array makes write produce a small 40 by 40 PNG.
		Media.photo = write(new File(dir, "ward.png"), null);
		byte[] clip = "mp4 bytes of a short clip".getBytes("UTF-8");
		Media.video = write(new File(dir, "clip.mp4"), clip);
		// Registers the fake media store under the authority "media" so the pickers' queries reach
		// it.
		Robolectric.buildContentProvider(Media.class).create("media");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra("fromid", gina.ywid);
		intent.putExtra("toid", hank.user.ywid);
		intent.putExtra("conversation", new Conversation());
		intent.putExtra("toname", "Hank");
		intent.putExtra("action", "msg");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();

		// a photo from the album
		chat.findViewById(R.id.ibt_album).performClick();
		Intent toAlbum = shadowOf(chat).getNextStartedActivity();
		PicsActivity album = Robolectric.buildActivity(PicsActivity.class, toAlbum).setup().get();
		View root = album.getWindow().getDecorView();
		((AdapterView<?>) ofType(root, AdapterView.class)).performItemClick(null, 0, 0);
		// The first album item is selected, so the finish button's label carries the count 1 out
		// of 9.
		withText(root, "完成(1/9)").performClick();
		// Hands the album's result back to the chat screen, which then uploads the picked photo.
		shadowOf(chat).receiveResult(toAlbum, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		// A type "2" message carries the uploaded photo's url in its text.
		assertTrue(fetch(received(hank, "2").getString("text")).length > 0);

		// a voice note: hold to talk; the microphone fills the recorder's file
		chat.findViewById(R.id.ibt_record).performClick();
		View speak = chat.findViewById(R.id.btn_speak);
		long down = SystemClock.uptimeMillis();
		speak.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		byte[] voice = "#!AMR voice".getBytes("UTF-8");
		// Pressing the talk button leaves an empty .amr file in the voice directory. With no real
		// microphone, the test fills every such empty file so that the upload has content to
		// check.
		for (File f : Constant.VOICE_DIR.listFiles()) {
			if (f.getName().endsWith(".amr") && f.length() == 0) {
				write(f, voice);
			}
		}
		// The real sleep and the up event's time both put the press at 1.1 seconds, and the second
		// field of the voice message is then expected to be "1".
		Thread.sleep(1100);
		speak.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_UP, 10, 10, 0));
		// Voice text is url, "|" and a second field. The character class makes the bar a literal,
		// whereas a plain "|" would split at every character.
		String[] note = received(hank, "3").getString("text").split("[|]");
		assertTrue(note[0], note[0].startsWith("/upload/")); // one slash before the stored path
		assertArrayEquals(voice, fetch(note[0]));
		assertEquals("1", note[1]);

		// a short video from the phone's videos
		chat.findViewById(R.id.ibt_video).performClick();
		Intent toVideos = shadowOf(chat).getNextStartedActivity();
		assertEquals(VideoChooseActivity.class.getName(), toVideos.getComponent().getClassName());
		Activity videos = Robolectric.buildActivity(VideoChooseActivity.class, toVideos).setup().get();
		((AdapterView<?>) ofType(videos.getWindow().getDecorView(), AdapterView.class)).performItemClick(null, 0, 0);
		// A video message's text is the cover image url, then "|", then the clip url.
		String[] cover = received(hank, "4").getString("text").split("[|]");
		assertTrue(fetch(cover[0]).length > 0);
		assertArrayEquals(clip, fetch(cover[1]));
		hank.close();
	}

	/** The first message of that type the peer got, waiting while the app's replies come in. */
	private static JSONObject received(final Peer peer, final String type) {
		final JSONObject[] got = { null };
		Users.until(new Users.Condition() {
			public boolean met() {
				// The peer's list is filled from another thread, so it is read under its lock.
				synchronized (peer.received) {
					for (JSONObject o : peer.received) {
						// The "#" key holds the message kind, and "type" separates text, photo,
						// voice and video.
						if ("msg".equals(o.optString("#")) && type.equals(o.optString("type"))) {
							got[0] = o;
						}
					}
				}
				return got[0] != null;
			}
		});
		return got[0];
	}

	/** The file at a url the message carries, from the replacement server. */
	private static byte[] fetch(String url) throws Exception {
		// Leading slashes are stripped so that a url such as "/upload/a" joins the host as
		// "/upload/a" rather than "//upload/a".
		InputStream in = new URL("http://127.0.0.1:" + TestApp.server.httpPort() + "/" + url.replaceAll("^/+", ""))
				.openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// The loop stops at end of stream, where read returns -1.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** Writes the bytes (or a small PNG when null) to f and returns its path. */
	private static String write(File f, byte[] bytes) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		if (bytes == null) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		} else {
			out.write(bytes);
		}
		out.close();
		return f.getAbsolutePath();
	}

	private static View ofType(View v, Class<?> type) {
		// Depth-first search returning the first view of the type in child order, or null when
		// there is none.
		if (type.isInstance(v)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = ofType(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static View withText(View v, String text) {
		// Depth-first search returning the first text view whose text equals the given label
		// exactly, or null.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
