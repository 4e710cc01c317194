// Test/run stand-in for the app's backend: layer B, the binary actions BaseDataService posts to /api3/<action>.
package jdyg.stub;

import java.util.List;

/**
 * Request: the Wire header (caller uid in r.uid), then the payload the caller wrote with PFOutPutStream.
 * Reply: Wire.reply(code, tips, strings...) = int32 code (1 ok), string tips, then the strings the
 * action's *Server.parseResponse reads.
 * To add an action: write a method (Wire.Req) returning Wire.reply(...), reading the payload in the
 * caller's write order from r.in, and add a case for its name to handle().
 */
class DataLayer {
	private final Store store;
	private final PushLayer push;

	DataLayer(Store store, PushLayer push) {
		this.store = store;
		this.push = push;
	}

	byte[] handle(String action, byte[] body) {
		try {
			Wire.Req r = Wire.request(body);
			synchronized (store) {
				switch (action) {
				case "regSmsCode.action":
					return regSmsCode(r);
				case "regist_4.action":
					return regist(r);
				case "uploadheadpic.action":
					return uploadHead(r);
				case "forgetSmsCode.action":
					return forgetSmsCode(r);
				case "forgetPass.action":
					return forgetPass(r);
				case "updatejmPass.action":
					return updatePassword(r);
				case "upload.action":
					return upload(r);
				default:
					java.lang.reflect.Method m = Areas.find(action, Store.class, PushLayer.class, Wire.Req.class);
					return m != null ? (byte[]) Areas.call(m, store, push, r) : Wire.reply(0, "unknown action " + action);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			return Wire.reply(0, "bad request: " + e.getMessage());
		}
	}

	/** mobile, type ("1" sms, "2" voice) -> code kept in the store; RegistServer reads code, tips. */
	private byte[] regSmsCode(Wire.Req r) {
		String mobile = r.in.str();
		String type = r.in.str();
		if (mobile.isEmpty()) {
			return Wire.reply(0, "请输入手机号码");
		}
		if (store.findUser(mobile) != null) {
			return Wire.reply(0, "该手机号已注册");
		}
		store.newSmsCode(mobile);
		return Wire.reply(1, "2".equals(type) ? "请注意接听来电" : "验证码已发送");
	}

	/**
	 * RegistNumActivity: head, nickname, birthday, sex, city, mobile, password, code, invitation code.
	 * RegistSendActivity: nickname, mobile, password, sex, code, invitation code.
	 */
	private byte[] regist(Wire.Req r) {
		List<String> s = r.in.strs();
		String head = "", nick, birthday = "", sex, city = "", mobile, password, code, invite;
		if (s.size() == 9) {
			head = s.get(0);
			nick = s.get(1);
			birthday = s.get(2);
			sex = s.get(3);
			city = s.get(4);
			mobile = s.get(5);
			password = s.get(6);
			code = s.get(7);
			invite = s.get(8);
		} else if (s.size() == 6) {
			nick = s.get(0);
			mobile = s.get(1);
			password = s.get(2);
			sex = s.get(3);
			code = s.get(4);
			invite = s.get(5);
		} else {
			return Wire.reply(0, "注册信息不完整");
		}
		if (mobile.isEmpty() || password.isEmpty()) {
			return Wire.reply(0, "请输入手机号和密码");
		}
		if (store.findUser(mobile) != null) {
			return Wire.reply(0, "该手机号已注册");
		}
		if (!store.useSmsCode(mobile, code)) {
			return Wire.reply(0, "验证码错误");
		}
		Store.User u = store.addUser(mobile, password, nick);
		u.headpic = head;
		u.birthday = birthday;
		u.age = Store.age(birthday);
		u.sex = "1".equals(sex) ? 1 : 0;
		u.city = city;
		Store.User inviter = invite.isEmpty() ? null : store.findByInvitation(invite);
		if (inviter != null) {
			u.inviter = inviter.ywid;
		}
		return Wire.reply(1, "注册成功");
	}

	/** uid or "" (registration, before the account exists: only stored), format, file bytes -> path; UpdateHeadServer reads code, tips, path. */
	private byte[] uploadHead(Wire.Req r) {
		String uid = r.in.str();
		String ext = r.in.str();
		byte[] data = r.in.bytes();
		if (data.length == 0) {
			return Wire.reply(0, "图片为空", "");
		}
		String path = store.saveFile(ext, data);
		Store.User u = store.user(uid);
		if (u != null) {
			u.headpic = path;
		}
		return Wire.reply(1, "上传成功", path);
	}

	/** mobile -> code kept in the store, only for a registered number. */
	private byte[] forgetSmsCode(Wire.Req r) {
		String mobile = r.in.str();
		if (store.findUser(mobile) == null) {
			return Wire.reply(0, "该手机号未注册");
		}
		store.newSmsCode(mobile);
		return Wire.reply(1, "验证码已发送");
	}

	/** login name, sms code, new password. */
	private byte[] forgetPass(Wire.Req r) {
		String name = r.in.str();
		String code = r.in.str();
		String pwd = r.in.str();
		Store.User u = store.findUser(name);
		if (u == null) {
			return Wire.reply(0, "用户不存在");
		}
		if (!store.useSmsCode(u.mobile, code)) {
			return Wire.reply(0, "验证码错误");
		}
		if (pwd.isEmpty()) {
			return Wire.reply(0, "密码不能为空");
		}
		u.password = pwd;
		return Wire.reply(1, "密码修改成功");
	}

	/** uid, old password, new password (ChangePassAty); ChangePassServer reads code, tips. */
	private byte[] updatePassword(Wire.Req r) {
		Store.User u = store.user(r.in.str());
		String old = r.in.str();
		String np = r.in.str();
		if (u == null) {
			return Wire.reply(0, "用户不存在");
		}
		if (!u.password.equals(old)) {
			return Wire.reply(0, "原密码错误");
		}
		if (np.isEmpty()) {
			return Wire.reply(0, "新密码不能为空");
		}
		u.password = np;
		return Wire.reply(1, "修改成功");
	}

	/**
	 * uid, ext, file bytes, msgid[, "2", "mp4", video bytes] (ChatActivity.doUpload).
	 * UploadServer reads code, tips, url, msgid; it prefixes "/" to a url without "|", so a single
	 * file answers "upload/n.ext" and a video answers "/upload/n.ext|/upload/m.mp4" (picture|video).
	 */
	private byte[] upload(Wire.Req r) {
		r.in.str();
		String ext = r.in.str();
		byte[] data = r.in.bytes();
		String msgid = r.in.str();
		if (data.length == 0) {
			return Wire.reply(0, "文件为空", "", msgid);
		}
		String url = store.saveFile(ext, data);
		if (r.in.more()) {
			r.in.str();
			String ext2 = r.in.str();
			url = "/" + url + "|/" + store.saveFile(ext2, r.in.bytes());
		}
		return Wire.reply(1, "上传成功", url, msgid);
	}
}
