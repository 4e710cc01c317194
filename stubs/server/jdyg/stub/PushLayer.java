// Test/run stand-in for the app's backend: layer D, the chat/push socket MiopClient, KeepAlive and JsonHelper speak.
package jdyg.stub;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Client -> server: int32 BE N + N bytes UTF-8 of one JSON object.
 * Server -> client: int32 BE N + (int32 BE L + L bytes UTF-8 of a JSON array), N = L + 4.
 * To add a kind: add a case for its "#" to handle(); other layers push with deliver(uid, item).
 */
public class PushLayer {

	/** One client socket; uid and device come from its "conn" frame, authed from "auth". */
	public static class Conn {
		final Socket socket;
		private final DataOutputStream out;
		String uid = "", device = "";
		boolean authed;
		int synced;
		/** "po" answers to server pings. */
		public int pongs;

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		}

		/** Sends the items as one frame; false (and the socket closed) when writing fails. */
		public synchronized boolean send(List<Map<String, Object>> items) {
			try {
				byte[] text = Json.write(items).getBytes(StandardCharsets.UTF_8);
				out.writeInt(text.length + 4);
				out.writeInt(text.length);
				out.write(text);
				out.flush();
				return true;
			} catch (IOException e) {
				close();
				return false;
			}
		}

		public boolean send(Map<String, Object> item) {
			return send(Collections.singletonList(item));
		}

		public void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private final Store store;
	private final ServerSocket server;
	private final Set<Conn> conns = Collections.synchronizedSet(new HashSet<Conn>());

	PushLayer(Store store, int port) throws IOException {
		this.store = store;
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				acceptLoop();
			}
		}, "push-accept");
		t.setDaemon(true);
		t.start();
	}

	int port() {
		return server.getLocalPort();
	}

	void close() {
		try {
			server.close();
		} catch (IOException e) {
			// ignore
		}
		synchronized (conns) {
			for (Conn c : conns) {
				c.close();
			}
		}
	}

	/** Sends item to uid if connected and authenticated, else keeps it for uid's next msg-syn batch. */
	public boolean deliver(String uid, Map<String, Object> item) {
		synchronized (store) {
			Conn c = store.online.get(uid);
			if (c != null && c.send(item)) {
				return true;
			}
			List<Map<String, Object>> q = store.offline.get(uid);
			if (q == null) {
				q = new ArrayList<Map<String, Object>>();
				store.offline.put(uid, q);
			}
			q.add(item);
			return false;
		}
	}

	/** Sends uid a server ping; the client answers "po". */
	public boolean ping(String uid) {
		synchronized (store) {
			Conn c = store.online.get(uid);
			return c != null && c.send(Json.obj("#", "ping", "ywid", uid));
		}
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				final Conn c = new Conn(server.accept());
				conns.add(c);
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						serve(c);
					}
				}, "push-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void serve(Conn c) {
		try {
			DataInputStream in = new DataInputStream(c.socket.getInputStream());
			while (true) {
				byte[] frame = Wire.readBlock(in);
				if (frame.length == 0) {
					continue;
				}
				Map<String, Object> m;
				try {
					m = Json.parseObject(new String(frame, StandardCharsets.UTF_8));
				} catch (RuntimeException e) {
					System.err.println("push: bad frame " + e.getMessage());
					continue;
				}
				synchronized (store) {
					handle(c, m);
				}
			}
		} catch (IOException e) {
			// client gone
		} finally {
			synchronized (store) {
				if (store.online.get(c.uid) == c) {
					store.online.remove(c.uid);
				}
			}
			conns.remove(c);
			c.close();
		}
	}

	private void handle(Conn c, Map<String, Object> m) {
		String kind = Json.str(m, "#");
		switch (kind) {
		case "conn":
			conn(c, m);
			break;
		case "auth":
			auth(c, m);
			break;
		case "msg-syn":
			sync(c);
			break;
		case "msg-fin":
			syncDone(c);
			break;
		case "msg":
			msg(c, m);
			break;
		case "gmsg":
			gmsg(c, m);
			break;
		case "ping":
			c.send(Json.obj("#", "po", "ywid", Json.str(m, "ywid")));
			break;
		case "po":
			c.pongs++;
			break;
		case "report":
			break;
		case "unline":
			if (store.online.get(c.uid) == c) {
				store.online.remove(c.uid);
			}
			c.close();
			break;
		default:
			System.err.println("push: ignored " + Json.write(m));
		}
	}

	/** "u" is "<uid>@<device>"; the reply has an empty "ips" so the client goes on with auth here. */
	private void conn(Conn c, Map<String, Object> m) {
		String u = Json.str(m, "u");
		int at = u.indexOf('@');
		c.uid = at < 0 ? u : u.substring(0, at);
		c.device = at < 0 ? "android" : u.substring(at + 1);
		c.authed = false;
		c.send(Json.obj("#", "conn", "id", Json.str(m, "id"), "ips", ""));
	}

	/** Password "p" against the conn uid; an older connection of the same uid gets "reconn" and is closed. */
	private void auth(Conn c, Map<String, Object> m) {
		Store.User u = store.user(c.uid);
		if (u == null || !u.password.equals(Json.str(m, "p"))) {
			c.send(Json.obj("#", "report", "type", "auth", "rs", 0, "em", u == null ? "用户不存在" : "密码错误"));
			return;
		}
		c.authed = true;
		Conn old = store.online.put(c.uid, c);
		if (old != null && old != c) {
			old.send(Json.obj("#", "reconn", "d", c.device));
			old.close();
		}
		c.send(Json.obj("#", "report", "type", "auth", "rs", 1, "em", ""));
	}

	/** Sends the waiting items as one "unline" batch (nothing when none wait); msg-fin drops them. */
	private void sync(Conn c) {
		List<Map<String, Object>> q = c.authed ? store.offline.get(c.uid) : null;
		if (q == null || q.isEmpty()) {
			return;
		}
		c.synced = q.size();
		c.send(Json.obj("#", "unline", "sd", q.size(), "infos", new ArrayList<Map<String, Object>>(q)));
	}

	private void syncDone(Conn c) {
		List<Map<String, Object>> q = store.offline.get(c.uid);
		if (q != null) {
			q.subList(0, Math.min(c.synced, q.size())).clear();
		}
		c.synced = 0;
	}

	/** The sent fields plus fr (the conn uid), ctime, sd, head and name (sender's, when not sent). */
	private Map<String, Object> relayed(Conn c, Map<String, Object> m, long now) {
		Map<String, Object> item = new LinkedHashMap<String, Object>(m);
		Store.User from = store.user(c.uid);
		item.remove("id");
		item.put("fr", c.uid);
		item.put("type", Json.num(m, "type", 0));
		item.put("ctime", now);
		if (Json.str(m, "head").isEmpty()) {
			item.put("head", from.headpic);
		}
		if (Json.str(m, "name").isEmpty()) {
			item.put("name", from.nickname);
		}
		return item;
	}

	private Map<String, Object> ack(Conn c, Map<String, Object> m, long now, int rs, String em) {
		return Json.obj("#", "report", "type", Json.str(m, "#"), "msgid", Json.str(m, "msgid"), "ctime", now, "fr",
				c.uid, "to", Json.str(m, "to"), "rs", rs, "em", em);
	}

	private void msg(Conn c, Map<String, Object> m) {
		if (!c.authed) {
			return;
		}
		long now = System.currentTimeMillis();
		String to = Json.str(m, "to");
		if (store.user(to) == null) {
			c.send(ack(c, m, now, 0, "用户不存在"));
			return;
		}
		Map<String, Object> item = relayed(c, m, now);
		item.put("sd", store.muted.contains(to + "|" + c.uid) ? 0 : 1);
		store.messages.add(item);
		deliver(to, item);
		c.send(ack(c, m, now, 1, ""));
	}

	/** To every member of group (or D2D room) "to" but the sender, with name/ghead of the group and fn of the sender. */
	private void gmsg(Conn c, Map<String, Object> m) {
		if (!c.authed) {
			return;
		}
		long now = System.currentTimeMillis();
		Store.Group g = store.groups.containsKey(Json.str(m, "to")) ? store.groups.get(Json.str(m, "to")) : store.rooms.get(Json.str(m, "to"));
		if (g == null || !g.members.contains(c.uid)) {
			c.send(ack(c, m, now, 0, g == null ? "群组不存在" : "不是群成员"));
			return;
		}
		Map<String, Object> base = relayed(c, m, now);
		base.put("name", g.name);
		base.put("ghead", g.headpic);
		base.put("fn", store.user(c.uid).nickname);
		store.messages.add(base);
		for (String member : g.members) {
			if (!member.equals(c.uid)) {
				Map<String, Object> item = new LinkedHashMap<String, Object>(base);
				item.put("sd", store.muted.contains(member + "|" + g.gid) ? 0 : 1);
				deliver(member, item);
			}
		}
		c.send(ack(c, m, now, 1, ""));
	}
}
