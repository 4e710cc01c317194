// Test/run stand-in for the app's backend: the Contacts area (follows, followers, contacts, groups) on layer B.
package jdyg.stub;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Follows are rows {fy (follower), ty (followed)} of table "follows". The relation of a user to
 * another, as the app reads it in "contacts": "Y" both follow, "G" the user follows, "F" the other
 * follows, "M" neither. Contacts are the "Y" relations. Note names: table "notes" {ywid, id, name}.
 */
class ContactsActions {

	static boolean follows(Store s, String fy, String ty) {
		return row(s.table("follows"), "fy", fy, "ty", ty) != null;
	}

	static String relation(Store s, String me, String other) {
		boolean g = follows(s, me, other), f = follows(s, other, me);
		return g && f ? "Y" : g ? "G" : f ? "F" : "M";
	}

	/** The first row whose keys hold the values (alternating key, value). */
	static Map<String, Object> row(List<Map<String, Object>> t, String... kv) {
		for (Map<String, Object> r : t) {
			boolean all = true;
			for (int i = 0; i + 1 < kv.length; i += 2) {
				all &= kv[i + 1].equals(Json.str(r, kv[i]));
			}
			if (all) {
				return r;
			}
		}
		return null;
	}

	static void remove(List<Map<String, Object>> t, String... kv) {
		for (Iterator<Map<String, Object>> it = t.iterator(); it.hasNext();) {
			Map<String, Object> r = it.next();
			boolean all = true;
			for (int i = 0; i + 1 < kv.length; i += 2) {
				all &= kv[i + 1].equals(Json.str(r, kv[i]));
			}
			if (all) {
				it.remove();
			}
		}
	}

	/** A user as the Friend/User/GroupMember parsers read it, seen by me. */
	static Map<String, Object> person(Store s, String me, Store.User u) {
		Map<String, Object> note = row(s.table("notes"), "ywid", me, "id", u.ywid);
		return Json.obj("ywid", u.ywid, "contacts", relation(s, me, u.ywid), "utypes", u.utypes, "headpic", u.headpic,
				"nickname", u.nickname, "unickname", note == null ? "" : Json.str(note, "name"), "sign", u.sign, "v", u.v,
				"sex", u.sex);
	}

	/** The users me follows ("G") or who follow me ("F"), newest first. */
	static List<Store.User> followList(Store s, String me, String side) {
		List<Store.User> l = new ArrayList<Store.User>();
		List<Map<String, Object>> t = s.table("follows");
		for (int i = t.size() - 1; i >= 0; i--) {
			Map<String, Object> r = t.get(i);
			String other = "G".equals(side) ? (me.equals(Json.str(r, "fy")) ? Json.str(r, "ty") : null)
					: (me.equals(Json.str(r, "ty")) ? Json.str(r, "fy") : null);
			if (other != null && s.user(other) != null) {
				l.add(s.user(other));
			}
		}
		return l;
	}

	/** Followers me has not followed back: the "cc" count. */
	static int newFollowers(Store s, String me) {
		int n = 0;
		for (Store.User u : followList(s, me, "F")) {
			if (!follows(s, me, u.ywid)) {
				n++;
			}
		}
		return n;
	}

	/** uid[, "Y"] -> the contacts (both follow) and the new-follower count (ContactorServer, ContactorServerZhuan). */
	static byte[] queryMyCon(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str();
		if (s.user(me) == null) {
			return Wire.reply(0, "请先登录", "[]", "0");
		}
		List<Object> l = new ArrayList<Object>();
		for (Store.User u : followList(s, me, "G")) {
			if (follows(s, u.ywid, me)) {
				l.add(person(s, me, u));
			}
		}
		return Wire.reply(1, "", Json.write(l), String.valueOf(newFollowers(s, me)));
	}

	/** The page (1-based) of l. */
	static <T> List<T> page(List<T> l, String page, String size) {
		int n = (int) Json.num(Json.obj("v", size), "v", 10), from = ((int) Json.num(Json.obj("v", page), "v", 1) - 1) * n;
		return from < 0 || from >= l.size() ? new ArrayList<T>() : l.subList(from, Math.min(l.size(), from + n));
	}

	/**
	 * uid, "G" (whom I follow and who don't follow back: friends are on the contacts list) or "F"
	 * (new followers: who follow me and whom I don't follow back), page, size -> the page
	 * (AttentionServer).
	 */
	static byte[] queryMyfgPage(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str(), side = r.in.str(), page = r.in.str(), size = r.in.str();
		List<Object> l = new ArrayList<Object>();
		for (Store.User u : followList(s, me, side)) {
			if (!follows(s, "G".equals(side) ? u.ywid : me, "G".equals(side) ? me : u.ywid)) {
				l.add(person(s, me, u));
			}
		}
		return Wire.reply(1, "", Json.write(page(l, page, size)));
	}

	/**
	 * uid follows ywid -> {"contacts": the relation now} (AddAttentionServer; FanAttentionServer reads
	 * only code and tips). The followed user is told over the socket: "attention" op 2 with the
	 * follower when they are now friends, else op 1 with the count of new followers.
	 */
	static byte[] addAtt(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str(), other = r.in.str();
		String error = follow(s, p, me, other);
		return error != null ? Wire.reply(0, error, "{}")
				: Wire.reply(1, "关注成功", Json.write(Json.obj("contacts", relation(s, me, other))));
	}

	/** me follows other and other is told (see addAtt); the error, or null. */
	static String follow(Store s, PushLayer p, String me, String other) {
		Store.User u = s.user(me), o = s.user(other);
		if (u == null || o == null) {
			return u == null ? "请先登录" : "用户不存在";
		}
		if (me.equals(other)) {
			return "不能关注自己";
		}
		if (!follows(s, me, other)) {
			s.insert("follows", Json.obj("fy", me, "ty", other));
			boolean both = follows(s, other, me);
			p.deliver(other, Json.obj("#", "attention", "op", both ? 2 : 1, "fr", me, "fname", u.nickname, "fhead",
					u.headpic, "fsign", u.sign, "count", newFollowers(s, other), "msgid", String.valueOf(s.nextId())));
		}
		return null;
	}

	/** uid, ywid: follow from the phone book (FollowServer reads code and a message). */
	static byte[] addGanzhu(Store s, PushLayer p, Wire.Req r) {
		String error = follow(s, p, r.in.str(), r.in.str());
		return error != null ? Wire.reply(0, error) : Wire.reply(1, "关注成功");
	}

	/**
	 * uid, mobiles, names (comma lists): the book is kept in table "phonebooks" {ywid, mobile, name};
	 * the reply lists each number with its user and relation, or "W" when nobody has it
	 * (AddBookListServer).
	 */
	static byte[] importMyContacts(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str();
		String[] mobiles = r.in.str().split(","), names = r.in.str().split(",", -1);
		if (s.user(me) == null) {
			return Wire.reply(0, "请先登录");
		}
		List<Object> l = new ArrayList<Object>();
		for (int i = 0; i < mobiles.length; i++) {
			String name = i < names.length ? names[i] : "";
			if (row(s.table("phonebooks"), "ywid", me, "mobile", mobiles[i]) == null) {
				s.insert("phonebooks", Json.obj("ywid", me, "mobile", mobiles[i], "name", name));
			}
			Store.User u = s.findUser(mobiles[i]);
			if (u == null || !mobiles[i].equals(u.mobile)) {
				l.add(Json.obj("mobile", mobiles[i], "contacts", "W", "ywid", "", "mobname", name));
			} else if (!u.ywid.equals(me)) {
				l.add(Json.obj("mobile", mobiles[i], "contacts", relation(s, me, u.ywid), "ywid", u.ywid, "mobname", name));
			}
		}
		return Wire.reply(1, "", Json.write(l));
	}

	/** uid -> up to 6 users, newest first, with no follow either way (AttDialogServer). */
	static byte[] queryRecommend_4(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str();
		List<Store.User> all = new ArrayList<Store.User>(s.users.values());
		List<Object> l = new ArrayList<Object>();
		for (int i = all.size() - 1; i >= 0 && l.size() < 6; i--) {
			Store.User u = all.get(i);
			if (!u.ywid.equals(me) && "M".equals(relation(s, me, u.ywid))) {
				l.add(person(s, me, u));
			}
		}
		return Wire.reply(1, "", Json.write(l));
	}

	// ---- groups: Store.Group (gid, name, headpic, owner, members) plus a row of table "groupinfo"
	// {gid, summary, gtypeid, labelId, area, level, wall (list of paths)}; invitations are rows of
	// "ginvites" {id, gid, ywid_i (inviter), ywid_q (invitee)}, applications rows of "gapplies"
	// {id, gid, ywid, content}.

	static Map<String, Object> info(Store s, String gid) {
		Map<String, Object> r = row(s.table("groupinfo"), "gid", gid);
		return r != null ? r : s.insert("groupinfo", Json.obj("gid", gid, "summary", "", "gtypeid", "", "labelId", "",
				"area", "", "level", 1, "wall", new ArrayList<Object>(), "ctime",
				new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
	}

	static int count(List<Map<String, Object>> t, String key, String value) {
		int n = 0;
		for (Map<String, Object> r : t) {
			n += value.equals(Json.str(r, key)) ? 1 : 0;
		}
		return n;
	}

	/** A group as GroupServer2, NewGroupServer, QueryGroupPageServer read it, seen by me. */
	static Map<String, Object> group(Store s, String me, Store.Group g) {
		Map<String, Object> i = info(s, g.gid);
		return Json.obj("gid", g.gid, "name", g.name, "gucount", g.members.size(), "summary", i.get("summary"),
				"headpic", g.headpic, "gcid", i.get("gtypeid"), "gtypeid", i.get("gtypeid"), "level", i.get("level"),
				"iscreate", g.owner.equals(me) ? "Y" : g.members.contains(me) ? "N" : "M", "newucount",
				g.owner.equals(me) ? count(s.table("gapplies"), "gid", g.gid) : 0);
	}

	/**
	 * Tells every member but skip a change of the group over the socket: "gtip" op (101-105 join,
	 * 103 leave, 104 kick, 106 dissolve, 107 you were let in), ywid/nick the member concerned.
	 */
	static void tip(Store s, PushLayer p, Store.Group g, List<String> to, int op, Store.User who, String skip) {
		for (String m : to) {
			if (!m.equals(skip)) {
				p.deliver(m, Json.obj("#", "gtip", "op", op, "to", g.gid, "gid", g.gid, "ywid", who.ywid, "nick",
						who.nickname, "gname", g.name, "ghead", g.headpic, "gsign", info(s, g.gid).get("summary"),
						"count", g.members.size(), "rcount", count(s.table("gapplies"), "gid", g.gid), "ctime",
						System.currentTimeMillis(), "msgid", String.valueOf(s.nextId())));
			}
		}
	}

	/** uid -> the groups uid is in and the count of invitations waiting (GroupServer2). */
	static byte[] queryMyChatgroup(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str();
		List<Object> l = new ArrayList<Object>();
		for (Store.Group g : s.groups.values()) {
			if (g.members.contains(me)) {
				l.add(group(s, me, g));
			}
		}
		return Wire.reply(1, "", Json.write(l), String.valueOf(count(s.table("ginvites"), "ywid_q", me)));
	}

	/** uid -> the invitations to uid (NewGroupServer). */
	static byte[] queryInviteGroup(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str();
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> i : s.table("ginvites")) {
			Store.Group g = s.groups.get(Json.str(i, "gid"));
			if (me.equals(Json.str(i, "ywid_q")) && g != null) {
				Map<String, Object> m = group(s, me, g);
				m.put("ywid_i", i.get("ywid_i"));
				m.put("ywid_q", me);
				m.put("id", i.get("id"));
				l.add(m);
			}
		}
		return Wire.reply(1, "", Json.write(l));
	}

	/** uid, inviter, invitee, gid: the invitee joins; the members hear of it (AgreeAddGroupServer). */
	static byte[] agreecgi(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str(), from = r.in.str(), to = r.in.str(), gid = r.in.str();
		Store.Group g = s.groups.get(gid);
		if (g == null) {
			return Wire.reply(0, "群组不存在", "");
		}
		remove(s.table("ginvites"), "gid", gid, "ywid_q", me);
		if (!g.members.contains(me)) {
			g.members.add(me);
			tip(s, p, g, g.members, 102, s.user(me), me);
		}
		return Wire.reply(1, "已加入群组", gid);
	}

	/** uid, inviter, invitee, gid: the invitation is dropped (FanAttentionServer). */
	static byte[] ignorecgi(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str(), from = r.in.str(), to = r.in.str(), gid = r.in.str();
		remove(s.table("ginvites"), "gid", gid, "ywid_q", me);
		return Wire.reply(1, "已忽略");
	}

	/** The value of a field of the user's profile (MeActions' "profiles" row; "" when unset). */
	static String field(Store s, Store.User u, String name) {
		Object v = MeActions.profile(s, u.ywid).get(name);
		return v == null ? "" : v.toString();
	}

	/**
	 * uid, text, type, page, size (or text alone) -> users other than uid (SerachServer). Type 0: the
	 * text in the nickname, or the ywid, user name or mobile; 2 same hospital (company), 3 same
	 * discipline (depart), 4 same college (school), 15 same surname (the nickname's first letter).
	 */
	static byte[] searchUser(Store s, PushLayer p, Wire.Req r) {
		List<String> a = r.in.strs();
		String me = a.size() > 1 ? a.get(0) : "", text = a.size() > 1 ? a.get(1) : a.get(0);
		String type = a.size() > 2 ? a.get(2) : "0";
		String key = "2".equals(type) ? "company" : "3".equals(type) ? "depart" : "4".equals(type) ? "school" : null;
		Store.User self = s.user(me);
		List<Object> l = new ArrayList<Object>();
		for (Store.User u : s.users.values()) {
			boolean hit;
			if (key != null) {
				hit = self != null && !field(s, self, key).isEmpty() && field(s, self, key).equals(field(s, u, key));
			} else if ("15".equals(type)) {
				hit = self != null && !self.nickname.isEmpty() && u.nickname.startsWith(self.nickname.substring(0, 1));
			} else {
				hit = !text.isEmpty() && (u.nickname.contains(text) || text.equals(u.ywid) || text.equals(u.username)
						|| text.equals(u.mobile));
			}
			if (hit && !u.ywid.equals(me)) {
				l.add(person(s, me, u));
			}
		}
		return Wire.reply(1, "", Json.write(page(l, a.size() > 3 ? a.get(3) : "1", a.size() > 4 ? a.get(4) : "10")));
	}

	/** "", "1", "", page, size -> the users connected to the push socket now (OnlineServer). */
	static byte[] onlineUser(Store s, PushLayer p, Wire.Req r) {
		String me = r.uid;
		r.in.str();
		r.in.str();
		r.in.str();
		String page = r.in.str(), size = r.in.str();
		List<Object> l = new ArrayList<Object>();
		for (String id : s.online.keySet()) {
			if (s.user(id) != null) {
				l.add(person(s, me, s.user(id)));
			}
		}
		return Wire.reply(1, "", Json.write(page(l, page, size)));
	}

	/**
	 * uid stops following ywid -> the relation now (CancleAttentionServer). When they were friends
	 * the other is told over the socket ("attention" op 3: uid leaves their contacts).
	 */
	static byte[] cancelAtt(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str(), other = r.in.str();
		Store.User u = s.user(me);
		if (u == null || s.user(other) == null) {
			return Wire.reply(0, "用户不存在", "");
		}
		boolean both = "Y".equals(relation(s, me, other));
		remove(s.table("follows"), "fy", me, "ty", other);
		if (both) {
			p.deliver(other, Json.obj("#", "attention", "op", 3, "fr", me, "fname", u.nickname, "fhead", u.headpic,
					"fsign", u.sign, "count", newFollowers(s, other), "msgid", String.valueOf(s.nextId())));
		}
		return Wire.reply(1, "已取消关注", relation(s, me, other));
	}

	/**
	 * uid, ywid or gid, type ("reject" block, "sound" alert), state ("0" on, "1" off) kept in table
	 * "blacklist" {ywid, ywidb, type, state}; "sound" also mutes the pushes from that user or group.
	 */
	static byte[] setBlack(Store s, String me, String target, String type, String state) {
		Map<String, Object> b = row(s.table("blacklist"), "ywid", me, "ywidb", target, "type", type);
		if (b == null) {
			b = s.insert("blacklist", Json.obj("ywid", me, "ywidb", target, "type", type));
		}
		b.put("state", state);
		if ("sound".equals(type) && "0".equals(state)) {
			s.muted.add(me + "|" + target);
		} else if ("sound".equals(type)) {
			s.muted.remove(me + "|" + target);
		}
		return Wire.reply(1, "设置成功");
	}

	/** The blacklist rows of uid for ywid or gid (QueryContactorStateServer, QueryGroupStateServer). */
	static byte[] blackList(Store s, String me, String target) {
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> b : s.table("blacklist")) {
			if (me.equals(Json.str(b, "ywid")) && target.equals(Json.str(b, "ywidb"))) {
				l.add(Json.obj("state", b.get("state"), "type", b.get("type"), "ywidb", target));
			}
		}
		return Wire.reply(1, "", Json.write(l));
	}

	static byte[] addUserBlackList(Store s, PushLayer p, Wire.Req r) {
		return setBlack(s, r.in.str(), r.in.str(), r.in.str(), r.in.str());
	}

	static byte[] queryUserBlackList(Store s, PushLayer p, Wire.Req r) {
		return blackList(s, r.in.str(), r.in.str());
	}

	/** uid, ywid, name: the note name uid gives ywid, returned as "unickname" (UpdateNameServer). */
	static byte[] updateNotename(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str(), id = r.in.str(), name = r.in.str();
		remove(s.table("notes"), "ywid", me, "id", id);
		if (!name.isEmpty()) {
			s.insert("notes", Json.obj("ywid", me, "id", id, "name", name));
		}
		return Wire.reply(1, "备注成功");
	}

	/** uid, target, reason, "1" -> kept in table "reports" {ywid, kind, target, content}. */
	static byte[] report(Store s, Wire.Req r, String kind) {
		String me = r.in.str(), target = r.in.str(), content = r.in.str();
		s.insert("reports", Json.obj("ywid", me, "kind", kind, "target", target, "content", content));
		return Wire.reply(1, "举报成功", "");
	}

	static byte[] reportUser(Store s, PushLayer p, Wire.Req r) {
		return report(s, r, "user");
	}

	static byte[] reportChatgroup(Store s, PushLayer p, Wire.Req r) {
		return report(s, r, "group");
	}

	/**
	 * uid, name, gtypeid, labelId, summary, ext, head picture bytes -> the new gid; the creator leads
	 * the group and is its first member (CreatGroupServer).
	 */
	static byte[] createChatgroup(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str(), name = r.in.str(), gtypeid = r.in.str(), labelId = r.in.str(), summary = r.in.str();
		String ext = r.in.str();
		byte[] head = r.in.bytes();
		if (s.user(me) == null) {
			return Wire.reply(0, "请先登录", "");
		}
		if (name.trim().isEmpty()) {
			return Wire.reply(0, "创建群必须输入群名", "");
		}
		Store.Group g = s.addGroup(name, me);
		if (head.length > 0) {
			g.headpic = s.saveFile(ext, head);
		}
		Map<String, Object> i = info(s, g.gid);
		i.put("summary", summary);
		i.put("gtypeid", gtypeid);
		i.put("labelId", labelId);
		return Wire.reply(1, "创建成功", g.gid);
	}

	/** The state uid keeps for a type of a group or user, "1" (on) when none is kept. */
	static String black(Store s, String me, String target, String type) {
		Map<String, Object> b = row(s.table("blacklist"), "ywid", me, "ywidb", target, "type", type);
		return b == null ? "1" : Json.str(b, "state");
	}

	/** uid, gid -> the group's details as uid sees them (QueryGroupInfoServer). */
	@SuppressWarnings("unchecked")
	static byte[] queryGroupInfo(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str(), gid = r.in.str();
		Store.Group g = s.groups.get(gid);
		if (g == null) {
			return Wire.reply(0, "群组不存在");
		}
		Map<String, Object> m = group(s, me, g);
		Map<String, Object> i = info(s, gid);
		List<Object> wall = (List<Object>) i.get("wall");
		StringBuilder wallpic = new StringBuilder(), upics = new StringBuilder();
		for (Object w : wall) {
			wallpic.append(wallpic.length() > 0 ? "," : "").append(w);
		}
		for (int k = g.members.size() - 1; k >= 0 && k >= g.members.size() - 2; k--) {
			Store.User u = s.user(g.members.get(k));
			upics.append(upics.length() > 0 ? "," : "").append(u == null ? "" : u.headpic);
		}
		Store.User owner = s.user(g.owner);
		m.put("wallcount", wall.size());
		m.put("wallpic", wallpic.toString());
		m.put("upics", upics.toString());
		m.put("reject", Integer.parseInt(black(s, me, gid, "reject")));
		m.put("sound", Integer.parseInt(black(s, me, gid, "sound")));
		m.put("ctime", i.get("ctime"));
		m.put("master", owner == null ? "" : owner.nickname);
		m.put("masterheadpic", owner == null ? "" : owner.headpic);
		m.put("homebg", "");
		m.put("ywid", g.owner);
		return Wire.reply(1, "", Json.write(m));
	}

	/**
	 * uid, page, size[, name, type, gid] -> the groups, newest first, whose name holds name, whose
	 * type is type and whose gid is gid, where given (QueryGroupPageServer).
	 */
	static byte[] queryGroupPage(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str(), page = r.in.str(), size = r.in.str();
		String name = r.in.more() ? r.in.str() : "", type = r.in.more() ? r.in.str() : "", gid = r.in.more() ? r.in.str() : "";
		List<Store.Group> all = new ArrayList<Store.Group>(s.groups.values());
		List<Object> l = new ArrayList<Object>();
		for (int i = all.size() - 1; i >= 0; i--) {
			Store.Group g = all.get(i);
			if (g.name.contains(name) && (type.isEmpty() || type.equals(info(s, g.gid).get("gtypeid")))
					&& (gid.isEmpty() || gid.equals(g.gid))) {
				l.add(group(s, me, g));
			}
		}
		return Wire.reply(1, "", Json.write(page(l, page, size)));
	}

	/** uid, gid, message: the application waits for the leader (AddGroupServer; 65 = already in). */
	static byte[] applyToGroup(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str(), gid = r.in.str(), content = r.in.str();
		Store.Group g = s.groups.get(gid);
		if (g == null || s.user(me) == null) {
			return Wire.reply(0, g == null ? "群组不存在" : "请先登录");
		}
		if (g.members.contains(me)) {
			return Wire.reply(65, "您已是群成员");
		}
		remove(s.table("gapplies"), "gid", gid, "ywid", me);
		s.insert("gapplies", Json.obj("gid", gid, "ywid", me, "content", content));
		return Wire.reply(1, "申请已发送");
	}

	/** uid, gid -> the applications waiting for the group uid leads (QueryApplyServer). */
	static byte[] queryApplyBgid(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str(), gid = r.in.str();
		Store.Group g = s.groups.get(gid);
		if (g == null || !g.owner.equals(me)) {
			return Wire.reply(0, "只有群主可以审核");
		}
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> a : s.table("gapplies")) {
			Store.User u = s.user(Json.str(a, "ywid"));
			if (gid.equals(Json.str(a, "gid")) && u != null) {
				Map<String, Object> m = person(s, me, u);
				m.put("id", a.get("id"));
				m.put("content", a.get("content"));
				l.add(m);
			}
		}
		return Wire.reply(1, "", Json.write(l));
	}

	/**
	 * uid, application ids (comma list) of groups uid leads: each applicant joins, hears so (gtip
	 * 107) and the members hear of the join (101) -> int32 the applications still waiting
	 * (AgreeToGroupServer).
	 */
	static byte[] agreeToGroup(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str();
		int left = 0;
		for (String id : r.in.str().split(",")) {
			Map<String, Object> a = row(s.table("gapplies"), "id", id);
			Store.Group g = a == null ? null : s.groups.get(Json.str(a, "gid"));
			if (g == null || !g.owner.equals(me)) {
				continue;
			}
			s.table("gapplies").remove(a);
			Store.User u = s.user(Json.str(a, "ywid"));
			if (u != null && !g.members.contains(u.ywid)) {
				g.members.add(u.ywid);
				tip(s, p, g, java.util.Collections.singletonList(u.ywid), 107, u, "");
				tip(s, p, g, g.members, 101, u, u.ywid);
			}
			left = count(s.table("gapplies"), "gid", g.gid);
		}
		byte[] head = Wire.reply(1, "已通过"), n = Wire.int32(left);
		byte[] out = new byte[head.length + 4];
		System.arraycopy(head, 0, out, 0, head.length);
		System.arraycopy(n, 0, out, head.length, 4);
		return out;
	}

	/** uid, gid[, page, size] -> the members, leader first (GroupMemberServer). */
	static byte[] queryGroupMembers(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str(), gid = r.in.str();
		Store.Group g = s.groups.get(gid);
		if (g == null) {
			return Wire.reply(0, "群组不存在", "[]");
		}
		List<Object> l = new ArrayList<Object>();
		for (String m : g.members) {
			if (s.user(m) != null) {
				l.add(person(s, me, s.user(m)));
			}
		}
		return Wire.reply(1, "", Json.write(r.in.more() ? page(l, r.in.str(), r.in.str()) : l));
	}

	/** uid, ywids, gid: the leader removes members; everyone in the group before hears of it (gtip 104). */
	static byte[] kickedOutChatGroup(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str(), ywids = r.in.str(), gid = r.in.str();
		Store.Group g = s.groups.get(gid);
		if (g == null || !g.owner.equals(me)) {
			return Wire.reply(0, g == null ? "群组不存在" : "只有群主可以移除成员");
		}
		for (String id : ywids.split(",")) {
			if (!id.equals(me) && g.members.contains(id)) {
				List<String> told = new ArrayList<String>(g.members);
				g.members.remove(id);
				tip(s, p, g, told, 104, s.user(id), me);
			}
		}
		return Wire.reply(1, "已移除", gid);
	}

	/** uid, gid -> uid's friends not in the group (AddNotifServer). */
	static byte[] queryMyConNotInGroup(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str(), gid = r.in.str();
		Store.Group g = s.groups.get(gid);
		List<Object> l = new ArrayList<Object>();
		for (Store.User u : followList(s, me, "G")) {
			if (follows(s, u.ywid, me) && (g == null || !g.members.contains(u.ywid))) {
				l.add(person(s, me, u));
			}
		}
		return Wire.reply(1, "", Json.write(l));
	}

	/**
	 * uid, ywids, gid: a member invites; each invitee gets a row of "ginvites" and hears so (gtip 108
	 * with the count of invitations waiting).
	 */
	static byte[] inviteUserInGroup(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str(), ywids = r.in.str(), gid = r.in.str();
		Store.Group g = s.groups.get(gid);
		if (g == null || !g.members.contains(me)) {
			return Wire.reply(0, g == null ? "群组不存在" : "不是群成员");
		}
		for (String id : ywids.split(",")) {
			Store.User u = s.user(id);
			if (u != null && !g.members.contains(id) && row(s.table("ginvites"), "gid", gid, "ywid_q", id) == null) {
				s.insert("ginvites", Json.obj("gid", gid, "ywid_i", me, "ywid_q", id));
				p.deliver(id, Json.obj("#", "gtip", "op", 108, "to", gid, "gid", gid, "ywid", me, "nick",
						s.user(me).nickname, "gname", g.name, "ghead", g.headpic, "count",
						count(s.table("ginvites"), "ywid_q", id), "ctime", System.currentTimeMillis(), "msgid",
						String.valueOf(s.nextId())));
			}
		}
		return Wire.reply(1, "邀请已发送");
	}

	static byte[] addGroupBlackList(Store s, PushLayer p, Wire.Req r) {
		return setBlack(s, r.in.str(), r.in.str(), r.in.str(), r.in.str());
	}

	static byte[] queryGroupBlackList(Store s, PushLayer p, Wire.Req r) {
		return blackList(s, r.in.str(), r.in.str());
	}

	/** Tells the other members a group field changed ("group" gtype 1 head, 2 name, 3 sign). */
	static void changed(Store s, PushLayer p, Store.Group g, String me, int gtype, String text) {
		for (String m : g.members) {
			if (!m.equals(me)) {
				p.deliver(m, Json.obj("#", "group", "gid", g.gid, "gtype", gtype, "text", text, "msgid",
						String.valueOf(s.nextId())));
			}
		}
	}

	/** uid, int32 tp (1 name, 2 sign), gid, name, area, summary, gtypeid: the leader edits the group (UpdataInfoServer). */
	static byte[] updateGroup(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str();
		int tp = r.in.int32();
		String gid = r.in.str(), name = r.in.str(), area = r.in.str(), summary = r.in.str();
		Store.Group g = s.groups.get(gid);
		if (g == null || !g.owner.equals(me)) {
			return Wire.reply(0, g == null ? "群组不存在" : "只有群主可以修改", "", "", "");
		}
		if (tp == 2) {
			info(s, gid).put("summary", summary);
			changed(s, p, g, me, 3, summary);
		} else {
			if (name.trim().isEmpty()) {
				return Wire.reply(0, "群名不能为空", "", "", "");
			}
			g.name = name;
			changed(s, p, g, me, 2, name);
		}
		info(s, gid).put("area", area);
		return Wire.reply(1, "修改成功", "", "", "");
	}

	/** uid, gid: a member leaves; the others hear of it (gtip 103). The leader dissolves instead. */
	static byte[] outOfChatGroup(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str(), gid = r.in.str();
		Store.Group g = s.groups.get(gid);
		if (g == null || !g.members.contains(me) || g.owner.equals(me)) {
			return Wire.reply(0, g == null ? "群组不存在" : g.owner.equals(me) ? "群主不能退出,请解散群" : "不是群成员", "");
		}
		g.members.remove(me);
		tip(s, p, g, g.members, 103, s.user(me), me);
		return Wire.reply(1, "已退出群组", gid);
	}

	/** uid, gid: the leader dissolves the group; the members hear of it (gtip 106). */
	static byte[] cancelChatGroup(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str(), gid = r.in.str();
		Store.Group g = s.groups.get(gid);
		if (g == null || !g.owner.equals(me)) {
			return Wire.reply(0, g == null ? "群组不存在" : "只有群主可以解散群");
		}
		s.groups.remove(gid);
		remove(s.table("ginvites"), "gid", gid);
		remove(s.table("gapplies"), "gid", gid);
		tip(s, p, g, g.members, 106, s.user(me), me);
		return Wire.reply(1, "群组已解散");
	}

	static String joined(List<Object> l) {
		StringBuilder b = new StringBuilder();
		for (Object o : l) {
			b.append(b.length() > 0 ? "," : "").append(o);
		}
		return b.toString();
	}

	/**
	 * uid, gid, n, n x (ext, bytes): the leader adds pictures to the group's wall; the first one is
	 * the group's head picture -> "", the wall (comma list) (GroupUploadWallServer).
	 */
	@SuppressWarnings("unchecked")
	static byte[] uploadGroupwall(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str(), gid = r.in.str();
		int n = (int) Json.num(Json.obj("n", r.in.str()), "n", 0);
		Store.Group g = s.groups.get(gid);
		if (g == null || !g.owner.equals(me)) {
			return Wire.reply(0, g == null ? "群组不存在" : "只有群主可以上传");
		}
		List<Object> wall = (List<Object>) info(s, gid).get("wall");
		for (int i = 0; i < n; i++) {
			String ext = r.in.str();
			byte[] b = r.in.bytes();
			if (b.length > 0) {
				wall.add(s.saveFile(ext, b));
			}
		}
		if (!wall.isEmpty()) {
			g.headpic = String.valueOf(wall.get(0));
			changed(s, p, g, me, 1, g.headpic);
		}
		return Wire.reply(1, "上传成功", "", joined(wall));
	}

	/**
	 * uid, gid, type, uuid (the picture's file name without extension): type "1" makes the wall
	 * picture the head picture, "2" takes it off the wall -> "", the head picture (1) or the wall
	 * (2), type (DeleteWallServer).
	 */
	@SuppressWarnings("unchecked")
	static byte[] updategwalltogpic(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str(), gid = r.in.str(), type = r.in.str(), uuid = r.in.str();
		Store.Group g = s.groups.get(gid);
		if (g == null || !g.owner.equals(me)) {
			return Wire.reply(0, g == null ? "群组不存在" : "只有群主可以修改");
		}
		List<Object> wall = (List<Object>) info(s, gid).get("wall");
		String pic = null;
		for (Object w : wall) {
			String name = String.valueOf(w).substring(String.valueOf(w).lastIndexOf('/') + 1);
			pic = name.replaceAll("\\.[^.]*$", "").equals(uuid) ? String.valueOf(w) : pic;
		}
		if (pic == null) {
			return Wire.reply(0, "图片不存在");
		}
		if ("1".equals(type)) {
			g.headpic = pic;
		} else {
			wall.remove(pic);
			g.headpic = g.headpic.equals(pic) ? (wall.isEmpty() ? "" : String.valueOf(wall.get(0))) : g.headpic;
		}
		changed(s, p, g, me, 1, g.headpic);
		return Wire.reply(1, "修改成功", "", "1".equals(type) ? pic : joined(wall), type);
	}
}
