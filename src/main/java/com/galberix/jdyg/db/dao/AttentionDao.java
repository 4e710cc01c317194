/*
 * Keeps a local "attention" table of Friend records through the shared YEDBHelper database. The
 * list insert replaces the table's contents and, like the single insert and delete, hands its work
 * to BaseApplication.executors, so these writes may finish after the call returns. insertIfCanBe,
 * getList and getCount run on the caller's thread and may therefore see the table before a queued
 * write lands. Every insert path writes the same eight Friend fields to the same columns, and
 * getList reads all of them back as strings.
 */
package com.galberix.jdyg.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.contactor.entity.Friend;
import com.galberix.jdyg.db.YEDBHelper;
import com.galberix.jdyg.log.Logs;

import java.util.ArrayList;
import java.util.List;

public class AttentionDao
{

	/**
	 * Replaces the table's contents with the given list. A null or empty list returns before
	 * anything is cleared, so passing an empty list leaves the old rows in place.
	 */
	public void insert(final List<Friend> users)
	{
		if (users == null || users.size() == 0) return;

		BaseApplication.executors.execute(new Runnable() {

			@Override
			public void run()
			{
				try
				{
					// The clear and the sequence reset run before beginTransaction, so they commit
					// on their own. If a later insert throws, only the inserts roll back and the
					// table is left empty.
					clearFeedTable();
					YEDBHelper.getDBInstance().beginTransaction(); // 手动设置开始事务
					for (int i = 0; i < users.size(); i++)
					{
						Friend user = users.get(i);
						ContentValues values = new ContentValues();
						values.put("ywid", user.getYwid());
						values.put("unickname", user.getUnikename());
						values.put("nickname", user.getNikename());
						values.put("head", user.getHeadpic());
						values.put("sign", user.getSign());
						values.put("utype", user.getUtypes());
						values.put("isv", user.getIsDv());
						values.put("contacts", user.getContacts());
						YEDBHelper.getDBInstance().insert("attention", null, values);
					}
					// This is reached only when every insert ran without throwing. Any exception
					// skips it, so endTransaction in finally rolls back the whole batch.
					YEDBHelper.getDBInstance().setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
				}
				catch (Exception e)
				{
				}
				finally
				{
					YEDBHelper.getDBInstance().endTransaction(); // 处理完成
				}
			}
		});
	}

	/**
	 * Appends one row without checking whether the ywid already exists, so calling it twice for
	 * one friend can leave duplicate rows unless the table's schema rejects them.
	 */
	public void insert(final Friend user)
	{
		if (user == null) return;

		BaseApplication.executors.execute(new Runnable() {

			@Override
			public void run()
			{

				ContentValues values = new ContentValues();
				values.put("ywid", user.getYwid());
				values.put("unickname", user.getUnikename());
				values.put("nickname", user.getNikename());
				values.put("head", user.getHeadpic());
				values.put("sign", user.getSign());
				values.put("utype", user.getUtypes());
				values.put("isv", user.getIsDv());
				values.put("contacts", user.getContacts());
				YEDBHelper.getDBInstance().insert("attention", null, values);
			}
		});
	}

	/**
	 * Runs synchronously and appends the friend only when the table already holds at least one
	 * row. On an empty table nothing is written, so the first fill is left to the list insert.
	 */
	public void insertIfCanBe(Friend user)
	{
		if (user == null) return;
		Cursor cursor = YEDBHelper.getDBInstance().rawQuery("SELECT COUNT(*) FROM attention", null);
		if (cursor.moveToNext())
		{
			int count = cursor.getInt(0);
			if (count > 0)
			{
				ContentValues values = new ContentValues();
				values.put("ywid", user.getYwid());
				values.put("unickname", user.getUnikename());
				values.put("nickname", user.getNikename());
				values.put("head", user.getHeadpic());
				values.put("sign", user.getSign());
				values.put("utype", user.getUtypes());
				values.put("isv", user.getIsDv());
				values.put("contacts", user.getContacts());
				YEDBHelper.getDBInstance().insert("attention", null, values);
			}
		}
		cursor.close();
	}

	public void delete(final String ywid)
	{
		BaseApplication.executors.execute(new Runnable() {

			@Override
			public void run()
			{
				YEDBHelper.getDBInstance().delete("attention", "ywid = ?", new String[] { ywid });
			}
		});
	}

	/**
	 * Returns null, not an empty list, when anything throws, so callers must handle both null and
	 * empty. Every column is read with getString, so utype and isv come back as text.
	 */
	public List<Friend> getList()
	{
		List<Friend> list = null;
		try
		{
			String sql = "select * from attention";
			Logs.e("=getConversation=" + sql);
			Cursor cur = YEDBHelper.getDBInstance().rawQuery(sql, null);
			list = new ArrayList<Friend>();
			while (cur.moveToNext())
			{
				Friend user = new Friend();
				String ywID = cur.getString(cur.getColumnIndex("ywid"));
				user.setYwid(ywID);
				String unickename = cur.getString(cur.getColumnIndex("unickname"));
				user.setUnikename(unickename);
				String nickname = cur.getString(cur.getColumnIndex("nickname"));
				user.setNikename(nickname);
				String head = cur.getString(cur.getColumnIndex("head"));
				user.setHeadpic(head);
				String sign = cur.getString(cur.getColumnIndex("sign"));
				user.setSign(sign);
				String utype = cur.getString(cur.getColumnIndex("utype"));
				user.setUtypes(utype);
				String isv = cur.getString(cur.getColumnIndex("isv"));
				user.setIsDv(isv);
				String contacts = cur.getString(cur.getColumnIndex("contacts"));
				user.setContacts(contacts);
				list.add(user);
			}
			cur.close();
		}
		catch (Exception e)
		{
			list = null;
		}
		return list;
	}
	
	/**
	 * Returns the nickname of the first row whose contacts value is "F", or "" when no row
	 * matches. It does not return a count.
	 */
	public String getCount()
	{
		String sql = "select * from attention  WHERE contacts = ?";
		Logs.e("=getConversation=" + sql);
		Cursor cur = YEDBHelper.getDBInstance().rawQuery(sql,new String[] { "F" });
		if (cur.moveToFirst())
		{
			return cur.getString(cur.getColumnIndex("nickname"));
		}
		return "";
	}


	/**
	 * @desc 清空表
	 */
	public void clearFeedTable()
	{
		String sql = "DELETE FROM attention;";
		YEDBHelper.getDBInstance().execSQL(sql);
		// Setting the sqlite_sequence entry back to 0 makes AUTOINCREMENT ids start at 1 again.
		// The update changes nothing if the table has no sequence entry.
		revertSeq();
	}

	private void revertSeq()
	{
		String sql = "update sqlite_sequence set seq=0 where name='attention'";
		YEDBHelper.getDBInstance().execSQL(sql);
	}

}
