// Test/run stand-in for the app's backend: the tribe (topics) actions of layer B.
package jdyg.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tables: "tribe_class" (categories: subcid, name, icon, summary, roles = the browse roles that see
 * it, "1,2,3,4"), "tribe_banner" (pic, bid, url, parames, btype, name), "tribe_tag" (tagid,
 * tagname, ctime), "tribe_topic" (a topic posted), "tribe_comment" (a reply), "tribe_report"
 * (reports of topics and of replies). Categories and tags are held from the first tribe call on.
 */
class TribeActions {
	/** The category whose topics queryTuChaoSubject lists (TribeListFragment's fixed id). */
	static final String TUCHAO = "78298699739";

	/** The categories the server holds: name, summary, the roles that see it. */
	private static final String[][] CLASSES = { { "临床", "临床经验交流", "1,2" }, { "科室", "科室的那些事", "1,2" },
			{ "学术", "学术讨论", "1,2,3" }, { "执业", "执业与考试", "1,2,3" }, { "法律", "医疗法律", "1,2" },
			{ "政策", "医改政策", "1,2" }, { "吐槽", "吐槽大会", "1,2,3,4" }, { "健康", "健康生活", "1,2,3,4" },
			{ "校园", "医学生的校园", "3,4" }, { "情感", "情感天地", "1,2,3,4" }, { "美食", "夜班美食", "1,2,3,4" }, { "护理", "护理园地", "1,2" } };
	private static final String[] TAGS = { "求助", "分享", "讨论", "病例", "考试", "招聘" };

	static void seed(Store store) {
		if (!store.table("tribe_class").isEmpty()) {
			return;
		}
		for (String[] c : CLASSES) {
			String subcid = "吐槽".equals(c[0]) ? TUCHAO : String.valueOf(store.nextId());
			store.insert("tribe_class", Json.obj("id", subcid, "subcid", subcid, "name", c[0], "summary", c[1], "icon",
					"", "roles", c[2]));
		}
		for (String t : TAGS) {
			String id = String.valueOf(store.nextId());
			store.insert("tribe_tag", Json.obj("id", id, "tagid", id, "tagname", t, "ctime", System.currentTimeMillis()));
		}
	}

	/** uid, role, "" (TribeFragment) or one string (TopicActivity) -> code, tips, categories JSON, banners JSON. */
	static byte[] queryAllSubClass(Store store, PushLayer push, Wire.Req r) {
		seed(store);
		List<String> s = r.in.strs();
		String role = s.size() > 1 ? s.get(1) : "";
		List<Object> kinds = new ArrayList<Object>();
		for (Map<String, Object> c : store.table("tribe_class")) {
			if (role.isEmpty() || ("," + c.get("roles") + ",").contains("," + role + ",")) {
				List<Map<String, Object>> tps = topicsOf(store, (String) c.get("subcid"));
				Set<Object> users = new HashSet<Object>();
				for (Map<String, Object> t : tps) {
					users.add(t.get("ywid"));
				}
				kinds.add(Json.obj("subcid", c.get("subcid"), "icon", c.get("icon"), "name", c.get("name"), "scount",
						String.valueOf(tps.size()), "summary", c.get("summary"), "ucount", String.valueOf(users.size())));
			}
		}
		List<Object> banners = new ArrayList<Object>();
		for (Map<String, Object> b : store.table("tribe_banner")) {
			Map<String, Object> t = "subject".equals(b.get("btype")) ? topic(store, Json.str(b, "parames")) : null;
			banners.add(Json.obj("pic", b.get("pic"), "bid", b.get("id"), "url", Json.str(b, "url"), "parames",
					Json.str(b, "parames"), "btype", b.get("btype"), "name", Json.str(b, "name"), "jsonObj",
					t == null ? "" : topicJson(store, t)));
		}
		return Wire.reply(1, "", Json.write(kinds), Json.write(banners));
	}

	/** uid, page, size -> code, tips, total, page, topics JSON: every topic, newest first. */
	static byte[] recommendSubject(Store store, PushLayer push, Wire.Req r) {
		r.in.str();
		return page(store, store.table("tribe_topic"), r.in.str(), r.in.str(), 1);
	}

	/** uid, subcid, "", page, size -> the category's topics; code 9 when the page is empty. */
	static byte[] queryPageSubject(Store store, PushLayer push, Wire.Req r) {
		r.in.str();
		String subcid = r.in.str();
		r.in.str();
		return page(store, topicsOf(store, subcid), r.in.str(), r.in.str(), 9);
	}

	/** uid, page, size -> the topics of the TuChao category, as queryPageSubject. */
	static byte[] queryTuChaoSubject(Store store, PushLayer push, Wire.Req r) {
		r.in.str();
		return page(store, topicsOf(store, TUCHAO), r.in.str(), r.in.str(), 9);
	}

	/** uid, page, size -> the topics the user posted or replied to. */
	static byte[] joinSubject(Store store, PushLayer push, Wire.Req r) {
		String uid = r.in.str();
		Set<Object> replied = new HashSet<Object>();
		for (Map<String, Object> c : store.table("tribe_comment")) {
			if (uid.equals(c.get("ywidF"))) {
				replied.add(c.get("subid"));
			}
		}
		List<Map<String, Object>> joined = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : store.table("tribe_topic")) {
			if (uid.equals(t.get("ywid")) || replied.contains(t.get("subid"))) {
				joined.add(t);
			}
		}
		return page(store, joined, r.in.str(), r.in.str(), 1);
	}

	/**
	 * PublishActivity: uid, client id, subcid, title, content, "", n, n x (ext, bytes).
	 * TribeListFragment (a draft sent again): uid, subcid, title, content, tagid, n, n x (ext, bytes), subcid.
	 * PublishServer reads code, tips, the new subid.
	 */
	static byte[] addSubject(Store store, PushLayer push, Wire.Req r) {
		seed(store);
		String uid = r.in.str(), a = r.in.str(), b = r.in.str(), c = r.in.str(), d = r.in.str(), e = r.in.str();
		boolean draft = !e.isEmpty();
		String uuid = draft ? "" : a, subcid = draft ? a : b, title = draft ? b : c, content = draft ? c : d;
		String tagid = draft ? d : "";
		int n = Integer.parseInt(draft ? e : r.in.str());
		StringBuilder pics = new StringBuilder();
		for (int i = 0; i < n; i++) {
			String ext = r.in.str();
			pics.append(i == 0 ? "" : ",").append(store.saveFile(ext, r.in.bytes()));
		}
		if (store.user(uid) == null) {
			return Wire.reply(0, "请先登录", "");
		}
		if (title.isEmpty()) {
			return Wire.reply(0, "请输入标题", "");
		}
		if (klass(store, subcid) == null) {
			return Wire.reply(0, "没有这个版块", "");
		}
		long now = System.currentTimeMillis();
		Map<String, Object> t = store.insert("tribe_topic", Json.obj("subid", String.valueOf(store.nextId()), "uuid", uuid,
				"subcid", subcid, "ywid", uid, "title", title, "content", content, "tagid", tagid, "pic", pics.toString(),
				"piccount", String.valueOf(n), "ctime", now, "utime", now, "bc", 0));
		t.put("id", t.get("subid"));
		return Wire.reply(1, "发布成功", (String) t.get("subid"));
	}

	/** uid, subid -> code, tips, the replies JSON in floor order; a read counts as a view (bc). */
	static byte[] querySubComment(Store store, PushLayer push, Wire.Req r) {
		r.in.str();
		Map<String, Object> t = topic(store, r.in.str());
		if (t == null) {
			return Wire.reply(0, "话题不存在", "[]");
		}
		t.put("bc", Json.num(t, "bc", 0) + 1);
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> c : store.table("tribe_comment")) {
			if (c.get("subid").equals(t.get("subid"))) {
				l.add(commentJson(store, c));
			}
		}
		return Wire.reply(1, "", Json.write(l));
	}

	/** subid, uid, ywid of the one replied to, sucid of the reply replied to ("" for the topic), text, ext, picture bytes. */
	static byte[] addSubjectComment(Store store, PushLayer push, Wire.Req r) {
		String subid = r.in.str();
		String uid = r.in.str();
		String ywidT = r.in.str();
		String psucid = r.in.str();
		String content = r.in.str();
		String ext = r.in.str();
		byte[] pic = r.in.bytes();
		Map<String, Object> t = topic(store, subid);
		if (t == null) {
			return Wire.reply(0, "话题不存在");
		}
		if (store.user(uid) == null) {
			return Wire.reply(0, "请先登录");
		}
		if (content.isEmpty() && pic.length == 0) {
			return Wire.reply(0, "请输入回复内容");
		}
		int rows = 1;
		for (Map<String, Object> c : store.table("tribe_comment")) {
			if (subid.equals(c.get("subid"))) {
				rows++;
			}
		}
		String sucid = String.valueOf(store.nextId());
		store.insert("tribe_comment", Json.obj("id", sucid, "sucid", sucid, "subid", subid, "ywidF", uid, "ywidT", ywidT,
				"psucid", psucid.isEmpty() ? "0" : psucid, "content", content, "pic",
				pic.length == 0 ? "" : store.saveFile(ext, pic), "rows", String.valueOf(rows), "ctime",
				System.currentTimeMillis()));
		t.put("utime", System.currentTimeMillis());
		return Wire.reply(1, "回复成功");
	}

	/** Empty -> code, tips, the tags JSON. */
	static byte[] querySubTag(Store store, PushLayer push, Wire.Req r) {
		seed(store);
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> t : store.table("tribe_tag")) {
			l.add(Json.obj("tagid", t.get("tagid"), "tagname", t.get("tagname"), "ctime", t.get("ctime")));
		}
		return Wire.reply(1, "", Json.write(l));
	}

	/** key, type ("0": key is a tagid; else words of title or text), page, size -> code, tips, count, page, topics. */
	static byte[] searchSubject(Store store, PushLayer push, Wire.Req r) {
		String key = r.in.str();
		boolean byTag = "0".equals(r.in.str());
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : store.table("tribe_topic")) {
			if (byTag ? key.equals(t.get("tagid"))
					: Json.str(t, "title").contains(key) || Json.str(t, "content").contains(key)) {
				found.add(t);
			}
		}
		return page(store, found, r.in.str(), r.in.str(), 1);
	}

	/** uid, page, size -> code, tips, reply count, "0", the user's topics (MyTribeBean). */
	static byte[] queryMySubByPage(Store store, PushLayer push, Wire.Req r) {
		String uid = r.in.str();
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		int replies = 0;
		for (Map<String, Object> t : newest(store.table("tribe_topic"))) {
			if (uid.equals(t.get("ywid"))) {
				mine.add(t);
				replies += comments(store, t).size();
			}
		}
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> t : slice(mine, r.in.str(), r.in.str())) {
			Map<String, Object> j = topicJson(store, t);
			j.put("commentcount", comments(store, t).size());
			j.put("ctime", Json.num(t, "ctime", 0) / 1000);
			j.put("utime", Json.num(t, "utime", 0) / 1000);
			j.put("subsummary", j.get("summary"));
			l.add(j);
		}
		return Wire.reply(1, "", String.valueOf(replies), "0", Json.write(l));
	}

	/** uid, page, size -> code, tips, count, "0", the user's replies with their topics (ReplyBean). */
	static byte[] queryMySubCommByPage(Store store, PushLayer push, Wire.Req r) {
		String uid = r.in.str();
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : newest(store.table("tribe_comment"))) {
			if (uid.equals(c.get("ywidF"))) {
				mine.add(c);
			}
		}
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> c : slice(mine, r.in.str(), r.in.str())) {
			Store.User f = store.user(uid);
			Map<String, Object> t = topic(store, (String) c.get("subid"));
			Store.User a = store.user((String) t.get("ywid"));
			l.add(Json.obj("fage", String.valueOf(f.age), "fcontent", c.get("content"), "fctime",
					Json.num(c, "ctime", 0) / 1000, "fctimeStr", time(c), "fhpic", f.headpic, "fnname", f.nickname, "fsex",
					f.sex, "fsign", f.sign, "fv", f.v, "rows", c.get("rows"), "fywid", uid, "subcontent", t.get("content"),
					"subpic", t.get("pic"), "bc", t.get("bc"), "subid", t.get("subid"), "subt", t.get("title"), "subcid", t.get("subcid"), "sywid",
					t.get("ywid"), "suname", a == null ? "" : a.nickname, "suhpic", a == null ? "" : a.headpic, "sctime",
					Json.num(t, "ctime", 0) / 1000, "sctimeStr", time(t)));
		}
		return Wire.reply(1, "", String.valueOf(mine.size()), "0", Json.write(l));
	}

	/** uid, subid, reason, "1" -> code, tips, the report id. */
	static byte[] reportSubject(Store store, PushLayer push, Wire.Req r) {
		String uid = r.in.str();
		String subid = r.in.str();
		String reason = r.in.str();
		if (topic(store, subid) == null) {
			return Wire.reply(0, "话题不存在", "");
		}
		Map<String, Object> row = store.insert("tribe_report", Json.obj("kind", "subject", "ywid", uid, "subid", subid,
				"reason", reason, "ctime", System.currentTimeMillis()));
		return Wire.reply(1, "举报成功", (String) row.get("id"));
	}

	/** toid (the reply's author), type, pid (subid), uid, cid (sucid), the reply's text, anonymous, reason -> code, tips. */
	static byte[] addCommentReport(Store store, PushLayer push, Wire.Req r) {
		String toid = r.in.str();
		String type = r.in.str();
		String subid = r.in.str();
		String uid = r.in.str();
		String sucid = r.in.str();
		String text = r.in.str();
		String niming = r.in.str();
		String reason = r.in.str();
		boolean found = false;
		for (Map<String, Object> c : store.table("tribe_comment")) {
			found |= sucid.equals(c.get("sucid"));
		}
		if (!found) {
			return Wire.reply(0, "评论不存在");
		}
		store.insert("tribe_report", Json.obj("kind", "comment", "type", type, "ywid", uid, "toid", toid, "subid", subid,
				"sucid", sucid, "content", text, "niming", niming, "reason", reason, "ctime", System.currentTimeMillis()));
		return Wire.reply(1, "举报成功");
	}

	// ---- helpers

	private static byte[] page(Store store, List<Map<String, Object>> topics, String page, String size, int emptyCode) {
		List<Object> l = new ArrayList<Object>();
		List<Map<String, Object>> all = newest(topics);
		for (Map<String, Object> t : slice(all, page, size)) {
			l.add(topicJson(store, t));
		}
		return Wire.reply(l.isEmpty() ? emptyCode : 1, l.isEmpty() ? "没有更多了" : "", String.valueOf(all.size()), page,
				Json.write(l));
	}

	private static List<Map<String, Object>> slice(List<Map<String, Object>> l, String page, String size) {
		int p = (int) Math.max(1, parse(page, 1)), n = (int) Math.max(1, parse(size, 10));
		int from = Math.min(l.size(), (p - 1) * n);
		return l.subList(from, Math.min(l.size(), from + n));
	}

	private static long parse(String s, long def) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static List<Map<String, Object>> newest(List<Map<String, Object>> l) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>(l);
		java.util.Collections.reverse(r);
		return r;
	}

	private static List<Map<String, Object>> topicsOf(Store store, String subcid) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : store.table("tribe_topic")) {
			if (subcid.equals(t.get("subcid"))) {
				l.add(t);
			}
		}
		return l;
	}

	private static List<Map<String, Object>> comments(Store store, Map<String, Object> t) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : store.table("tribe_comment")) {
			if (c.get("subid").equals(t.get("subid"))) {
				l.add(c);
			}
		}
		return l;
	}

	private static Map<String, Object> topic(Store store, String subid) {
		for (Map<String, Object> t : store.table("tribe_topic")) {
			if (t.get("subid").equals(subid)) {
				return t;
			}
		}
		return null;
	}

	private static Map<String, Object> klass(Store store, String subcid) {
		for (Map<String, Object> c : store.table("tribe_class")) {
			if (c.get("subcid").equals(subcid)) {
				return c;
			}
		}
		return null;
	}

	private static String time(Map<String, Object> row) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Json.num(row, "ctime", 0)));
	}

	/** A topic as the Topic parsers read it, with its author's and its category's fields. */
	private static Map<String, Object> topicJson(Store store, Map<String, Object> t) {
		Store.User u = store.user((String) t.get("ywid"));
		Map<String, Object> c = klass(store, (String) t.get("subcid"));
		return Json.obj("subid", t.get("subid"), "subname", c == null ? "" : c.get("name"), "bc", t.get("bc"), "subcid",
				t.get("subcid"), "uuid", t.get("uuid"), "title", t.get("title"), "ctimeStr", time(t), "ctime",
				t.get("ctime"), "content", t.get("content"), "commentcount", String.valueOf(comments(store, t).size()),
				"ywid", t.get("ywid"), "nickname", u == null ? "" : u.nickname, "pic", t.get("pic"), "piccount",
				t.get("piccount"), "sex", u == null ? "0" : String.valueOf(u.sex), "age", u == null ? "0" : String.valueOf(u.age),
				"sign", u == null ? "" : u.sign, "ctype", "", "headpic", u == null ? "" : u.headpic, "name",
				c == null ? "" : c.get("name"), "subcount", "", "summary", c == null ? "" : c.get("summary"), "usercount", "",
				"utime", t.get("utime"), "tagid", t.get("tagid"));
	}

	/** A reply as QueryCommentServer reads it: f = its author, t = the one replied to. */
	private static Map<String, Object> commentJson(Store store, Map<String, Object> c) {
		Store.User f = store.user((String) c.get("ywidF"));
		Store.User to = store.user((String) c.get("ywidT"));
		Map<String, Object> parent = null;
		for (Map<String, Object> p : store.table("tribe_comment")) {
			if (p.get("sucid").equals(c.get("psucid"))) {
				parent = p;
			}
		}
		return Json.obj("sucid", c.get("sucid"), "subid", c.get("subid"), "psucid", c.get("psucid"), "ywidF", c.get("ywidF"),
				"ywidT", c.get("ywidT"), "content", c.get("content"), "pic", c.get("pic"), "rows", c.get("rows"), "status", "1",
				"ctime", String.valueOf(c.get("ctime")), "ctimeStr", time(c), "fnickname", f == null ? "" : f.nickname,
				"fheadpic", f == null ? "" : f.headpic, "fsex", f == null ? "" : String.valueOf(f.sex), "fage",
				f == null ? "" : String.valueOf(f.age), "fsign", f == null ? "" : f.sign, "fv", f == null ? "" : f.v,
				"tnickname", to == null ? "" : to.nickname, "theadpic", to == null ? "" : to.headpic, "tsex",
				to == null ? "" : String.valueOf(to.sex), "tage", to == null ? "" : String.valueOf(to.age), "tsign",
				to == null ? "" : to.sign, "tv", to == null ? "" : to.v, "tcontent", parent == null ? "" : parent.get("content"),
				"trows", parent == null ? "" : parent.get("rows"), "tctime", parent == null ? "" : String.valueOf(parent.get("ctime")),
				"tctimeStr", parent == null ? "" : time(parent), "pcomment", parent == null ? "" : parent.get("content"));
	}
}
