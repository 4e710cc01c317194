/*
 * Caches JSON text per ywid key in the department table and turns it into DepartmentBean lists.
 * insert keeps one row per key by checking rowExists first. getJson reads the text back, and
 * getListData parses it as a JSON array of objects. Read and parse errors are swallowed or logged
 * rather than thrown, so callers get an empty or shorter list instead.
 */
package com.galberix.jdyg.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.galberix.jdyg.bean.DepartmentBean;
import com.galberix.jdyg.db.YEDBHelper;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DepartmentDao {

	public void insert(final String content, final String officesType) {

		// This is an upsert keyed on ywid. A row whose content is empty or NULL still counts as
		// present here, so it is updated rather than duplicated.
		if (rowExists(officesType)) {
			update(content, officesType);
		} else {
			ContentValues values = new ContentValues();
			values.put("content", content);
			values.put("ywid", officesType);
			YEDBHelper.getDBInstance().insert("department", null, values);
		}

	}

	/**
	 * Selects a constant 1, so only the presence of a row is checked. try/finally closes the
	 * cursor even if moveToFirst throws.
	 */
	private boolean rowExists(String officesType) {
		Cursor cur = YEDBHelper.getDBInstance().rawQuery("select 1 from department where ywid = ?",
				new String[] { String.valueOf(officesType) });
		try {
			return cur.moveToFirst();
		} finally {
			cur.close();
		}
	}

	/**
	 * Changes every row with this ywid. With no matching row nothing is written, which is why
	 * insert checks first.
	 */
	public void update(String content, String officesType) {
		ContentValues values = new ContentValues();
		values.put("content", content);
		YEDBHelper
				.getDBInstance()
				.update("department", values,
						"ywid = ?", new String[] { String.valueOf(officesType) });
	}

	/**
	 * Reads only the first matching row. Any exception is swallowed and "" is returned, and a NULL
	 * content gives null.
	 */
	public String getJson(String officesType) {
		String json = "";
		try {
			String sql = "select * from department where ywid = ?";
			Logs.e("=getConversation=" + sql);
			Cursor cur = YEDBHelper.getDBInstance().rawQuery(sql, new String[] { String.valueOf(officesType) });
			if (cur.moveToFirst())
				json = cur.getString(cur.getColumnIndex("content"));
			cur.close();

		} catch (Exception e) {
		}
		return json;

	}

	public List<DepartmentBean> getListData(String Officetype) {

		List<DepartmentBean> listData = new ArrayList<>();
		String json = getJson(Officetype);

		// TextUtils.isEmpty treats null and "" alike, so both skip parsing and return the empty
		// list.
		if (!TextUtils.isEmpty(json)) {
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(json);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);

					DepartmentBean departmentBean = new DepartmentBean();
					departmentBean.setOfficesname(JsonUtils.getJsonString(object, "officesname"));
					departmentBean.setAllmrcount(JsonUtils.getJsonLong(object, "allmrcount"));
					departmentBean.setAllucount(JsonUtils.getJsonLong(object, "allucount"));
					departmentBean.setOid(JsonUtils.getJsonLong(object, "oid"));
					// ctime is read as an int, while the count fields are read as longs.
					departmentBean.setCtime(JsonUtils.getJsonInt(object, "ctime"));
					departmentBean.setLogo(JsonUtils.getJsonString(object, "logo"));
					departmentBean.setOnlinecount(JsonUtils.getJsonLong(object, "onlinecount"));
					departmentBean.setSummary(JsonUtils.getJsonString(object, "summary"));
					departmentBean.setTodaymrcount(JsonUtils.getJsonLong(object, "todaymrcount"));
					departmentBean.setTodayucount(JsonUtils.getJsonLong(object, "todayucount"));
					listData.add(departmentBean);
				}

				return listData;

			} catch (Exception e) {
				// Beans parsed before the error stay in listData and are returned by the final
				// return. For example, a bad third element yields two beans.
				e.printStackTrace();
			}

		}

		return listData;
	}

	/**
	 * Empties the table for every key, then resets its id counter through revertSeq.
	 */
	public void clearFeedTable() {
		String sql = "DELETE FROM department;";
		YEDBHelper.getDBInstance().execSQL(sql);
		revertSeq();
	}

	private void revertSeq() {
		String sql = "update sqlite_sequence set seq=0 where name='department'";
		YEDBHelper.getDBInstance().execSQL(sql);
	}

}
