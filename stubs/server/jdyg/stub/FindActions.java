// Test/run stand-in for the app's backend: the find tab's actions (sign-in, shake, news, web pages, short videos).
package jdyg.stub;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class FindActions {

	/**
	 * SignOnActivity: uid, type ("2" status, "1" sign). Table "signin" keeps a row per user and day.
	 * SignOnServer reads code, tips, day count, then "0" (not signed today) or "1"; signing twice on
	 * a day answers -111 with the same count.
	 */
	static byte[] userSignIn(Store store, PushLayer push, Wire.Req r) {
		Store.User u = store.user(r.in.str());
		String type = r.in.str();
		if (u == null) {
			return Wire.reply(0, "用户不存在", "", "");
		}
		String today = LocalDate.now().toString();
		boolean signed = false;
		int count = 0;
		for (Map<String, Object> row : store.table("signin")) {
			if (u.ywid.equals(row.get("ywid"))) {
				count++;
				signed |= today.equals(row.get("day"));
			}
		}
		if (!"1".equals(type)) {
			return Wire.reply(1, "", "" + count, signed ? "1" : "0");
		}
		if (signed) {
			return Wire.reply(-111, "今天您已签到", "" + count, "1");
		}
		store.insert("signin", Json.obj("ywid", u.ywid, "day", today));
		u.sicount = count + 1;
		return Wire.reply(1, "签到成功", "" + u.sicount, "1");
	}

	/** Two shakes this close in time (ms) pair their users. */
	static final long SHAKE_WINDOW = 60 * 1000;

	/**
	 * RotateAty: uid. The shake is stored in table "shake"; the reply lists the other users who shook
	 * within SHAKE_WINDOW, latest first. RotateUserServer reads code, tips, then a JSON array of
	 * {headpic, nickname, ywid}; with nobody to pair, code 0 and the tips are shown.
	 */
	static byte[] aShake(Store store, PushLayer push, Wire.Req r) {
		Store.User u = store.user(r.in.str());
		if (u == null) {
			return Wire.reply(0, "用户不存在", "");
		}
		long now = System.currentTimeMillis();
		List<Object> met = new ArrayList<Object>();
		List<String> seen = new ArrayList<String>();
		List<Map<String, Object>> shakes = store.table("shake");
		for (int i = shakes.size() - 1; i >= 0; i--) {
			Map<String, Object> s = shakes.get(i);
			Store.User o = store.user((String) s.get("ywid"));
			if (now - (Long) s.get("time") <= SHAKE_WINDOW && o != null && o != u && !seen.contains(o.ywid)) {
				seen.add(o.ywid);
				met.add(Json.obj("headpic", o.headpic, "nickname", o.nickname, "ywid", o.ywid));
			}
		}
		store.insert("shake", Json.obj("ywid", u.ywid, "time", now));
		if (met.isEmpty()) {
			return Wire.reply(0, "没有找到同一时刻摇晃手机的人，再摇一次吧", "");
		}
		return Wire.reply(1, "", Json.write(met));
	}
}
