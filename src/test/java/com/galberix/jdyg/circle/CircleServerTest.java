/*
 * Drives the server's circle endpoints through the app's own request classes. Each request body is
 * a row of strings written with PFOutPutStream.writeString; execute sends it, and the shared
 * responder drops the answer into a one-slot array that run polls until it is filled. seen fetches
 * a user's friends-circle feed and renders each post as "content comments/praises", so one string
 * compares a whole feed. The tests check which friends see each visibility type, and how comments,
 * likes and deletions count and who may delete.
 */
package com.galberix.jdyg.circle;

import static org.junit.Assert.assertEquals;

import com.galberix.jdyg.Users;
import com.galberix.jdyg.bean.Circle;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.CircleListServer;
import com.galberix.jdyg.server.CommitDynamicServer;
import com.galberix.jdyg.server.DeleteDynmicServer;
import com.galberix.jdyg.server.DynamicLikeServer;
import com.galberix.jdyg.util.PFOutPutStream;

import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The circle's rules on the replacement server, through the app's own request classes and parsers. */
@RunWith(RobolectricTestRunner.class)
public class CircleServerTest {
	/**
	 * A one-element array lets the anonymous responder hand its result back to run; run clears it
	 * before each call so that an earlier answer is never returned.
	 */
	private final BaseDataService.DataServiceResult[] got = new BaseDataService.DataServiceResult[1];
	private final BaseDataService.DataServiceResponder responder = new BaseDataService.DataServiceResponder() {
		public void onResult(BaseDataService.DataServiceResult result) {
			got[0] = result;
		}

		// A failure leaves the slot empty, so run goes on waiting in Users.until.
		public void onFailure() {
		}
	};

	/**
	 * The fields are encoded and concatenated in the order the endpoint reads them.
	 */
	private static byte[] body(String... fields) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (String f : fields) {
			b.write(PFOutPutStream.writeString(f));
		}
		return b.toByteArray();
	}

	/**
	 * Only one request may be in flight at a time, because every call shares the single slot.
	 */
	private BaseDataService.DataServiceResult run(BaseDataService service) {
		got[0] = null;
		service.execute();
		Users.until(new Users.Condition() {
			public boolean met() {
				return got[0] != null;
			}
		});
		return got[0];
	}

	@SuppressWarnings("unchecked")
	private List<String> seen(String ywid) throws IOException {
		List<String> texts = new ArrayList<String>();
		for (Circle c : (List<Circle>) run(new CircleListServer(responder, body(ywid, "1"), "queryFriendsCircleDynamicList.action",
				RuntimeEnvironment.getApplication())).result) {
			texts.add(c.getContent() + " " + c.getCommentNum() + "/" + c.getPraiseNum());
		}
		return texts;
	}

	/**
	 * Types 1 to 4 here: a sees all four posts, newest first; b sees "only b" and "public"; c,
	 * also a friend, sees "not b" and "public"; d, not a friend, sees nothing.
	 */
	@Test
	public void eachPostIsSeenByTheFriendsItsVisibilityAllows() throws IOException {
		Store.User a = Users.user("13900000851", "abc123", "a"), b = Users.user("13900000852", "abc123", "b"),
				c = Users.user("13900000853", "abc123", "c"), d = Users.user("13900000854", "abc123", "d");
		Circles.friends(a.ywid, b.ywid);
		Circles.friends(a.ywid, c.ywid);
		Circles.post(a.ywid, 1, "public", "");
		Circles.post(a.ywid, 2, "private", "");
		Circles.post(a.ywid, 3, "only b", b.ywid);
		Circles.post(a.ywid, 4, "not b", b.ywid);
		assertEquals("[not b 0/0, only b 0/0, private 0/0, public 0/0]", seen(a.ywid).toString());
		assertEquals("[only b 0/0, public 0/0]", seen(b.ywid).toString());
		assertEquals("[not b 0/0, public 0/0]", seen(c.ywid).toString());
		assertEquals("[]", seen(d.ywid).toString());
	}

	@Test
	public void commentsAndLikesAreCountedAndOnlyTheirOwnersDelete() throws IOException {
		Store.User a = Users.user("13900000855", "abc123", "a"), b = Users.user("13900000856", "abc123", "b");
		Circles.friends(a.ywid, b.ywid);
		String did = Circles.post(a.ywid, 1, "post", "");
		// The comment body is commenter, post owner, post id, an empty field and the text; the
		// result is the new comment's id, used later to delete it.
		String cid = (String) run(new CommitDynamicServer(responder, body(b.ywid, a.ywid, did, "", "hi"),
				"addFriendsCircleDynamicComment.action", RuntimeEnvironment.getApplication())).result;
		// Likes from b and from a give the post 2 praises, shown as "post 1/2" below.
		run(new DynamicLikeServer(responder, body(b.ywid, did, ""), "addFriendsCircleDynamicPraise.action", RuntimeEnvironment.getApplication()));
		run(new DynamicLikeServer(responder, body(a.ywid, did, ""), "addFriendsCircleDynamicPraise.action", RuntimeEnvironment.getApplication()));
		assertEquals("[post 1/2]", seen(a.ywid).toString());
		// A second like from a takes his like back, leaving 1, as b's feed shows.
		run(new DynamicLikeServer(responder, body(a.ywid, did, ""), "addFriendsCircleDynamicPraise.action", RuntimeEnvironment.getApplication()));
		assertEquals("[post 1/1]", seen(b.ywid).toString());

		// Code "0": b may not delete a's post; "1": b may delete his own comment, dropping the
		// comment count to 0, and a may delete his own post, after which b's feed is empty.
		assertEquals("0", run(new DeleteDynmicServer(responder, body(b.ywid, did), "removeFriendsCircleDynamic.action",
				RuntimeEnvironment.getApplication())).code);
		assertEquals("1", run(new DeleteDynmicServer(responder, body(b.ywid, cid), "removeFriendsCircleDynamicComment.action",
				RuntimeEnvironment.getApplication())).code);
		assertEquals("[post 0/1]", seen(a.ywid).toString());
		assertEquals("1", run(new DeleteDynmicServer(responder, body(a.ywid, did), "removeFriendsCircleDynamic.action",
				RuntimeEnvironment.getApplication())).code);
		assertEquals("[]", seen(b.ywid).toString());
	}
}
