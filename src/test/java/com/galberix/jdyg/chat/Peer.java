package com.galberix.jdyg.chat;

import static org.junit.Assert.assertTrue;

import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.service.KeepAlive;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import jdyg.stub.Store;

/** The other user in a chat test: a second socket client speaking the push frames (conn, auth, msg, gmsg). */
public class Peer {
	public final Store.User user;
	private final Socket socket;
	private final DataOutputStream out;
	/** Every item received, in order (reports, relayed messages). */
	final List<JSONObject> received = new ArrayList<JSONObject>();

	/** Starts the app's KeepAlive, as MainTabActivity's launch does, and waits until the logged-in user is online. */
	public static void connectApp(final Store.User user) {
		if (com.galberix.jdyg.pushsdk.MiopClient.getInstance().isconnect()) {
			// an earlier test's socket: close it and let its loop end before a new one starts
			com.galberix.jdyg.pushsdk.MiopClient.getInstance().stopPushService();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		com.galberix.jdyg.apl.BaseApplication.CUR_SOCKET_STATE = 0;
		Robolectric.buildService(KeepAlive.class).create().startCommand(0, 1);
		Users.until(new Users.Condition() {
			public boolean met() {
				synchronized (TestApp.server.store()) {
					return TestApp.server.store().online.containsKey(user.ywid);
				}
			}
		});
	}

	/** Lists the activity as the top of the running task, as the system does for the screen in front (JsonHelper asks). */
	public static void foreground(android.app.Activity top) {
		android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
		task.topActivity = top.getComponentName();
		org.robolectric.Shadows.shadowOf((android.app.ActivityManager) top.getSystemService(android.content.Context.ACTIVITY_SERVICE))
				.setTasks(java.util.Collections.singletonList(task));
	}

	/** The list's row at position as the user sees it: the list laid out with height, the row on screen. */
	public static android.view.View shownRow(android.widget.ListView list, int position) {
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue("the list has height", list.getHeight() > 0);
		android.view.View row = list.getChildAt(position - list.getFirstVisiblePosition());
		assertTrue("the row is on screen", row != null && row.getHeight() > 0 && row.isShown());
		return row;
	}

	public Peer(Store.User user) throws Exception {
		this.user = user;
		socket = new Socket(InetAddress.getLoopbackAddress(), TestApp.server.pushPort());
		out = new DataOutputStream(socket.getOutputStream());
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				read();
			}
		});
		t.setDaemon(true);
		t.start();
		send(new JSONObject().put("id", "1").put("#", "conn").put("u", user.ywid + "@android"));
		send(new JSONObject().put("id", "").put("#", "auth").put("p", user.password));
		assertTrue("peer auth", waitFor("report", "auth") != null);
	}

	public void send(JSONObject item) throws Exception {
		byte[] b = item.toString().getBytes("UTF-8");
		synchronized (out) {
			out.writeInt(b.length);
			out.write(b);
			out.flush();
		}
	}

	/** Sends a text message to a user ("msg") or a group ("gmsg"), as ChatActivity's JSON has it. */
	public void say(String kind, String to, String text, String msgid) throws Exception {
		send(message(kind, to, text, msgid));
	}

	public JSONObject message(String kind, String to, String text, String msgid) throws Exception {
		return (new JSONObject().put("id", 0).put("#", kind).put("fr", user.ywid).put("text", text).put("to", to)
				.put("type", "0").put("msgid", msgid).put("head", "").put("mid", "").put("d2d", "0")
				.put("name", "gmsg".equals(kind) ? "" : user.nickname).put("ghead", ""));
	}

	/** The first item received whose "#" is kind and whose type, text or msgid is key (any when null); waits up to 10 s. */
	public JSONObject waitFor(String kind, String key) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			JSONObject o = got(kind, key);
			if (o != null) {
				return o;
			}
			Thread.sleep(50);
		}
		return null;
	}

	/** The first item received so far whose "#" is kind and whose type, text or msgid is key; null if none. */
	public JSONObject got(String kind, String key) {
		synchronized (received) {
			for (JSONObject o : received) {
				if (kind.equals(o.optString("#")) && (key == null || key.equals(o.optString("type"))
						|| key.equals(o.optString("text")) || key.equals(o.optString("msgid")))) {
					return o;
				}
			}
		}
		return null;
	}

	public void close() throws Exception {
		socket.close();
	}

	private void read() {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				int n = in.readInt();
				in.readInt();
				byte[] b = new byte[n - 4];
				in.readFully(b);
				JSONArray items = new JSONArray(new String(b, "UTF-8"));
				synchronized (received) {
					for (int i = 0; i < items.length(); i++) {
						received.add(items.getJSONObject(i));
					}
				}
			}
		} catch (Exception e) {
			// closed
		}
	}
}
