// Test/run stand-in for the app's backend: the "me" area (profile, settings, phone, authentication, points, invitations, photo wall).
package jdyg.stub;

import java.util.Map;

/** Actions of the side menu and the profile screens; each reads what its caller writes and replies what it parses. */
class MeActions {

	/** uid, mobile, "1" sms / "2" voice -> a code kept for the new number (RegistServer: code, msg). */
	static byte[] bindSmsCode(Store store, PushLayer push, Wire.Req r) {
		Store.User u = store.user(r.in.str());
		String mobile = r.in.str();
		String type = r.in.str();
		if (u == null) {
			return Wire.reply(0, "用户不存在");
		}
		Store.User other = store.findUser(mobile);
		if (other != null && other != u) {
			return Wire.reply(0, "该手机号已被绑定");
		}
		store.newSmsCode(mobile);
		return Wire.reply(1, "2".equals(type) ? "请注意接听来电" : "验证码已发送");
	}

	/** uid, login password, new mobile, code, "" -> the user's mobile becomes the new number. */
	static byte[] reBindMobile(Store store, PushLayer push, Wire.Req r) {
		Store.User u = store.user(r.in.str());
		String pwd = r.in.str();
		String mobile = r.in.str();
		String code = r.in.str();
		if (u == null) {
			return Wire.reply(0, "用户不存在");
		}
		if (!u.password.equals(pwd)) {
			return Wire.reply(0, "密码错误");
		}
		if (!store.useSmsCode(mobile, code)) {
			return Wire.reply(0, "验证码错误");
		}
		u.mobile = mobile;
		return Wire.reply(1, "绑定成功");
	}

	/**
	 * loginUserId, versionName -> the last release in table "appversions" (ver, descs, compulsory, updateurl);
	 * with none released, the caller's own version (VersionEngine then says it is up to date).
	 */
	static Object appUpdate(Store store, PushLayer push, Wire.Req r, Map<String, Object> p) {
		java.util.List<Map<String, Object>> releases = store.table("appversions");
		if (releases.isEmpty()) {
			return EngineLayer.ok(Json.obj("ver", Json.str(p, "versionName"), "descs", "", "compulsory", "0", "updateurl", ""));
		}
		Map<String, Object> last = releases.get(releases.size() - 1);
		return EngineLayer.ok(Json.obj("ver", Json.str(last, "ver"), "descs", Json.str(last, "descs"), "compulsory",
				Json.str(last, "compulsory"), "updateurl", Json.str(last, "updateurl")));
	}

	/** The user's authentication row in table "accredits" (Big-V ones have authid 6), or null. */
	private static Map<String, Object> accredit(Store store, String uid, boolean bigV) {
		for (Map<String, Object> a : store.table("accredits")) {
			if (uid.equals(a.get("userId")) && bigV == "6".equals(a.get("authid"))) {
				return a;
			}
		}
		return null;
	}

	/**
	 * userId, authType, type, code, name[, imageType, image] (AuthenticationEngine) -> the user's
	 * authentication of that kind, stored for review ("D"); a membership code (type 3) passes at once ("Y").
	 */
	static Object submitAppAccredit(Store store, PushLayer push, Wire.Req r, Map<String, Object> p) {
		String uid = Json.str(p, "userId");
		if (store.user(uid) == null) {
			return EngineLayer.fail("用户不存在");
		}
		String type = Json.str(p, "type");
		String code = Json.str(p, "code");
		String pic = "";
		if (p.get("image") instanceof byte[]) {
			pic = store.saveFile(Json.str(p, "imageType"), (byte[]) p.get("image"));
		}
		if (code.isEmpty() && pic.isEmpty() && Json.str(p, "name").isEmpty()) {
			return EngineLayer.fail("请填写认证信息");
		}
		boolean bigV = "6".equals(Json.str(p, "authType"));
		Map<String, Object> a = accredit(store, uid, bigV);
		if (a == null) {
			a = store.insert("accredits", Json.obj("userId", uid));
		}
		a.put("authid", Json.str(p, "authType"));
		a.put("type", type);
		a.put("code", code);
		a.put("name", Json.str(p, "name"));
		a.put("pic", pic);
		a.put("failure", "");
		a.put("status", "3".equals(type) ? "Y" : "D");
		return EngineLayer.ok("");
	}

	/** Big-V: userId, authType 6, type, code, name -> stored for review like the others. */
	static Object addAccbyv(Store store, PushLayer push, Wire.Req r, Map<String, Object> p) {
		p.put("authType", "6");
		return submitAppAccredit(store, push, r, p);
	}

	/**
	 * userId -> {status, authid, code, name, pic, failure, type} of the user's authentication (the
	 * Big-V one when there is no other); state 9 (no data) when none is on record.
	 */
	static Object queryAccreditInfo(Store store, PushLayer push, Wire.Req r, Map<String, Object> p) {
		Map<String, Object> a = accredit(store, Json.str(p, "userId"), false);
		if (a == null || "N".equals(a.get("status"))) {
			a = accredit(store, Json.str(p, "userId"), true);
		}
		if (a == null || "N".equals(a.get("status"))) {
			return Json.obj("state", 9, "errorMsg", "", "data", "");
		}
		return EngineLayer.ok(Json.obj("status", a.get("status"), "authid", Json.num(a, "authid", 0), "code", a.get("code"),
				"name", a.get("name"), "pic", a.get("pic"), "failure", a.get("failure"), "type", a.get("type")));
	}

	private static Object cancel(Store store, Map<String, Object> p, boolean bigV) {
		Store.User u = store.user(Json.str(p, "userId"));
		if (u == null) {
			return EngineLayer.fail("用户不存在");
		}
		if (!u.password.equals(Json.str(p, "password"))) {
			return EngineLayer.fail("密码错误");
		}
		Map<String, Object> a = accredit(store, u.ywid, bigV);
		if (a == null || "N".equals(a.get("status"))) {
			return EngineLayer.fail("没有可取消的认证");
		}
		a.put("status", "N");
		return EngineLayer.ok("");
	}

	/** userId, password -> the user's authentication is cancelled ("N"). */
	static Object cancelAccbyuser(Store store, PushLayer push, Wire.Req r, Map<String, Object> p) {
		return cancel(store, p, false);
	}

	/** userId, password -> the user's Big-V authentication is cancelled. */
	static Object cancelAccbyv(Store store, PushLayer push, Wire.Req r, Map<String, Object> p) {
		return cancel(store, p, true);
	}

	/** uid, mobile, "1" sms / "2" voice -> a code for the user's own number (RegistServer: code, msg). */
	static byte[] perfectSmsCode(Store store, PushLayer push, Wire.Req r) {
		Store.User u = store.user(r.in.str());
		String mobile = r.in.str();
		String type = r.in.str();
		if (u == null || !mobile.equals(u.mobile)) {
			return Wire.reply(0, "手机号与账号不符");
		}
		store.newSmsCode(mobile);
		return Wire.reply(1, "2".equals(type) ? "请注意接听来电" : "验证码已发送");
	}

	/** uid, mobile, code -> the code texted to the user's number checks out. */
	static byte[] smsYwidMobileVerify(Store store, PushLayer push, Wire.Req r) {
		Store.User u = store.user(r.in.str());
		String mobile = r.in.str();
		String code = r.in.str();
		if (u == null || !mobile.equals(u.mobile) || !store.useSmsCode(mobile, code)) {
			return Wire.reply(0, "验证码错误");
		}
		return Wire.reply(1, "验证成功");
	}

	/**
	 * uid, kind ("1" medical, "2" student, "3" ordinary), then the form's strings and photos in order
	 * -> kept in table "perfectinfo" for review (status "0"); PerfectInfoServer reads code, msg.
	 */
	static byte[] perfectUserInfo(Store store, PushLayer push, Wire.Req r) {
		String uid = r.in.str();
		String kind = r.in.str();
		if (store.user(uid) == null) {
			return Wire.reply(0, "用户不存在");
		}
		java.util.List<String> fields = new java.util.ArrayList<String>();
		while (r.in.more()) {
			String s = r.in.str();
			// a photo is its format ("jpg") and then its bytes: stored as a file, its path kept
			fields.add("jpg".equals(s) && r.in.more() ? store.saveFile(s, r.in.bytes()) : s);
		}
		if (fields.isEmpty() || fields.get(0).isEmpty()) {
			return Wire.reply(0, "请填写完整资料");
		}
		Map<String, Object> row = perfectInfo(store, uid);
		if (row == null) {
			row = store.insert("perfectinfo", Json.obj("uid", uid));
		}
		row.put("kind", kind);
		row.put("fields", fields);
		row.put("status", "0");
		row.put("failurereason", "");
		return Wire.reply(1, "提交成功");
	}

	private static Map<String, Object> perfectInfo(Store store, String uid) {
		for (Map<String, Object> row : store.table("perfectinfo")) {
			if (uid.equals(row.get("uid"))) {
				return row;
			}
		}
		return null;
	}

	/** uid -> code, msg, json {status, failurereason} of what was submitted ("" when nothing was). */
	static byte[] perfectInfoAuthStatus(Store store, PushLayer push, Wire.Req r) {
		Map<String, Object> row = perfectInfo(store, r.in.str());
		if (row == null) {
			return Wire.reply(1, "", "");
		}
		return Wire.reply(1, "", Json.write(Json.obj("status", row.get("status"), "failurereason", row.get("failurereason"))));
	}

	/** GET score.do?token=MD5(uid + MD5(password))&key=...: the points page of the user the token names. */
	static byte[] score_do(Store store, String query) {
		String token = "";
		for (String kv : (query == null ? "" : query).split("&")) {
			if (kv.startsWith("token=")) {
				token = kv.substring(6);
			}
		}
		for (Store.User u : store.users.values()) {
			if (md5(u.ywid + md5(u.password)).equals(token)) {
				long points = 0;
				for (Map<String, Object> row : store.table("points")) {
					if (u.ywid.equals(row.get("uid"))) {
						points += Json.num(row, "points", 0);
					}
				}
				return html("<h3>夜班积分</h3><p>" + u.nickname + "</p><p>积分：" + points + "</p>");
			}
		}
		return html("<p>请先登录</p>");
	}

	private static byte[] html(String body) {
		return ("<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>")
				.getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	private static String md5(String s) {
		try {
			byte[] d = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder b = new StringBuilder();
			for (byte x : d) {
				b.append(String.format("%02x", x & 0xFF));
			}
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** True when uid follows ywid (the Contacts area keeps the follows). */
	static boolean follows(Store store, String uid, String ywid) {
		return ContactsActions.follows(store, uid, ywid);
	}


	/** uid, page, size -> state, "", the number invited, json [{headpic, utypes ("Y" followed, "N" not), ywid, nickname}]. */
	static byte[] queryMyInvie(Store store, PushLayer push, Wire.Req r) {
		String uid = r.in.str();
		int page = (int) Json.num(Json.obj("v", r.in.str()), "v", 1);
		int size = (int) Json.num(Json.obj("v", r.in.str()), "v", 10);
		java.util.List<Store.User> invited = new java.util.ArrayList<Store.User>();
		for (Store.User u : store.users.values()) {
			if (uid.equals(u.inviter)) {
				invited.add(u);
			}
		}
		java.util.List<Map<String, Object>> rows = new java.util.ArrayList<Map<String, Object>>();
		for (int i = Math.max(0, (page - 1) * size); i < invited.size() && i < page * size; i++) {
			Store.User u = invited.get(i);
			rows.add(Json.obj("headpic", u.headpic, "utypes", follows(store, uid, u.ywid) ? "Y" : "N", "ywid", u.ywid, "nickname", u.nickname));
		}
		return Wire.reply(1, "", String.valueOf(invited.size()), Json.write(rows));
	}


	/** The profile fields a user edits (table "profiles", one row per ywid, keyed as queryUinfo_4 answers). */
	static Map<String, Object> profile(Store store, String ywid) {
		for (Map<String, Object> row : store.table("profiles")) {
			if (ywid.equals(row.get("ywid"))) {
				return row;
			}
		}
		return store.insert("profiles", Json.obj("ywid", ywid, "discp", 0, "disdp", 0, "distitle", 0, "distn", 0));
	}

	private static int count(Store store, String key, String ywid) {
		int n = 0;
		for (Map<String, Object> f : store.table("follows")) {
			if (ywid.equals(f.get(key))) {
				n++;
			}
		}
		return n;
	}

	/**
	 * uid, ywid -> state, msg, the profile JSON UserInfoServer reads: the user, their edited fields,
	 * follow counts and the viewer's relation; company, department, title and real name are left out
	 * for other viewers when their owner hides them.
	 */
	static byte[] queryUinfo_4(Store store, PushLayer push, Wire.Req r) {
		String viewer = r.in.str();
		Store.User u = store.user(r.in.str());
		if (u == null) {
			return Wire.reply(0, "用户不存在", "");
		}
		Map<String, Object> info = u.toMap();
		info.putAll(profile(store, u.ywid));
		info.put("gancount", String.valueOf(count(store, "fy", u.ywid)));
		info.put("fanscount", String.valueOf(count(store, "ty", u.ywid)));
		info.put("contacts", ContactsActions.relation(store, viewer, u.ywid));
		info.put("wallcount", u.wallpic.isEmpty() ? 0 : u.wallpic.split(",").length);
		if (!viewer.equals(u.ywid)) {
			String[][] hidden = { { "discp", "company" }, { "disdp", "depart" }, { "distitle", "title" }, { "distn", "truename" } };
			for (String[] h : hidden) {
				if (Json.num(info, h[0], 0) == 1) {
					info.put(h[1], "");
				}
			}
		}
		return Wire.reply(1, "", Json.write(info));
	}


	/**
	 * ywid, type, value (EditActivity, UcLabActivity, UcJobActivity) -> the field is stored (the
	 * user's own fields on the user, the rest in the profile under the type's name); UpdataInfoServer
	 * reads code, msg, a skipped string, age, star.
	 */
	static byte[] updateUser(Store store, PushLayer push, Wire.Req r) {
		Store.User u = store.user(r.in.str());
		String type = r.in.str();
		String value = r.in.str();
		if (u == null) {
			return Wire.reply(0, "用户不存在", "", "", "");
		}
		if ("nickname".equals(type)) {
			u.nickname = value;
		} else if ("sign".equals(type)) {
			u.sign = value;
		} else if ("city".equals(type)) {
			u.city = value;
		} else if ("sex".equals(type)) {
			u.sex = "1".equals(value) ? 1 : 0;
		} else if ("birthday".equals(type)) {
			u.birthday = value;
			u.age = Store.age(value);
		} else if ("username".equals(type)) {
			Store.User other = store.findUser(value);
			if ("1".equals(profile(store, u.ywid).get("bname")) || (other != null && other != u)) {
				return Wire.reply(0, "夜班号不可用", "", "", "");
			}
			u.username = value;
			profile(store, u.ywid).put("bname", "1");
		} else {
			profile(store, u.ywid).put(type, value);
		}
		return Wire.reply(1, "修改成功", "", "birthday".equals(type) ? String.valueOf(u.age) : "", "");
	}

	/** ywid, int field (1 company, 2 department, 3 title, 4 real name), int hide (1 hidden) -> kept in the profile. */
	static byte[] enableUserField_4(Store store, PushLayer push, Wire.Req r) {
		Store.User u = store.user(r.in.str());
		int field = r.in.int32();
		int hide = r.in.int32();
		String[] keys = { "discp", "disdp", "distitle", "distn" };
		if (u == null || field < 1 || field > 4) {
			return Wire.reply(0, "设置失败");
		}
		profile(store, u.ywid).put(keys[field - 1], hide);
		return Wire.reply(1, "设置成功");
	}

	/** uid, format, image bytes -> the profile background (homebg); UploadUcBgServer reads code, msg, path. */
	static byte[] updateHeadbg(Store store, PushLayer push, Wire.Req r) {
		Store.User u = store.user(r.in.str());
		String ext = r.in.str();
		byte[] data = r.in.bytes();
		if (u == null || data.length == 0) {
			return Wire.reply(0, "上传失败", "");
		}
		String path = store.saveFile(ext, data);
		profile(store, u.ywid).put("homebg", path);
		return Wire.reply(1, "上传成功", path);
	}

	/** The user's wall as a list (u.wallpic is the comma-joined form queryUinfo_4 and login answer). */
	private static java.util.List<String> wall(Store.User u) {
		java.util.List<String> wall = new java.util.ArrayList<String>();
		for (String w : u.wallpic.split(",")) {
			if (!w.isEmpty()) {
				wall.add(w);
			}
		}
		return wall;
	}

	private static void setWall(Store.User u, java.util.List<String> wall) {
		StringBuilder b = new StringBuilder();
		for (String w : wall) {
			b.append(b.length() == 0 ? "" : ",").append(w);
		}
		u.wallpic = b.toString();
		u.wallcount = wall.size();
	}

	/**
	 * uid, n, n x (format, image bytes) (UserCenPicFragment) -> the photos join the user's wall, whose
	 * first photo is the head picture, as the app takes it; UploadWallServer reads code, msg, a skipped
	 * string, the wall.
	 */
	static byte[] uploadwallpic(Store store, PushLayer push, Wire.Req r) {
		Store.User u = store.user(r.in.str());
		int n = (int) Json.num(Json.obj("n", r.in.str()), "n", 0);
		if (u == null) {
			return Wire.reply(0, "用户不存在");
		}
		java.util.List<String> wall = wall(u);
		for (int i = 0; i < n; i++) {
			String ext = r.in.str();
			byte[] data = r.in.bytes();
			if (data.length > 0) {
				wall.add(store.saveFile(ext, data));
			}
		}
		if (wall.isEmpty()) {
			return Wire.reply(0, "上传失败");
		}
		setWall(u, wall);
		u.headpic = wall.get(0);
		return Wire.reply(1, "上传成功", "", u.wallpic);
	}

	/**
	 * uid, type, uuid (the photo's file name without extension; ImagePagerActivity): type "1" makes the
	 * wall photo the head picture, "2" takes it off the wall (the first left becomes the head picture,
	 * as the app takes it) -> "", the head picture (1) or the wall (2), type (DeleteWallServer).
	 */
	static byte[] updateuwalltohpic(Store store, PushLayer push, Wire.Req r) {
		Store.User u = store.user(r.in.str());
		String type = r.in.str();
		String uuid = r.in.str();
		if (u == null) {
			return Wire.reply(0, "用户不存在");
		}
		java.util.List<String> wall = wall(u);
		String pic = null;
		for (String w : wall) {
			if (w.substring(w.lastIndexOf('/') + 1).replaceAll("\\.[^.]*$", "").equals(uuid)) {
				pic = w;
			}
		}
		if (pic == null) {
			return Wire.reply(0, "图片不存在");
		}
		if ("1".equals(type)) {
			u.headpic = pic;
			return Wire.reply(1, "设置成功", "", pic, type);
		}
		wall.remove(pic);
		setWall(u, wall);
		u.headpic = wall.isEmpty() ? "" : wall.get(0);
		return Wire.reply(1, "删除成功", "", u.wallpic, type);
	}
}
