/*
 * Checks the contacts tab's red dot and its two row tips while events arrive over the app's
 * socket. A follow from a fan shows the dot and the followers tip, and a group invitation shows
 * the group tip. The dot stays on until both rows have been opened. The events are sent with the
 * app's own request classes and a responder that ignores replies.
 */
package com.galberix.jdyg.contacts;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.chat.Peer;
import com.galberix.jdyg.server.AddAttentionServer;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.InviteAddServer;
import com.galberix.jdyg.ui.MainTabActivity;

import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactsBadgeTest {
	/**
	 * Replies from these requests are not checked; only their effect on the screen is.
	 */
	private static final BaseDataService.DataServiceResponder NONE = new BaseDataService.DataServiceResponder() {
		public void onResult(BaseDataService.DataServiceResult result) {
		}

		public void onFailure() {
		}
	};

	/** The red dot of the contacts tab (slot 3). */
	static View badge(MainTabActivity main) {
		// Finds the tab tagged 3 and takes its second child as the dot; returns null if no tab
		// carries that tag.
		ViewGroup bar = (ViewGroup) main.findViewById(R.id.ll_main_tabs);
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (Integer.valueOf(3).equals(bar.getChildAt(i).getTag())) {
				return ((ViewGroup) bar.getChildAt(i)).getChildAt(1);
			}
		}
		return null;
	}

	static void untilShown(final View v, final int visibility) {
		Users.until(new Users.Condition() {
			public boolean met() {
				return v.getVisibility() == visibility;
			}
		});
	}

	@Test
	public void aNewFollowerAndAGroupInvitationOverTheSocketRaiseTheBadgesUntilBothRowsAreOpened() throws Exception {
		Store.User me = Users.login(Rel.mobile(), "pw1234", "我");
		Store.User fan = Users.user(Rel.mobile(), "pw1234", "粉丝");
		Store.User leader = Users.user(Rel.mobile(), "pw1234", "群主");
		Store.Group g;
		synchronized (TestApp.server.store()) {
			g = TestApp.server.store().addGroup("急诊群", leader.ywid);
		}
		MainTabActivity main = ContactsTabTest.openTab();
		View badge = badge(main), tipFen = main.findViewById(R.id.tv_tip_f), tipGroup = main.findViewById(R.id.tv_tip_group);
		// Waits for the first load to settle with the followers tip hidden before events are sent.
		untilShown(tipFen, View.GONE);
		assertEquals(View.GONE, badge.getVisibility());
		// The app must be connected before the events, so that the server's pushes reach it.
		Peer.connectApp(me);

		// The fan follows me; the body holds the follower's id, then the followed id.
		new AddAttentionServer(NONE, ContactsServerTest.body(fan.ywid, me.ywid), "addAtt.action",
				RuntimeEnvironment.getApplication()).execute();
		untilShown(badge, View.VISIBLE);
		untilShown(tipFen, View.VISIBLE);
		new InviteAddServer(NONE, ContactsServerTest.body(leader.ywid, me.ywid, g.gid), "inviteUserInGroup.action",
				RuntimeEnvironment.getApplication()).execute();
		untilShown(tipGroup, View.VISIBLE);

		main.findViewById(R.id.ll_myf).performClick();
		// The followers row is open, but the group invitation is still unread, so the dot stays
		// on.
		assertEquals(View.VISIBLE, badge.getVisibility());
		main.findViewById(R.id.ll_my_group).performClick();
		assertEquals(View.GONE, badge.getVisibility());
	}
}
