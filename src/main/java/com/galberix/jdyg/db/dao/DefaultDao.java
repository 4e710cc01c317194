/*
 * Saves Label records into yw_dynamic_tag and reads all of them back as a list, with no filter or
 * ordering.
 */
package com.galberix.jdyg.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.galberix.jdyg.db.YEDBHelper;
import com.galberix.jdyg.tribe.Label;

import java.util.ArrayList;
import java.util.List;

public class DefaultDao {

	public void insert(Label lable) {

		ContentValues values = new ContentValues();

		values.put("mid", lable.getMid());
		values.put("name", lable.getName());
		values.put("pid", lable.getPid());
		values.put("belong", lable.getBelong());
		// The level goes into the column spelled levele, and getLableAll reads back that same
		// name.
		values.put("levele", lable.getLevel());
		YEDBHelper.getDBInstance().insert("yw_dynamic_tag", null, values);

	}

	public List<Label> getLableAll() {
		List<Label> list = new ArrayList<>();
		String sql = "select * from yw_dynamic_tag";
		// Every stored tag is returned, and NULL numeric columns come back as 0.
		Cursor cur = YEDBHelper.getDBInstance().rawQuery(sql, null);

		while (cur.moveToNext()) {
			Label lable = new Label();
			long mid = cur.getLong(cur.getColumnIndex("mid"));
			lable.setMid(mid);
			String name = cur.getString(cur.getColumnIndex("name"));
			lable.setName(name);
			long pid = cur.getLong(cur.getColumnIndex("pid"));
			lable.setPid(pid);
			int belong = cur.getInt(cur.getColumnIndex("belong"));
			lable.setBelong(belong);
			int level = cur.getInt(cur.getColumnIndex("levele"));
			lable.setLevel(level);

			list.add(lable);
		}
		cur.close();
		return list;
	}

}
