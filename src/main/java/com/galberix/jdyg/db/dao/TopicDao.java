/*
 * Caches one JSON string per topic page in the topic table, storing the page number as text.
 * insert checks for the page through hasPage and then updates or inserts, so each page keeps a
 * single row. getJson returns the stored string for a page.
 */
package com.galberix.jdyg.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.galberix.jdyg.db.YEDBHelper;
import com.galberix.jdyg.log.Logs;

public class TopicDao {

	// 插入新数据，已存在则更新。
	public void insert(String json, int pageindex) {
		// A page counts as present when a row for it exists, whatever json it holds.
		if (hasPage(pageindex)) {
			update(json, pageindex);
		} else {
			ContentValues values = new ContentValues();
			values.put("json", json);
			// The page is written as a string, so 3 becomes "3", which matches the string
			// arguments used by update and hasPage.
			values.put("page", pageindex + "");
			YEDBHelper.getDBInstance().insert("topic", null, values);
		}
	}

	// 更新旧数据。
	public void update(String json, int pageindex) {
		ContentValues values = new ContentValues();
		values.put("json", json);
		values.put("page", pageindex + "");
		YEDBHelper.getDBInstance().update("topic", values, "page = ?",
				new String[] { pageindex + "" });
	}

	// 获取缓存数据。
	public String getJson(int page) {
		// Stays empty when no row matches or the query throws.
		String json = "";
		Cursor cur = null;
		try {
			String sql = "select * from topic where page = " + page;
			Logs.e("=getConversation=" + sql);
			cur = YEDBHelper.getDBInstance().rawQuery(sql, null);
			if (cur.moveToFirst()) {
				// A NULL json column comes back as null here rather than as the empty default.
				json = cur.getString(cur.getColumnIndex("json"));
			}
		} catch (Exception e) {
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return json;
	}

	private boolean hasPage(int page) {
		Cursor cur = null;
		try {
			cur = YEDBHelper.getDBInstance().rawQuery("select page from topic where page = ?",
					new String[] { page + "" });
			return cur.moveToFirst();
		} catch (Exception e) {
			// A failed lookup reports the page as absent, so insert then adds a new row.
			return false;
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}

	/**
	 * 清空话题缓存表
	 */
	public void clearFeedTable() {
		String sql = "DELETE FROM topic;";
		YEDBHelper.getDBInstance().execSQL(sql);
		revertSeq();
	}

	/**
	 * 将自增长序列恢复到初始值
	 */
	private void revertSeq() {
		String sql = "update sqlite_sequence set seq=0 where name='topic'";
		YEDBHelper.getDBInstance().execSQL(sql);
	}

}
