// Test/run stand-in for the app's backend: the feed's actions (posts, comments, praises, forwards, reports, notices).
package jdyg.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Tables: "dynamics" {did, ywid, text, cid, pcount, pic, ctime, source, sourcetext, fwd, root},
 * newest last; "dyComments" {id, did, ywid, toid, text, ctime}; "dyPraises" {did, ywid};
 * "dyMessages" {id, to, type (3 comment, 2 forward, 1 praise), fr, did, text, ctime};
 * "dyReports" {did, ywid, text} (a post or a micro-raise reported); follows are the Contacts area's.
 * Layer A methods take the params map (DynamicEngine / PostEngine); layer B ones read the frame.
 */
class FeedActions {
	/** The GM account whose newest post is the feed's notice (DynamicGMDialog). */
	static final String GM = "82118532530";
	/** Channel ids (common.constants.Channel): first and all list every post; attention those of followed users. */
	static final long FIRST = 8182145929L, ALL = 8188713506L, ATTENTION = 8183755201L;

	// ---- layer A: lists ----

	static Object dynamicList_4(Store s, PushLayer push, Wire.Req r, Map<String, Object> p) {
		String me = Json.str(p, "loginUserId");
		long cid = Json.num(p, "cid", 0);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> d : newestFirst(s)) {
			long dc = Json.num(d, "cid", 0);
			boolean in;
			if (cid == FIRST || cid == ALL) {
				in = true;
			} else if (cid == ATTENTION) {
				in = me.equals(d.get("ywid")) || follows(s, me, (String) d.get("ywid"));
			} else {
				in = dc == cid;
			}
			if (in) {
				rows.add(d);
			}
		}
		return page(s, me, rows, (int) Json.num(p, "pageIndex", 1), 10);
	}

	static Object myDynamicPage_4(Store s, PushLayer push, Wire.Req r, Map<String, Object> p) {
		String who = Json.str(p, "userId");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> d : newestFirst(s)) {
			if (who.equals(d.get("ywid"))) {
				rows.add(d);
			}
		}
		return page(s, Json.str(p, "loginUserId"), rows, (int) Json.num(p, "pageIndex", 1), (int) Json.num(p, "pageSize", 10));
	}

	static Object viewDynamic_4(Store s, PushLayer push, Wire.Req r, Map<String, Object> p) {
		Map<String, Object> d = find(s, Json.str(p, "dynamicId"));
		if (d == null) {
			return EngineLayer.fail("该动态已删除");
		}
		Map<String, Object> m = item(s, Json.str(p, "userId"), d);
		m.put("commlist", Json.write(comments(s, (String) d.get("did"), 1, 10)));
		List<Object> plist = new ArrayList<Object>();
		List<Map<String, Object>> prs = praises(s, (String) d.get("did"));
		Collections.reverse(prs);
		// plist is the avatars' preview: the newest four (pnum has the count, dyPraisePage the rest).
		for (Map<String, Object> pr : prs.subList(0, Math.min(4, prs.size()))) {
			Store.User u = s.user((String) pr.get("ywid"));
			plist.add(Json.obj("ywid", pr.get("ywid"), "headpic", u == null ? "" : u.headpic, "nickname", u == null ? "" : u.nickname));
		}
		m.put("plist", plist);
		return EngineLayer.ok(m);
	}

	static Object dynamicComment(Store s, PushLayer push, Wire.Req r, Map<String, Object> p) {
		return EngineLayer.ok(comments(s, Json.str(p, "dynamicId"), (int) Json.num(p, "pageIndex", 1), (int) Json.num(p, "pageSize", 10)));
	}

	static Object dyForwardPage(Store s, PushLayer push, Wire.Req r, Map<String, Object> p) {
		String did = Json.str(p, "dynamicId");
		List<Object> all = new ArrayList<Object>();
		for (Map<String, Object> d : newestFirst(s)) {
			if (did.equals(d.get("fwd"))) {
				Store.User u = s.user((String) d.get("ywid"));
				all.add(Json.obj("id", d.get("did"), "text", d.get("text"), "headpic", u == null ? "" : u.headpic, "nickname",
						u == null ? "" : u.nickname, "ctimeStr", timeStr(d), "fsex", u == null ? 0 : u.sex, "ywid", d.get("ywid")));
			}
		}
		return EngineLayer.ok(slice(all, (int) Json.num(p, "pageIndex", 1), (int) Json.num(p, "pageSize", 10)));
	}

	static Object dyPraisePage(Store s, PushLayer push, Wire.Req r, Map<String, Object> p) {
		List<Object> all = new ArrayList<Object>();
		for (Map<String, Object> pr : praises(s, Json.str(p, "dynamicId"))) {
			Store.User u = s.user((String) pr.get("ywid"));
			all.add(Json.obj("ywid", pr.get("ywid"), "headpic", u == null ? "" : u.headpic, "nickname", u == null ? "" : u.nickname));
		}
		return EngineLayer.ok(slice(all, (int) Json.num(p, "pageIndex", 1), (int) Json.num(p, "pageSize", 20)));
	}

	/** The GM account's newest post; DynamicGMParse also reads the channel's name (cname). */
	static Object noticeDynamic(Store s, PushLayer push, Wire.Req r, Map<String, Object> p) {
		for (Map<String, Object> d : newestFirst(s)) {
			if (GM.equals(d.get("ywid"))) {
				Map<String, Object> m = item(s, r.uid, d);
				m.put("cname", "");
				return EngineLayer.ok(m);
			}
		}
		return EngineLayer.fail("暂无通知");
	}

	// ---- layer A: writes ----

	/**
	 * A post (source "0": text, images image0.. or a video) or a forward (source "1", forwardId the
	 * post forwarded, sourcetext its root). The reply's data is the post's id (the client's dynamicId when given).
	 */
	static Object addDynamic(Store s, PushLayer push, Wire.Req r, Map<String, Object> p) {
		String me = Json.str(p, "loginUserId");
		if (s.user(me) == null) {
			return EngineLayer.fail("请先登录");
		}
		String did = Json.str(p, "dynamicId");
		Map<String, Object> d = Json.obj("did", did.isEmpty() ? String.valueOf(s.nextId()) : did, "ywid", me, "text",
				Json.str(p, "content"), "cid", Json.num(p, "cid", 0), "source", Json.str(p, "source"), "sourcetext",
				Json.str(p, "sourcetext"), "fwd", "", "root", "", "ctime", System.currentTimeMillis());
		if ("1".equals(Json.str(p, "source"))) {
			Map<String, Object> f = find(s, Json.str(p, "forwardId"));
			if (f == null) {
				return EngineLayer.fail("该动态已删除");
			}
			Map<String, Object> root = find(s, Json.str(p, "sourcetext"));
			d.put("fwd", f.get("did"));
			d.put("root", root != null ? root.get("did") : f.get("did"));
			d.put("pcount", 0);
			d.put("pic", "");
			message(s, push, (String) f.get("ywid"), 2, me, (String) f.get("did"), Json.str(p, "content"));
		} else if ("-1".equals(Json.str(p, "videoCount"))) {
			byte[] thumb = (byte[]) p.get("videoThumbnail");
			byte[] video = (byte[]) p.get("videoUrl");
			if (thumb == null || video == null) {
				return EngineLayer.fail("视频为空");
			}
			d.put("pcount", -1);
			d.put("pic", s.saveFile(Json.str(p, "imageType"), thumb) + "," + s.saveFile(Json.str(p, "videoType"), video));
		} else {
			int n = (int) Json.num(p, "imageCount", 0);
			StringBuilder pics = new StringBuilder();
			for (int i = 0; i < n; i++) {
				byte[] img = (byte[]) p.get("image" + i);
				if (img == null) {
					return EngineLayer.fail("图片" + i + "缺失");
				}
				pics.append(i > 0 ? "," : "").append(s.saveFile(Json.str(p, "imageType" + i), img));
			}
			if (n == 0 && Json.str(p, "content").trim().isEmpty()) {
				return EngineLayer.fail("内容不能为空");
			}
			d.put("pcount", n);
			d.put("pic", pics.toString());
		}
		if (find(s, (String) d.get("did")) != null) {
			return EngineLayer.fail("动态已存在");
		}
		s.insert("dynamics", d);
		if (GM.equals(me) && push != null) {
			for (String uid : new ArrayList<String>(s.users.keySet())) {
				if (!GM.equals(uid)) {
					push.deliver(uid, Json.obj("#", "radio", "fr", GM, "to", uid, "time", d.get("ctime"), "score", "", "count", ""));
				}
			}
		}
		return EngineLayer.ok(d.get("did"));
	}

	static Object removeDynamic(Store s, PushLayer push, Wire.Req r, Map<String, Object> p) {
		return remove(s, Json.str(p, "loginUserId"), Json.str(p, "dynamicId")) ? EngineLayer.ok("") : EngineLayer.fail("删除失败");
	}

	/** toUserId is the user replied to (the author when not a reply); data is the comment's id. */
	static Object addComment(Store s, PushLayer push, Wire.Req r, Map<String, Object> p) {
		String me = Json.str(p, "loginUserId");
		Map<String, Object> d = find(s, Json.str(p, "dynamicId"));
		String text = Json.str(p, "content");
		if (d == null) {
			return EngineLayer.fail("该动态已删除");
		}
		if (s.user(me) == null) {
			return EngineLayer.fail("请先登录");
		}
		if (text.trim().isEmpty()) {
			return EngineLayer.fail("评论不能为空");
		}
		Map<String, Object> c = s.insert("dyComments", Json.obj("did", d.get("did"), "ywid", me, "toid", Json.str(p, "toUserId"),
				"reply", Json.str(p, "replyDynamicId"), "text", text, "ctime", System.currentTimeMillis()));
		message(s, push, (String) d.get("ywid"), 3, me, (String) d.get("did"), text);
		return EngineLayer.ok(c.get("id"));
	}

	static Object removeDyComment(Store s, PushLayer push, Wire.Req r, Map<String, Object> p) {
		String me = Json.str(p, "loginUserId");
		for (Iterator<Map<String, Object>> it = s.table("dyComments").iterator(); it.hasNext();) {
			Map<String, Object> c = it.next();
			if (Json.str(p, "commentId").equals(c.get("id")) && me.equals(c.get("ywid"))) {
				it.remove();
				return EngineLayer.ok("");
			}
		}
		return EngineLayer.fail("删除失败");
	}

	/** PostEngine: the same request praises and, again, takes the praise back. */
	static Object addPraise(Store s, PushLayer push, Wire.Req r, Map<String, Object> p) {
		String me = Json.str(p, "userId");
		Map<String, Object> d = find(s, Json.str(p, "postId"));
		if (d == null || s.user(me) == null) {
			return EngineLayer.fail(d == null ? "该动态已删除" : "请先登录");
		}
		return EngineLayer.ok(togglePraise(s, push, me, d) ? "1" : "0");
	}

	/** PostEngine (report): userId, dynamicId, content. */
	static Object reportDynamic(Store s, PushLayer push, Wire.Req r, Map<String, Object> p) {
		return report(s, Json.str(p, "userId"), Json.str(p, "dynamicId"), Json.str(p, "content")) ? EngineLayer.ok("")
				: EngineLayer.fail("举报失败");
	}

	// ---- layer A: notifications ----

	/** Binary reply: int state, errorMsg, two strings, data (a JSON array of the user's messages of that type). */
	static Object queryOpermsg(Store s, PushLayer push, Wire.Req r, Map<String, Object> p) {
		String me = Json.str(p, "loginUserId");
		int type = (int) Json.num(p, "type", 0);
		List<Object> all = new ArrayList<Object>();
		List<Map<String, Object>> t = new ArrayList<Map<String, Object>>(s.table("dyMessages"));
		Collections.reverse(t);
		for (Map<String, Object> m : t) {
			if (me.equals(m.get("to")) && Json.num(m, "type", 0) == type) {
				Map<String, Object> d = find(s, (String) m.get("did"));
				Store.User u = s.user((String) m.get("fr"));
				String dpic = d == null ? "" : Json.str(d, "pic").split(",")[0];
				all.add(Json.obj("id", Long.parseLong((String) m.get("id")), "text", m.get("text"), "ctime", m.get("ctime"),
						"ctimeStr", timeStr(m), "dtext", d == null ? "" : d.get("text"), "did", m.get("did"), "tos", me,
						"fpic", u == null ? "" : u.headpic, "dpic", dpic, "msgtype", type, "status", 0, "type", type, "fr",
						m.get("fr"), "fname", u == null ? "" : u.nickname));
			}
		}
		List<Object> page = slice(all, (int) Json.num(p, "pageIndex", 1), (int) Json.num(p, "pageSize", 10));
		return Wire.reply(page.isEmpty() ? 9 : 1, "", "", "", Json.write(page));
	}

	static Object updateOperByClear(Store s, PushLayer push, Wire.Req r, Map<String, Object> p) {
		String me = Json.str(p, "loginUserId");
		long type = Json.num(p, "type", 0);
		for (Iterator<Map<String, Object>> it = s.table("dyMessages").iterator(); it.hasNext();) {
			Map<String, Object> m = it.next();
			if (me.equals(m.get("to")) && Json.num(m, "type", 0) == type) {
				it.remove();
			}
		}
		return EngineLayer.ok("");
	}

	// ---- layer B: the older post screens (ui.DynamicDetailActivity and its neighbours) ----

	/** uid, did -> code, tips, json {praise, forlist, commlist, pralist} (DynamicDetailServer; the lists as JSON strings). */
	static byte[] viewDynamic(Store s, PushLayer push, Wire.Req r) {
		String me = r.in.str();
		Map<String, Object> d = find(s, r.in.str());
		if (d == null) {
			return Wire.reply(0, "该动态已删除", "");
		}
		String did = (String) d.get("did");
		List<Object> forlist = new ArrayList<Object>(), commlist = new ArrayList<Object>(), pralist = new ArrayList<Object>();
		for (Map<String, Object> f : newestFirst(s)) {
			if (did.equals(f.get("fwd"))) {
				forlist.add(op(s, (String) f.get("did"), (String) f.get("ywid"), Json.str(f, "text"), f, null));
			}
		}
		List<Map<String, Object>> cs = new ArrayList<Map<String, Object>>(s.table("dyComments"));
		Collections.reverse(cs);
		for (Map<String, Object> c : cs) {
			if (did.equals(c.get("did"))) {
				commlist.add(op(s, (String) c.get("id"), (String) c.get("ywid"), Json.str(c, "text"), c, Json.str(c, "toid")));
			}
		}
		boolean praised = false;
		for (Map<String, Object> pr : praises(s, did)) {
			pralist.add(op(s, (String) pr.get("id"), (String) pr.get("ywid"), "", pr, null));
			praised |= me.equals(pr.get("ywid"));
		}
		return Wire.reply(1, "", Json.write(Json.obj("praise", praised ? 1 : 0, "forlist", Json.write(forlist), "commlist",
				Json.write(commlist), "pralist", Json.write(pralist))));
	}

	/** uid, did -> code, tips, "", json {praise, pnum} (DynamicLikeServer); toggles like the engine's addPraise. */
	static byte[] addPraise(Store s, PushLayer push, Wire.Req r) {
		String me = r.in.str();
		Map<String, Object> d = find(s, r.in.str());
		if (d == null || s.user(me) == null) {
			return Wire.reply(0, d == null ? "该动态已删除" : "请先登录", "", "");
		}
		boolean on = togglePraise(s, push, me, d);
		return Wire.reply(1, "", "", Json.write(Json.obj("praise", on ? 1 : 0, "pnum", praises(s, (String) d.get("did")).size())));
	}

	/** uid, to, did, parent comment id, text -> code, tips, the comment's id (CommitDynamicServer). */
	static byte[] addComment(Store s, PushLayer push, Wire.Req r) {
		String me = r.in.str(), to = r.in.str(), did = r.in.str(), pid = r.in.str(), text = r.in.str();
		Object reply = addComment(s, push, r, Json.obj("loginUserId", me, "toUserId", to, "dynamicId", did, "replyDynamicId", pid,
				"content", text));
		@SuppressWarnings("unchecked")
		Map<String, Object> m = (Map<String, Object>) reply;
		return Wire.reply(Json.num(m, "state", 0) == 1 ? 1 : 0, Json.str(m, "errorMsg"), Json.str(m, "data"));
	}

	/**
	 * uid, byte type, forwardId, text, source, sourcetext, count, (ext, bytes) x count, [did] (PostDynamicServer,
	 * RetweetDynamicServer) -> code, tips, the post's id. A forward (source "1") sends no pictures.
	 */
	static byte[] addDynamic(Store s, PushLayer push, Wire.Req r) {
		Map<String, Object> p = Json.obj("loginUserId", r.in.str());
		r.in.byte1();
		String forwardId = r.in.str();
		p.put("content", r.in.str());
		p.put("source", r.in.str());
		p.put("sourcetext", r.in.str());
		int n = r.in.more() ? (int) Json.num(Json.obj("n", r.in.str()), "n", 0) : 0;
		p.put("imageCount", String.valueOf(Math.max(n, 0)));
		for (int i = 0; i < n; i++) {
			p.put("imageType" + i, r.in.str());
			p.put("image" + i, r.in.bytes());
		}
		p.put("dynamicId", r.in.more() ? r.in.str() : "");
		if ("1".equals(p.get("source"))) {
			p.put("forwardId", forwardId);
		}
		p.put("cid", String.valueOf(ALL));
		@SuppressWarnings("unchecked")
		Map<String, Object> m = (Map<String, Object>) addDynamic(s, push, r, p);
		return Wire.reply(Json.num(m, "state", 0) == 1 ? 1 : 0, Json.str(m, "errorMsg"), Json.str(m, "data"));
	}

	/** uid, did -> code, tips, did (DeleteDynmicServer). */
	static byte[] removeDynamic(Store s, PushLayer push, Wire.Req r) {
		String me = r.in.str(), did = r.in.str();
		return remove(s, me, did) ? Wire.reply(1, "删除成功", did) : Wire.reply(0, "删除失败", "");
	}

	/** uid, did, reason -> code, tips (ReportDynamicServer). */
	static byte[] reportDynamic(Store s, PushLayer push, Wire.Req r) {
		String me = r.in.str(), did = r.in.str(), text = r.in.str();
		return report(s, me, did, text) ? Wire.reply(1, "举报成功") : Wire.reply(0, "举报失败");
	}

	/** An entry of DynamicDetailServer's lists. */
	private static Map<String, Object> op(Store s, String id, String ywid, String text, Map<String, Object> row, String to) {
		Store.User u = s.user(ywid);
		Store.User t = to == null ? null : s.user(to);
		return Json.obj("id", id, "content", text, "tcontent", "", "fheadpic", u == null ? "" : u.headpic, "fnickname",
				u == null ? "" : u.nickname, "ctime", String.valueOf(Json.num(row, "ctime", 0)), "ctimeStr", timeStr(row), "ywidf",
				ywid, "pid", t == null ? "" : to, "tnickname", t == null ? "" : t.nickname, "ywidt", t == null ? "" : to);
	}

	// ---- shared ----

	static Map<String, Object> find(Store s, String did) {
		for (Map<String, Object> d : s.table("dynamics")) {
			if (did != null && did.equals(d.get("did"))) {
				return d;
			}
		}
		return null;
	}

	static boolean remove(Store s, String me, String did) {
		Map<String, Object> d = find(s, did);
		if (d == null || !me.equals(d.get("ywid"))) {
			return false;
		}
		s.table("dynamics").remove(d);
		return true;
	}

	/** True when the user now praises the post. */
	static boolean togglePraise(Store s, PushLayer push, String me, Map<String, Object> d) {
		for (Iterator<Map<String, Object>> it = s.table("dyPraises").iterator(); it.hasNext();) {
			Map<String, Object> pr = it.next();
			if (me.equals(pr.get("ywid")) && d.get("did").equals(pr.get("did"))) {
				it.remove();
				return false;
			}
		}
		s.insert("dyPraises", Json.obj("did", d.get("did"), "ywid", me));
		message(s, push, (String) d.get("ywid"), 1, me, (String) d.get("did"), "");
		return true;
	}

	/** A post's or a micro-raise's id: MicroReportActivity sends a raise's id through the same action. */
	static boolean report(Store s, String me, String did, String text) {
		if (find(s, did) == null && MicroActions.raise(s, did) == null || s.user(me) == null || text.trim().isEmpty()) {
			return false;
		}
		s.insert("dyReports", Json.obj("did", did, "ywid", me, "text", text));
		return true;
	}

	/** Keeps the notification and pushes its "commit", "retweet" or "praise" item (JsonHelper) to the post's author. */
	private static void message(Store s, PushLayer push, String to, int type, String fr, String did, String text) {
		if (to != null && !to.equals(fr)) {
			Map<String, Object> m = s.insert("dyMessages", Json.obj("to", to, "type", type, "fr", fr, "did", did, "text", text,
					"ctime", System.currentTimeMillis()));
			if (push != null) {
				push.deliver(to, Json.obj("#", type == 3 ? "commit" : type == 2 ? "retweet" : "praise", "fr", fr, "to", to, "did",
						did, "id", m.get("id"), "score", "", "count", ""));
			}
		}
	}

	private static boolean follows(Store s, String who, String whom) {
		return whom != null && ContactsActions.follows(s, who, whom);
	}

	private static List<Map<String, Object>> newestFirst(Store s) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>(s.table("dynamics"));
		Collections.reverse(l);
		return l;
	}

	static List<Map<String, Object>> praises(Store s, String did) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> pr : s.table("dyPraises")) {
			if (did.equals(pr.get("did"))) {
				l.add(pr);
			}
		}
		return l;
	}

	/** A page of the post's comments, newest first, in the keys DynamicCommentListParse reads. */
	static List<Object> comments(Store s, String did, int page, int size) {
		List<Object> all = new ArrayList<Object>();
		List<Map<String, Object>> t = new ArrayList<Map<String, Object>>(s.table("dyComments"));
		Collections.reverse(t);
		for (Map<String, Object> c : t) {
			if (did.equals(c.get("did"))) {
				Store.User u = s.user((String) c.get("ywid"));
				all.add(Json.obj("id", c.get("id"), "text", c.get("text"), "fhpic", u == null ? "" : u.headpic, "fname",
						u == null ? "" : u.nickname, "ctimeStr", timeStr(c), "fsex", u == null ? 0 : u.sex, "fywid", c.get("ywid")));
			}
		}
		return slice(all, page, size);
	}

	static int count(Store s, String table, String key, Object did) {
		int n = 0;
		for (Map<String, Object> row : s.table(table)) {
			if (did.equals(row.get(key))) {
				n++;
			}
		}
		return n;
	}

	/** One post in the keys the list, detail and GM parsers read, counts and "praise" (by me) from the store. */
	static Map<String, Object> item(Store s, String me, Map<String, Object> d) {
		Store.User u = s.user((String) d.get("ywid"));
		String did = (String) d.get("did");
		boolean praised = false;
		for (Map<String, Object> pr : praises(s, did)) {
			praised |= me != null && me.equals(pr.get("ywid"));
		}
		Map<String, Object> m = Json.obj("age", u == null ? 0 : u.age, "level", 0, "svip", 0, "jobs", "", "ut", "", "sex",
				u == null ? 0 : u.sex, "ywid", d.get("ywid"), "hpic", u == null ? "" : u.headpic, "did", did, "cnum",
				count(s, "dyComments", "did", did), "text", d.get("text"), "fnum", count(s, "dynamics", "fwd", did), "source",
				d.get("source"), "sourcetext", d.get("sourcetext"), "pcount", d.get("pcount"), "pic", d.get("pic"), "pnum",
				praises(s, did).size(), "praise", praised ? 1 : 0, "ctime", String.valueOf(d.get("ctime")), "utypes",
				u == null ? "" : u.utypes, "ctimeStr", timeStr(d), "rel", "", "cid", d.get("cid"), "uname",
				u == null ? "" : u.nickname, "dtag", "", "fdid", Json.str(d, "root"));
		Map<String, Object> root = find(s, Json.str(d, "root"));
		if (root != null) {
			Store.User ru = s.user((String) root.get("ywid"));
			m.put("dynamic", Json.write(Json.obj("uname", ru == null ? "" : ru.nickname, "pcount", root.get("pcount"), "pic",
					root.get("pic"), "text", root.get("text"), "hpic", ru == null ? "" : ru.headpic, "source", root.get("source"),
					"did", root.get("did"), "ctime", String.valueOf(root.get("ctime")), "ywid", root.get("ywid"), "ctimeStr",
					timeStr(root))));
		} else if (!Json.str(d, "root").isEmpty()) {
			m.put("dynamic", Json.write(Json.obj("uname", "", "pcount", 0, "pic", "", "text", "该动态已删除", "did", d.get("root"))));
		}
		return m;
	}

	private static Object page(Store s, String me, List<Map<String, Object>> rows, int page, int size) {
		List<Object> items = new ArrayList<Object>();
		for (Object d : slice(new ArrayList<Object>(rows), page, size)) {
			@SuppressWarnings("unchecked")
			Map<String, Object> m = (Map<String, Object>) d;
			items.add(item(s, me, m));
		}
		return items.isEmpty() ? Json.obj("state", 9, "errorMsg", "暂无数据", "data", "") : EngineLayer.ok(items);
	}

	static List<Object> slice(List<?> all, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		List<Object> l = new ArrayList<Object>();
		for (int i = from; i < all.size() && i < from + size; i++) {
			l.add(all.get(i));
		}
		return l;
	}

	static String timeStr(Map<String, Object> row) {
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(Json.num(row, "ctime", 0)));
	}
}
