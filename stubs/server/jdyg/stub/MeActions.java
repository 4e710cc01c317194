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
}
