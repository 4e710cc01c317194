/*
 * Stores a receive setting for each group in the groupreceive table, keyed by gid. insert first
 * calls getGroup(String) to choose between an update and a new row, so a gid normally has a single
 * row. The reads swallow exceptions and fall back to -1 or a partial map.
 */
package com.galberix.jdyg.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.galberix.jdyg.db.YEDBHelper;
import com.galberix.jdyg.log.Logs;

import java.util.HashMap;
import java.util.Map;

public class GroupDao {

	// 插入新数据，已存在则更新。
	public void insert(String id, int isreceive) {
		// A stored is_receive of -1 reads the same as a missing gid, so that gid gets a new row
		// here instead of an update.
		if (getGroup(id) != -1) {
			update(id, isreceive);
		} else {
			ContentValues values = new ContentValues();
			values.put("gid", id);
			values.put("is_receive", isreceive);
			YEDBHelper.getDBInstance().insert("groupreceive", null, values);
		}
	}

	// 更新旧数据。
	public void update(String id, int isreceive) {
		ContentValues values = new ContentValues();
		values.put("gid", id);
		values.put("is_receive", isreceive);
		// Updates every row with this gid and writes the gid back with its own value.
		YEDBHelper.getDBInstance().update("groupreceive", values, "gid = ?",
				new String[] { id });
	}

	// 获取缓存数据。
	public Map<String, Integer> getGroup() {
		Map<String, Integer> maps = new HashMap<String, Integer>();
		Cursor cur = null;
		try {
			String sql = "select * from groupreceive";
			cur = YEDBHelper.getDBInstance().rawQuery(sql, null);
			while (cur.moveToNext()) {
				int isreceive = cur.getInt(cur.getColumnIndex("is_receive"));
				String key = cur.getString(cur.getColumnIndex("gid"));
				// If a gid appears in several rows, the last row read wins in the map.
				maps.put(key, isreceive);
			}
		} catch (Exception e) {
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		// After an exception the map holds whatever rows were read before it.
		return maps;
	}

	// 获取缓存数据，没有时返回 -1。
	public int getGroup(String id) {
		int isreceive = -1;
		Cursor cur = null;
		try {
			String sql = "select * from groupreceive where gid = ?";
			Logs.e("=getConversation=" + sql);
			cur = YEDBHelper.getDBInstance().rawQuery(sql, new String[] { id });
			if (cur.moveToFirst()) {
				isreceive = cur.getInt(cur.getColumnIndex("is_receive"));
			}
		} catch (Exception e) {
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return isreceive;
	}

	/**
	 * 清空群消息接收设置表
	 */
	public void clearFeedTable() {
		String sql = "DELETE FROM groupreceive;";
		YEDBHelper.getDBInstance().execSQL(sql);
		revertSeq();
	}

	/**
	 * 将自增长序列恢复到初始值
	 */
	private void revertSeq() {
		String sql = "update sqlite_sequence set seq=0 where name='groupreceive'";
		YEDBHelper.getDBInstance().execSQL(sql);
	}

}
