// Test/run stand-in for the app's backend: the D2D (doctor-to-doctor consultation) actions of layer B.
package jdyg.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Tables: "d2d_office" (departments: oid, officesname, officetype "0" surgery / "1" internal /
 * "2" auxiliary, summary, logo, ctime; held from the first D2D call on) and "d2d_room" (a
 * consultation: mid, oid, title, summary, ywid = its starter, ctime in seconds). A room's members
 * are the Store.Group of the same id in store.rooms, so the push layer relays the room's chat
 * ("gmsg" to the mid) to them. iscreate as uid sees a room: "Y" started it, "N" a member, "M" not
 * a member (the app joins before it opens the room).
 */
class D2DActions {
	private static final String[][] OFFICES = { { "0", "普外科", "普通外科会诊" }, { "0", "骨科", "骨科会诊" },
			{ "0", "神经外科", "神经外科会诊" }, { "1", "心内科", "心血管内科会诊" }, { "1", "呼吸内科", "呼吸内科会诊" },
			{ "1", "消化内科", "消化内科会诊" }, { "2", "影像科", "影像科会诊" }, { "2", "检验科", "检验科会诊" },
			{ "2", "麻醉科", "麻醉科会诊" } };

	static void seed(Store s) {
		if (!s.table("d2d_office").isEmpty()) {
			return;
		}
		for (String[] o : OFFICES) {
			String oid = String.valueOf(s.nextId());
			s.insert("d2d_office", Json.obj("id", oid, "oid", oid, "officetype", o[0], "officesname", o[1], "summary", o[2],
					"logo", "", "ctime", System.currentTimeMillis() / 1000));
		}
	}

	/** uid, officetype -> code, tips, the type's departments with their room and member counts (QueryDepartmentServer). */
	static byte[] queryOfficesList(Store s, PushLayer p, Wire.Req r) {
		seed(s);
		r.in.str();
		String type = r.in.str();
		List<Object> list = new ArrayList<Object>();
		long today = today();
		for (Map<String, Object> o : s.table("d2d_office")) {
			if (!type.equals(o.get("officetype"))) {
				continue;
			}
			int rooms = 0, todayRooms = 0, members = 0, todayMembers = 0, online = 0;
			for (Map<String, Object> m : s.table("d2d_room")) {
				if (Json.str(m, "oid").equals(o.get("oid"))) {
					int n = members(s, m).size();
					rooms++;
					members += n;
					if (Json.num(m, "ctime", 0) >= today) {
						todayRooms++;
						todayMembers += n;
					}
					for (String u : members(s, m)) {
						online += s.online.containsKey(u) ? 1 : 0;
					}
				}
			}
			list.add(Json.obj("oid", o.get("oid"), "officesname", o.get("officesname"), "summary", o.get("summary"), "logo",
					o.get("logo"), "ctime", o.get("ctime"), "allmrcount", rooms, "todaymrcount", todayRooms, "allucount",
					members, "todayucount", todayMembers, "onlinecount", online));
		}
		return Wire.reply(1, "", Json.write(list));
	}

	/** uid, oid ("" all), "", page, size -> code, tips, total, page, rooms JSON, newest first (QueryDepartForQuestionServer). */
	static byte[] queryOfficesMeetingPage(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str(), oid = r.in.str();
		r.in.str();
		List<Map<String, Object>> rooms = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : s.table("d2d_room")) {
			if (oid.isEmpty() || oid.equals(Json.str(m, "oid"))) {
				rooms.add(m);
			}
		}
		return page(s, me, rooms, r.in.str(), r.in.str());
	}

	/** uid, page, size -> the rooms uid started. */
	static byte[] queryMyOfficesMeeting(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str();
		List<Map<String, Object>> rooms = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : s.table("d2d_room")) {
			if (me.equals(m.get("ywid"))) {
				rooms.add(m);
			}
		}
		return page(s, me, rooms, r.in.str(), r.in.str());
	}

	/** uid, page, size -> the rooms uid joined and did not start. */
	static byte[] queryMyJoinOfficesMeeting(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str();
		List<Map<String, Object>> rooms = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : s.table("d2d_room")) {
			if (!me.equals(m.get("ywid")) && members(s, m).contains(me)) {
				rooms.add(m);
			}
		}
		return page(s, me, rooms, r.in.str(), r.in.str());
	}

	/** uid, mid -> code, tips, the room JSON (QueryQuestionForMidServer). */
	static byte[] queryOfficesMeeting(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str();
		Map<String, Object> m = room(s, r.in.str());
		if (m == null) {
			return Wire.reply(0, "会诊不存在");
		}
		return Wire.reply(1, "", Json.write(json(s, me, m)));
	}

	/** uid, mid -> code, tips, mid: uid becomes a member (AddConsultationServer). */
	static byte[] joinOfficesMeeting(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str(), mid = r.in.str();
		Map<String, Object> m = room(s, mid);
		if (s.user(me) == null) {
			return Wire.reply(0, "请先登录", "");
		}
		if (m == null) {
			return Wire.reply(0, "会诊不存在", "");
		}
		List<String> members = members(s, m);
		if (!members.contains(me)) {
			members.add(me);
		}
		return Wire.reply(1, "加入成功", mid);
	}

	/** uid, oid, title, content -> code, the new mid; the starter is its first member (CreatQuestionServer). */
	static byte[] addOfficesMeeting(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str(), oid = r.in.str(), title = r.in.str(), content = r.in.str();
		if (s.user(me) == null) {
			return Wire.reply(0, "请先登录");
		}
		if (title.trim().isEmpty()) {
			return Wire.reply(0, "请输入标题");
		}
		Store.Group g = new Store.Group();
		g.gid = String.valueOf(s.nextId());
		g.name = title;
		g.owner = me;
		g.members.add(me);
		s.rooms.put(g.gid, g);
		s.insert("d2d_room", Json.obj("id", g.gid, "mid", g.gid, "oid", oid, "title", title, "summary", content, "ywid",
				me, "ctime", System.currentTimeMillis() / 1000));
		return Wire.reply(1, g.gid);
	}

	/** uid, mid -> code, tips: a member leaves; the starter leaving dissolves the room (CancleGroupServer). */
	static byte[] outOfficesMeeting(Store s, PushLayer p, Wire.Req r) {
		String me = r.in.str(), mid = r.in.str();
		Map<String, Object> m = room(s, mid);
		if (m == null) {
			return Wire.reply(0, "会诊不存在");
		}
		if (!members(s, m).contains(me)) {
			return Wire.reply(0, "不是会诊成员");
		}
		if (me.equals(m.get("ywid"))) {
			s.table("d2d_room").remove(m);
			s.rooms.remove(mid);
			return Wire.reply(1, "会诊已解散");
		}
		members(s, m).remove(me);
		return Wire.reply(1, "已退出会诊");
	}

	private static byte[] page(Store s, String me, List<Map<String, Object>> rooms, String page, String size) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(rooms);
		Collections.reverse(all);
		int pg = Math.max(1, Integer.parseInt(page)), n = Math.max(1, Integer.parseInt(size));
		List<Object> list = new ArrayList<Object>();
		for (int i = (pg - 1) * n; i < Math.min(all.size(), pg * n); i++) {
			list.add(json(s, me, all.get(i)));
		}
		return Wire.reply(1, "", String.valueOf(all.size()), String.valueOf(pg), Json.write(list));
	}

	private static Map<String, Object> json(Store s, String me, Map<String, Object> m) {
		Store.User u = s.user(Json.str(m, "ywid"));
		List<String> members = members(s, m);
		String oid = Json.str(m, "oid");
		String office = "";
		for (Map<String, Object> o : s.table("d2d_office")) {
			if (oid.equals(o.get("oid"))) {
				office = Json.str(o, "officesname");
			}
		}
		long ctime = Json.num(m, "ctime", 0);
		return Json.obj("mid", m.get("mid"), "title", m.get("title"), "summary", m.get("summary"), "officesname", office,
				"ywid", m.get("ywid"), "nickname", u == null ? "" : u.nickname, "truename", "", "utypes",
				u == null ? "" : u.utypes, "v", u == null ? "0" : u.v, "ctime", ctime, "utime", ctime, "ctimeStr",
				new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ctime * 1000)), "allucount", members.size(),
				"todayucount", members.size(), "iscreate",
				me.equals(m.get("ywid")) ? "Y" : members.contains(me) ? "N" : "M");
	}

	private static Map<String, Object> room(Store s, String mid) {
		for (Map<String, Object> m : s.table("d2d_room")) {
			if (mid.equals(m.get("mid"))) {
				return m;
			}
		}
		return null;
	}

	private static List<String> members(Store s, Map<String, Object> m) {
		return s.rooms.get(Json.str(m, "mid")).members;
	}

	private static long today() {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.set(java.util.Calendar.HOUR_OF_DAY, 0);
		c.set(java.util.Calendar.MINUTE, 0);
		c.set(java.util.Calendar.SECOND, 0);
		return c.getTimeInMillis() / 1000;
	}
}
