/*
 * Caches feed entries (DynamicInfo) in the dynamiccache table of the shared database from
 * YEDBHelper and rebuilds them on read. Each row carries a page marker: insertCache writes 9 and
 * insert writes 1. The readers and deleters split on that marker, so delete(long) clears a
 * channel's page 1 rows and keeps its page 9 rows, while getCacheList and deleteCache touch only
 * page 9. A forwarded entry is flattened into the t-prefixed columns on write and rebuilt as a
 * nested DynamicInfo on read. Most methods are synchronized on the DAO instance, which orders
 * calls only when they go through the same object.
 */
package com.galberix.jdyg.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.component.utils.ImageUtil;
import com.android.component.utils.StringUtil;
import com.galberix.jdyg.bean.DynamicInfo;
import com.galberix.jdyg.common.bean.Image;
import com.galberix.jdyg.db.YEDBHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DynamicCacheDao {

	/**
	 * Builds one row from the entry and inserts it with page 9. It returns the new row id from
	 * SQLiteDatabase.insert, or -1 if the insert fails.
	 */
	public synchronized long insertCache(DynamicInfo circle) {
		ContentValues values = new ContentValues();
		values.put("age", circle.getAge());
		values.put("user_type", circle.getUserType());
		values.put("user_level", circle.getUserLevel());
		values.put("vip_level", circle.getVipLevel());
		// The flag is stored as 1 or 0, and the readers restore it by comparing the stored value
		// with 1.
		values.put("issVip", circle.isIssVip() ? 1 : 0);
		values.put("industry", circle.getIndustry());
		values.put("comment_num", circle.getCommentNum());
		// The comment list and praise columns are always written as empty strings, so the entry's
		// own values for them are not cached.
		values.put("commlist", "");
		values.put("contacts", circle.getContacts());
		values.put("content", circle.getContent());
		// ctime holds the string from getCtimeStr, and the readers give it back through
		// setCtimeStr.
		values.put("ctime", circle.getCtimeStr());
		values.put("did", circle.getDid());
		values.put("dynamic", circle.getDynamic());
		values.put("forlist", circle.getForlist());
		values.put("forwardId", circle.getForwardId());
		values.put("forwardNum", circle.getForwardNum());
		values.put("headpic", circle.getHeadpic());
		values.put("pic", circle.getPic());
		values.put("piccount", circle.getPiccount());
		values.put("praise", "");
		values.put("praiseNum", circle.getPraiseNum());
		values.put("sex", circle.getSex());
		values.put("source", circle.getSource());
		values.put("sourcetext", circle.getSourcetext());
		values.put("toppic", circle.getToppic());
		values.put("username", circle.getUsername());
		values.put("utime", circle.getUtime());
		values.put("utypes", circle.getUtypes());
		values.put("uuid", circle.getUuid());
		values.put("v", circle.getV());
		values.put("ywid", circle.getYwid());
		values.put("sendstatus", circle.getSendStatus());
		// Page 9 marks the rows that getCacheList and deleteCache select and that delete(long)
		// leaves in place.
		values.put("page", 9);
		values.put("channelId", circle.getChannelId());
		// Retweet columns are filled only when forwardId has at least two characters, so "" or "0"
		// writes none of them. In that case getRetweetInfo must not return null, or a
		// NullPointerException is thrown before the database is reached.
		if (circle.getForwardId() != null && circle.getForwardId().length() > 1) {
			values.put("tusername", circle.getRetweetInfo().getUsername());
			values.put("tpiccount", circle.getRetweetInfo().getPiccount());
			values.put("tpic", circle.getRetweetInfo().getPic());
			values.put("tcontent", circle.getRetweetInfo().getContent());
			values.put("tsource", circle.getRetweetInfo().getSource());
			// The readers test tdid to decide whether to rebuild the retweet, so tdid must be set
			// whenever the other t-columns are.
			values.put("tdid", circle.getRetweetInfo().getDid());
			values.put("tctime", circle.getRetweetInfo().getCtime());
		}
		return YEDBHelper.getDBInstance().insert("dynamiccache", null, values);
	}

	/**
	 * Same as insertCache except that page is 1, the feed's first page that a refresh caches.
	 */
	public synchronized long insert(DynamicInfo circle) {
		ContentValues values = new ContentValues();
		values.put("age", circle.getAge());
		values.put("user_type", circle.getUserType());
		values.put("user_level", circle.getUserLevel());
		values.put("vip_level", circle.getVipLevel());
		values.put("issVip", circle.isIssVip() ? 1 : 0);
		values.put("industry", circle.getIndustry());
		values.put("comment_num", circle.getCommentNum());
		values.put("commlist", "");
		values.put("contacts", circle.getContacts());
		values.put("content", circle.getContent());
		values.put("ctime", circle.getCtimeStr());
		values.put("did", circle.getDid());
		values.put("dynamic", circle.getDynamic());
		values.put("forlist", circle.getForlist());
		values.put("forwardId", circle.getForwardId());
		values.put("forwardNum", circle.getForwardNum());
		values.put("headpic", circle.getHeadpic());
		values.put("pic", circle.getPic());
		values.put("piccount", circle.getPiccount());
		values.put("praise", "");
		values.put("praiseNum", circle.getPraiseNum());
		values.put("sex", circle.getSex());
		values.put("source", circle.getSource());
		values.put("sourcetext", circle.getSourcetext());
		values.put("toppic", circle.getToppic());
		values.put("username", circle.getUsername());
		values.put("utime", circle.getUtime());
		values.put("utypes", circle.getUtypes());
		values.put("uuid", circle.getUuid());
		values.put("v", circle.getV());
		values.put("ywid", circle.getYwid());
		values.put("sendstatus", circle.getSendStatus());
		// Page 1 rows are the ones delete(long) removes when a channel is cleared.
		values.put("page", 1);
		values.put("channelId", circle.getChannelId());
		if (circle.getForwardId() != null && circle.getForwardId().length() > 1) {
			values.put("tusername", circle.getRetweetInfo().getUsername());
			values.put("tpiccount", circle.getRetweetInfo().getPiccount());
			values.put("tpic", circle.getRetweetInfo().getPic());
			values.put("tcontent", circle.getRetweetInfo().getContent());
			values.put("tsource", circle.getRetweetInfo().getSource());
			values.put("tdid", circle.getRetweetInfo().getDid());
			values.put("tctime", circle.getRetweetInfo().getCtime());
		}
		return YEDBHelper.getDBInstance().insert("dynamiccache", null, values);
	}

	/**
	 * Removes a channel's rows except those with page 9.
	 */
	public synchronized void delete(long channelId) {
		// For example, if channel 5 has rows on pages 1, 1 and 9, the two page 1 rows are removed
		// and the page 9 row stays.
		String sql = "delete from dynamiccache where channelId = " + channelId
				+ " AND page <> 9";
		YEDBHelper.getDBInstance().execSQL(sql);
	}

	/**
	 * Removes every row with this did, on any page, passing the id as a bound argument.
	 */
	public synchronized void delete(String dynamicId) {
		String sql = "delete from dynamiccache where did = ?";
		YEDBHelper.getDBInstance().execSQL(sql, new Object[] { dynamicId });
	}

	/**
	 * Returns the page 9 rows for one channel as new DynamicInfo objects, in the order SQLite
	 * yields them. The result is an empty list when no row matches and null if reading any row
	 * throws; the cursor is closed in both cases.
	 */
	public synchronized List<DynamicInfo> getCacheList(long channelId) {
		String sql = "select * from dynamiccache where page = 9  AND channelId = "
				+ channelId;
		Cursor cur = YEDBHelper.getDBInstance().rawQuery(sql, null);
		try {
			List<DynamicInfo> list = new ArrayList<DynamicInfo>();
			while (cur.moveToNext()) {
				DynamicInfo c = new DynamicInfo();
				c.setAge(cur.getInt(cur.getColumnIndex("age")));
				c.setUserLevel(cur.getInt(cur.getColumnIndex("user_level")));
				c.setVipLevel(cur.getInt(cur.getColumnIndex("vip_level")));
				c.setIssVip(cur.getInt(cur.getColumnIndex("issVip")) == 1);
				c.setUserType(cur.getString(cur.getColumnIndex("user_type")));
				c.setIndustry(cur.getString(cur.getColumnIndex("industry")));
				c.setChannelId(cur.getLong(cur.getColumnIndex("channelId")));
				c.setCommentNum(cur.getInt(cur.getColumnIndex("comment_num")));
				c.setContacts(cur.getString(cur.getColumnIndex("contacts")));
				c.setContent(cur.getString(cur.getColumnIndex("content")));
				c.setCtimeStr(cur.getString(cur.getColumnIndex("ctime")));
				c.setDid(cur.getString(cur.getColumnIndex("did")));
				c.setForwardId(cur.getString(cur.getColumnIndex("forwardId")));
				c.setForwardNum(cur.getInt(cur.getColumnIndex("forwardNum")));
				c.setHeadpic(cur.getString(cur.getColumnIndex("headpic")));
				c.setPic(cur.getString(cur.getColumnIndex("pic")));
				c.setPiccount(cur.getInt(cur.getColumnIndex("piccount")));
				c.setPraiseNum(cur.getInt(cur.getColumnIndex("praiseNum")));
				c.setSex(cur.getInt(cur.getColumnIndex("sex")));
				c.setSource(cur.getString(cur.getColumnIndex("source")));
				c.setSourcetext(cur.getString(cur.getColumnIndex("sourcetext")));
				c.setToppic(cur.getString(cur.getColumnIndex("toppic")));
				c.setUsername(cur.getString(cur.getColumnIndex("username")));
				c.setUtime(cur.getString(cur.getColumnIndex("utime")));
				c.setUtypes(cur.getString(cur.getColumnIndex("utypes")));
				c.setUuid(cur.getString(cur.getColumnIndex("uuid")));
				c.setV(cur.getString(cur.getColumnIndex("v")));
				c.setYwid(cur.getString(cur.getColumnIndex("ywid")));
				c.setSendStatus(cur.getString(cur.getColumnIndex("sendstatus")));
				c.setPage(cur.getString(cur.getColumnIndex("page")));
				// Rows read here get progress -1, while getList sets 2 and getDynamic leaves it
				// unset.
				c.setProgress(-1);
				// Splits the comma-joined pic string into one Image per entry, so "a.jpg,b.jpg"
				// gives two Images. A non-zero piccount with a null pic throws here, which makes
				// the whole method return null.
				if (c.getPiccount() > 0) {
					String[] imageUris = c.getPic().split(",");
					List<Image> images = new ArrayList<Image>();
					for (int i = 0; i < imageUris.length; i++) {
						Image image = new Image();
						// The same path serves as both the thumbnail and the full image URI.
						image.setThumbUri(imageUris[i]);
						image.setImageUri(imageUris[i]);
						// ImageUtil.getImageType derives the image type from a File built on each
						// path.
						image.setImageType(ImageUtil.getImageType(new File(imageUris[i])));
						images.add(image);
					}
					c.setImages(images);
				}
				// The retweet is rebuilt from tdid rather than from forwardId, using the same
				// two-character test that the writers apply.
				String forwardId = cur.getString(cur.getColumnIndex("tdid"));
				if (!StringUtil.isEmpty(forwardId) && forwardId.length() > 1) {
					DynamicInfo info = new DynamicInfo();
					info.setUsername(cur.getString(cur.getColumnIndex("tusername")));
					info.setPiccount(cur.getInt(cur.getColumnIndex("tpiccount")));
					info.setPic(cur.getString(cur.getColumnIndex("tpic")));
					info.setContent(cur.getString(cur.getColumnIndex("tcontent")));
					info.setSource(cur.getString(cur.getColumnIndex("tsource")));
					info.setDid(forwardId);
					info.setCtime(cur.getString(cur.getColumnIndex("tctime")));
					// Overwrites the forwardId read earlier with the retweet's did, so the two
					// values agree on entries returned here.
					c.setForwardId(info.getDid());
					c.setRetweetInfo(info);
				}
				list.add(c);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cur.close();
		}
		// Reached only after an exception, so callers must tell null (the read failed) apart from
		// an empty list (no rows).
		return null;
	}

	/**
	 * Returns every row for the channel, whatever its page, so page 1 and page 9 entries come back
	 * together. It follows the same null-on-exception rule as getCacheList.
	 */
	public synchronized List<DynamicInfo> getList(long channelId) {
		String sql = "select * from dynamiccache where channelId = " + channelId;
		Cursor cur = YEDBHelper.getDBInstance().rawQuery(sql, null);
		try {
			List<DynamicInfo> list = new ArrayList<DynamicInfo>();
			while (cur.moveToNext()) {
				DynamicInfo c = new DynamicInfo();
				c.setAge(cur.getInt(cur.getColumnIndex("age")));
				c.setUserLevel(cur.getInt(cur.getColumnIndex("user_level")));
				c.setVipLevel(cur.getInt(cur.getColumnIndex("vip_level")));
				c.setIssVip(cur.getInt(cur.getColumnIndex("issVip")) == 1);
				c.setUserType(cur.getString(cur.getColumnIndex("user_type")));
				c.setIndustry(cur.getString(cur.getColumnIndex("industry")));
				c.setChannelId(cur.getLong(cur.getColumnIndex("channelId")));
				c.setCommentNum(cur.getInt(cur.getColumnIndex("comment_num")));
				c.setContacts(cur.getString(cur.getColumnIndex("contacts")));
				c.setContent(cur.getString(cur.getColumnIndex("content")));
				c.setCtimeStr(cur.getString(cur.getColumnIndex("ctime")));
				c.setDid(cur.getString(cur.getColumnIndex("did")));
				c.setForwardId(cur.getString(cur.getColumnIndex("forwardId")));
				c.setForwardNum(cur.getInt(cur.getColumnIndex("forwardNum")));
				c.setHeadpic(cur.getString(cur.getColumnIndex("headpic")));
				c.setPic(cur.getString(cur.getColumnIndex("pic")));
				c.setPiccount(cur.getInt(cur.getColumnIndex("piccount")));
				c.setPraiseNum(cur.getInt(cur.getColumnIndex("praiseNum")));
				c.setSex(cur.getInt(cur.getColumnIndex("sex")));
				c.setSource(cur.getString(cur.getColumnIndex("source")));
				c.setSourcetext(cur.getString(cur.getColumnIndex("sourcetext")));
				c.setToppic(cur.getString(cur.getColumnIndex("toppic")));
				c.setUsername(cur.getString(cur.getColumnIndex("username")));
				c.setUtime(cur.getString(cur.getColumnIndex("utime")));
				c.setUtypes(cur.getString(cur.getColumnIndex("utypes")));
				c.setUuid(cur.getString(cur.getColumnIndex("uuid")));
				c.setV(cur.getString(cur.getColumnIndex("v")));
				c.setYwid(cur.getString(cur.getColumnIndex("ywid")));
				c.setSendStatus(cur.getString(cur.getColumnIndex("sendstatus")));
				c.setPage(cur.getString(cur.getColumnIndex("page")));
				c.setProgress(2);
				String tdid = cur.getString(cur.getColumnIndex("tdid"));
				if (!StringUtil.isEmpty(tdid) && tdid.length() > 1) {
					DynamicInfo info = new DynamicInfo();
					info.setUsername(cur.getString(cur.getColumnIndex("tusername")));
					info.setPiccount(cur.getInt(cur.getColumnIndex("tpiccount")));
					info.setPic(cur.getString(cur.getColumnIndex("tpic")));
					info.setContent(cur.getString(cur.getColumnIndex("tcontent")));
					info.setSource(cur.getString(cur.getColumnIndex("tsource")));
					info.setDid(tdid);
					info.setCtime(cur.getString(cur.getColumnIndex("tctime")));
					// Of the three readers, only this one sets the channel on the retweet. It also
					// keeps forwardId as read from its own column.
					info.setChannelId(channelId);
					c.setRetweetInfo(info);
				}
				list.add(c);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cur.close();
		}
		return null;
	}

	/**
	 * Returns the rows with the given page across all channels, so getDynamic(9) yields every
	 * entry written by insertCache. It neither sets progress nor splits pictures into Images.
	 */
	public synchronized List<DynamicInfo> getDynamic(int page) {
		String sql = "select * from dynamiccache where page = " + page;
		Cursor cur = YEDBHelper.getDBInstance().rawQuery(sql, null);
		try {
			List<DynamicInfo> dfs = new ArrayList<DynamicInfo>();
			while (cur.moveToNext()) {
				DynamicInfo c = new DynamicInfo();
				c.setAge(cur.getInt(cur.getColumnIndex("age")));
				c.setUserLevel(cur.getInt(cur.getColumnIndex("user_level")));
				c.setVipLevel(cur.getInt(cur.getColumnIndex("vip_level")));
				c.setIssVip(cur.getInt(cur.getColumnIndex("issVip")) == 1);
				c.setUserType(cur.getString(cur.getColumnIndex("user_type")));
				c.setIndustry(cur.getString(cur.getColumnIndex("industry")));
				c.setChannelId(cur.getLong(cur.getColumnIndex("channelId")));
				c.setCommentNum(cur.getInt(cur.getColumnIndex("comment_num")));
				c.setContacts(cur.getString(cur.getColumnIndex("contacts")));
				c.setContent(cur.getString(cur.getColumnIndex("content")));
				c.setCtimeStr(cur.getString(cur.getColumnIndex("ctime")));
				c.setDid(cur.getString(cur.getColumnIndex("did")));
				c.setForwardId(cur.getString(cur.getColumnIndex("forwardId")));
				c.setForwardNum(cur.getInt(cur.getColumnIndex("forwardNum")));
				c.setHeadpic(cur.getString(cur.getColumnIndex("headpic")));
				c.setPic(cur.getString(cur.getColumnIndex("pic")));
				c.setPiccount(cur.getInt(cur.getColumnIndex("piccount")));
				c.setPraiseNum(cur.getInt(cur.getColumnIndex("praiseNum")));
				c.setSex(cur.getInt(cur.getColumnIndex("sex")));
				c.setSource(cur.getString(cur.getColumnIndex("source")));
				c.setSourcetext(cur.getString(cur.getColumnIndex("sourcetext")));
				c.setToppic(cur.getString(cur.getColumnIndex("toppic")));
				c.setUsername(cur.getString(cur.getColumnIndex("username")));
				c.setUtime(cur.getString(cur.getColumnIndex("utime")));
				c.setUtypes(cur.getString(cur.getColumnIndex("utypes")));
				c.setUuid(cur.getString(cur.getColumnIndex("uuid")));
				c.setV(cur.getString(cur.getColumnIndex("v")));
				c.setYwid(cur.getString(cur.getColumnIndex("ywid")));
				c.setSendStatus(cur.getString(cur.getColumnIndex("sendstatus")));
				c.setPage(cur.getString(cur.getColumnIndex("page")));
				String tdid = cur.getString(cur.getColumnIndex("tdid"));
				if (!StringUtil.isEmpty(tdid) && tdid.length() > 1) {
					DynamicInfo info = new DynamicInfo();
					info.setUsername(cur.getString(cur.getColumnIndex("tusername")));
					info.setPiccount(cur.getInt(cur.getColumnIndex("tpiccount")));
					info.setPic(cur.getString(cur.getColumnIndex("tpic")));
					info.setContent(cur.getString(cur.getColumnIndex("tcontent")));
					info.setSource(cur.getString(cur.getColumnIndex("tsource")));
					info.setDid(tdid);
					info.setCtime(cur.getString(cur.getColumnIndex("tctime")));
					c.setRetweetInfo(info);
				}
				dfs.add(c);
			}
			return dfs;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cur.close();
		}
		return null;
	}

	/**
	 * Deletes the page 9 row with this did and returns the number of rows removed. That is 0 when
	 * nothing matched and -1 if the delete threw. Unlike the readers and writers above, it is not
	 * synchronized.
	 */
	public int deleteCache(String did) {
		int delete = -1;
		try {
			delete = YEDBHelper.getDBInstance().delete("dynamiccache",
					"page = ? AND did = ? ", new String[] { "9", did });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return delete;
	}

	/**
	 * 清空朋友圈缓存表
	 */
	public void clearFeedTable() {
		// Removes the rows of every channel and every page before the sequence reset.
		String sql = "DELETE FROM dynamiccache;";
		YEDBHelper.getDBInstance().execSQL(sql);
		// Resetting the sequence lets AUTOINCREMENT ids restart from 1 once the table is empty.
		// The update changes nothing when sqlite_sequence holds no row for this table.
		revertSeq();
	}

	/**
	 * 将自增长序列恢复到初始值
	 */
	private void revertSeq() {
		String sql = "update sqlite_sequence set seq=0 where name='dynamiccache'";
		YEDBHelper.getDBInstance().execSQL(sql);
	}

	/**
	 * Exposes the shared database instance, so work done through it bypasses this DAO's
	 * synchronization.
	 */
	public SQLiteDatabase getDB() {
		return YEDBHelper.getDBInstance();
	}
}
