// Test/run stand-in for the app's backend: the find tab's actions (sign-in, shake, news, web pages, short videos).
package jdyg.stub;

import java.time.LocalDate;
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
}
