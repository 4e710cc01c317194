package com.galberix.jdyg.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galberix.jdyg.bean.RotateUserBean;
import com.galberix.jdyg.db.YEDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Users met by shaking, one row per ywid in rotate_user. say_hi 0 = shake history, 1 = greeted.
 */
public class RotateDao {

	public RotateDao(Context context) {
	}

	/**
	 * Upsert keyed on ywid: a known user gets its name and head refreshed and keeps its say_hi, a
	 * new one is stored with say_hi 0.
	 */
	public void insert(List<RotateUserBean> beans) {
		if (beans == null || beans.size() == 0) return;
		SQLiteDatabase db = YEDBHelper.getDBInstance();
		db.beginTransaction();
		try {
			for (RotateUserBean bean : beans) {
				ContentValues values = new ContentValues();
				values.put("nikename", bean.getNikename());
				values.put("headpic", bean.getHeadpic());
				values.put("ltime", String.valueOf(System.currentTimeMillis()));
				if (db.update("rotate_user", values, "ywid = ?", new String[] { bean.getYwid() }) == 0) {
					values.put("ywid", bean.getYwid());
					values.put("say_hi", 0);
					db.insert("rotate_user", null, values);
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Users stored with this say_hi value; desc 1 lists the latest shaken first.
	 */
	public List<RotateUserBean> getAllBeans(int sayHi, int desc) {
		List<RotateUserBean> list = new ArrayList<RotateUserBean>();
		Cursor cur = YEDBHelper.getDBInstance().rawQuery("select * from rotate_user where say_hi = ? order by ltime "
				+ (desc == 1 ? "desc" : "asc"), new String[] { String.valueOf(sayHi) });
		while (cur.moveToNext()) {
			RotateUserBean bean = new RotateUserBean();
			bean.setYwid(cur.getString(cur.getColumnIndex("ywid")));
			bean.setNikename(cur.getString(cur.getColumnIndex("nikename")));
			bean.setHeadpic(cur.getString(cur.getColumnIndex("headpic")));
			list.add(bean);
		}
		cur.close();
		return list;
	}

	public void updataRotateUser(String ywid, int sayHi) {
		ContentValues values = new ContentValues();
		values.put("say_hi", sayHi);
		YEDBHelper.getDBInstance().update("rotate_user", values, "ywid = ?", new String[] { ywid });
	}

	public void deleteRotateUser4Id(String ywid) {
		YEDBHelper.getDBInstance().delete("rotate_user", "ywid = ?", new String[] { ywid });
	}

	public void deleteRotateUser4SayHi(int sayHi) {
		YEDBHelper.getDBInstance().delete("rotate_user", "say_hi = ?", new String[] { String.valueOf(sayHi) });
	}
}
