// Test/run stand-in for the app's backend: dating, the farewell-single profiles (layer A) and the dating events (layer B).
package jdyg.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Tables: "loveProfiles" {ywid, stature, province, city, edu, salary, claim, hide (0/1)}, one row
 * a user, saved by saveUserMakeFriendsInfo; "appointments" {id, title, address, activetime, btime
 * (ms, the start), content, pic, expenses, men, women (places), tag ("a,b")}, published by the
 * service's editors (addEvent); "appointmentApplies" {aid, ywid, content, ctime};
 * "appointmentFlowers" {aid, fr, to, ctime}; "banners" {id, position, pic, url, parames, btype,
 * name} (addBanner). An event whose start has passed is a past event (start 1).
 */
public class DatingActions {

	// ---- layer A: FarewellSingleEngine ----

	static Map<String, Object> profile(Store s, String ywid) {
		for (Map<String, Object> r : s.table("loveProfiles")) {
			if (ywid.equals(r.get("ywid"))) {
				return r;
			}
		}
		return null;
	}

	static int age(Store.User u) {
		return u.age > 0 ? u.age : Store.age(u.birthday);
	}

	/** userId, height, province, city, education, income, condition, isHidden: saves one's profile (a second save replaces it). */
	static Map<String, Object> saveUserMakeFriendsInfo(Store s, PushLayer p, Wire.Req r, Map<String, Object> q) {
		Store.User u = s.user(Json.str(q, "userId"));
		if (u == null) {
			return EngineLayer.fail("用户不存在");
		}
		Map<String, Object> row = profile(s, u.ywid);
		if (row == null) {
			row = s.insert("loveProfiles", Json.obj("ywid", u.ywid));
		}
		row.put("stature", Json.num(q, "height", 0));
		row.put("province", Json.str(q, "province"));
		row.put("city", Json.str(q, "city"));
		row.put("edu", Json.str(q, "education"));
		row.put("salary", Json.str(q, "income"));
		row.put("claim", Json.str(q, "condition"));
		row.put("hide", "1".equals(Json.str(q, "isHidden")) ? 1 : 0);
		u.islove = 1;
		return EngineLayer.ok(u.ywid);
	}

	/** userId, type "hide", value 1/0: hides or shows one's profile in the list. */
	static Map<String, Object> updateUserMakeFriendsInfo(Store s, PushLayer p, Wire.Req r, Map<String, Object> q) {
		Map<String, Object> row = profile(s, Json.str(q, "userId"));
		if (row == null) {
			return EngineLayer.fail("请先保存您的个人资料!");
		}
		if ("hide".equals(Json.str(q, "type"))) {
			row.put("hide", "1".equals(Json.str(q, "value")) ? 1 : 0);
		}
		return EngineLayer.ok("");
	}

	/** userId -> {stature, province, city, edu, salary, claim, hide}, or empty data before the first save. */
	static Map<String, Object> selectUserMakeFriendsInfo(Store s, PushLayer p, Wire.Req r, Map<String, Object> q) {
		Map<String, Object> row = profile(s, Json.str(q, "userId"));
		if (row == null) {
			return EngineLayer.ok("");
		}
		return EngineLayer.ok(Json.obj("stature", row.get("stature"), "province", row.get("province"), "city", row.get("city"),
				"edu", row.get("edu"), "salary", row.get("salary"), "claim", row.get("claim"), "hide", row.get("hide")));
	}

	/**
	 * userId, minHeight, maxHeight, province, city, education, income, minAge, maxAge (each "" when
	 * not set), pageIndex, pageSize, sex -> the other users' shown profiles that match, latest saved first.
	 */
	static Map<String, Object> selectUserMakeFriendsInfoList(Store s, PushLayer p, Wire.Req r, Map<String, Object> q) {
		String me = Json.str(q, "userId");
		long minH = Json.num(q, "minHeight", 0), maxH = Json.num(q, "maxHeight", 0);
		long minA = Json.num(q, "minAge", 0), maxA = Json.num(q, "maxAge", 0);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(s.table("loveProfiles"));
		Collections.reverse(rows);
		List<Object> found = new ArrayList<Object>();
		for (Map<String, Object> row : rows) {
			Store.User u = s.user((String) row.get("ywid"));
			long h = Json.num(row, "stature", 0);
			int age = u == null ? 0 : age(u);
			if (u == null || u.ywid.equals(me) || Json.num(row, "hide", 0) == 1 || (minH > 0 && h < minH) || (maxH > 0 && h > maxH)
					|| (minA > 0 && age < minA) || (maxA > 0 && age > maxA) || !matches(q, "province", row, "province")
					|| !matches(q, "city", row, "city") || !matches(q, "education", row, "edu")
					|| !matches(q, "income", row, "salary") || !Json.str(q, "sex").isEmpty() && !Json.str(q, "sex").equals("" + u.sex)) {
				continue;
			}
			found.add(Json.obj("ywid", u.ywid, "stature", h, "province", row.get("province"), "city", row.get("city"), "edu",
					row.get("edu"), "salary", row.get("salary"), "claim", row.get("claim"), "age", age, "sex", u.sex, "headpic",
					u.headpic, "nickname", u.nickname));
		}
		return EngineLayer.ok(page(found, (int) Json.num(q, "pageIndex", 1), (int) Json.num(q, "pageSize", 10)));
	}

	private static boolean matches(Map<String, Object> q, String key, Map<String, Object> row, String col) {
		String want = Json.str(q, key);
		return want.isEmpty() || want.equals(row.get(col));
	}

	private static int n(String v, int def) {
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return new ArrayList<T>(all.subList(Math.min(from, all.size()), Math.min(from + Math.max(size, 0), all.size())));
	}

	// ---- layer B: the dating events ----

	/** Publishes an event, as the service's editors do; start is when it takes place (ms). */
	public static Map<String, Object> addEvent(Store store, String title, String address, long start, int men, int women,
			String tags) {
		synchronized (store) {
			return store.insert("appointments", Json.obj("id", String.valueOf(store.nextId()), "title", title, "address", address,
					"activetime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(start)), "btime", start, "content",
					title + " 活动介绍", "pic", "", "expenses", 100, "men", men, "women", women, "tag", tags, "ctime",
					System.currentTimeMillis()));
		}
	}

	/** Adds a banner at an ad position ("appointment" for the events screen), as the editors do. */
	public static Map<String, Object> addBanner(Store store, String position, String name, String btype, String parames) {
		synchronized (store) {
			return store.insert("banners", Json.obj("position", position, "pic", "", "url", "", "parames", parames, "btype", btype,
					"name", name));
		}
	}

	static Map<String, Object> event(Store s, String id) {
		for (Map<String, Object> e : s.table("appointments")) {
			if (e.get("id").equals(id)) {
				return e;
			}
		}
		return null;
	}

	private static List<Map<String, Object>> rows(Store s, String table, String key, Object value) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : s.table(table)) {
			if (String.valueOf(value).equals(String.valueOf(r.get(key)))) {
				l.add(r);
			}
		}
		return l;
	}

	private static Map<String, Object> application(Store s, String aid, String ywid) {
		for (Map<String, Object> a : rows(s, "appointmentApplies", "aid", aid)) {
			if (ywid.equals(a.get("ywid"))) {
				return a;
			}
		}
		return null;
	}

	private static boolean past(Map<String, Object> e) {
		return Json.num(e, "btime", 0) < System.currentTimeMillis();
	}

	/** The keys ToLoveEventListServer reads, as seen by uid (allowApply 0 once uid has applied). */
	private static Map<String, Object> bean(Store s, Map<String, Object> e, String uid) {
		String id = (String) e.get("id");
		int menApplied = 0, womenApplied = 0;
		for (Map<String, Object> a : rows(s, "appointmentApplies", "aid", id)) {
			Store.User u = s.user((String) a.get("ywid"));
			if (u != null && u.sex == 1) {
				womenApplied++;
			} else {
				menApplied++;
			}
		}
		long men = Json.num(e, "men", 0), women = Json.num(e, "women", 0);
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Json.num(e, "ctime", 0)));
		return Json.obj("aid", Long.parseLong(id), "title", e.get("title"), "address", e.get("address"), "activetime",
				e.get("activetime"), "btime", e.get("activetime"), "etime", e.get("activetime"), "dtime", "", "ctime", time,
				"utime", time, "content", e.get("content"), "pic", e.get("pic"), "expenses", e.get("expenses"), "men", men,
				"women", women, "menapplycount", menApplied, "womenapplycount", womenApplied, "total", men + women,
				"allowApply", application(s, id, uid) == null ? 1 : 0, "isfull", menApplied + womenApplied >= men + women ? 1 : 0,
				"start", past(e) ? 1 : 0, "status", 1, "iscreater", "0", "tag", e.get("tag"));
	}

	private static byte[] events(Store s, String uid, List<Map<String, Object>> events, String page, String size) {
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> e : page(events, n(page, 1), n(size, 10))) {
			l.add(bean(s, e, uid));
		}
		return Wire.reply(1, "", Json.write(l));
	}

	/** uid, position -> the banners at that position {pic, bid, url, parames, btype, name, jsonObj}. */
	static byte[] adBannerlist(Store s, PushLayer p, Wire.Req r) {
		r.in.str();
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> b : rows(s, "banners", "position", r.in.str())) {
			l.add(Json.obj("pic", b.get("pic"), "bid", b.get("id"), "url", b.get("url"), "parames", b.get("parames"), "btype",
					b.get("btype"), "name", b.get("name"), "jsonObj", ""));
		}
		return Wire.reply(1, "", Json.write(l));
	}

	/** uid, kind ("0" coming, soonest first; "1" past, latest first), page, size. */
	static byte[] selectAppointmentList(Store s, PushLayer p, Wire.Req r) {
		String uid = r.in.str();
		boolean wantPast = "1".equals(r.in.str());
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> e : s.table("appointments")) {
			if (past(e) == wantPast) {
				l.add(e);
			}
		}
		Collections.sort(l, new java.util.Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Long.compare(Json.num(a, "btime", 0), Json.num(b, "btime", 0));
			}
		});
		if (wantPast) {
			Collections.reverse(l);
		}
		return events(s, uid, l, r.in.str(), r.in.str());
	}

	/** uid, page, size -> the events uid applied to, latest application first. */
	static byte[] myAppointmentList(Store s, PushLayer p, Wire.Req r) {
		String uid = r.in.str();
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : rows(s, "appointmentApplies", "ywid", uid)) {
			Map<String, Object> e = event(s, (String) a.get("aid"));
			if (e != null) {
				l.add(0, e);
			}
		}
		return events(s, uid, l, r.in.str(), r.in.str());
	}

	/** uid, eId -> a list of that one event. */
	static byte[] selectAppointment(Store s, PushLayer p, Wire.Req r) {
		String uid = r.in.str();
		Map<String, Object> e = event(s, r.in.str());
		if (e == null) {
			return Wire.reply(0, "活动不存在", "");
		}
		return Wire.reply(1, "", Json.write(Collections.singletonList(bean(s, e, uid))));
	}

	/** uid, eId, page, size -> the applicants {aid, age, flowers (1 when uid sent them flowers here), headpic, nickname, sex, ywid, content}. */
	static byte[] selectAppointmentUserList(Store s, PushLayer p, Wire.Req r) {
		String uid = r.in.str(), aid = r.in.str();
		int page = n(r.in.str(), 1), size = n(r.in.str(), 10);
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> a : page(rows(s, "appointmentApplies", "aid", aid), page, size)) {
			Store.User u = s.user((String) a.get("ywid"));
			boolean sent = false;
			for (Map<String, Object> f : rows(s, "appointmentFlowers", "aid", aid)) {
				sent |= uid.equals(f.get("fr")) && u.ywid.equals(f.get("to"));
			}
			l.add(Json.obj("aid", Long.parseLong(aid), "age", age(u), "flowers", sent ? 1 : 0, "headpic", u.headpic, "nickname",
					u.nickname, "sex", u.sex, "ywid", Long.parseLong(u.ywid), "content", a.get("content")));
		}
		return Wire.reply(1, "", Json.write(l));
	}

	/** uid, eId, message, "0": applies to a coming event with places left for uid's sex; replies uid. */
	static byte[] appointmentApply(Store s, PushLayer p, Wire.Req r) {
		Store.User u = s.user(r.in.str());
		String aid = r.in.str(), content = r.in.str();
		Map<String, Object> e = event(s, aid);
		if (u == null || e == null) {
			return Wire.reply(0, "活动不存在");
		}
		Map<String, Object> b = bean(s, e, u.ywid);
		if (application(s, aid, u.ywid) != null) {
			return Wire.reply(0, "您已报名");
		}
		if (past(e) || (u.sex == 1 ? Json.num(b, "womenapplycount", 0) >= Json.num(b, "women", 0)
				: Json.num(b, "menapplycount", 0) >= Json.num(b, "men", 0))) {
			return Wire.reply(0, "报名人数已满");
		}
		s.insert("appointmentApplies", Json.obj("aid", aid, "ywid", u.ywid, "content", content, "ctime", System.currentTimeMillis()));
		return Wire.reply(1, "报名成功", u.ywid);
	}

	/** uid, eId: withdraws uid's application (and the flowers given and received there); replies uid. */
	static byte[] cancelAppointmentApply(Store s, PushLayer p, Wire.Req r) {
		String uid = r.in.str(), aid = r.in.str();
		Map<String, Object> a = application(s, aid, uid);
		if (a == null) {
			return Wire.reply(0, "您未报名");
		}
		s.table("appointmentApplies").remove(a);
		for (Iterator<Map<String, Object>> it = s.table("appointmentFlowers").iterator(); it.hasNext();) {
			Map<String, Object> f = it.next();
			if (aid.equals(f.get("aid")) && (uid.equals(f.get("fr")) || uid.equals(f.get("to")))) {
				it.remove();
			}
		}
		return Wire.reply(1, "已取消报名", uid);
	}

	/** uid, tYwid, eId: uid sends flowers to an applicant of the event (once); the receiver gets a "gift" push. Replies tYwid. */
	static byte[] appointmentSendFlowers(Store s, PushLayer p, Wire.Req r) {
		String uid = r.in.str(), to = r.in.str(), aid = r.in.str();
		if (s.user(uid) == null || application(s, aid, to) == null) {
			return Wire.reply(0, "对方未报名此活动");
		}
		for (Map<String, Object> f : rows(s, "appointmentFlowers", "aid", aid)) {
			if (uid.equals(f.get("fr")) && to.equals(f.get("to"))) {
				return Wire.reply(0, "已送过花了");
			}
		}
		s.insert("appointmentFlowers", Json.obj("aid", aid, "fr", uid, "to", to, "ctime", System.currentTimeMillis()));
		p.deliver(to, Json.obj("#", "gift", "fr", uid, "to", to, "aid", aid, "msgid", String.valueOf(s.nextId())));
		return Wire.reply(1, "送花成功", to);
	}

	/** uid, page, size -> the flowers uid received, latest first {content, ctime, aid, nickname, sywid, headpic, title}. */
	static byte[] myReceiveGift(Store s, PushLayer p, Wire.Req r) {
		String uid = r.in.str();
		int page = n(r.in.str(), 1), size = n(r.in.str(), 10);
		List<Map<String, Object>> got = rows(s, "appointmentFlowers", "to", uid);
		Collections.reverse(got);
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> f : page(got, page, size)) {
			Store.User from = s.user((String) f.get("fr"));
			Map<String, Object> e = event(s, (String) f.get("aid"));
			l.add(Json.obj("content", from.nickname + "送给你一束花", "ctime",
					new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Json.num(f, "ctime", 0))), "aid",
					Long.parseLong((String) f.get("aid")), "nickname", from.nickname, "sywid", Long.parseLong(from.ywid), "headpic",
					from.headpic, "title", e == null ? "" : e.get("title")));
		}
		return Wire.reply(1, "", Json.write(l));
	}
}
