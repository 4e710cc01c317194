// Test/run stand-in for the app's backend: the in-memory data every layer reads and writes.
package jdyg.stub;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Every layer works on the store while holding its monitor (synchronized (store)); code outside the
 * server (tests) should do the same when it reads or changes the collections.
 */
public class Store {

	public static class User {
		public String ywid, username, mobile, email = "", password, nickname = "", birthday = "", city = "", headpic = "",
				utypes = "", sign = "", ic, inviter = "", wallpic = "", v = "0";
		public int sex, age, sicount, wallcount, islove;

		/** The user object as login returns it (the keys UserInfoParse reads, plus the profile fields). */
		public Map<String, Object> toMap() {
			return Json.obj("ywid", ywid, "username", username, "mobile", mobile, "email", email, "nickname", nickname,
					"sex", sex, "age", age, "birthday", birthday, "city", city, "headpic", headpic, "utypes", utypes,
					"sign", sign, "sicount", sicount, "islove", islove, "v", v, "wallpic", wallpic, "wallcount", wallcount,
					"ic", ic);
		}
	}

	public static class Group {
		public String gid, name, headpic = "", owner;
		public final List<String> members = new ArrayList<String>();
	}

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	/** Mobile -> the last code "texted" to it (registration, password reset, binding). */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	/** Relative path ("upload/3.jpg") -> bytes; served back by GET of that path. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	public final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	/** Authenticated push connections by uid. */
	public final Map<String, PushLayer.Conn> online = new HashMap<String, PushLayer.Conn>();
	/** Push items waiting for a user who is offline, sent as the "unline" batch on msg-syn. */
	public final Map<String, List<Map<String, Object>>> offline = new HashMap<String, List<Map<String, Object>>>();
	/** Every chat item relayed (msg, gmsg), in order. */
	public final List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
	/** "uid|otherId" pairs for which uid muted pushes from otherId (do-not-disturb). */
	public final Set<String> muted = new HashSet<String>();
	/** Generic per-feature collections (dynamics, comments, attentions...): rows are JSON-ready maps. */
	public final Map<String, List<Map<String, Object>>> tables = new HashMap<String, List<Map<String, Object>>>();

	private final Random random = new Random();
	private long nextId = 1;
	private int nextYwid = 100001;

	public synchronized long nextId() {
		return nextId++;
	}

	public synchronized User addUser(String mobile, String password, String nickname) {
		User u = new User();
		u.ywid = String.valueOf(nextYwid++);
		u.username = mobile;
		u.mobile = mobile;
		u.password = password;
		u.nickname = nickname == null ? "" : nickname;
		u.ic = Long.toString(Long.parseLong(u.ywid) * 7919 + random.nextInt(1000), 36).toUpperCase();
		users.put(u.ywid, u);
		return u;
	}

	public synchronized User user(String ywid) {
		return ywid == null ? null : users.get(ywid);
	}

	/** The user whose ywid, username, mobile or email is name. */
	public synchronized User findUser(String name) {
		if (name == null || name.isEmpty()) {
			return null;
		}
		for (User u : users.values()) {
			if (name.equals(u.ywid) || name.equals(u.username) || name.equals(u.mobile) || name.equals(u.email)) {
				return u;
			}
		}
		return null;
	}

	public synchronized User findByInvitation(String ic) {
		for (User u : users.values()) {
			if (u.ic.equalsIgnoreCase(ic)) {
				return u;
			}
		}
		return null;
	}

	/** Keeps a new 6-digit code for mobile and prints it, as the real service would text it. */
	public synchronized String newSmsCode(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, code);
		System.out.println("sms " + mobile + " " + code);
		return code;
	}

	/** True when code is the one kept for mobile; a matching code is used up. */
	public synchronized boolean useSmsCode(String mobile, String code) {
		String kept = smsCodes.get(mobile);
		if (kept != null && kept.equals(code)) {
			smsCodes.remove(mobile);
			return true;
		}
		return false;
	}

	/** Stores bytes under a new relative path "upload/<n>.<ext>" and returns the path. */
	public synchronized String saveFile(String ext, byte[] data) {
		ext = ext == null ? "" : ext.replaceAll("^\\.+", "").replaceAll("[^A-Za-z0-9]", "");
		String path = "upload/" + nextId() + (ext.isEmpty() ? "" : "." + ext);
		files.put(path, data);
		return path;
	}

	public synchronized Group addGroup(String name, String owner, String... members) {
		Group g = new Group();
		g.gid = String.valueOf(nextId());
		g.name = name;
		g.owner = owner;
		g.members.add(owner);
		for (String m : members) {
			if (!g.members.contains(m)) {
				g.members.add(m);
			}
		}
		groups.put(g.gid, g);
		return g;
	}

	public synchronized List<Map<String, Object>> table(String name) {
		List<Map<String, Object>> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<Map<String, Object>>();
			tables.put(name, t);
		}
		return t;
	}

	/** Adds row to the table, giving it a new "id" when it has none; returns the row. */
	public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
		if (!row.containsKey("id")) {
			row.put("id", String.valueOf(nextId()));
		}
		table(table).add(row);
		return row;
	}

	/** Years since a birthday that starts with a 4-digit year ("1990-05-01"); 0 when there is none. */
	static int age(String birthday) {
		if (birthday == null || !birthday.matches("^\\d{4}.*")) {
			return 0;
		}
		return Math.max(0, Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4)));
	}

	/** Forgets everything stored and closes the push connections, as a restarted server would have it. */
	public synchronized void clear() {
		for (PushLayer.Conn c : new ArrayList<PushLayer.Conn>(online.values())) {
			c.close();
		}
		users.clear();
		smsCodes.clear();
		files.clear();
		groups.clear();
		online.clear();
		offline.clear();
		messages.clear();
		muted.clear();
		tables.clear();
		rooms.clear();
	}

	/** D2D consultation rooms by mid: their members get the room's chat ("gmsg" to the mid). */
	public final Map<String, Group> rooms = new LinkedHashMap<String, Group>();
}
