/*
 * Drives the profile screen for another user against the test server's store. The other user and a
 * logged-in viewer are created, the screen is opened on the other user's ywid, and the shown
 * fields are checked once the title carries the name. Following is confirmed twice: by an
 * "attchange" broadcast and by a row in the follows table. The message, settings and dynamics
 * actions are then checked by the activity each one starts and the id it carries.
 */
package com.galberix.jdyg.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.galberix.jdyg.R;
import com.galberix.jdyg.account.Views;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.my.activities.TaDynamicActivity;
import com.galberix.jdyg.ui.ChatActivity;
import com.galberix.jdyg.ui.ContactSetActivity;
import com.galberix.jdyg.ui.UserCentreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import jdyg.stub.Store;

@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

	@Test
	public void someonesProfileShowsTheirFieldsAndFollowMessageAndSettingsWork() {
		final Store store = TestApp.server.store();
		Store.User other;
		// The sign is set under the store's monitor, the same lock the later table read takes, so
		// the write does not interleave with other holders of that lock.
		synchronized (store) {
			other = Users.user("13900000010", "pw10", "李护士");
			other.sign = "夜班加油";
		}
		final Store.User me = Users.login("13900000011", "secret11", "Viewer");
		final UserCentreActivity centre = Robolectric.buildActivity(UserCentreActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserCentreActivity.class).putExtra("ywid", other.ywid)).setup().get();
		// The title holds the name only once the profile data has arrived, so the field checks
		// below wait for it.
		Users.until(new Users.Condition() {
			public boolean met() {
				return "李护士".equals(Screen.text(centre, R.id.tv_top_bar_middle));
			}
		});
		assertEquals("夜班加油", Screen.text(centre, R.id.tv_sign));
		// at phone size the profile scrolls; each row holds its label and value, the bar only what its code sets
		assertEquals("返回 李护士 0 关注 0 粉丝 0 动态 0 夜班号 13900000010 个性签名 夜班加油 情感状态 发消息 加关注",
				Views.shown(centre.getWindow().getDecorView()));
		assertEquals("个性签名 夜班加油", Views.shown(centre.findViewById(R.id.rl_sign)));
		// A positive height shows the sign row was laid out, not just given text.
		assertTrue(centre.findViewById(R.id.rl_sign).getHeight() > 0);
		assertEquals(View.VISIBLE, centre.findViewById(R.id.ll_add_attention).getVisibility());

		Screen.click(centre, R.id.ll_add_attention);
		final String otherId = other.ywid;
		Users.until(new Users.Condition() {
			public boolean met() {
				// The follow click counts as done only once the "attchange" broadcast appears, so
				// the follows table is read only after this wait.
				for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
					if ("attchange".equals(i.getAction())) {
						return true;
					}
				}
				return false;
			}
		});
		synchronized (store) {
			boolean found = false;
			for (Map<String, Object> f : store.table("follows")) {
				// Several follow rows may exist; found ends true if any one of them has the
				// viewer's ywid under fy and the other user's under ty.
				found |= me.ywid.equals(f.get("fy")) && otherId.equals(f.get("ty"));
			}
			assertTrue(found);
		}

		Screen.click(centre, R.id.ll_send_msg);
		assertEquals(otherId, Screen.next(centre, ChatActivity.class).getStringExtra("toid"));
		Screen.click(centre, R.id.btn_bar_right);
		Screen.next(centre, ContactSetActivity.class);
		Screen.click(centre, R.id.rl_dynamic);
		assertEquals(otherId, Screen.next(centre, TaDynamicActivity.class).getStringExtra("ywid"));
	}
}
