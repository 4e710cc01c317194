// Test/run stand-in for the app's backend: layer A, the JSON actions BaseEngine posts to /ocr3/<action>.
package jdyg.stub;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request: the Wire header, then repeated { string name, byte kind (0 String, 1 Byte, 2 File), value }.
 * Params map to String, Byte or byte[]. Reply: {"state":1|0,"errorMsg":"...","data":...} in UTF-8, or
 * raw bytes when a handler returns byte[] (for engines that use setByteResponse).
 * To add an action: write a method (Wire.Req, Map params) returning ok(data) / fail(msg) / byte[],
 * and add a case for its path to handle().
 */
class EngineLayer {
	private final Store store;
	private final PushLayer push;

	EngineLayer(Store store, PushLayer push) {
		this.store = store;
		this.push = push;
	}

	byte[] handle(String action, byte[] body) {
		Object reply;
		try {
			Wire.Req r = Wire.request(body);
			Map<String, Object> p = params(r.in);
			synchronized (store) {
				switch (action) {
				case "login.action":
					reply = login(r, p);
					break;
				case "updatejmPass.action":
					reply = updatePassword(r, p);
					break;
				default:
					java.lang.reflect.Method m = Areas.find(action, Store.class, PushLayer.class, Wire.Req.class, Map.class);
					reply = m != null ? Areas.call(m, store, push, r, p) : fail("unknown action " + action);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = fail("bad request: " + e.getMessage());
		}
		return reply instanceof byte[] ? (byte[]) reply : Json.write(reply).getBytes(StandardCharsets.UTF_8);
	}

	static Map<String, Object> params(Wire.In in) {
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		while (in.more()) {
			String name = in.str();
			byte kind = in.byte1();
			if (kind == 0) {
				p.put(name, in.str());
			} else if (kind == 1) {
				p.put(name, in.byte1());
			} else if (kind == 2) {
				p.put(name, in.bytes());
			} else {
				throw new IllegalArgumentException("unknown kind " + kind + " for " + name);
			}
		}
		return p;
	}

	static Map<String, Object> ok(Object data) {
		return Json.obj("state", 1, "errorMsg", "", "data", data);
	}

	static Map<String, Object> fail(String msg) {
		return Json.obj("state", 0, "errorMsg", msg, "data", "");
	}

	private Object login(Wire.Req r, Map<String, Object> p) {
		Store.User u = store.findUser(Json.str(p, "loginName"));
		if (u == null || !u.password.equals(Json.str(p, "password"))) {
			return fail("用户名或密码错误");
		}
		return ok(u.toMap());
	}

	private Object updatePassword(Wire.Req r, Map<String, Object> p) {
		Store.User u = store.user(Json.str(p, "userId"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (!u.password.equals(Json.str(p, "oldPassword"))) {
			return fail("原密码错误");
		}
		String np = Json.str(p, "newPassword");
		if (np.isEmpty()) {
			return fail("新密码不能为空");
		}
		u.password = np;
		return ok("");
	}
}
