/*
 * Stores and reads cached topic rows in the SQLite table topiclist, using the database returned by
 * YEDBHelper.getDBInstance() on every call. insert maps each Topic field to a column and tags the
 * row with a page number given by the caller. The read methods select rows by page plus subcid,
 * subid or both, and rebuild Topic objects column by column, so the column names in insert and in
 * the readers must stay in step. Deletes remove one page's rows for a subcid or subid, and
 * clearFeedTable empties the table and resets its autoincrement counter. Most methods catch
 * failures and report them through a sentinel return value.
 */
package com.galberix.jdyg.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.galberix.jdyg.bean.Topic;
import com.galberix.jdyg.db.YEDBHelper;
import com.galberix.jdyg.log.Logs;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields and fetches the database afresh in each method, so an instance carries no state
 * between calls.
 */
public class TopicListDao {

    /**
     * Writes one row and returns its row id from SQLiteDatabase.insert, or -1 if that insert
     * fails. The page column takes pageindex, not a value from the Topic, so a topic inserted with
     * pageindex 2 is stored with page = 2 and only reads for page 2 find it.
     */
    public long insert(int pageindex,Topic circle) {

        // Stays -1 if an exception is thrown while the values are built or inserted.
        long id = -1;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("age", circle.getAge());
            contentValues.put("commentcount", circle.getCommentcount());
            contentValues.put("content", circle.getContent());
            contentValues.put("ctime", circle.getCtime());
            contentValues.put("headpic", circle.getHeadpic());
            contentValues.put("nickname", circle.getNickname());
            contentValues.put("pic", circle.getPic());
            contentValues.put("piccount", circle.getPiccount());
            contentValues.put("sex", circle.getSex());
            contentValues.put("sign", circle.getSign());
            contentValues.put("subcid", circle.getSubcid());
            contentValues.put("subid", circle.getSubid());
            contentValues.put("subname", circle.getSubname());
            // getSummary is stored under subsummary, and the readers read subsummary back through
            // setSummary.
            contentValues.put("subsummary", circle.getSummary());
            contentValues.put("title", circle.getTitle());
            contentValues.put("utime", circle.getUtime());
            contentValues.put("uuid", circle.getUuid());
            contentValues.put("ywid", circle.getYwid());
            contentValues.put("page", pageindex);
            contentValues.put("typeid", circle.getTypeId());
            contentValues.put("tagid", circle.getTagId());
            contentValues.put("timestr", circle.getCtimeStr());

            // The null argument is nullColumnHack, which only matters for an empty ContentValues;
            // here contentValues always has entries.
            id = YEDBHelper.getDBInstance().insert(
            		"topiclist", null, contentValues);
            
        } catch (Exception e) {
            e.printStackTrace();
            Logs.e(e.toString() +"--------------");
        }

        return id;
    }

    /**
     * Returns every row for the given page and subcid as Topic objects in cursor order. Returns an
     * empty list when none match and null if the query or a column read throws.
     */
    public List<Topic> getList(int page,String cid) {
        try {
            // string values are escaped before being placed into the query
            String sql = "select * from topiclist where page = "+page +" AND subcid = "
                    + (cid == null ? "null" : DatabaseUtils.sqlEscapeString(cid));
            
            Logs.e("=getConversation=" + sql);
            // No bind arguments are passed because page is an int and cid is already an escaped
            // literal. For example, page 3 and cid "7" give select * from topiclist where page = 3
            // AND subcid = '7', and a null cid is written as the bare word null.
            Cursor cur = YEDBHelper.getDBInstance().rawQuery(sql, null);
            List<Topic> list = new ArrayList<Topic>();
            // Each column is found by name with getColumnIndex, so only the column names matter,
            // not their order in the table.
            while (cur.moveToNext()) {
            	Topic c = new Topic();
                c.setAge(cur.getString(cur.getColumnIndex("age")));
                c.setCommentcount(cur.getString(cur
                        .getColumnIndex("commentcount")));
                c.setContent(cur.getString(cur.getColumnIndex("content")));
                // ctime and utime are read as long and page as int; the other fields are read as
                // String.
                c.setCtime(cur.getLong(cur.getColumnIndex("ctime")));
                c.setHeadpic(cur.getString(cur.getColumnIndex("headpic")));
                c.setNickname(cur.getString(cur.getColumnIndex("nickname")));
                c.setPic(cur.getString(cur.getColumnIndex("pic")));
                c.setPiccount(cur.getString(cur.getColumnIndex("piccount")));
                c.setSex(cur.getString(cur.getColumnIndex("sex")));
                c.setSign(cur.getString(cur.getColumnIndex("sign")));
                c.setSubcid(cur.getString(cur.getColumnIndex("subcid")));
                c.setSex(cur.getString(cur.getColumnIndex("sex")));
                c.setSubid(cur.getString(cur.getColumnIndex("subid")));
                c.setSubname(cur.getString(cur.getColumnIndex("subname")));
                c.setSummary(cur.getString(cur.getColumnIndex("subsummary")));
                c.setTitle(cur.getString(cur.getColumnIndex("title")));
                c.setUtime(cur.getLong(cur.getColumnIndex("utime")));
                c.setUuid(cur.getString(cur.getColumnIndex("uuid")));
                c.setYwid(cur.getString(cur.getColumnIndex("ywid")));
                c.setTypeId(cur.getString(cur.getColumnIndex("typeid")));
                c.setTagId(cur.getString(cur.getColumnIndex("tagid")));
                c.setPage(cur.getInt(cur.getColumnIndex("page")));
                c.setCtimeStr(cur.getString(cur.getColumnIndex("timestr")));
                 
                list.add(c);
            }
          
            // Closed only after the loop, once every row has been copied into a Topic.
            cur.close();
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    
    /**
     * Runs the same query as getList but keeps only the first row. Returns null both when no row
     * matches and on an exception, so a caller cannot tell those cases apart.
     */
    public Topic getTopic(int page,String subCID) {
        Topic c = null;
        try {
            String sql = "select * from topiclist where page = "+page +" AND subcid = "
                    + (subCID == null ? "null" : DatabaseUtils.sqlEscapeString(subCID));
            
            Logs.e("=getConversation=" + sql);
            Cursor cur = YEDBHelper.getDBInstance().rawQuery(sql, null);
           
            // moveToFirst returns false on an empty cursor, which leaves c as null.
            if (cur.moveToFirst()) {
            	c = new Topic();
                c.setAge(cur.getString(cur.getColumnIndex("age")));
                c.setCommentcount(cur.getString(cur
                        .getColumnIndex("commentcount")));
                c.setContent(cur.getString(cur.getColumnIndex("content")));
                c.setCtime(cur.getLong(cur.getColumnIndex("ctime")));
                c.setHeadpic(cur.getString(cur.getColumnIndex("headpic")));
                c.setNickname(cur.getString(cur.getColumnIndex("nickname")));
                c.setPic(cur.getString(cur.getColumnIndex("pic")));
                c.setPiccount(cur.getString(cur.getColumnIndex("piccount")));
                c.setSex(cur.getString(cur.getColumnIndex("sex")));
                c.setSign(cur.getString(cur.getColumnIndex("sign")));
                c.setSubcid(cur.getString(cur.getColumnIndex("subcid")));
                c.setSex(cur.getString(cur.getColumnIndex("sex")));
                c.setSubid(cur.getString(cur.getColumnIndex("subid")));
                c.setSubname(cur.getString(cur.getColumnIndex("subname")));
                c.setSummary(cur.getString(cur.getColumnIndex("subsummary")));
                c.setTitle(cur.getString(cur.getColumnIndex("title")));
                c.setUtime(cur.getLong(cur.getColumnIndex("utime")));
                c.setUuid(cur.getString(cur.getColumnIndex("uuid")));
                c.setYwid(cur.getString(cur.getColumnIndex("ywid")));
                c.setTypeId(cur.getString(cur.getColumnIndex("typeid")));
                c.setTagId(cur.getString(cur.getColumnIndex("tagid")));
                c.setPage(cur.getInt(cur.getColumnIndex("page")));
                c.setCtimeStr(cur.getString(cur.getColumnIndex("timestr")));
            }
          
            cur.close();
            return c;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    
    /**
     * Works like getList but filters on subid instead of subcid. Returns an empty list when
     * nothing matches and null on an exception.
     */
    public List<Topic> getTopicById(int page,String subID) {
        try {
            String sql = "select * from topiclist where page = "+page +" AND subid = "
                    + (subID == null ? "null" : DatabaseUtils.sqlEscapeString(subID));
            
            Logs.e("=getConversation=" + sql);
            Cursor cur = YEDBHelper.getDBInstance().rawQuery(sql, null);
            List<Topic> list = new ArrayList<Topic>();
            while (cur.moveToNext()) {
            	Topic c = new Topic();
                c.setAge(cur.getString(cur.getColumnIndex("age")));
                c.setCommentcount(cur.getString(cur
                        .getColumnIndex("commentcount")));
                c.setContent(cur.getString(cur.getColumnIndex("content")));
                c.setCtime(cur.getLong(cur.getColumnIndex("ctime")));
                c.setHeadpic(cur.getString(cur.getColumnIndex("headpic")));
                c.setNickname(cur.getString(cur.getColumnIndex("nickname")));
                c.setPic(cur.getString(cur.getColumnIndex("pic")));
                c.setPiccount(cur.getString(cur.getColumnIndex("piccount")));
                c.setSex(cur.getString(cur.getColumnIndex("sex")));
                c.setSign(cur.getString(cur.getColumnIndex("sign")));
                c.setSubcid(cur.getString(cur.getColumnIndex("subcid")));
                c.setSex(cur.getString(cur.getColumnIndex("sex")));
                c.setSubid(cur.getString(cur.getColumnIndex("subid")));
                c.setSubname(cur.getString(cur.getColumnIndex("subname")));
                c.setSummary(cur.getString(cur.getColumnIndex("subsummary")));
                c.setTitle(cur.getString(cur.getColumnIndex("title")));
                c.setUtime(cur.getLong(cur.getColumnIndex("utime")));
                c.setUuid(cur.getString(cur.getColumnIndex("uuid")));
                c.setYwid(cur.getString(cur.getColumnIndex("ywid")));
                c.setTypeId(cur.getString(cur.getColumnIndex("typeid")));
                c.setTagId(cur.getString(cur.getColumnIndex("tagid")));
                c.setPage(cur.getInt(cur.getColumnIndex("page")));
                c.setCtimeStr(cur.getString(cur.getColumnIndex("timestr")));
                 
                list.add(c);
            }
          
            cur.close();
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    
    /**
     * Filters on page, subid and subcid together and returns only the first matching row, or null.
     * Both ids are escaped in the same way as in getList.
     */
    public Topic getTopicByIdAndCid(int page,String subID,String cid) {
        Topic c = null;
        try {
            String sql = "select * from topiclist where page = "+page +" AND subid = "
                    + (subID == null ? "null" : DatabaseUtils.sqlEscapeString(subID))
                    + " AND subcid = " + (cid == null ? "null" : DatabaseUtils.sqlEscapeString(cid));
            
            Logs.e("=getConversation=" + sql);
            Cursor cur = YEDBHelper.getDBInstance().rawQuery(sql, null);
           
            if (cur.moveToFirst()) {
            	c = new Topic();
                c.setAge(cur.getString(cur.getColumnIndex("age")));
                c.setCommentcount(cur.getString(cur
                        .getColumnIndex("commentcount")));
                c.setContent(cur.getString(cur.getColumnIndex("content")));
                c.setCtime(cur.getLong(cur.getColumnIndex("ctime")));
                c.setHeadpic(cur.getString(cur.getColumnIndex("headpic")));
                c.setNickname(cur.getString(cur.getColumnIndex("nickname")));
                c.setPic(cur.getString(cur.getColumnIndex("pic")));
                c.setPiccount(cur.getString(cur.getColumnIndex("piccount")));
                c.setSex(cur.getString(cur.getColumnIndex("sex")));
                c.setSign(cur.getString(cur.getColumnIndex("sign")));
                c.setSubcid(cur.getString(cur.getColumnIndex("subcid")));
                c.setSex(cur.getString(cur.getColumnIndex("sex")));
                c.setSubid(cur.getString(cur.getColumnIndex("subid")));
                c.setSubname(cur.getString(cur.getColumnIndex("subname")));
                c.setSummary(cur.getString(cur.getColumnIndex("subsummary")));
                c.setTitle(cur.getString(cur.getColumnIndex("title")));
                c.setUtime(cur.getLong(cur.getColumnIndex("utime")));
                c.setUuid(cur.getString(cur.getColumnIndex("uuid")));
                c.setYwid(cur.getString(cur.getColumnIndex("ywid")));
                c.setTypeId(cur.getString(cur.getColumnIndex("typeid")));
                c.setTagId(cur.getString(cur.getColumnIndex("tagid")));
                c.setPage(cur.getInt(cur.getColumnIndex("page")));
                c.setCtimeStr(cur.getString(cur.getColumnIndex("timestr")));
            }
          
            cur.close();
            return c;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    
    /**
     * Passes its values as bound ? arguments instead of building literals; the page is sent as
     * text, so 4 becomes "4". Returns the number of rows removed, 0 if none match, and -1 if an
     * exception was thrown, which is dropped without logging.
     */
    public int deleteTopic(int page, String cid) {
        int result = -1;
        try {
            result = YEDBHelper
                    .getDBInstance()
                    .delete("topiclist",
                    		"page = ? AND subcid = ?",
                    new String[] { page+"",cid });
        } catch (Exception e) {

        }

        return result;
    }
    
    
    /**
     * Works like deleteTopic but matches on subid, and prints and logs any exception before
     * returning -1.
     */
    public int deleteTopicById(int page, String subid) {
        int result = -1;
        try {
            result = YEDBHelper
                    .getDBInstance()
                    .delete("topiclist",
                    		"page = ? AND subid = ?",
                    new String[] { page+"",subid });
        } catch (Exception e) {
            e.printStackTrace();
            Logs.e(e.toString());
        }

        return result;
    }
    
    
    /**
     * Has no try block, so a database error here reaches the caller. The rows are deleted first
     * and revertSeq then resets the counter, so if topiclist uses AUTOINCREMENT the next insert
     * gets id 1 again.
     */
    public void clearFeedTable()
	{
		String sql = "DELETE FROM topiclist;";
		YEDBHelper.getDBInstance().execSQL(sql);
		revertSeq();
	}
	
	/**
	 * sqlite_sequence records the highest AUTOINCREMENT value per table. SQLite uses the larger of
	 * seq and the largest existing rowid, so setting seq to 0 only restarts ids once the table is
	 * empty.
	 */
	private void revertSeq()
	{
		String sql = "update sqlite_sequence set seq=0 where name='topiclist'";
		YEDBHelper.getDBInstance().execSQL(sql);
	}
	
}
