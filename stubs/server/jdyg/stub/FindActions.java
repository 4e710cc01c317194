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

	/**
	 * PublishVideoActivity: uid, byte 1, forward id "0", text, "1", "", "mp4", video bytes, "1", "jpg",
	 * cover bytes, the client's id. VideoDetailActivity's retweet: uid, byte 1, video id, text, "1",
	 * video id, "", empty bytes, "0", "", empty bytes, "". Both are rows of table "luckypai" (a
	 * retweet names its source in forwardId); AddLuckyPaiServer and RetweetVideoServer read code,
	 * tips, the id.
	 */
	static byte[] addLuckypai(Store store, PushLayer push, Wire.Req r) {
		Store.User u = store.user(r.in.str());
		r.in.byte1();
		String forwardId = r.in.str();
		String text = r.in.str();
		r.in.str();
		r.in.str();
		String videoExt = r.in.str();
		byte[] video = r.in.bytes();
		r.in.str();
		String picExt = r.in.str();
		byte[] pic = r.in.bytes();
		String id = r.in.str();
		if (u == null) {
			return Wire.reply(0, "用户不存在", "");
		}
		boolean retweet = !"0".equals(forwardId) && !forwardId.isEmpty();
		if (retweet ? lucky(store, forwardId) == null : video.length == 0) {
			return Wire.reply(0, retweet ? "视频不存在" : "视频为空", "");
		}
		Map<String, Object> row = Json.obj("ywid", u.ywid, "content", text, "forwardId", retweet ? forwardId : "",
				"mp4url", retweet ? "" : store.saveFile(videoExt, video), "pic", pic.length == 0 ? "" : store.saveFile(picExt, pic),
				"ctime", System.currentTimeMillis());
		// ids like the client's (a retweet's forwardId counts only when longer than one character)
		row.put("id", !id.isEmpty() && lucky(store, id) == null ? id : java.util.UUID.randomUUID().toString().replace("-", ""));
		store.insert("luckypai", row);
		return Wire.reply(1, retweet ? "转发成功" : "发布成功", (String) row.get("id"));
	}

	static Map<String, Object> lucky(Store store, String id) {
		for (Map<String, Object> row : store.table("luckypai")) {
			if (id.equals(row.get("id"))) {
				return row;
			}
		}
		return null;
	}

	/** The rows of table whose key is value. */
	static List<Map<String, Object>> rows(Store store, String table, String key, String value) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : store.table(table)) {
			if (value.equals(row.get(key))) {
				l.add(row);
			}
		}
		return l;
	}

	/** An operation on a video as VideoDetailServer reads it: id, content, the user who did it, time. */
	static Map<String, Object> op(Store store, Map<String, Object> row) {
		Store.User f = store.user((String) row.get("ywid"));
		Store.User t = store.user((String) row.get("ywidt"));
		return Json.obj("id", row.get("id"), "content", row.get("content"), "tcontent", "", "fheadpic", f == null ? "" : f.headpic,
				"fnickname", f == null ? "" : f.nickname, "ywidf", row.get("ywid"), "ctime", row.get("ctime"), "ctimeStr", "刚刚",
				"pid", "", "tnickname", t == null ? "" : t.nickname, "ywidt", t == null ? "" : t.ywid);
	}

	/**
	 * VideoDetailActivity: uid, video id. VideoDetailServer reads code, message, then {praise (1
	 * when uid praised it), forlist, commlist, pralist}: its retweets, comments and praises.
	 */
	static byte[] viewLuckypai(Store store, PushLayer push, Wire.Req r) {
		String uid = r.in.str();
		String id = r.in.str();
		if (lucky(store, id) == null) {
			return Wire.reply(0, "视频不存在", "");
		}
		List<Object> forlist = new ArrayList<Object>(), commlist = new ArrayList<Object>(), pralist = new ArrayList<Object>();
		for (Map<String, Object> row : rows(store, "luckypai", "forwardId", id)) {
			forlist.add(op(store, row));
		}
		for (Map<String, Object> row : rows(store, "lpcomment", "lpid", id)) {
			commlist.add(op(store, row));
		}
		int praise = 0;
		for (Map<String, Object> row : rows(store, "lppraise", "lpid", id)) {
			pralist.add(op(store, row));
			praise |= uid.equals(row.get("ywid")) ? 1 : 0;
		}
		return Wire.reply(1, "", Json.write(Json.obj("praise", praise, "forlist", forlist, "commlist", commlist, "pralist", pralist)));
	}

	/**
	 * MediaAdapter, VideoDetailActivity: uid, video id, "". A praise is stored in table "lppraise";
	 * a second one takes it back. AddVideoPraiseServer reads code, message, praise id, head picture.
	 */
	static byte[] addlpPraise(Store store, PushLayer push, Wire.Req r) {
		Store.User u = store.user(r.in.str());
		String id = r.in.str();
		if (u == null || lucky(store, id) == null) {
			return Wire.reply(0, "视频不存在", "", "");
		}
		for (Map<String, Object> row : rows(store, "lppraise", "lpid", id)) {
			if (u.ywid.equals(row.get("ywid"))) {
				store.table("lppraise").remove(row);
				return Wire.reply(1, "取消赞", (String) row.get("id"), u.headpic);
			}
		}
		Map<String, Object> row = store.insert("lppraise", Json.obj("lpid", id, "ywid", u.ywid, "content", "", "ctime", System.currentTimeMillis()));
		return Wire.reply(1, "赞成功", (String) row.get("id"), u.headpic);
	}

	/** VideoDetailActivity: uid, to id, video id, "1", text; stored in table "lpcomment". */
	static byte[] addlpComment(Store store, PushLayer push, Wire.Req r) {
		Store.User u = store.user(r.in.str());
		String to = r.in.str();
		String id = r.in.str();
		r.in.str();
		String text = r.in.str();
		if (u == null || lucky(store, id) == null) {
			return Wire.reply(0, "视频不存在");
		}
		if (text.isEmpty()) {
			return Wire.reply(0, "评论内容不能为空");
		}
		store.insert("lpcomment", Json.obj("lpid", id, "ywid", u.ywid, "ywidt", to, "content", text, "ctime", System.currentTimeMillis()));
		return Wire.reply(1, "评论成功");
	}

	/** A row of table "luckypai" as QueryVideoServer reads it (id under "lpid"), praise 1 when uid praised it (praiseNum: the others'). */
	static Map<String, Object> video(Store store, Map<String, Object> row, String uid) {
		String id = (String) row.get("id");
		Store.User u = store.user((String) row.get("ywid"));
		int praise = 0;
		List<Map<String, Object>> praises = rows(store, "lppraise", "lpid", id);
		for (Map<String, Object> p : praises) {
			praise |= uid.equals(p.get("ywid")) ? 1 : 0;
		}
		return Json.obj("lpid", id, "ywid", row.get("ywid"), "username", u == null ? "" : u.nickname, "headpic",
				u == null ? "" : u.headpic, "content", row.get("content"), "ctime", String.valueOf(row.get("ctime")), "ctimeStr",
				"刚刚", "mp4url", row.get("mp4url"), "pic", row.get("pic"), "forwardId", row.get("forwardId"), "forwardNum",
				String.valueOf(rows(store, "luckypai", "forwardId", id).size()), "commentNum",
				String.valueOf(rows(store, "lpcomment", "lpid", id).size()), "praiseNum", praises.size() - praise, "praise", "" + praise);
	}

	/**
	 * The lucky pai list (LuckyPaiActivity): uid. QueryVideoServer reads code and three strings it
	 * skips, then a JSON array of videos, newest first; a retweet carries its source as "luckypai"
	 * (retweets of a removed video are left out).
	 */
	static byte[] luckypaiList(Store store, PushLayer push, Wire.Req r) {
		String uid = r.in.str();
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> row : page(store, "luckypai", 1, Integer.MAX_VALUE)) {
			Map<String, Object> v = video(store, row, uid);
			String forwardId = (String) row.get("forwardId");
			if (!forwardId.isEmpty()) {
				Map<String, Object> source = lucky(store, forwardId);
				if (source == null) {
					continue;
				}
				v.put("luckypai", video(store, source, uid));
			}
			list.add(v);
		}
		return Wire.reply(1, "", "", "", Json.write(list));
	}

	/** MediaAdapter's title tap: uid, video id. Only its poster removes it; DeleteLPServer reads code, message. */
	static byte[] removeLuckypai(Store store, PushLayer push, Wire.Req r) {
		Store.User u = store.user(r.in.str());
		Map<String, Object> row = lucky(store, r.in.str());
		if (u == null || row == null) {
			return Wire.reply(0, "视频不存在");
		}
		if (!u.ywid.equals(row.get("ywid"))) {
			return Wire.reply(0, "只能删除自己的视频");
		}
		store.table("luckypai").remove(row);
		return Wire.reply(1, "删除成功");
	}
}
