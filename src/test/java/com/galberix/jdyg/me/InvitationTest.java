/*
 * Checks the invitation-code screen: it must show the user's own code and list only the users
 * whose inviter is that user. Following one of those users must add a follows row to the store and
 * change the row's button to the followed label.
 */
package com.galberix.jdyg.me;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.my.activities.InvitationCodeActivity;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import jdyg.stub.Store;

@RunWith(RobolectricTestRunner.class)
public class InvitationTest {

	@Test
	public void showsMyCodeAndWhoIJoinedAndFollowsOne() {
		final Store.User me = Users.login("13900000009", "secret9", "Inviter");
		final Store store = TestApp.server.store();
		Store.User friend;
		// One invited user and one stranger are created, so the count of 1 proves that the
		// stranger is left out.
		synchronized (store) {
			friend = store.addUser("13900000091", "pw", "Invited One");
			friend.inviter = me.ywid;
			store.addUser("13900000092", "pw", "Stranger");
		}
		final InvitationCodeActivity screen = Robolectric.buildActivity(InvitationCodeActivity.class).setup().get();
		// The rows live in the ListView inside the pull-to-refresh wrapper, not in the wrapper
		// itself.
		final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_invitation_code_user)).getRefreshableView();
		// The list is filled asynchronously from the server, so the test waits for the first row
		// to appear.
		Users.until(new Users.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() > 0;
			}
		});
		assertEquals("我邀请来的用户(1人)", Screen.text(screen, R.id.tv_invitation_code_user_count));
		assertEquals(me.ic, Screen.text(screen, R.id.tv_invitation_code_content));
		// Passing a null convertView makes the adapter build a new row from its current data.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Invited One", ((android.widget.TextView) row.findViewById(R.id.tv_user_name)).getText().toString());

		row.findViewById(R.id.add_book_btn).performClick();
		final String friendId = friend.ywid;
		// The follow is confirmed once the store holds a row with "fy" set to this user and "ty"
		// set to the friend.
		Users.until(new Users.Condition() {
			public boolean met() {
				synchronized (store) {
					for (Map<String, Object> f : store.table("follows")) {
						if (me.ywid.equals(f.get("fy")) && friendId.equals(f.get("ty"))) {
							return true;
						}
					}
					return false;
				}
			}
		});
		// The row is rebuilt so that the button reads the adapter's state after the follow.
		row = list.getAdapter().getView(0, null, list);
		assertEquals("已关注", ((android.widget.TextView) row.findViewById(R.id.add_book_btn)).getText().toString());
	}
}
