/*
 * Opens a friend's contact settings and uses each option in turn: mute, remark, report, clear chat
 * and unfollow. It checks each one by the row or flag it leaves in the test server's store, or by
 * the Intent or result the screen produces. Helpers check which screen was started next and count
 * or wait for matching server rows.
 */
package com.galberix.jdyg.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.bean.UserInfo;
import com.galberix.jdyg.ui.ClearChatRecordActivity;
import com.galberix.jdyg.ui.ContactSetActivity;
import com.galberix.jdyg.ui.RemarkActivity;
import com.galberix.jdyg.ui.ReportActivity;

import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ContactSettingsTest {

	static Intent next(Activity from, Class<?> expected) {
		// If no screen was started, i is null and the next line throws.
		Intent i = shadowOf(from).getNextStartedActivity();
		// Fails early with a clear message if the wrong screen was opened.
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	/** The server rows of a table that have the value under the key. */
	static int rows(final String table, final String key, final String value) {
		// The count runs under the store's lock, so rows are not read while being changed.
		Store s = TestApp.server.store();
		synchronized (s) {
			int n = 0;
			for (Map<String, Object> r : s.table(table)) {
				// Values are compared as text, so a number stored as 5 matches "5", and a missing
				// value reads as "null".
				n += value.equals(String.valueOf(r.get(key))) ? 1 : 0;
			}
			return n;
		}
	}

	static void untilRow(final String table, final String key, final String value) {
		Users.until(new Users.Condition() {
			public boolean met() {
				return rows(table, key, value) > 0;
			}
		});
	}

	@Test
	public void muteNoteReportClearAndUnfollowAFriend() {
		final Store.User me = Users.login(Rel.mobile(), "pw1234", "我");
		final Store.User friend = Users.user(Rel.mobile(), "pw1234", "张三");
		Rel.follow(me, friend);
		Rel.follow(friend, me);
		UserInfo info = new UserInfo();
		// Contacts "Y" is passed to the screen in the UserInfo extra.
		info.setContacts("Y");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactSetActivity.class)
				.putExtra("ywid", friend.ywid).putExtra("toname", "张三").putExtra("content", info);
		final ContactSetActivity set = Robolectric.buildActivity(ContactSetActivity.class, intent).setup().get();

		assertEquals("", Rel.latin(set));
		set.findViewById(R.id.msg_switcher).performClick();
		Users.until(new Users.Condition() {
			public boolean met() {
				Store s = TestApp.server.store();
				synchronized (s) {
					// The mute is stored as "<my ywid>|<friend ywid>".
					return s.muted.contains(me.ywid + "|" + friend.ywid);
				}
			}
		});

		set.findViewById(R.id.rl_set_remark).performClick();
		RemarkActivity remark = Robolectric.buildActivity(RemarkActivity.class, next(set, RemarkActivity.class)).setup().get();
		assertEquals("", Rel.latin(remark));
		((EditText) remark.findViewById(R.id.et_remark)).setText("老张");
		remark.findViewById(R.id.tv_top_bar_right).performClick();
		// The remark is stored on the server as a notes row with that name.
		untilRow("notes", "name", "老张");

		set.findViewById(R.id.rl_set_pull_black).performClick();
		ReportActivity report = Robolectric.buildActivity(ReportActivity.class, next(set, ReportActivity.class)).setup().get();
		report.findViewById(R.id.tv_fraud).performClick();
		// The report is saved with the content of the option tapped (tv_fraud).
		untilRow("reports", "content", "欺诈");

		set.findViewById(R.id.rl_set_clear_msg_log).performClick();
		// The clear-chat screen gets the friend's id under "content".
		assertEquals(friend.ywid, next(set, ClearChatRecordActivity.class).getStringExtra("content"));

		set.findViewById(R.id.btn_cancle_attention).performClick();
		Users.until(new Users.Condition() {
			public boolean met() {
				return !Rel.follows(me, friend);
			}
		});
		Users.until(new Users.Condition() {
			public boolean met() {
				return shadowOf(set).getResultIntent() != null;
			}
		});
		// Unfollowing sets utype 2 in the result; the default of 1 makes a missing extra fail.
		assertEquals(2, shadowOf(set).getResultIntent().getIntExtra("utype", 1));
	}
}
