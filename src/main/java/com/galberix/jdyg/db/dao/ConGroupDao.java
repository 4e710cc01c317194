/*
 * Stores Group objects in the mygroup table through the shared database that
 * YEDBHelper.getDBInstance() returns. The bulk and single inserts, the field updates and delete
 * are queued as Runnables on BaseApplication.executors and return before the row changes.
 * insertIfCanBe, getList, getCount and clearFeedTable run on the calling thread. Each insert path
 * maps the same nine Group fields to the same columns, and getList reads them back, so renaming a
 * column means changing all of these places. clearFeedTable pairs a full delete with a reset of
 * the table's sqlite_sequence counter.
 */
package com.galberix.jdyg.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.contactor.Group;
import com.galberix.jdyg.db.YEDBHelper;
import com.galberix.jdyg.log.Logs;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state, so every instance works directly on the shared database handle and instances are
 * interchangeable.
 */
public class ConGroupDao {

    public ConGroupDao() {
    }

    /**
     * Replaces the whole table with users in a background task that empties mygroup and then
     * inserts each group. The list is read when the task runs, not when insert is called, so
     * changes a caller makes afterwards may be stored.
     */
    public void insert(final List<Group> users) {

        BaseApplication.executors.execute(new Runnable() {
            public void run() {
                try {
                    clearFeedTable();
                    YEDBHelper.getDBInstance().beginTransaction();
                    for (int i = 0; i < users.size(); i++) {
                        Group user = users.get(i);
                        ContentValues values = new ContentValues();
                        values.put("gid", user.getGid());
                        values.put("name", user.getName());
                        values.put("head", user.getHeadPic());
                        values.put("summary", user.getSummary());

                        values.put("type", user.getGtid());
                        values.put("mem_count", user.getMeCount());
                        // "levle" is the column name as the table spells it, and getList reads the
                        // same spelling, so the two must change together.
                        values.put("levle", user.getLevel());
                        values.put("is_create", user.getIscreate());
                        values.put("inv_count", user.getNewCount());
                        YEDBHelper.getDBInstance().insert("mygroup", null, values);
                    }
                    // The transaction is marked successful only after every row is inserted. If
                    // anything in the loop throws, endTransaction in the finally block rolls back
                    // the rows added so far.
                    YEDBHelper.getDBInstance().setTransactionSuccessful();
                } catch (Exception e) {
                } finally {
                    YEDBHelper.getDBInstance().endTransaction();
                }
            }
        });
    }

    /**
     * Queues one row without clearing the table, and no existing row with the same gid is looked
     * up first.
     */
    public void insert(final Group user) {

        BaseApplication.executors.execute(new Runnable() {
            public void run() {

                ContentValues values = new ContentValues();
                values.put("gid", user.getGid());
                values.put("name", user.getName());
                values.put("head", user.getHeadPic());
                values.put("summary", user.getSummary());

                values.put("type", user.getGtid());
                values.put("mem_count", user.getMeCount());
                values.put("levle", user.getLevel());
                values.put("is_create", user.getIscreate());
                values.put("inv_count", user.getNewCount());
                YEDBHelper.getDBInstance().insert("mygroup", null, values);
            }
        });
    }


    /**
     * 只有表中已有数据时才插入
     *
     * @param user
     */
    public void insertIfCanBe(Group user) {
        // The count query runs synchronously on the caller's thread, unlike the queued inserts. A
        // group is added only when mygroup already holds at least one row, so this never creates
        // the first row of an empty table.
        Cursor c = YEDBHelper.getDBInstance().rawQuery("SELECT COUNT(*) FROM mygroup", null);
        if (c.moveToNext()) {
            int num = c.getInt(0);
            if (num > 0) {
                ContentValues values = new ContentValues();
                values.put("gid", user.getGid());
                values.put("name", user.getName());
                values.put("head", user.getHeadPic());
                values.put("summary", user.getSummary());

                values.put("type", user.getGtid());
                values.put("mem_count", user.getMeCount());
                values.put("levle", user.getLevel());
                values.put("is_create", user.getIscreate());
                values.put("inv_count", user.getNewCount());
                YEDBHelper.getDBInstance().insert("mygroup", null, values);
            }
        }
        // The cursor is closed whether or not a row was inserted.
        c.close();
    }


    /**
     * Queued update of the head column for rows whose gid matches. A gid with no row changes
     * nothing and raises no error.
     */
    public void updateHead(final String head, final String gid) {
        BaseApplication.executors.execute(new Runnable() {
            public void run() {
                ContentValues values = new ContentValues();
                values.put("head", head);
                YEDBHelper.getDBInstance().update("mygroup", values, "gid = ?", new String[]{gid});
            }
        });
    }
    public void updateName(final String name, final String gid) {
        BaseApplication.executors.execute(new Runnable() {
            public void run() {
                ContentValues values = new ContentValues();
                values.put("name", name);
                YEDBHelper.getDBInstance().update("mygroup", values, "gid = ?", new String[]{gid});
            }
        });
    }
    /**
     * Sets inv_count, the column that insert fills from getNewCount and getList reads back through
     * setNewCount.
     */
    public void updateNewCount(final int count, final String gid) {
        BaseApplication.executors.execute(new Runnable() {
            public void run() {
                ContentValues values = new ContentValues();
                values.put("inv_count", count);
                YEDBHelper.getDBInstance().update("mygroup", values, "gid = ?", new String[]{gid});
            }
        });
    }
    public void updateSummy(final String summy, final String gid) {
        BaseApplication.executors.execute(new Runnable() {
            public void run() {
                ContentValues values = new ContentValues();
                values.put("summary", summy);
                YEDBHelper.getDBInstance().update("mygroup", values, "gid = ?", new String[]{gid});
            }
        });
    }
    /**
     * Writes mem_count and inv_count in one update statement, so both change together for the
     * matching gid.
     */
    public void updateMecount(final int meCount,final String gid, final int rcount) {
        BaseApplication.executors.execute(new Runnable() {
            public void run() {
                ContentValues values = new ContentValues();
                values.put("mem_count", meCount);
                values.put("inv_count", rcount);
                YEDBHelper.getDBInstance().update("mygroup", values, "gid = ?", new String[]{gid});
            }
        });
    }

    /**
     * 根据id删除一条群组
     *
     * @param gid
     */
    public void delete(final String gid) {
        // Because the delete is queued, a getList call made right after delete returns may still
        // see the row.
        BaseApplication.executors.execute(new Runnable() {
            public void run() {
                YEDBHelper.getDBInstance().delete("mygroup", "gid = ?", new String[]{gid});
            }
        });
    }

    /**
     * Returns one Group per row, in the order the cursor yields them. An empty table gives an
     * empty list. Any exception gives null instead, for example getColumnIndex returning -1 for a
     * missing column, so callers must handle both results.
     */
    public List<Group> getList() {
        List<Group> list = null;
        try {
            String sql = "select * from mygroup";
            Logs.e("=getConversation=" + sql);
            Cursor cur = YEDBHelper.getDBInstance().rawQuery(sql, null);
            list = new ArrayList<Group>();
            while (cur.moveToNext()) {
                Group user = new Group();
                user.setGid(cur.getString(cur.getColumnIndex("gid")));
                user.setName(cur.getString(cur.getColumnIndex("name")));
                user.setHeadPic(cur.getString(cur.getColumnIndex("head")));
                user.setSummary(cur.getString(cur.getColumnIndex("summary")));
                user.setLevel(cur.getInt(cur.getColumnIndex("levle")));
                user.setGtid(cur.getString(cur.getColumnIndex("type")));
                user.setMeCount(cur.getInt(cur.getColumnIndex("mem_count")));
                user.setIscreate(cur.getInt(cur.getColumnIndex("is_create")));
                user.setNewCount(cur.getInt(cur.getColumnIndex("inv_count")));

                list.add(user);
            }
            cur.close();
        } catch (Exception r) {
            list = null;
        }
        return list;
    }

    /**
     * 获取我创建的群组的名字
     * @return
     */
    public String getCount() {
        String sql = "select * from mygroup  WHERE is_create = ?";
        Logs.e("=getConversation=" + sql);
        // is_create 0 marks a group the user created ("Y" from the server). Only the first matching
        // row's name is returned, or "" when no row matches.
        Cursor cur = YEDBHelper.getDBInstance().rawQuery(sql, new String[]{"0"});

        String name = "";
        if (cur.moveToFirst()) {
            name = cur.getString(cur.getColumnIndex("name"));
        }
        cur.close();
        return name;
    }

    /**
     * 删除群组列表
     */
    public void clearFeedTable() {
        // Runs synchronously on the caller's thread, and insert(List) calls it from its background
        // task before writing the new rows.
        String sql = "DELETE FROM mygroup;";
        YEDBHelper.getDBInstance().execSQL(sql);
        revertSeq();
    }

    /**
     * 删除以后重置自增序列
     */
    private void revertSeq() {
        // sqlite_sequence stores the last AUTOINCREMENT value per table, so setting seq to 0 makes
        // new row ids start from 1 again. If mygroup has no entry there, the update changes
        // nothing.
        String sql = "update sqlite_sequence set seq=0 where name='mygroup'";
        YEDBHelper.getDBInstance().execSQL(sql);
    }


}
