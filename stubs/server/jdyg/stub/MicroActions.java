// Test/run stand-in for the app's backend: the micro-raise (weizhu) actions.
package jdyg.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Tables: "raises" {id, ywid, title, content, money, score, phone, cycle, peoples, pic, piccount,
 * status, ctime (ms)}, "raisePraises" {raiseid, ywid, ctime}, "raiseJoins" {raiseid, ywid, score,
 * ctime}, "raiseComments" {id, raiseid, fywid, tywid, pid (the comment replied to, "0" for none),
 * text, ctime}. A raise is published with status 1 (in
 * progress); the list, the detail and the counts are built from these rows and the users.
 */
class MicroActions {
	/** Points a yuan of budget is worth (priceChangeScore). */
	static final int POINTS_PER_YUAN = 10;

	private static String time(Object ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(String.valueOf(ms))));
	}

	static Map<String, Object> raise(Store store, String id) {
		for (Map<String, Object> r : store.table("raises")) {
			if (r.get("id").equals(id)) {
				return r;
			}
		}
		return null;
	}

	private static List<Map<String, Object>> rows(Store store, String table, String raiseid) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : store.table(table)) {
			if (raiseid.equals(r.get("raiseid"))) {
				l.add(r);
			}
		}
		return l;
	}

	private static Map<String, Object> row(Store store, String table, String raiseid, String ywid) {
		for (Map<String, Object> r : rows(store, table, raiseid)) {
			if (ywid.equals(r.get("ywid"))) {
				return r;
			}
		}
		return null;
	}

	private static Store.User user(Store store, Object ywid) {
		Store.User u = store.user(String.valueOf(ywid));
		return u != null ? u : new Store.User();
	}

	private static long num(Object v) {
		try {
			return Long.parseLong(String.valueOf(v));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The keys MicroListServer reads (and the first part of what MicroInfoServer reads). */
	private static Map<String, Object> bean(Store store, Map<String, Object> r) {
		Store.User u = user(store, r.get("ywid"));
		String id = (String) r.get("id");
		long ctime = num(r.get("ctime"));
		return Json.obj("raiseid", num(id), "ywid", num(r.get("ywid")), "uname", u.nickname, "hpic", u.headpic, "sex", u.sex,
				"age", "" + u.age, "v", num(u.v), "svip", 0, "level", 0, "ut", u.utypes, "jobs", u.utypes, "title", r.get("title"),
				"content", r.get("content"), "cycle", r.get("cycle"), "peoples", r.get("peoples"), "pic", r.get("pic"),
				"piccount", r.get("piccount"), "score", r.get("score"), "status", r.get("status"),
				"pj", rows(store, "raiseJoins", id).size(), "pnum", rows(store, "raisePraises", id).size(),
				"cnum", rows(store, "raiseComments", id).size(), "ptime", time(ctime), "ctime", time(ctime),
				"rtime", time(ctime + num(r.get("cycle")) * 24L * 3600 * 1000));
	}

	/** The rows of a page (1-based; page 0 counts as 1) of size n. */
	private static <T> List<T> page(List<T> all, String page, String size) {
		int n = (int) Math.max(1, num(size));
		int from = (int) (Math.max(1, num(page)) - 1) * n;
		return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + n)));
	}

	/** uid, page, size, i32 0 (every raise) or 1 (the user's own) -> MicroBean array, newest first. */
	static byte[] queryRaiseList(Store store, PushLayer push, Wire.Req r) {
		String uid = r.in.str();
		String page = r.in.str();
		String size = r.in.str();
		int mine = r.in.int32();
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> raises = store.table("raises");
		for (int i = raises.size() - 1; i >= 0; i--) {
			if (mine == 0 || uid.equals(raises.get(i).get("ywid"))) {
				l.add(bean(store, raises.get(i)));
			}
		}
		return Wire.reply(1, "", Json.write(page(l, page, size)));
	}

	private static Map<String, Object> praiser(Store store, Map<String, Object> p) {
		Store.User u = user(store, p.get("ywid"));
		return Json.obj("id", num(u.ywid), "ywid", num(u.ywid), "nickname", u.nickname, "headpic", u.headpic,
				"ctime", num(p.get("ctime")) / 1000, "ctimeStr", time(p.get("ctime")));
	}

	private static Map<String, Object> comment(Store store, Map<String, Object> c) {
		Store.User f = user(store, c.get("fywid"));
		return Json.obj("rcid", num(c.get("id")), "pid", num(c.get("pid")), "did", num(c.get("raiseid")), "fywid", num(f.ywid),
				"fname", f.nickname, "fhpic", f.headpic, "fsex", f.sex,
				"tname", "0".equals(c.get("pid")) ? "" : user(store, c.get("tywid")).nickname, "text", c.get("text"),
				"ctime", num(c.get("ctime")) / 1000, "ctimeStr", time(c.get("ctime")));
	}

	private static List<Map<String, Object>> comments(Store store, String raiseid) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> all = rows(store, "raiseComments", raiseid);
		for (int i = all.size() - 1; i >= 0; i--) {
			l.add(comment(store, all.get(i)));
		}
		return l;
	}

	/** uid, raiseid -> the raise with praise/joins for uid, the first 5 praisers and supporters' heads, the comments. */
	static byte[] viewRaise(Store store, PushLayer push, Wire.Req r) {
		String uid = r.in.str();
		String id = r.in.str();
		Map<String, Object> raise = raise(store, id);
		if (raise == null) {
			return Wire.reply(0, "活动不存在", "");
		}
		Map<String, Object> m = bean(store, raise);
		m.put("praise", row(store, "raisePraises", id, uid) != null ? 1 : 0);
		m.put("joins", row(store, "raiseJoins", id, uid) != null ? 1 : 0);
		StringBuilder ghpic = new StringBuilder();
		for (Map<String, Object> j : page(rows(store, "raiseJoins", id), "1", "5")) {
			ghpic.append(ghpic.length() == 0 ? "" : ",").append(user(store, j.get("ywid")).headpic);
		}
		m.put("ghpic", ghpic.toString());
		List<Map<String, Object>> plist = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : page(rows(store, "raisePraises", id), "1", "5")) {
			plist.add(praiser(store, p));
		}
		m.put("plist", plist);
		m.put("clist", page(comments(store, id), "1", "10"));
		return Wire.reply(1, "", Json.write(m));
	}

	/** uid, raiseid -> the raise's comments, newest first (the app sends no page). */
	static byte[] raiseCommentList(Store store, PushLayer push, Wire.Req r) {
		r.in.str();
		return Wire.reply(1, "", Json.write(comments(store, r.in.str())));
	}

	/** uid, raiseid: a praise, once per user. */
	static byte[] addRaisePraise(Store store, PushLayer push, Wire.Req r) {
		String uid = r.in.str();
		String id = r.in.str();
		if (raise(store, id) == null) {
			return Wire.reply(0, "活动不存在");
		}
		if (row(store, "raisePraises", id, uid) != null) {
			return Wire.reply(0, "您已赞过");
		}
		store.insert("raisePraises", Json.obj("raiseid", id, "ywid", uid, "ctime", System.currentTimeMillis()));
		return Wire.reply(1, "赞成功");
	}

	/** uid, raiseid, page, size -> the praisers (MicroRaiseBean). */
	static byte[] raisePraisePage(Store store, PushLayer push, Wire.Req r) {
		r.in.str();
		String id = r.in.str();
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : page(rows(store, "raisePraises", id), r.in.str(), r.in.str())) {
			l.add(praiser(store, p));
		}
		return Wire.reply(1, "", Json.write(l));
	}

	/** uid, raiseid, page, size -> the supporters (MicroSupporBean). */
	static byte[] qjrUserList(Store store, PushLayer push, Wire.Req r) {
		r.in.str();
		String id = r.in.str();
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> j : page(rows(store, "raiseJoins", id), r.in.str(), r.in.str())) {
			Store.User u = user(store, j.get("ywid"));
			l.add(Json.obj("ywid", num(u.ywid), "uname", u.nickname, "hpic", u.headpic, "score", j.get("score")));
		}
		return Wire.reply(1, "", Json.write(l));
	}

	/** uid, raiseid, score: supports a raise, once per user, not one's own, while places are left. */
	static byte[] joinClubRaise(Store store, PushLayer push, Wire.Req r) {
		String uid = r.in.str();
		String id = r.in.str();
		String score = r.in.str();
		Map<String, Object> raise = raise(store, id);
		if (raise == null) {
			return Wire.reply(0, "活动不存在");
		}
		if (uid.equals(raise.get("ywid"))) {
			return Wire.reply(0, "您不能微助自己的活动");
		}
		if (row(store, "raiseJoins", id, uid) != null) {
			return Wire.reply(0, "您已微助过");
		}
		if (rows(store, "raiseJoins", id).size() >= num(raise.get("peoples"))) {
			return Wire.reply(0, "微助人数已满");
		}
		store.insert("raiseJoins", Json.obj("raiseid", id, "ywid", uid, "score", Double.parseDouble(score), "ctime",
				System.currentTimeMillis()));
		return Wire.reply(1, "微助成功");
	}

	/** uid, the user replied to (or the author), raiseid, the comment replied to ("0" for none), text. */
	static byte[] addRaiseComment(Store store, PushLayer push, Wire.Req r) {
		String uid = r.in.str();
		String to = r.in.str();
		String id = r.in.str();
		String pid = r.in.str();
		String text = r.in.str();
		if (raise(store, id) == null) {
			return Wire.reply(0, "活动不存在");
		}
		if (text.trim().isEmpty()) {
			return Wire.reply(0, "评论内容不能为空");
		}
		store.insert("raiseComments", Json.obj("raiseid", id, "fywid", uid, "tywid", to, "pid", pid, "text", text, "ctime",
				System.currentTimeMillis()));
		return Wire.reply(1, "评论成功");
	}

	/** uid, rcid: deletes one's own comment. */
	static byte[] removeRaiseComment(Store store, PushLayer push, Wire.Req r) {
		String uid = r.in.str();
		String rcid = r.in.str();
		for (Iterator<Map<String, Object>> it = store.table("raiseComments").iterator(); it.hasNext();) {
			Map<String, Object> c = it.next();
			if (c.get("id").equals(rcid)) {
				if (!uid.equals(c.get("fywid"))) {
					return Wire.reply(0, "只能删除自己的评论");
				}
				it.remove();
				return Wire.reply(1, "删除成功");
			}
		}
		return Wire.reply(0, "评论不存在");
	}

	/** uid, budget in yuan -> its points. */
	static byte[] priceChangeScore(Store store, PushLayer push, Wire.Req r) {
		r.in.str();
		String yuan = r.in.str();
		try {
			double v = Double.parseDouble(yuan.trim());
			if (v <= 0) {
				return Wire.reply(0, "请输入正确的金额", "");
			}
			return Wire.reply(1, "", String.valueOf(Math.round(v * POINTS_PER_YUAN)));
		} catch (NumberFormatException e) {
			return Wire.reply(0, "请输入正确的金额", "");
		}
	}

	/** uid, client id, title, content, yuan, points, phone, days, i32 people, i32 n, n x (ext, bytes). */
	static byte[] addRaise(Store store, PushLayer push, Wire.Req r) {
		String uid = r.in.str();
		r.in.str();
		String title = r.in.str();
		String content = r.in.str();
		String money = r.in.str();
		String score = r.in.str();
		String phone = r.in.str();
		String cycle = r.in.str();
		int peoples = r.in.int32();
		int n = r.in.int32();
		StringBuilder pic = new StringBuilder();
		for (int i = 0; i < n; i++) {
			String ext = r.in.str();
			pic.append(i == 0 ? "" : ",").append(store.saveFile(ext, r.in.bytes()));
		}
		if (store.user(uid) == null) {
			return Wire.reply(0, "请先登录");
		}
		if (title.trim().isEmpty() || content.trim().isEmpty() || peoples <= 0) {
			return Wire.reply(0, "请填写好全部信息再提交");
		}
		store.insert("raises", Json.obj("ywid", uid, "title", title, "content", content, "money", money, "score",
				Double.parseDouble(score), "phone", phone, "cycle", cycle, "peoples", peoples, "pic", pic.toString(), "piccount", n,
				"status", 1, "ctime", System.currentTimeMillis()));
		return Wire.reply(1, "发布成功");
	}

}
