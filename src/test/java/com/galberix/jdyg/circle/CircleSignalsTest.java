/*
 * Checks that circle events reach the logged-in app over its push socket. connect starts the app's
 * KeepAlive service and waits until the server lists the user online. A friend's actions are then
 * sent with the app's own request classes, with the results ignored, and the test watches their
 * effects: an unread header in the open circle screen and an entry in the news screen for a
 * comment, and for new posts a single "action_send_new_messge" broadcast plus the new post in the
 * open list.
 */
package com.galberix.jdyg.circle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.db.dao.CircleDao;
import com.galberix.jdyg.pushsdk.MiopClient;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.CommitDynamicServer;
import com.galberix.jdyg.server.PublishServer;
import com.galberix.jdyg.service.KeepAlive;
import com.galberix.jdyg.ui.CircleActivity;
import com.galberix.jdyg.ui.CircleNewsActivity;
import com.galberix.jdyg.util.PFOutPutStream;

import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Comments and new posts reach the logged-in app over the push socket ("circle" items). */
@RunWith(RobolectricTestRunner.class)
public class CircleSignalsTest {
	/**
	 * Results are ignored; the tests judge each request by what the connected app does afterwards.
	 */
	private static final BaseDataService.DataServiceResponder NONE = new BaseDataService.DataServiceResponder() {
		public void onResult(BaseDataService.DataServiceResult result) {
		}

		public void onFailure() {
		}
	};

	/**
	 * Concatenates the writeString encodings of the fields in the order the endpoint reads them.
	 */
	private static byte[] body(String... fields) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (String f : fields) {
			b.write(PFOutPutStream.writeString(f));
		}
		return b.toByteArray();
	}

	/** Starts the app's KeepAlive and waits until the logged-in user is online. */
	private static void connect(final Store.User user) throws InterruptedException {
		// MiopClient is a singleton, so a connection from an earlier test in the same run
		// survives; it is stopped and its loop given half a second to end.
		if (MiopClient.getInstance().isconnect()) {
			MiopClient.getInstance().stopPushService();
			Thread.sleep(500);
		}
		// The application's socket state field is set back to 0 before KeepAlive is started.
		com.galberix.jdyg.apl.BaseApplication.CUR_SOCKET_STATE = 0;
		Robolectric.buildService(KeepAlive.class).create().startCommand(0, 1);
		// The server's threads change the online map, so it is read under the store's lock.
		Users.until(new Users.Condition() {
			public boolean met() {
				synchronized (TestApp.server.store()) {
					return TestApp.server.store().online.containsKey(user.ywid);
				}
			}
		});
	}

	@Test
	public void aFriendsCommentOnMyPostShowsTheUnreadHeaderAndIsListedInTheMessages() throws Exception {
		Store.User friend = Users.user("13900000871", "abc123", "nurse wu");
		Store.User me = Users.login("13900000872", "abc123", "poster");
		Circles.friends(me.ywid, friend.ywid);
		String did = Circles.post(me.ywid, 1, "sunrise over ward 3", "");
		final CircleActivity circle = Circles.open();
		Users.until(new Users.Condition() {
			public boolean met() {
				return Circles.titles(circle).contains("sunrise over ward 3");
			}
		});
		// Connects only after the circle screen shows the post, so the comment arrives as a push
		// while the screen is open.
		connect(me);

		// A friend comments on my post; fields are commenter, post owner, post id, an empty field
		// and the text.
		new CommitDynamicServer(NONE, body(friend.ywid, me.ywid, did, "", "lovely colours"), "addFriendsCircleDynamicComment.action",
				RuntimeEnvironment.getApplication()).execute();
		Users.until(new Users.Condition() {
			public boolean met() {
				// The header counts unread items; one comment gives "您有1未读消息".
				return Circles.texts(circle.getWindow().getDecorView(), R.id.news_content).contains("您有1未读消息");
			}
		});
		// The news screen lists the commenter's nickname and the comment's text.
		CircleNewsActivity news = Robolectric.buildActivity(CircleNewsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CircleNewsActivity.class)).setup().get();
		assertEquals("[nurse wu]", Circles.texts(news.getWindow().getDecorView(), R.id.tv_name).toString());
		assertEquals("[lovely colours]", Circles.texts(news.getWindow().getDecorView(), R.id.tv_title).toString());
	}

	@Test
	public void aFriendsNewPostIsSignalledToTheFriendsWhoMaySeeItOnly() throws Exception {
		Store.User friend = Users.user("13900000873", "abc123", "nurse wu");
		Store.User me = Users.login("13900000874", "abc123", "reader");
		Circles.friends(me.ywid, friend.ywid);
		Circles.post(friend.ywid, 1, "an older post", "");
		final CircleActivity circle = Circles.open();
		Users.until(new Users.Condition() {
			public boolean met() {
				// The app's local cache must hold the friend's older post before connecting, so
				// that later changes are new posts.
				return new CircleDao(RuntimeEnvironment.getApplication()).getCircleList(1, 1).size() == 1;
			}
		});
		connect(me);
		final List<String> got = new ArrayList<String>();
		// Records every new-post broadcast the application receives from here on.
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				got.add(intent.getAction());
			}
		}, new IntentFilter("action_send_new_messge"));

		// The two posts differ only in their second and third fields and their text; the first is
		// one the reader may not see, the second one he may.
		new PublishServer(NONE, body(friend.ywid, "1", "2", "only mine", "", "", "", "0"), "addFriendsCircleDynamic.action",
				RuntimeEnvironment.getApplication()).execute();
		new PublishServer(NONE, body(friend.ywid, "2", "1", "for all", "", "", "", "0"), "addFriendsCircleDynamic.action",
				RuntimeEnvironment.getApplication()).execute();
		Users.until(new Users.Condition() {
			public boolean met() {
				// Waits for a broadcast and for both new posts to be stored, three rows with the
				// older one.
				return !got.isEmpty() && Circles.rows("circles").size() == 3;
			}
		});
		// Drains the main looper so that a broadcast for the first post, had one been sent, would
		// be counted before the check for exactly one.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, got.size());
		// the open circle shows the new post, not only its cached page
		Users.until(new Users.Condition() {
			public boolean met() {
				return Circles.titles(circle).contains("for all");
			}
		});
	}
}
