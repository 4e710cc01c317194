/*
 * Checks the history search reached from a contact's settings screen. Three messages from the peer
 * are stored first. The settings screen's find-history row then starts the chat screen in search
 * mode with its search box shown. Typing narrows the list to messages containing the text, and
 * clearing the box shows all three again.
 */
package com.galberix.jdyg.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.db.dao.ChatMessageDao;
import com.galberix.jdyg.ui.ChatActivity;
import com.galberix.jdyg.ui.ContactSetActivity;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jdyg.stub.Store;

@RunWith(RobolectricTestRunner.class)
public class ChatSearchTest {

	@Test
	public void typingInTheHistorySearchNarrowsTheMessagesAndClearingItShowsThemAll() throws Exception {
		Store.User mona = Users.login("13800000091", "pass91", "Mona");
		final Peer ned = new Peer(Users.user("13800000092", "pass92", "Ned"));
		Peer.connectApp(mona);
		ned.say("msg", mona.ywid, "night shift tonight", "n1");
		ned.say("msg", mona.ywid, "short staffed", "n2");
		ned.say("msg", mona.ywid, "coffee?", "n3");
		Users.until(new Users.Condition() {
			public boolean met() {
				return new ChatMessageDao().getTotalNum(ned.user.ywid) == 3;
			}
		});
		// as UserCentreActivity opens the contact's settings
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactSetActivity.class);
		intent.putExtra("ywid", ned.user.ywid);
		intent.putExtra("toname", "Ned");
		ContactSetActivity settings = Robolectric.buildActivity(ContactSetActivity.class, intent).setup().get();
		// This row starts the chat screen for the contact, and the next line builds it from the
		// recorded intent.
		settings.findViewById(R.id.rl_set_find_msg_log).performClick();
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		EditText search = (EditText) chat.findViewById(R.id.et_search);
		assertEquals(View.VISIBLE, search.getVisibility());
		ListView list = ((PullToRefreshListView) chat.findViewById(R.id.chatlistview)).getRefreshableView();

		// Each setText fires the search once. "s" and "sh" each match "night shift tonight" and
		// "short staffed". "shi" matches only the first of these, and "coffee?" never matches.
		for (String typed : new String[] { "s", "sh", "shi" }) {
			search.setText(typed);
		}
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("night shift tonight",
				((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_content_left)).getText().toString());
		// An empty query drops the filter, so all three stored messages show.
		search.setText("");
		assertEquals(3, list.getAdapter().getCount());
		ned.close();
	}
}
