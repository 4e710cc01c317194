// Test/run stand-in for the app's backend: the friends' circle (posts, comments, likes, the album) and contact labels, on layer B.
package jdyg.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Tables: "circles" {id, ywid, type (1 public, 2 private, 3 only ywids, 4 all but ywids), text,
 * ywids, r_ywids, r_names, pic ("0|0|path,..."), pcount, ctime}, newest last; "circleComments"
 * {id, did, ywidf, ywidt, pid, text, ctime}; "circlePraises" {id, did, ywidf, ctime}; "labels"
 * {id, ywid, name, ywids, date}. Friends are mutual follows (the Contacts area's "follows").
 * A post is seen by its author and by the author's friends its type allows.
 */
class CircleActions {

	static boolean friends(Store s, String a, String b) {
		return ContactsActions.follows(s, a, b) && ContactsActions.follows(s, b, a);
	}

	static boolean sees(Store s, String me, Map<String, Object> c) {
		String owner = Json.str(c, "ywid");
		if (owner.equals(me)) {
			return true;
		}
		if (!friends(s, owner, me)) {
			return false;
		}
		long type = Json.num(c, "type", 1);
		boolean listed = Arrays.asList(Json.str(c, "ywids").split(",")).contains(me);
		return type == 1 || type == 3 && listed || type == 4 && !listed;
	}

	static Map<String, Object> post(Store s, String did) {
		return ContactsActions.row(s.table("circles"), "id", did);
	}

	static String time(long ms) {
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(ms));
	}

	/**
	 * Pushes a "circle" item (JsonHelper) to: op 1 a comment, 2 a like on to's post, 3 a new post
	 * by fr. fname, fhead are fr's; tywid, tname whom a comment answers.
	 */
	static void notice(Store s, PushLayer p, String to, int op, String fr, String did, String id, String text, String tywid) {
		if (p == null || to.equals(fr)) {
			return;
		}
		Store.User f = s.user(fr), t = s.user(tywid);
		p.deliver(to, Json.obj("#", "circle", "op", op, "did", did, "id", id, "fr", fr, "fname", f == null ? "" : f.nickname,
				"fhead", f == null ? "" : f.headpic, "text", text, "to", tywid, "tname", t == null ? "" : t.nickname, "time",
				time(System.currentTimeMillis())));
	}

	/** A post as CircleListServer reads it, seen by me (utime in seconds, as the album reads it). */
	static Map<String, Object> item(Store s, String me, Map<String, Object> c) {
		String did = Json.str(c, "id");
		Store.User u = s.user(Json.str(c, "ywid"));
		List<Object> clist = new ArrayList<Object>();
		for (Map<String, Object> m : s.table("circleComments")) {
			if (did.equals(m.get("did"))) {
				Store.User f = s.user(Json.str(m, "ywidf")), t = s.user(Json.str(m, "ywidt"));
				clist.add(Json.obj("id", m.get("id"), "pid", m.get("pid"), "text", m.get("text"), "ctime", m.get("ctime"),
						"did", did, "ywidf", m.get("ywidf"), "ywidt", m.get("ywidt"), "fname", f == null ? "" : f.nickname,
						"fhpic", f == null ? "" : f.headpic, "tname", t == null ? "" : t.nickname, "thpic", t == null ? "" : t.headpic));
			}
		}
		List<Object> plist = new ArrayList<Object>();
		int praise = 0;
		for (Map<String, Object> p : s.table("circlePraises")) {
			if (did.equals(p.get("did"))) {
				Store.User f = s.user(Json.str(p, "ywidf"));
				plist.add(Json.obj("id", p.get("id"), "did", did, "ywidf", p.get("ywidf"), "fname", f == null ? "" : f.nickname,
						"fhpic", f == null ? "" : f.headpic));
				praise |= me.equals(p.get("ywidf")) ? 1 : 0;
			}
		}
		long ctime = Json.num(c, "ctime", 0);
		return Json.obj("ywid", c.get("ywid"), "id", did, "text", c.get("text"), "type", c.get("type"),
				"ywids", me.equals(c.get("ywid")) ? c.get("ywids") : "", "r_ywids", c.get("r_ywids"), "r_names", c.get("r_names"),
				"pic", c.get("pic"), "pcount", c.get("pcount"), "ctime", String.valueOf(ctime), "ctimeStr", time(ctime),
				"utime", String.valueOf(ctime / 1000), "uname", u == null ? "" : u.nickname, "hpic", u == null ? "" : u.headpic,
				"tpic", u == null ? "" : u.wallpic, "sex", u == null ? "" : String.valueOf(u.sex), "v", u == null ? "" : u.v,
				"rel", u == null ? "" : ContactsActions.relation(s, me, u.ywid), "ut", u == null ? "" : u.utypes,
				"praise", praise, "cnum", clist.size(), "pnum", plist.size(), "clist", clist, "plist", plist);
	}

	/** The posts by who (or, with who null, all) that me sees, newest first, page (1-based) of 10. */
	static byte[] list(Store s, String me, String who, String page) {
		if (s.user(me) == null) {
			return Wire.reply(0, "请先登录");
		}
		List<Object> l = new ArrayList<Object>();
		List<Map<String, Object>> t = s.table("circles");
		for (int i = t.size() - 1; i >= 0; i--) {
			Map<String, Object> c = t.get(i);
			if ((who == null || who.equals(c.get("ywid"))) && sees(s, me, c)) {
				l.add(item(s, me, c));
			}
		}
		List<Object> p = ContactsActions.page(l, page, "10");
		if (p.isEmpty() && Json.num(Json.obj("v", page), "v", 1) > 1) {
			return Wire.reply(9, "没有更多了");
		}
		return Wire.reply(1, "", "", String.valueOf(System.currentTimeMillis()), Json.write(p));
	}

	/** uid, page -> the posts of uid and of the friends who let uid see them (CircleListServer). */
	static byte[] queryFriendsCircleDynamicList(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str();
		return list(s, me, null, r.in.str());
	}

	/** uid, ywid, page -> the album: ywid's posts that uid sees. */
	static byte[] queryMyFriendsCircleDynamicList(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str(), who = r.in.str();
		return list(s, me, who, r.in.str());
	}

	/** uid, to ywid, did, replied comment id or "", text -> the new comment's id (CommitDynamicServer). */
	static byte[] addFriendsCircleDynamicComment(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str(), to = r.in.str(), did = r.in.str(), pid = r.in.str(), text = r.in.str();
		Map<String, Object> c = post(s, did);
		if (c == null || !sees(s, me, c)) {
			return Wire.reply(0, "该动态已删除", "");
		}
		if (text.trim().isEmpty()) {
			return Wire.reply(0, "请输入内容", "");
		}
		Map<String, Object> m = s.insert("circleComments", Json.obj("did", did, "ywidf", me, "ywidt", to.isEmpty() ? c.get("ywid") : to,
				"pid", pid.isEmpty() ? "0" : pid, "text", text, "ctime", String.valueOf(System.currentTimeMillis())));
		notice(s, p, Json.str(c, "ywid"), 1, me, did, (String) m.get("id"), text, Json.str(m, "ywidt"));
		return Wire.reply(1, "评论成功", (String) m.get("id"));
	}

	/** uid, did, "" -> likes the post, or takes the like back when uid had liked it (DynamicLikeServer). */
	static byte[] addFriendsCircleDynamicPraise(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str(), did = r.in.str();
		Map<String, Object> c = post(s, did);
		if (c == null || !sees(s, me, c)) {
			return Wire.reply(0, "该动态已删除", "", "");
		}
		List<Map<String, Object>> t = s.table("circlePraises");
		if (ContactsActions.row(t, "did", did, "ywidf", me) != null) {
			ContactsActions.remove(t, "did", did, "ywidf", me);
			return Wire.reply(1, "已取消", "", "0");
		}
		Map<String, Object> m = s.insert("circlePraises", Json.obj("did", did, "ywidf", me, "ctime", String.valueOf(System.currentTimeMillis())));
		notice(s, p, Json.str(c, "ywid"), 2, me, did, (String) m.get("id"), "", Json.str(c, "ywid"));
		return Wire.reply(1, "已赞", "", "1");
	}

	/** uid, did -> the author deletes the post with its comments and likes; replies the did. */
	static byte[] removeFriendsCircleDynamic(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str(), did = r.in.str();
		Map<String, Object> c = post(s, did);
		if (c == null || !me.equals(c.get("ywid"))) {
			return Wire.reply(0, "无法删除", did);
		}
		s.table("circles").remove(c);
		ContactsActions.remove(s.table("circleComments"), "did", did);
		ContactsActions.remove(s.table("circlePraises"), "did", did);
		return Wire.reply(1, "删除成功", did);
	}

	/** uid, comment id -> its writer (or the post's author) deletes the comment; replies the id. */
	static byte[] removeFriendsCircleDynamicComment(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str(), id = r.in.str();
		Map<String, Object> m = ContactsActions.row(s.table("circleComments"), "id", id);
		Map<String, Object> c = m == null ? null : post(s, Json.str(m, "did"));
		if (m == null || !me.equals(m.get("ywidf")) && (c == null || !me.equals(c.get("ywid")))) {
			return Wire.reply(0, "无法删除", id);
		}
		s.table("circleComments").remove(m);
		return Wire.reply(1, "删除成功", id);
	}

	/**
	 * uid, the app's local did, type, text, ywids (who may or may not see it), mentioned ywids, their
	 * names, n, ("jpg", bytes) x n -> the post stored with its pictures; replies the local did, which
	 * the app drops from its sending cache (PublishServer).
	 */
	static byte[] addFriendsCircleDynamic(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str(), did = r.in.str(), type = r.in.str(), text = r.in.str(), ywids = r.in.str(),
				rYwids = r.in.str(), rNames = r.in.str();
		int n = (int) Json.num(Json.obj("v", r.in.str()), "v", 0);
		StringBuilder pic = new StringBuilder();
		for (int i = 0; i < n; i++) {
			String ext = r.in.str();
			pic.append(i > 0 ? "," : "").append("0|0|").append(s.saveFile(ext, r.in.bytes()));
		}
		if (s.user(me) == null) {
			return Wire.reply(0, "请先登录", did);
		}
		if (text.trim().isEmpty() && n == 0) {
			return Wire.reply(0, "请输入内容", did);
		}
		Map<String, Object> c = s.insert("circles", Json.obj("ywid", me, "type", Json.num(Json.obj("v", type), "v", 1), "text", text,
				"ywids", ywids, "r_ywids", rYwids, "r_names", rNames, "pic", pic.toString(), "pcount", n, "ctime",
				System.currentTimeMillis()));
		for (String u : new ArrayList<String>(s.users.keySet())) {
			if (sees(s, u, c)) {
				notice(s, p, u, 3, me, (String) c.get("id"), "", text, "");
			}
		}
		return Wire.reply(1, "发布成功", did);
	}

	/** A label as CircleGroupListServer reads it (numeric ids). */
	static Map<String, Object> label(Map<String, Object> l) {
		return Json.obj("id", Json.num(l, "id", 0), "ywid", Json.num(l, "ywid", 0), "name", l.get("name"), "ywids", l.get("ywids"),
				"date", l.get("date"));
	}

	/** uid -> uid's labels (CircleGroupListServer). */
	static byte[] getUserContactsGroupList(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str();
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> g : s.table("labels")) {
			if (me.equals(g.get("ywid"))) {
				l.add(label(g));
			}
		}
		return Wire.reply(1, "", Json.write(l));
	}

	/** ywid, label id ("" or "null" for a new one), name, member ywids -> the label's id (AddCircleGroupServe). */
	static byte[] saveUserContactsGroup(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str(), id = r.in.str(), name = r.in.str(), ywids = r.in.str();
		if (s.user(me) == null) {
			return Wire.reply(0, "请先登录", "");
		}
		if (name.trim().isEmpty() || ywids.trim().isEmpty()) {
			return Wire.reply(0, "请输入标签名并选择好友", "");
		}
		Map<String, Object> g = ContactsActions.row(s.table("labels"), "id", id, "ywid", me);
		if (g == null) {
			g = s.insert("labels", Json.obj("ywid", me, "date", time(System.currentTimeMillis())));
		}
		g.put("name", name);
		g.put("ywids", ywids);
		return Wire.reply(1, "保存成功", (String) g.get("id"));
	}

	/** ywid, label id -> the label removed. */
	static byte[] deleteUserContactsGroup(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str(), id = r.in.str();
		Map<String, Object> g = ContactsActions.row(s.table("labels"), "id", id, "ywid", me);
		if (g == null) {
			return Wire.reply(0, "标签不存在", id);
		}
		s.table("labels").remove(g);
		return Wire.reply(1, "删除成功", id);
	}
}
