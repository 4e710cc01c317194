/*
 * Drives the messages screen end to end under Robolectric. Two message rows of different types are
 * put straight into the server store, and the screen is reached from the main tab's message
 * counter. The test checks that the comment list shows the type-3 row with its sender's nickname,
 * and that confirming the clear screen empties that list. Afterwards only the type-1 row is left
 * in dyMessages.
 */
package com.galberix.jdyg.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.dynamic.activities.DynamicMessageActivity;
import com.galberix.jdyg.dynamic.activities.DynamicMessageClearActivity;
import com.galberix.jdyg.ui.MainTabActivity;

import jdyg.stub.Json;
import jdyg.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	@Before
	public void clean() {
		Feed.reset();
	}

	@Test
	public void theMessagesScreenListsCommentsOnMyPostsAndClearsThem() {
		Store.User me = Users.login("13800000061", "pw1234", "me");
		Store.User fan = Users.user("13800000062", "pw1234", "fan");
		Map<String, Object> post = Feed.post(me, "my shift", Feed.NEWS);
		Store store = TestApp.server.store();
		// Both rows go in under the store's lock, as direct store access does throughout these
		// tests. The type-3 row with text "nice" is the one the comment list must show. The type-1
		// row with empty text must survive the clear, as the last assertions check.
		synchronized (store) {
			store.insert("dyMessages", Json.obj("to", me.ywid, "type", 3, "fr", fan.ywid, "did", post.get("did"), "text", "nice", "ctime", 1L));
			store.insert("dyMessages", Json.obj("to", me.ywid, "type", 1, "fr", fan.ywid, "did", post.get("did"), "text", "", "ctime", 2L));
		}
		MainTabActivity main = Feed.main();
		main.findViewById(R.id.tv_dynamic_message_number).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(DynamicMessageActivity.class.getName(), open.getComponent().getClassName());
		// The activity is built from the intent that main actually started, so any extras main put
		// on it reach the screen.
		DynamicMessageActivity messages = Robolectric.buildActivity(DynamicMessageActivity.class, open).setup().get();
		assertEquals("评论", ((TextView) messages.findViewById(R.id.rb_dynamic_message_comment)).getText().toString());
		assertEquals("转发", ((TextView) messages.findViewById(R.id.rb_dynamic_message_forward)).getText().toString());
		assertEquals("赞", ((TextView) messages.findViewById(R.id.rb_dynamic_message_praise)).getText().toString());
		ListView comments = Feed.pull(messages, R.id.lv_dynamic_messages);
		Users.until(Feed.rows(comments, 1));
		// Row 0 must show the inserted text and the nickname of the user whose ywid was stored in
		// fr.
		View row = comments.getAdapter().getView(0, null, comments);
		assertEquals("nice", ((TextView) row.findViewById(R.id.tv_dynamic_message_item_content)).getText().toString());
		assertEquals("fan", ((TextView) row.findViewById(R.id.tv_dynamic_message_item_name)).getText().toString());

		// The clear is driven in two steps. doClear opens DynamicMessageClearActivity, then
		// RESULT_OK is fed back as if the user confirmed there.
		messages.doClear(null);
		Intent clear = shadowOf(messages).getNextStartedActivity();
		assertEquals(DynamicMessageClearActivity.class.getName(), clear.getComponent().getClassName());
		shadowOf(messages).receiveResult(clear, Activity.RESULT_OK, null);
		// After the result the list drops from one row to zero. The store keeps exactly one row,
		// the type-1 entry, so only the listed comment was removed.
		Users.until(Feed.rows(comments, 0));
		assertEquals(1, Feed.table("dyMessages").size());
		assertEquals(1, Feed.table("dyMessages").get(0).get("type"));
	}
}
