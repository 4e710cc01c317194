// Test/run stand-in for the app's backend: the find tab's actions (sign-in, shake, news, web pages, short videos).
package jdyg.stub;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FindActions {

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

	/**
	 * Publishes an article (what the service's editors do): a row in table ("original" for the
	 * night-shift perspective, "exploration" for the exploration list) and its page, stored under
	 * "news/<id>.html" and served by GET; the row's url names the app's web host, which the app
	 * maps to this server.
	 */
	public static Map<String, Object> publish(Store store, String table, String title, String text) {
		synchronized (store) {
			String id = String.valueOf(store.nextId());
			String path = "news/" + id + ".html";
			store.files.put(path, page(title, "<p>" + text + "</p>"));
			return store.insert(table, Json.obj("id", id, "title", title, "url", "http://www.app.example/" + path, "pic", "",
					"date", LocalDate.now().toString(), "ctime", System.currentTimeMillis(), "hits", 0, "fits", 0,
					"istop", 0, "type", 0));
		}
	}

	/** The find tab's web pages (games, didi taxi, didi red packets, survey), stored at server start. */
	static void pages(Store store) {
		synchronized (store) {
			store.files.put("games/game_index.html", page("游戏中心", "<p>夜班小游戏</p>"));
			store.files.put("didi.html", page("夜班滴滴打车", "<p>夜班医护人员用车</p>"));
			store.files.put("hongbao.html", page("滴滴与夜班APP重磅合作补贴医护", "<p>夜班医护人员用车可获得双份补贴</p>"));
			store.files.put("voteActivityList.do", page("问卷调查", "<p>暂无问卷</p>"));
		}
	}

	static byte[] page(String title, String body) {
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	/** Rows of table, newest first, on page (from 1) of size. */
	static List<Map<String, Object>> page(Store store, String table, int page, int size) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(store.table(table));
		java.util.Collections.reverse(rows);
		int from = Math.max(0, (page - 1) * size);
		return rows.subList(Math.min(from, rows.size()), Math.min(from + Math.max(size, 0), rows.size()));
	}

	/**
	 * VisualAngleActivity: uid, int page, int page size. GetAngleServer reads code, message, then a
	 * JSON array of {oid, date, fits, hits, pic, title, url}.
	 */
	static byte[] originalList(Store store, PushLayer push, Wire.Req r) {
		r.in.str();
		int page = r.in.int32();
		int size = r.in.int32();
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> a : page(store, "original", page, size)) {
			list.add(Json.obj("oid", a.get("id"), "date", a.get("date"), "fits", a.get("fits"), "hits", a.get("hits"),
					"pic", a.get("pic"), "title", a.get("title"), "url", a.get("url")));
		}
		return Wire.reply(1, "", Json.write(list));
	}

	/** An article as a card of a news batch: {istop, title, url, pic, nid, type}. */
	static Map<String, Object> card(Map<String, Object> a) {
		return Json.obj("istop", a.get("istop"), "title", a.get("title"), "url", a.get("url"), "pic", a.get("pic"), "nid",
				a.get("id"), "type", a.get("type"));
	}

	/**
	 * YebanNews (off_id "1"): uid, int page, int page size. The articles of table "exploration" go
	 * out in batches, one a day, newest first. ExplorServer reads code, tips, then a JSON array of
	 * {ctime, gid, list: [card...]}.
	 */
	static byte[] explorationList(Store store, PushLayer push, Wire.Req r) {
		r.in.str();
		int page = r.in.int32();
		int size = r.in.int32();
		List<Map<String, Object>> batches = new ArrayList<Map<String, Object>>();
		Map<String, Object> batch = null;
		for (Map<String, Object> a : page(store, "exploration", 1, Integer.MAX_VALUE)) {
			if (batch == null || !a.get("date").equals(batch.get("date"))) {
				batch = Json.obj("ctime", a.get("ctime"), "gid", a.get("id"), "date", a.get("date"), "list", new ArrayList<Object>());
				batches.add(batch);
			}
			@SuppressWarnings("unchecked")
			List<Object> list = (List<Object>) batch.get("list");
			list.add(card(a));
		}
		int from = Math.max(0, (page - 1) * size);
		return Wire.reply(1, "", Json.write(batches.subList(Math.min(from, batches.size()), Math.min(from + size, batches.size()))));
	}

	/**
	 * Pushes a batch of published articles to every user from a news account (fromId starting
	 * "2000", as KeepAlive expects): a "news" item whose text is the JSON array of cards, which the
	 * app keeps in its chat database. Users who are offline get it in their next batch.
	 */
	public static Map<String, Object> pushNews(Store store, PushLayer push, String fromId, String name, List<Map<String, Object>> articles) {
		synchronized (store) {
			List<Object> cards = new ArrayList<Object>();
			for (Map<String, Object> a : articles) {
				cards.add(card(a));
			}
			Map<String, Object> item = Json.obj("#", "news", "fr", fromId, "name", name, "head", "", "type", 0, "msgid",
					"news" + store.nextId(), "ctime", System.currentTimeMillis(), "text", Json.write(cards));
			for (String uid : new ArrayList<String>(store.users.keySet())) {
				Map<String, Object> copy = new java.util.LinkedHashMap<String, Object>(item);
				copy.put("to", uid);
				push.deliver(uid, copy);
			}
			return item;
		}
	}
}
