/*
 * Tests the relation rules of the test server by sending requests through the app's own request
 * classes and reading their parsed results. Each request is run with run, which waits for the
 * responder to store a result. Notices that the server queues for offline users are read back
 * through pushed. The first test covers follow, mutual follow, unfollow and self-follow. The
 * second covers leaving, applying to and kicking out of a group, and uploading the group wall.
 */
package com.galberix.jdyg.contacts;

import static org.junit.Assert.assertEquals;

import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.server.AddAttentionServer;
import com.galberix.jdyg.server.AddGroupServer;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.CancleAttentionServer;
import com.galberix.jdyg.server.GroupUploadWallServer;
import com.galberix.jdyg.server.KickedOutGropServer;
import com.galberix.jdyg.server.QuiteGroupServer;
import com.galberix.jdyg.util.PFOutPutStream;

import jdyg.stub.Json;
import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/** The relations the replacement server keeps, through the app's own request classes and parsers. */
@RunWith(RobolectricTestRunner.class)
public class ContactsServerTest {
	/**
	 * A one-slot array, so the anonymous responder can write the latest result into it.
	 */
	private final BaseDataService.DataServiceResult[] got = new BaseDataService.DataServiceResult[1];
	private final BaseDataService.DataServiceResponder responder = new BaseDataService.DataServiceResponder() {
		public void onResult(BaseDataService.DataServiceResult result) {
			got[0] = result;
		}

		// Failures are ignored, so a failed request makes run wait on until without a result.
		public void onFailure() {
		}
	};

	/**
	 * Encodes fields in order, byte arrays with writeByteStream and everything else as strings;
	 * any other type fails the cast.
	 */
	static byte[] body(Object... fields) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (Object f : fields) {
			b.write(f instanceof byte[] ? PFOutPutStream.writeByteStream((byte[]) f) : PFOutPutStream.writeString((String) f));
		}
		return b.toByteArray();
	}

	private BaseDataService.DataServiceResult run(BaseDataService service) {
		// Cleared first so that a result left from an earlier request cannot satisfy the wait.
		got[0] = null;
		service.execute();
		Users.until(new Users.Condition() {
			public boolean met() {
				return got[0] != null;
			}
		});
		return got[0];
	}

	/** The last item waiting for the (offline) user. */
	static Map<String, Object> pushed(Store.User u) {
		Store s = TestApp.server.store();
		synchronized (s) {
			List<Map<String, Object>> q = s.offline.get(u.ywid);
			// The newest queued item; throws if nothing was ever queued for this user.
			return q.get(q.size() - 1);
		}
	}

	@Test
	public void followsAreSeenFromBothSidesAndTheOtherSideIsTold() throws IOException {
		Store.User a = Users.user(Rel.mobile(), "pw1234", "甲"), b = Users.user(Rel.mobile(), "pw1234", "乙");
		String action = "addAtt.action";
		// A follow that is not returned gives "G"; b is told with op 1 and a count of 1.
		assertEquals("G", run(new AddAttentionServer(responder, body(a.ywid, b.ywid), action, RuntimeEnvironment.getApplication())).result);
		assertEquals("attention|1|1", kind(pushed(b)) + "|" + Json.str(pushed(b), "count"));
		// b following back gives "Y", and a is told with op 2 from b.
		assertEquals("Y", run(new AddAttentionServer(responder, body(b.ywid, a.ywid), action, RuntimeEnvironment.getApplication())).result);
		assertEquals("attention|2|" + b.ywid, kind(pushed(a)) + "|" + Json.str(pushed(a), "fr"));
		// An unfollow gives "F", and b is told with op 3 from a.
		assertEquals("F", run(new CancleAttentionServer(responder, body(a.ywid, b.ywid), "cancelAtt.action", RuntimeEnvironment.getApplication())).result);
		assertEquals("attention|3|" + a.ywid, kind(pushed(b)) + "|" + Json.str(pushed(b), "fr"));
		// A user following themself gets code "0".
		assertEquals("0", run(new AddAttentionServer(responder, body(a.ywid, a.ywid), action, RuntimeEnvironment.getApplication())).code);
	}

	static String kind(Map<String, Object> item) {
		// Joins the item's "#" and "op" fields, as in "attention|1".
		return Json.str(item, "#") + "|" + Json.str(item, "op");
	}

	@Test
	public void groupRulesLeaderStaysMembersCannotApplyKickedAreToldAndTheWallSetsTheHead() throws IOException {
		Store.User leader = Users.user(Rel.mobile(), "pw1234", "群主"), member = Users.user(Rel.mobile(), "pw1234", "成员");
		Store.Group g;
		synchronized (TestApp.server.store()) {
			g = TestApp.server.store().addGroup("群", leader.ywid, member.ywid);
		}
		// The leader asking to leave gets code "0".
		assertEquals("0", run(new QuiteGroupServer(responder, body(leader.ywid, g.gid), "outOfChatGroup.action", RuntimeEnvironment.getApplication())).code);
		// A member applying to their own group gets code "65".
		assertEquals("65", run(new AddGroupServer(responder, body(member.ywid, g.gid, "hi"), "applyToGroup.action", RuntimeEnvironment.getApplication())).code);
		// A member trying to kick the leader gets code "0"; the leader kicking the member gets
		// code "1" on the next line.
		assertEquals("0", run(new KickedOutGropServer(responder, body(member.ywid, leader.ywid, g.gid), "kickedOutChatGroup.action", RuntimeEnvironment.getApplication())).code);
		assertEquals("1", run(new KickedOutGropServer(responder, body(leader.ywid, member.ywid, g.gid), "kickedOutChatGroup.action", RuntimeEnvironment.getApplication())).code);
		// The kicked member gets a "gtip" notice with op 104 that carries their own ywid.
		assertEquals("gtip|104|" + member.ywid, kind(pushed(member)) + "|" + Json.str(pushed(member), "ywid"));
		// The body is the leader, the group, a count of "2", then a type and bytes for each
		// picture.
		String wall = (String) run(new GroupUploadWallServer(responder, body(leader.ywid, g.gid, "2", "jpg", new byte[] { 1 }, "jpg", new byte[] { 2 }),
				"uploadGroupwall.action", RuntimeEnvironment.getApplication())).result;
		// The result is a comma-separated list with one entry for each picture sent; the first
		// entry becomes the group head.
		assertEquals(2, wall.split(",").length);
		synchronized (TestApp.server.store()) {
			assertEquals(wall.split(",")[0], g.headpic);
		}
	}
}
