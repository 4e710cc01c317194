/*
 * Checks a burn-after-reading message. The peer sends a message flagged "d2d" and "fire". In the
 * chat the text is hidden and a photo view stands in for it, and tapping that photo starts the
 * viewer for a result. The viewer shows the text only while its hint is pressed. After about five
 * seconds on the main looper it hides the text, finishes with RESULT_OK and sets the stored
 * message's extra type to 3. The result is then delivered back to the chat screen.
 */
package com.galberix.jdyg.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.bean.Conversation;
import com.galberix.jdyg.db.dao.ChatMessageDao;
import com.galberix.jdyg.ui.ChatActivity;
import com.galberix.jdyg.ui.FireContentAty;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import jdyg.stub.Store;

@RunWith(RobolectricTestRunner.class)
public class FireTest {

	@Test
	public void aBurnAfterReadingMessageShowsWhileHeldForFiveSecondsThenIsMarkedRead() throws Exception {
		Store.User jack = Users.login("13800000041", "pass41", "Jack");
		final Peer kim = new Peer(Users.user("13800000042", "pass42", "Kim"));
		Peer.connectApp(jack);
		// The plain message is built first; the two flags added to it turn it into a
		// burn-after-reading message.
		kim.send(kim.message("msg", jack.ywid, "the code is 4711", "k1").put("d2d", "1").put("fire", "1"));
		Users.until(new Users.Condition() {
			public boolean met() {
				return new ChatMessageDao().getTotalNum(kim.user.ywid) == 1;
			}
		});
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra("fromid", jack.ywid);
		intent.putExtra("toid", kim.user.ywid);
		intent.putExtra("conversation", new Conversation());
		intent.putExtra("toname", "Kim");
		intent.putExtra("action", "msg");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		ListView list = ((PullToRefreshListView) chat.findViewById(R.id.chatlistview)).getRefreshableView();
		// Position 0 is the only message; its text view stays gone.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.tv_content_left).getVisibility());

		row.findViewById(R.id.iv_photo_left).performClick();
		// The viewer is started for a result, so the record includes the request that the result
		// is later matched to.
		ShadowActivity.IntentForResult fire = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(FireContentAty.class.getName(), fire.intent.getComponent().getClassName());
		FireContentAty view = Robolectric.buildActivity(FireContentAty.class, fire.intent).setup().get();
		View text = view.findViewById(R.id.fire_text);
		assertFalse(text.isShown()); // hidden until held
		long t = SystemClock.uptimeMillis();
		view.findViewById(R.id.activity_fire_hint)
				.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Runs what the touch posted to the main thread, which shows the text.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("the code is 4711", ((TextView) view.findViewById(R.id.fire_text)).getText().toString());
		assertTrue(text.isShown());

		// Moves the looper's clock six seconds, past the five-second hold, so the timed burn runs
		// without a real wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(true, view.isFinishing());
		assertFalse(text.isShown()); // burnt
		assertTrue(view.findViewById(R.id.activity_fire_content_hint_textview).isShown());
		assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
		// Extra type 3 is the read state the burn stores.
		assertEquals(3, new ChatMessageDao().getLastChatMessage(kim.user.ywid).getExtraType());
		// Hands the viewer's result back to the chat screen, closing the request opened on the
		// tap.
		shadowOf(chat).receiveResult(fire.intent, Activity.RESULT_OK, shadowOf(view).getResultIntent());
		kim.close();
	}
}
