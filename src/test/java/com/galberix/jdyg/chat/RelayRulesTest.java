/*
 * Four push clients log in as separate users, three of them joined into one group with one member
 * muted for it. A group message from one member is then checked at each receiver's "sd" flag and
 * at the sender's report, and a message from the non-member is checked for its refusal report and
 * for reaching nobody.
 */
package com.galberix.jdyg.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jdyg.stub.Store;

/** The replacement server's group relay: members but the sender get it, a muted member silently (sd 0), a stranger is refused. */
@RunWith(RobolectricTestRunner.class)
public class RelayRulesTest {

	@Test
	public void groupMessagesGoToOtherMembersSilentlyWhenMutedAndNotFromStrangers() throws Exception {
		Peer owen = new Peer(Users.user("13800000061", "pass61", "Owen"));
		Peer pia = new Peer(Users.user("13800000062", "pass62", "Pia"));
		Peer quinn = new Peer(Users.user("13800000063", "pass63", "Quinn"));
		Peer rex = new Peer(Users.user("13800000064", "pass64", "Rex"));
		Store store = TestApp.server.store();
		Store.Group g;
		// The server's threads read the store while clients are connected, so the group and the
		// mute entry are written under the store's lock; a mute is keyed as "ywid|gid".
		synchronized (store) {
			g = store.addGroup("Ward 3", owen.user.ywid, pia.user.ywid, quinn.user.ywid);
			store.muted.add(quinn.user.ywid + "|" + g.gid);
		}
		owen.say("gmsg", g.gid, "rounds", "o1");
		assertEquals(1, pia.waitFor("gmsg", "rounds").getInt("sd"));
		assertEquals(0, quinn.waitFor("gmsg", "rounds").getInt("sd"));
		// The sender's report is matched by its msgid, "o1"; rs 1 means the relay was accepted.
		assertEquals(1, owen.waitFor("report", "o1").getInt("rs"));

		rex.say("gmsg", g.gid, "let me in", "r1");
		JSONObject refused = rex.waitFor("report", "r1");
		assertNotNull(refused);
		assertEquals(0, refused.getInt("rs"));
		// The reader thread fills received, so it is read under the same lock. No "gmsg" at the
		// sender covers two cases: his own message is not echoed back, and the non-member's
		// message was not relayed to him.
		synchronized (owen.received) {
			for (JSONObject o : owen.received) {
				assertEquals(false, "gmsg".equals(o.optString("#")));
			}
		}
		// Closing each socket ends its reader thread and lets the server drop the user.
		for (Peer p : new Peer[] { owen, pia, quinn, rex }) {
			p.close();
		}
	}
}
