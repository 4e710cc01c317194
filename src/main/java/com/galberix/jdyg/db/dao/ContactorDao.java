/*
 * Stores Friend objects in the contactor table through YEDBHelper's shared database. The two
 * insert methods queue their work on BaseApplication.executors and return at once. insertIfCanBe,
 * the updates, delete and the queries run synchronously on the calling thread. The bulk insert
 * clears and refills the table inside one transaction, and getList rebuilds Friend objects from
 * the same eight columns the inserts write. getCount and hasCount both look up rows whose contacts
 * column is "F": the first returns the first such nickname, the second only whether one exists.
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

/**
 * Holds no state, so every method works directly on the shared database handle.
 */
public class ContactorDao {

    public ContactorDao() {

    }

    /**
     * Replaces the table contents with users in a background task. The list is read when the task
     * runs, so changes a caller makes after the call may be stored.
     */
    public void insert(final List<Friend> users) {

        BaseApplication.executors.execute(new Runnable() {
            public void run() {
                try {
                    // Runs inside the transaction, so a failed insert also rolls back the clear
                    // and the previous rows are kept.
                    YEDBHelper.getDBInstance().beginTransaction();
                    clearFeedTable();
                    for (int i = 0; i < users.size(); i++) {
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
                        YEDBHelper.getDBInstance().insert("contactor", null, values);
                    }
                    // The transaction is marked successful only after every row is inserted.
                    // Without this call, endTransaction rolls back both the inserts and the clear.
                    YEDBHelper.getDBInstance().setTransactionSuccessful();
                } catch (Exception e) {
                    Logs.e("insert contactor list failed: " + e);
                } finally {
                    YEDBHelper.getDBInstance().endTransaction();
                }
            }
        });

    }

    /**
     * Queues one row without clearing the table or checking for an existing ywid.
     */
    public void insert(final Friend user) {

        BaseApplication.executors.execute(new Runnable() {
            public void run() {

                ContentValues values = new ContentValues();
                values.put("ywid", user.getYwid());
                values.put("unickname", user.getUnikename());
                values.put("nickname", user.getNikename());
                values.put("head", user.getHeadpic());
                values.put("sign", user.getSign());

                values.put("utype", user.getUtypes());
                values.put("isv", user.getIsDv());
                values.put("contacts", user.getContacts());
                YEDBHelper.getDBInstance().insert("contactor", null, values);
            }
        });
    }


    /**
     * 只有表中已有数据时才插入
     *
     * @param user
     */
    public void insertIfCanBe(Friend user) {
        // Synchronous count. The friend is added only when contactor already holds at least one
        // row, so this never creates the first row of an empty table.
        Cursor c = YEDBHelper.getDBInstance().rawQuery("SELECT COUNT(*) FROM contactor", null);
        if (c.moveToNext()) {
            int num = c.getInt(0);
            if (num > 0) {
                ContentValues values = new ContentValues();
                values.put("ywid", user.getYwid());
                values.put("unickname", user.getUnikename());
                values.put("nickname", user.getNikename());
                values.put("head", user.getHeadpic());
                values.put("sign", user.getSign());

                values.put("utype", user.getUtypes());
                values.put("isv", user.getIsDv());
                values.put("contacts", user.getContacts());
                YEDBHelper.getDBInstance().insert("contactor", null, values);
            }
        }
        c.close();
    }


    /**
     * Runs on the caller's thread, unlike the inserts. It sets head for rows whose ywid matches
     * and changes nothing when none match.
     */
    public void updateUrl(String ywid, String text) {
        ContentValues values = new ContentValues();
        values.put("head", text);
        YEDBHelper.getDBInstance().update("contactor", values, "ywid = ?", new String[]{ywid});
    }

    /**
     * Writes only the nickname column. unickname, which insert fills from getUnikename, keeps its
     * old value.
     */
    public void updateName(String ywid, String text) {
        ContentValues values = new ContentValues();
        values.put("nickname", text);
        YEDBHelper.getDBInstance().update("contactor", values, "ywid = ?", new String[]{ywid});
    }
    public void updateSign(String ywid, String text) {
        ContentValues values = new ContentValues();
        values.put("sign", text);
        YEDBHelper.getDBInstance().update("contactor", values, "ywid = ?", new String[]{ywid});
    }

    /**
     * 根据id删除一个好友
     *
     * @param id
     */
    public void delete(String id) {
        // Synchronous, so the row is gone when this returns. A ywid with no row deletes nothing.
        YEDBHelper.getDBInstance().delete("contactor", "ywid = ?", new String[]{id});
    }

    /**
     * Returns one Friend per cursor row, and an empty table gives an empty list. An exception
     * while querying or reading gives null instead, for example getColumnIndex returning -1 for a
     * missing column.
     */
    public List<Friend> getList() {
        List<Friend> list = null;
        try {
            String sql = "select * from contactor";
            Logs.e("=getConversation=" + sql);
            Cursor cur = YEDBHelper.getDBInstance().rawQuery(sql, null);
            list = new ArrayList<Friend>();
            int count = 0;
            while (cur.moveToNext()) {
                Friend user = new Friend();
                user.setYwid(cur.getString(cur.getColumnIndex("ywid")));
                user.setUnikename(cur.getString(cur.getColumnIndex("unickname")));
                user.setNikename(cur.getString(cur.getColumnIndex("nickname")));
                user.setHeadpic(cur.getString(cur.getColumnIndex("head")));
                user.setSign(cur.getString(cur.getColumnIndex("sign")));
                user.setUtypes(cur.getString(cur.getColumnIndex("utype")));
                user.setIsDv(cur.getString(cur.getColumnIndex("isv")));
                user.setContacts(cur.getString(cur.getColumnIndex("contacts")));

                list.add(user);
                count++;
                // Logs the running count after each row, so n rows produce n log lines and the
                // last one reports the total.
                Logs.e("查询到" + count + "条数据");
            }
            cur.close();
        } catch (Exception r) {
            list = null;
        }
        return list;
    }

    /**
     * Returns the nickname of the first row whose contacts value is "F", or "" when no row
     * matches.
     */
    public String getCount() {
        String sql = "select * from contactor  WHERE contacts = ?";
        Logs.e("=getConversation=" + sql);
        Cursor cur = YEDBHelper.getDBInstance().rawQuery(sql, new String[]{"F"});

        String name = "";
        if (cur.moveToFirst()) {
            name = cur.getString(cur.getColumnIndex("nickname"));
        }
        cur.close();
        return name;
    }
    /**
     * Runs the same query as getCount but only reports whether a matching row exists, without
     * reading any column.
     */
    public boolean hasCount() {
        String sql = "select * from contactor  WHERE contacts = ?";
        Logs.e("=getConversation=" + sql);
        Cursor cur = YEDBHelper.getDBInstance().rawQuery(sql, new String[]{"F"});

        boolean has = cur.moveToFirst();
        cur.close();
        return has;
    }
    /**
     * 删除好友列表
     */
    public void clearFeedTable() {
        // Synchronously deletes every row, and insert(List) calls it inside its transaction.
        String sql = "DELETE FROM contactor;";
        YEDBHelper.getDBInstance().execSQL(sql);
        revertSeq();
    }

    /**
     * 删除以后重置自增序列
     */
    private void revertSeq() {
        // Resets the AUTOINCREMENT counter for contactor so new rows are numbered from 1 again. It
        // changes nothing if the table has no sqlite_sequence entry.
        String sql = "update sqlite_sequence set seq=0 where name='contactor'";
        YEDBHelper.getDBInstance().execSQL(sql);
    }


}
