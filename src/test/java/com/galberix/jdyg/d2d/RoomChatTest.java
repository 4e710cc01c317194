/*
 * Sends each kind of D2D room message from ConsultationAty, checks what a second member receives
 * over its socket, then checks that an incoming message is drawn in the chat. The messages go in
 * order: plain text, burn-after-reading text, a photo through a faked camera and media store, and
 * a voice clip recorded by holding the speak button. External storage is mounted so the app sets
 * up its folders, which the After method clears.
 */
package com.galberix.jdyg.d2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.MediaProvider;
import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.ui.ConsultationAty;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import org.json.JSONObject;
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

import jdyg.stub.Store;

@RunWith(RobolectricTestRunner.class)
public class RoomChatTest {

	@After
	public void withoutStorage() {
		// initFilepath fills these static folder fields. Static fields outlive a test in the same
		// JVM, so they are reset for the tests that follow.
		Constant.CHAT_DIR = null;
		Constant.IMG_DIR = null;
		Constant.VOICE_DIR = null;
	}

	@Test
	public void textBurnedTextAPhotoAndVoiceReachTheRoomAndAMembersMessageComesIn() throws Exception {
		// a phone with external storage, where the app keeps its photos and voice clips
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		((BaseApplication) RuntimeEnvironment.getApplication()).initFilepath();
		Store.User alice = Rooms.doctor("13700000041", "Alice");
		Member bob = new Member(Users.user("13700000042", "pw42", "Bob"));
		Map<String, Object> room = Rooms.room(bob.user, "", "胸痛待查", alice);
		String mid = (String) room.get("mid");
		Member.connectApp(alice);
		ConsultationAty chat = Robolectric.buildActivity(ConsultationAty.class, Rooms.open(room, bob.user, alice)).setup().get();
		EditText input = (EditText) chat.findViewById(R.id.et_content);

		input.setText("请看心电图");
		chat.findViewById(R.id.tv_send).performClick();
		JSONObject got = bob.waitFor("gmsg", "请看心电图");
		assertNotNull(got);
		assertEquals(mid, got.getString("to"));
		// Plain text goes out with fire "0".
		assertEquals("0", got.getString("fire"));

		assertFalse(chat.findViewById(R.id.ll_expression_view).isShown());
		assertFalse(chat.findViewById(R.id.ibt_text).isShown()); // the add area is closed until tapped
		chat.findViewById(R.id.ibt_tianjia).performClick();
		assertTrue(chat.findViewById(R.id.ibt_text).isShown());
		// ibt_text switches the next text into burn mode, which Bob sees as fire "1".
		chat.findViewById(R.id.ibt_text).performClick();
		input.setText("阅后即焚");
		chat.findViewById(R.id.tv_send).performClick();
		assertEquals("1", bob.waitFor("gmsg", "阅后即焚").getString("fire"));

		// Registers Media under the authority "media" before the camera is opened.
		Robolectric.buildContentProvider(Media.class).create("media");
		chat.findViewById(R.id.ibt_tianjia).performClick();
		chat.findViewById(R.id.ibt_paizhao).performClick();
		Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the camera app writes the photo to the file the intent names
		File shot = new File(Media.scanned);
		// The camera's folder may not exist yet, so it is created before writing.
		shot.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(shot);
		// A small but real JPEG, not empty bytes.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// No data Intent is passed, so the app has to find the photo at the file it named.
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		final JSONObject[] photo = { null };
		// waitFor is retried until a match arrives. The InterruptedException is rethrown unchecked
		// because met cannot declare it.
		Users.until(new Users.Condition() {
			public boolean met() {
				try {
					return (photo[0] = bob.waitFor("gmsg", "2")) != null;
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}
		});
		synchronized (TestApp.server.store()) {
			// The message's text is a key in the store's files, so the photo reached the server.
			assertTrue(TestApp.server.store().files.containsKey(photo[0].getString("text")));
		}

		// a voice clip: hold the speak button a second while the recorder writes the clip, then let go
		chat.findViewById(R.id.ibt_record).performClick();
		View speak = chat.findViewById(R.id.btn_speak);
		// Pressing the button starts recording, which leaves a clip file in VOICE_DIR.
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		File[] clips = Constant.VOICE_DIR.listFiles();
		// Starts from the last entry and keeps the most recently modified file. listFiles
		// guarantees no order.
		File clip = clips[clips.length - 1];
		for (File f : clips) {
			clip = f.lastModified() >= clip.lastModified() ? f : clip;
		}
		FileOutputStream voice = new FileOutputStream(clip);
		// Fills the clip with bytes that begin with the AMR header.
		voice.write("#!AMR\n voice".getBytes("UTF-8"));
		voice.close();
		// Holds for more than a second of real time, matching the release event's time of 1100 ms.
		Thread.sleep(1100);
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 5, 5, 0));
		final JSONObject[] sound = { null };
		Users.until(new Users.Condition() {
			public boolean met() {
				try {
					return (sound[0] = bob.waitFor("gmsg", "3")) != null;
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}
		});
		assertTrue(sound[0].getString("text").endsWith("|1"));
		// photos and voice clips are kept in folders of their own
		assertFalse(new File(Constant.VOICE_DIR, shot.getName()).exists());

		final ListView list = ((PullToRefreshListView) chat.findViewById(R.id.chatlistview)).getRefreshableView();
		// Rows already shown, so the wait below sees exactly one new row.
		final int shown = list.getAdapter().getCount();
		bob.say(mid, "收到", "b1");
		Users.until(new Users.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() == shown + 1;
			}
		});
		// Member.shownRow gives the view for row index shown, the first row after those counted.
		View his = Member.shownRow(list, shown);
		assertEquals("收到", ((TextView) his.findViewById(R.id.tv_content_left)).getText().toString());
		assertFalse(his.findViewById(R.id.tv_content_right).isShown());
		// An incoming message sits on the left, with no right-hand text and no failure mark.
		assertFalse(his.findViewById(R.id.iv_send_failure).isShown());
		bob.close();
	}

	/** The phone's media store, handed the camera's output file when the intent is sent. */
	public static class Media extends MediaProvider {
		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}
	}
}
