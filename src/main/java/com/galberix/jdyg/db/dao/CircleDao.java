/*
 * Reads and writes the circle cache on the shared YEDBHelper database; every public method is
 * synchronized on this DAO instance. writeCircle stores a circle with its comments and praises,
 * readCircle loads them back, both linking children by the circle's did in dynamicid, and
 * deleteRows removes all three together. insert uses the newest cached ctime to decide whether a
 * server page is a refresh or a further page. Member and label tables stand apart; label reads
 * fill nicknames from the member table by ywid.
 */
package com.galberix.jdyg.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galberix.jdyg.bean.Circle;
import com.galberix.jdyg.bean.CircleComment;
import com.galberix.jdyg.bean.CircleUserGroupBean;
import com.galberix.jdyg.bean.GroupMember;
import com.galberix.jdyg.bean.HintBean;
import com.galberix.jdyg.bean.Praise;
import com.galberix.jdyg.db.YEDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Circle cache over circlecache (+ commentcache/praisecache by did), hintnews, circleuser and
 * circleusergroup. circlecache.page holds the server page ("1", "2"...) for type 1 rows and "0"
 * for type 2 rows (own posts still being sent). circleusergroup.type is the label's checked flag.
 */
public class CircleDao {

	/**
	 * Rows per page for the own-unsent list only; server pages are stored as they arrive.
	 */
	private static final int PAGE_SIZE = 10;

	/**
	 * The context is not kept; the database is fetched from YEDBHelper on each call.
	 */
	public CircleDao(Context context) {
	}

	private SQLiteDatabase db() {
		return YEDBHelper.getDBInstance();
	}

	private static String str(Cursor c, String col) {
		// Columns are looked up by name, so each read below depends on the table having that
		// column.
		return c.getString(c.getColumnIndex(col));
	}

	private static int num(Cursor c, String col) {
		return c.getInt(c.getColumnIndex(col));
	}

	/**
	 * Stores one server page of circles. A page whose first post is not older than the newest
	 * cached one is a refresh: the type 1 cache is replaced and it becomes page 1; any other page
	 * is appended as the next page.
	 */
	public synchronized void insert(List<Circle> list) {
		// Null or empty input leaves the cache untouched, so an empty fetch does not clear page 1.
		if (list == null || list.size() == 0) return;
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			int page = 1;
			// Looks only at server rows; page is text, so it is cast to take the numeric maximum,
			// e.g. 10 beats 9.
			Cursor cur = db.rawQuery("SELECT MAX(ctime), MAX(CAST(page AS INTEGER)) FROM circlecache WHERE page <> ?", new String[] { "0" });
			if (cur.moveToFirst() && cur.getString(0) != null) {
				String first = list.get(0).getCtime();
				// ctime strings are compared lexically; a first post strictly older than the
				// newest cached one, or one with no ctime, starts the next page, e.g. with pages 1
				// and 2 cached the list becomes page 3.
				if (first == null || first.compareTo(cur.getString(0)) < 0) {
					page = cur.getInt(1) + 1;
				}
			}
			cur.close();
			if (page == 1) {
				// A refresh drops every server page with its comments and praises before page 1 is
				// written.
				deleteRows("page <> ?", "0");
			}
			for (Circle c : list) {
				// Removes an earlier server copy of the same did so each post is cached once among
				// server pages; unsent own rows are left alone.
				deleteRows("did = ? AND page <> ?", c.getDid() == null ? "" : c.getDid(), "0");
				writeCircle(c, page + "");
			}
			// Reached only when every write succeeded; on an exception it is skipped and
			// endTransaction rolls the whole page back.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Type 2 is an own post not yet confirmed by the server; any other type is stored on page 1.
	 */
	public synchronized void insertCircle(int type, Circle circle) {
		if (circle == null) return;
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			// Adds a row without removing existing rows for the did; getCircle4Id then returns the
			// most recently inserted one.
			writeCircle(circle, type == 2 ? "0" : "1");
			db.setTransactionSuccessful();
		} finally {
			// On an exception the write is rolled back and the exception reaches the caller,
			// unlike in insert.
			db.endTransaction();
		}
	}

	/**
	 * Writes one circle row followed by its comments and praises; both callers wrap it in a
	 * transaction.
	 */
	private void writeCircle(Circle c, String page) {
		ContentValues v = new ContentValues();
		v.put("commentnum", c.getCommentNum());
		v.put("comm_list", c.getCommlist());
		v.put("contacts", c.getContacts());
		v.put("content", c.getContent());
		v.put("ctime", c.getCtime());
		v.put("did", c.getDid());
		v.put("dynamic", c.getDynamic());
		v.put("headpic", c.getHeadpic());
		v.put("pic", c.getPic());
		v.put("piccount", c.getPiccount());
		v.put("praisenum", c.getPraiseNum());
		v.put("sex", c.getSex());
		v.put("source", c.getSource());
		v.put("sourcetext", c.getSourcetext());
		v.put("toppic", c.getToppic());
		v.put("username", c.getUsername());
		v.put("utime", c.getUtime());
		v.put("utypes", c.getUtypes());
		v.put("uuid", c.getUuid());
		v.put("v", c.getV());
		v.put("ywid", c.getYwid());
		v.put("sendStatus", c.getSendStatus());
		v.put("page", page);
		v.put("rywids", c.getrYwids());
		v.put("yywids", c.getyYwids());
		v.put("rnames", c.getrNames());
		v.put("zanstatus", c.getZanStatus());
		v.put("ytype", c.getyType());
		v.put("ctime_str", c.getCtimeStr());
		// The _id column, not set here, records insertion order, which the list queries sort by.
		db().insert("circlecache", null, v);
		if (c.getComments() != null) {
			for (CircleComment com : c.getComments()) {
				insertComment(com);
			}
		}
		if (c.getPraises() != null) {
			for (Praise p : c.getPraises()) {
				insertPraise(p);
			}
		}
	}

	/** Removes matching circles together with their cached comments and praises. */
	private void deleteRows(String where, String... args) {
		// The same where clause and args select the dids for the child tables, so the child
		// deletes must run before the circle rows are gone.
		String sub = "(SELECT did FROM circlecache WHERE " + where + ")";
		db().delete("commentcache", "dynamicid IN " + sub, args);
		// Praises are removed by the same did subquery as the comments above.
		db().delete("praisecache", "dynamicid IN " + sub, args);
		db().delete("circlecache", where, args);
	}

	/**
	 * Type 1: cached server circles of one page, in server order. Type 2: own unsent posts, newest
	 * first, PAGE_SIZE per page, all of them for page -1.
	 */
	public synchronized List<Circle> getCircleList(int type, int page) {
		Cursor cur;
		if (type == 2) {
			// SQLite "offset,count" limit: page 3 gives "20,10", rows 21 to 30; page 0 or below
			// applies no limit.
			String limit = page < 1 ? null : (page - 1) * PAGE_SIZE + "," + PAGE_SIZE;
			cur = db().query("circlecache", null, "page = ?", new String[] { "0" }, null, null, "_id DESC", limit);
		} else {
			// Rows of one server page in insertion order, which insert follows from the server
			// list.
			cur = db().query("circlecache", null, "page = ?", new String[] { page + "" }, null, null, "_id", null);
		}
		List<Circle> list = new ArrayList<Circle>();
		while (cur.moveToNext()) {
			list.add(readCircle(cur));
		}
		cur.close();
		return list;
	}

	/** Never null: an unknown did gives an empty Circle (null did and pic). */
	public synchronized Circle getCircle4Id(String did) {
		// Several rows can share a did, such as an unsent and a server copy; the highest _id wins.
		Cursor cur = db().query("circlecache", null, "did = ?", new String[] { did == null ? "" : did }, null, null, "_id DESC", "1");
		Circle c = cur.moveToFirst() ? readCircle(cur) : null;
		cur.close();
		if (c == null) {
			c = new Circle();
			// Empty lists let callers iterate comments and praises without null checks.
			c.setComments(new ArrayList<CircleComment>());
			c.setPraises(new ArrayList<Praise>());
		}
		return c;
	}

	/**
	 * Fills a Circle from the cursor's current row without moving it, then runs two more queries
	 * for its comments and praises.
	 */
	private Circle readCircle(Cursor cur) {
		Circle c = new Circle();
		c.setCommentNum(num(cur, "commentnum"));
		c.setCommlist(str(cur, "comm_list"));
		c.setContacts(str(cur, "contacts"));
		c.setContent(str(cur, "content"));
		c.setCtime(str(cur, "ctime"));
		c.setDid(str(cur, "did"));
		c.setDynamic(str(cur, "dynamic"));
		c.setHeadpic(str(cur, "headpic"));
		c.setPic(str(cur, "pic"));
		c.setPiccount(num(cur, "piccount"));
		c.setPraiseNum(num(cur, "praisenum"));
		c.setSex(str(cur, "sex"));
		c.setSource(str(cur, "source"));
		c.setSourcetext(str(cur, "sourcetext"));
		c.setToppic(str(cur, "toppic"));
		c.setUsername(str(cur, "username"));
		c.setUtime(str(cur, "utime"));
		c.setUtypes(str(cur, "utypes"));
		c.setUuid(str(cur, "uuid"));
		c.setV(str(cur, "v"));
		c.setYwid(str(cur, "ywid"));
		c.setSendStatus(str(cur, "sendStatus"));
		c.setPage(str(cur, "page"));
		c.setrYwids(str(cur, "rywids"));
		c.setyYwids(str(cur, "yywids"));
		c.setrNames(str(cur, "rnames"));
		c.setZanStatus(num(cur, "zanstatus"));
		c.setyType(num(cur, "ytype"));
		c.setCtimeStr(str(cur, "ctime_str"));
		// A null did is matched as "", which finds only children whose dynamicid is "".
		String[] did = new String[] { c.getDid() == null ? "" : c.getDid() };
		List<CircleComment> coms = new ArrayList<CircleComment>();
		Cursor cc = db().query("commentcache", null, "dynamicid = ?", did, null, null, "_id", null);
		while (cc.moveToNext()) {
			CircleComment m = new CircleComment();
			m.setId(str(cc, "id"));
			m.setContent(str(cc, "content"));
			m.setCtime(str(cc, "ctime"));
			m.setDynamicid(str(cc, "dynamicid"));
			m.setFage(str(cc, "fage"));
			m.setFctime(str(cc, "fctime"));
			m.setFheadpic(str(cc, "fheadpic"));
			m.setFnickname(str(cc, "fnickname"));
			m.setFsex(str(cc, "fsex"));
			m.setFsign(str(cc, "fsign"));
			m.setFutypes(str(cc, "futypes"));
			m.setFv(str(cc, "fv"));
			m.setPid(str(cc, "pid"));
			m.setTage(str(cc, "tage"));
			m.setTcontent(str(cc, "tcontent"));
			m.setTheadpic(str(cc, "theadpic"));
			m.setTnickname(str(cc, "tnickname"));
			m.setTsex(str(cc, "tsex"));
			m.setTsign(str(cc, "tsign"));
			m.setTutypes(str(cc, "tutypes"));
			m.setTv(str(cc, "tv"));
			m.setUtime(str(cc, "utime"));
			m.setYwidf(str(cc, "ywidf"));
			m.setYwidt(str(cc, "ywidt"));
			coms.add(m);
		}
		cc.close();
		c.setComments(coms);
		List<Praise> ps = new ArrayList<Praise>();
		Cursor pc = db().query("praisecache", null, "dynamicid = ?", did, null, null, "_id", null);
		while (pc.moveToNext()) {
			Praise p = new Praise();
			p.setId(str(pc, "id"));
			p.setCtime(str(pc, "ctime"));
			p.setDynamicid(str(pc, "dynamicid"));
			p.setFage(str(pc, "fage"));
			p.setJeadpic(str(pc, "jeadpic"));
			p.setFheadpic(str(pc, "fheadpic"));
			p.setFnickname(str(pc, "fnickname"));
			p.setFsex(str(pc, "fsex"));
			p.setFsign(str(pc, "fsign"));
			p.setFutypes(str(pc, "futypes"));
			p.setFv(str(pc, "fv"));
			p.setPid(str(pc, "pid"));
			p.setTage(str(pc, "tage"));
			p.setTcontent(str(pc, "tcontent"));
			p.setTheadpic(str(pc, "theadpic"));
			p.setTnickname(str(pc, "tnickname"));
			p.setTsex(str(pc, "tsex"));
			p.setTsign(str(pc, "tsign"));
			p.setTutypes(str(pc, "tutypes"));
			p.setTv(str(pc, "tv"));
			p.setUtime(str(pc, "utime"));
			p.setYwidf(str(pc, "ywidf"));
			p.setYwidt(str(pc, "ywidt"));
			ps.add(p);
		}
		pc.close();
		c.setPraises(ps);
		return c;
	}

	/** Drops the cached server pages (type 1); own unsent posts stay. */
	public synchronized void deletePages() {
		deleteRows("page <> ?", "0");
	}

	/** Removes a circle (any type) with its comments and praises. */
	public synchronized void deleteCircle(String did) {
		// A null did returns without deleting anything.
		if (did == null) return;
		deleteRows("did = ?", did);
	}

	/**
	 * Appends a comment row with no duplicate check; it links to its circle through dynamicid.
	 */
	public synchronized void insertComment(CircleComment com) {
		if (com == null) return;
		ContentValues v = new ContentValues();
		v.put("id", com.getId());
		v.put("content", com.getContent());
		v.put("ctime", com.getCtime());
		v.put("dynamicid", com.getDynamicid());
		v.put("fage", com.getFage());
		v.put("fctime", com.getFctime());
		v.put("fheadpic", com.getFheadpic());
		v.put("fnickname", com.getFnickname());
		v.put("fsex", com.getFsex());
		v.put("fsign", com.getFsign());
		v.put("futypes", com.getFutypes());
		v.put("fv", com.getFv());
		v.put("pid", com.getPid());
		v.put("tage", com.getTage());
		v.put("tcontent", com.getTcontent());
		v.put("theadpic", com.getTheadpic());
		v.put("tnickname", com.getTnickname());
		v.put("tsex", com.getTsex());
		v.put("tsign", com.getTsign());
		v.put("tutypes", com.getTutypes());
		v.put("tv", com.getTv());
		v.put("utime", com.getUtime());
		v.put("ywidf", com.getYwidf());
		v.put("ywidt", com.getYwidt());
		db().insert("commentcache", null, v);
	}

	public synchronized void deleteCom4Id(String id) {
		if (id == null) return;
		// Deletes by comment id, whichever circle the comment belongs to.
		db().delete("commentcache", "id = ?", new String[] { id });
	}

	public synchronized void insertPraise(Praise p) {
		if (p == null) return;
		ContentValues v = new ContentValues();
		v.put("id", p.getId());
		v.put("ctime", p.getCtime());
		v.put("dynamicid", p.getDynamicid());
		v.put("fage", p.getFage());
		v.put("jeadpic", p.getJeadpic());
		v.put("fheadpic", p.getFheadpic());
		v.put("fnickname", p.getFnickname());
		v.put("fsex", p.getFsex());
		v.put("fsign", p.getFsign());
		v.put("futypes", p.getFutypes());
		v.put("fv", p.getFv());
		v.put("pid", p.getPid());
		v.put("tage", p.getTage());
		v.put("tcontent", p.getTcontent());
		v.put("theadpic", p.getTheadpic());
		v.put("tnickname", p.getTnickname());
		v.put("tsex", p.getTsex());
		v.put("tsign", p.getTsign());
		v.put("tutypes", p.getTutypes());
		v.put("tv", p.getTv());
		v.put("utime", p.getUtime());
		v.put("ywidf", p.getYwidf());
		v.put("ywidt", p.getYwidt());
		db().insert("praisecache", null, v);
	}

	/** Notices (comments and likes on my posts) of one type, newest first. */
	public synchronized List<HintBean> getNewsList4Type(int type) {
		List<HintBean> list = new ArrayList<HintBean>();
		Cursor cur = db().query("hintnews", null, "type = ?", new String[] { type + "" }, null, null, "_id DESC", null);
		while (cur.moveToNext()) {
			HintBean b = new HintBean();
			b.setId(str(cur, "id"));
			b.setDid(str(cur, "did"));
			b.setHeadUrl(str(cur, "headurl"));
			b.setCirclePic(str(cur, "circlepic"));
			b.setHintText(str(cur, "hinttext"));
			b.setName(str(cur, "name"));
			b.setTime(str(cur, "time"));
			b.setYwidt(str(cur, "ywidt"));
			b.settName(str(cur, "tName"));
			b.setType(num(cur, "type"));
			b.setZanStuts(num(cur, "zanstuts"));
			list.add(b);
		}
		cur.close();
		return list;
	}

	/** Stores a notice (a comment or like on my post) as the push socket brought it. */
	public synchronized void insertNews(HintBean b) {
		// Appends; deleteNews later removes every row that matches did, id and time.
		ContentValues v = new ContentValues();
		v.put("id", b.getId());
		v.put("did", b.getDid());
		v.put("headurl", b.getHeadUrl());
		v.put("circlepic", b.getCirclePic());
		v.put("hinttext", b.getHintText());
		v.put("name", b.getName());
		v.put("time", b.getTime());
		v.put("ywidt", b.getYwidt());
		v.put("tName", b.gettName());
		v.put("type", b.getType());
		v.put("zanstuts", b.getZanStuts());
		db().insert("hintnews", null, v);
	}

	/** Deletes the stored notice with the same did, id and time as the given one. */
	public synchronized void deleteNews(HintBean b) {
		// IFNULL turns a null column into "" to match a null field on the bean, so notices with
		// missing fields can still be deleted.
		db().delete("hintnews", "IFNULL(did, '') = ? AND IFNULL(id, '') = ? AND IFNULL(time, '') = ?", new String[] {
				b.getDid() == null ? "" : b.getDid(), b.getId() == null ? "" : b.getId(), b.getTime() == null ? "" : b.getTime() });
	}

	/** Replaces the whole circle member table with the given contacts. */
	public synchronized void insertGroupMembers(List<GroupMember> users) {
		if (users == null) return;
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			// Cleared inside the transaction, so an exception restores the old member list.
			db.delete("circleuser", null, null);
			for (GroupMember u : users) {
				ContentValues v = new ContentValues();
				v.put("id", u.getId());
				v.put("headpic", u.getHeadpic());
				v.put("nikename", u.getNikename());
				v.put("pinyinlastname", u.getPinyinlastname());
				v.put("sign", u.getSign());
				v.put("sex", u.getSex());
				v.put("utypes", u.getUtypes());
				v.put("v", u.getV());
				v.put("ywid", u.getYwid());
				v.put("ischecked", u.getIschecked());
				db.insert("circleuser", null, v);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public synchronized int getGroupMember4Count() {
		Cursor cur = db().rawQuery("SELECT COUNT(*) FROM circleuser", null);
		int count = cur.moveToFirst() ? cur.getInt(0) : 0;
		cur.close();
		return count;
	}

	/** Members with this ywid; an empty ywid gives every member. */
	public synchronized List<GroupMember> getGroupMember4Id(String ywid) {
		// A null or empty ywid selects all members.
		boolean all = ywid == null || ywid.length() == 0;
		Cursor cur = db().query("circleuser", null, all ? null : "ywid = ?", all ? null : new String[] { ywid }, null, null, "_id", null);
		List<GroupMember> list = new ArrayList<GroupMember>();
		while (cur.moveToNext()) {
			GroupMember u = new GroupMember();
			u.setId(str(cur, "id"));
			u.setHeadpic(str(cur, "headpic"));
			u.setNikename(str(cur, "nikename"));
			u.setSign(str(cur, "sign"));
			u.setSex(str(cur, "sex"));
			u.setUtypes(str(cur, "utypes"));
			u.setV(str(cur, "v"));
			u.setYwid(str(cur, "ywid"));
			u.setIschecked(num(cur, "ischecked"));
			list.add(u);
		}
		cur.close();
		return list;
	}

	public synchronized void upDataCircleUserChecked4id(String ywid, int checked) {
		ContentValues v = new ContentValues();
		v.put("ischecked", checked);
		// A null ywid matches only members whose ywid is "".
		db().update("circleuser", v, "ywid = ?", new String[] { ywid == null ? "" : ywid });
	}

	public synchronized void upDataAllCircleUserChecked(int checked) {
		ContentValues v = new ContentValues();
		v.put("ischecked", checked);
		// Sets the flag on every member.
		db().update("circleuser", v, null, null);
	}

	/** Inserts or replaces labels by id (their type is stored as the checked flag). */
	public synchronized void insertCircleGroups(List<CircleUserGroupBean> beans) {
		if (beans == null) return;
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			for (CircleUserGroupBean b : beans) {
				ContentValues v = new ContentValues();
				v.put("id", b.getId());
				v.put("users", b.getUsers());
				v.put("name", b.getName());
				v.put("time", b.getCtime());
				v.put("ywid", b.getYwid());
				v.put("type", b.getType());
				// CONFLICT_REPLACE removes the clashing row and inserts the new one, so a label
				// stored before is overwritten, not duplicated.
				db.insertWithOnConflict("circleusergroup", null, v, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** The labels owned by uid, with userNames filled from the member table. */
	public synchronized List<CircleUserGroupBean> getAllCircleGroup(String uid) {
		return readGroups("ywid = ?", new String[] { uid == null ? "" : uid });
	}

	/** The labels owned by uid whose checked flag equals type. */
	public synchronized List<CircleUserGroupBean> getAllCircleGroup4Type(String uid, int type) {
		return readGroups("ywid = ? AND type = ?", new String[] { uid == null ? "" : uid, type + "" });
	}

	private List<CircleUserGroupBean> readGroups(String where, String[] args) {
		Cursor cur = db().query("circleusergroup", null, where, args, null, null, "rowid", null);
		List<CircleUserGroupBean> list = new ArrayList<CircleUserGroupBean>();
		while (cur.moveToNext()) {
			CircleUserGroupBean b = new CircleUserGroupBean();
			b.setId(str(cur, "id"));
			// A null users value becomes "", so the split below never meets null.
			b.setUsers(str(cur, "users") == null ? "" : str(cur, "users"));
			b.setName(str(cur, "name"));
			b.setCtime(str(cur, "time"));
			b.setYwid(str(cur, "ywid"));
			b.setType(num(cur, "type"));
			list.add(b);
		}
		cur.close();
		for (CircleUserGroupBean b : list) {
			StringBuilder names = new StringBuilder();
			// One lookup per comma-separated ywid; ids with no member are skipped, so three ids
			// with two known members give the two nicknames joined by a comma.
			for (String ywid : b.getUsers().split(",")) {
				Cursor nc = db().query("circleuser", new String[] { "nikename" }, "ywid = ?", new String[] { ywid }, null, null, null, "1");
				if (nc.moveToFirst()) {
					names.append(names.length() > 0 ? "," : "").append(nc.getString(0));
				}
				nc.close();
			}
			// When no listed member is found, the fixed notice text stands in for the names.
			b.setUserNames(names.length() > 0 ? names.toString() : "此分组已不存在你的好友！");
		}
		return list;
	}

	public synchronized void upDataAllCircleGroupChecked(int checked) {
		ContentValues v = new ContentValues();
		v.put("type", checked);
		// Sets the checked flag on every label, whatever its owner.
		db().update("circleusergroup", v, null, null);
	}

	public synchronized void upDataCircleGroupCecked4id(String id, int checked) {
		ContentValues v = new ContentValues();
		v.put("type", checked);
		db().update("circleusergroup", v, "id = ?", new String[] { id == null ? "" : id });
	}

	public synchronized void deleteCircleUserGroup4Did(String id) {
		// A null id deletes only labels whose id is "".
		db().delete("circleusergroup", "id = ?", new String[] { id == null ? "" : id });
	}
}
