/*
 * Stores and queries chat messages in the chat_message table of the YEDBHelper database. add maps
 * a ChatMessage's fields onto columns, and most row reads map them back through getChatMessage.
 * Conversations are selected by conversation_id, single messages by message_id, and order and
 * paging by the _id column. Most methods are synchronized on the DAO instance. getCount,
 * countReadStatusNumExtra, updateSendFailure, updateSendFailureBacground and clearFeedTable are
 * not, and the two executor-based updates run their writes after the lock is released.
 */
package com.galberix.jdyg.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.ChatMessage;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.db.YEDBHelper;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.DynamicUtil;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.ybnews.News;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageDao
{
	/**
	 * Counts rows with read_status 1 and extra_type 0, the read_status value that
	 * updateAllUnReadStatus clears. countReadStatusNumExtra counts the same status for extra_type
	 * 1 or 2, so rows with any other extra_type fall in neither count.
	 */
	public int getCount()
	{
		Cursor cursor = YEDBHelper.getDBInstance().query("chat_message", new String[] { "count(_id)" }, "read_status = ? AND extra_type = ?", new String[] { "1", "0" }, "", "", "");
		int count = 0;
		if (cursor.moveToFirst())
		{
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	public int countReadStatusNumExtra()
	{
		int count = 0;
		String sql = "select count(_id) from chat_message WHERE read_status = 1 AND (extra_type = 1 OR extra_type = 2 )";
		Cursor cur = YEDBHelper.getDBInstance().rawQuery(sql, null);
		if (cur.moveToFirst())
		{
			count = cur.getInt(0);
		}
		cur.close();
		return count;
	}

	/**
	 * Returns the row id given back by insert. The content goes into the column spelled "messgae",
	 * and every query here must keep that spelling. The d2d field is not stored.
	 */
	public synchronized long add(ChatMessage chatMessage)
	{
		ContentValues values = new ContentValues();
		values.put("chat_type", chatMessage.getChatType());
		values.put("conversation_id", chatMessage.getConversationId());
		values.put("create_time", chatMessage.getCreateTime());
		values.put("message_type", chatMessage.getMessageTpye());
		values.put("messgae", chatMessage.getContent());
		values.put("read_status", chatMessage.getReadStatus());
		values.put("send_status", chatMessage.getSendStatus());
		values.put("from_id", chatMessage.getFromUserId());
		values.put("from_head", chatMessage.getFromUserUrl());
		values.put("to_id", chatMessage.getToUserId());
		values.put("to_head", chatMessage.getToUserUrl());
		values.put("from_name", chatMessage.getFromName());
		values.put("to_name", chatMessage.getToName());
		values.put("action", chatMessage.getAction());
		values.put("extra_id", chatMessage.getExtraId());
		values.put("extra_type", chatMessage.getExtraType());
		values.put("ex_img_url", chatMessage.getExtraImgUrl());
		values.put("ex_voice_url", chatMessage.getExtraVoiceUrl());
		values.put("local_time", chatMessage.getLocalTime());
		values.put("message_id", chatMessage.getMsgId());
		values.put("con_url", chatMessage.getConUrl());
		values.put("from_mem", chatMessage.getFromMember());
		values.put("time_str", chatMessage.getTimeStr());
		return YEDBHelper.getDBInstance().insert("chat_message", null, values);
	}

	/**
	 * @desc 消息是否存在
	 * @param chatMessage
	 * @return
	 */
	public boolean hasMessage(ChatMessage chatMessage)
	{
		// Matches on conversation, create_time and content together. The result is true only when
		// the count exceeds 0.
		int count = 0;
		String sql = "select count(_id) from chat_message where conversation_id = ? and create_time = ? and messgae = ?";
		Cursor cur = YEDBHelper.getDBInstance().rawQuery(sql, new String[] { String.valueOf(chatMessage.getConversationId()), String.valueOf(chatMessage.getCreateTime()), chatMessage.getContent() });
		if (cur.moveToFirst())
		{
			count = cur.getLong(0) > 0 ? 1 : 0;
		}
		cur.close();
		return count == 1 ? true : false;
	}

	public synchronized int deleteList(String pid)
	{
		return YEDBHelper.getDBInstance().delete("chat_message", "conversation_id = ?", new String[] { pid });
	}

	public synchronized int delete(String id)
	{
		return YEDBHelper.getDBInstance().delete("chat_message", "message_id = ?", new String[] { id });
	}

	public synchronized int delete(Date date)
	{
		// Deletes messages from every conversation whose create_time is below date.getTime(), so
		// create_time must be in milliseconds for the cutoff to match.
		return YEDBHelper.getDBInstance().delete("chat_message", "create_time < " + date.getTime(), null);
	}

	/**
	 * Returns the messgae value of each message_type 3 row in the conversation. The pid is
	 * concatenated into the SQL as a number.
	 */
	public synchronized List<String> getDeleteAudioFile(long pid)
	{
		List<String> list = new ArrayList<>();
		Cursor cur = YEDBHelper.getDBInstance().query("chat_message", new String[] { "messgae" }, "conversation_id = " + pid + " and message_type = 3", null, null, null, null);
		while (cur.moveToNext())
		{
			list.add(cur.getString(0));
		}
		cur.close();
		return list;
	}

	/**
	 * Same as getDeleteAudioFile but for message_type 2, the type that getImgList, getTotalImg and
	 * getPos also select.
	 */
	public synchronized List<String> getDeletePicFile(long pid)
	{
		List<String> list = new ArrayList<>();
		Cursor cur = YEDBHelper.getDBInstance().query("chat_message", new String[] { "messgae" }, "conversation_id = " + pid + " and message_type = 2", null, null, null, null);
		while (cur.moveToNext())
		{
			list.add(cur.getString(0));
		}
		cur.close();
		return list;
	}

	/**
	 * Pages with "limit offset,count": for example, firstResult 20 and maxResult 10 return the
	 * 21st to 30th matching rows. There is no ORDER BY, so pages follow SQLite's scan order.
	 */
	public synchronized ArrayList<ChatMessage> getList(String conversationID, int firstResult, int maxResult)
	{
		ArrayList<ChatMessage> list = new ArrayList<ChatMessage>();
		String sql = "select * from chat_message where conversation_id = ? limit ?,?";
		Logs.e("ChatMessage+getList==" + sql);
		Cursor cur = YEDBHelper.getDBInstance().rawQuery(sql, new String[] { String.valueOf(conversationID), String.valueOf(firstResult), String.valueOf(maxResult) });
		while (cur.moveToNext())
		{
			ChatMessage chatMessage = getChatMessage(cur);
			list.add(chatMessage);
		}
		cur.close();
		return list;
	}

	/**
	 * Each row's messgae holds a JSON array, and each element becomes one News in the row's
	 * content, with the row's create_time as its time. A JSONException stops the loop, so the rows
	 * parsed before the failing one are returned and that row is dropped.
	 */
	public synchronized ArrayList<News> getListYebanNews(String conversationID, int firstResult, int maxResult)
	{
		ArrayList<News> list = new ArrayList<News>();
		String sql = new StringBuilder("select messgae,create_time from ").append("chat_message").append(" where conversation_id = ?").append(" limit ?,?").toString();
		Logs.e(new StringBuilder("ChatMessage+getList==").append(sql).toString());
		Cursor cur = YEDBHelper.getDBInstance().rawQuery(sql, new String[] { String.valueOf(conversationID), String.valueOf(firstResult), String.valueOf(maxResult) });
		try
		{
			while (cur.moveToNext())
			{
				String json = cur.getString(0);
				long time = cur.getLong(1);
				News news = new News();
				news.setTime(time);
				JSONArray ja = new JSONArray(json);
				ArrayList<News> nses = new ArrayList<News>();
				for (int i = 0; i < ja.length(); i++)
				{
					News ns = new News();
					JSONObject obj = ja.getJSONObject(i);
					int istop = JsonUtils.getJsonInt(obj, "istop");
					ns.setIstop(istop);
					String title = JsonUtils.getJsonString(obj, "title");
					ns.setTitle(title);
					String url = JsonUtils.getJsonString(obj, "url");
					ns.setUrl(url);
					String pic = JsonUtils.getJsonString(obj, "pic");
					ns.setPic(pic);
					String nid = JsonUtils.getJsonString(obj, "nid");
					ns.setId(nid);
					int type = JsonUtils.getJsonInt(obj, "type");
					ns.setType(type);
					nses.add(ns);
				}
				news.setContent(nses);
				list.add(news);
			}
		}
		catch (JSONException e)
		{

		}
		cur.close();
		return list;
	}

	public synchronized void delete(String conversationID, int maxResult)
	{
		// Removes the maxResult rows of the conversation with the lowest _id. For example, 120
		// rows with maxResult 50 leave the 70 newest. maxResult is concatenated into the SQL,
		// while the id is bound.
		String sql = "delete  from chat_message where _id in(select _id from chat_message where conversation_id = ? order by _id limit "+maxResult+")";

		Logs.e("ChatMessage+getList==" + sql);
		YEDBHelper.getDBInstance().execSQL(sql, new Object[] { conversationID });
	}

	/**
	 * Joins the messgae values of type-2 rows in _id order, with a comma after each one. Two rows
	 * a and b give "a,b,", and no rows give "". getPos lists the _id of the same rows in the same
	 * order, so position i in both results refers to the same message.
	 */
	public synchronized String getImgList(String conversationID)
	{
		StringBuilder sb = new StringBuilder();
		String sql = "select messgae from chat_message where conversation_id = ? AND message_type = 2 ORDER BY _id";
		Logs.e("ChatMessage+getList==" + sql);
		Cursor cur = YEDBHelper.getDBInstance().rawQuery(sql, new String[] { String.valueOf(conversationID) });
		while (cur.moveToNext())
		{
			String str = cur.getString(cur.getColumnIndex("messgae"));
			sb.append(str + ",");
		}
		cur.close();
		return sb.toString();
	}

	public synchronized int getTotalImg(String conversationID)
	{
		int num = 0;
		Cursor cur = YEDBHelper.getDBInstance().rawQuery("select count(_id) from chat_message where conversation_id = ? AND message_type = 2", new String[] { String.valueOf(conversationID) });
		if (cur.moveToFirst())
		{
			num = cur.getInt(0);
		}
		cur.close();
		return num;
	}

	public synchronized List<Integer> getPos(String conversationID)
	{
		List<Integer> list = new ArrayList<>();
		String sql = "select _id from chat_message where conversation_id = ? AND message_type = 2 ORDER BY _id";
		Logs.e("ChatMessage+getList==" + sql);
		Cursor cur = YEDBHelper.getDBInstance().rawQuery(sql, new String[] { String.valueOf(conversationID) });
		while (cur.moveToNext())
		{
			int id = cur.getInt(cur.getColumnIndex("_id"));
			list.add(id);
		}
		cur.close();
		return list;
	}

	/**
	 * Checks only the newest type-99 'gmsg' row addressed to toId, with a null or empty toId
	 * matched as "". It returns false only when that row's chat_type is 100, and true when no such
	 * row exists.
	 */
	public synchronized boolean getPemission(String conversationID, String toId)
	{
		boolean bool = true;
		String sql = "select * from chat_message where conversation_id = ? AND to_id = ? AND action = 'gmsg' "
				+ " AND message_type = 99  ORDER BY _id DESC ";
		Logs.e("ChatMessage+getList==" + sql);
		Cursor cur = YEDBHelper.getDBInstance().rawQuery(sql, new String[] { String.valueOf(conversationID), TextUtils.isEmpty(toId) ? "" : toId });
		// 只看最新的一条
		if (cur.moveToNext())
		{
			int pem = cur.getInt(cur.getColumnIndex("chat_type"));
			if (pem == 100)
			{
				bool = false;
			}
		}
		cur.close();
		return bool;
	}

	/**
	 * Collects message_type 0 rows still at send_status 1 across all conversations. After
	 * updateSendFailure has run, only sends from the last 20 seconds can remain at that status.
	 */
	public synchronized ArrayList<ChatMessage> getResendList()
	{
		ArrayList<ChatMessage> list = new ArrayList<ChatMessage>();
		String sql = "select * from chat_message where send_status = 1 AND message_type = 0";
		Logs.e("ChatMessage+getList==" + sql);
		Cursor cur = YEDBHelper.getDBInstance().rawQuery(sql, null);
		while (cur.moveToNext())
		{
			ChatMessage chatMessage = getChatMessage(cur);
			list.add(chatMessage);
		}
		cur.close();
		return list;
	}

	/**
	 * Returns null when the conversation has no rows. Otherwise it returns the row with the
	 * highest _id.
	 */
	public synchronized ChatMessage getLastChatMessage(String conversationID)
	{
		ChatMessage chatMessage = null;
		String sql = "select * from chat_message where conversation_id = ? ORDER BY _id desc limit 0,1";
		Cursor cur = YEDBHelper.getDBInstance().rawQuery(sql, new String[] { String.valueOf(conversationID) });
		if (cur.moveToFirst())
		{
			chatMessage = getChatMessage(cur);
		}
		cur.close();
		return chatMessage;
	}
	
	/**
	 * Runs the same query as getLastChatMessage(String), so both return the same row.
	 */
	public synchronized ChatMessage getLastGroupChatMessage(String conversationID)
	{
		ChatMessage chatMessage = null;
		String sql = "select * from chat_message where conversation_id = ? ORDER BY _id DESC  limit 0,1";
		Cursor cur = YEDBHelper.getDBInstance().rawQuery(sql, new String[] { String.valueOf(conversationID) });
		if (cur.moveToFirst())
		{
			chatMessage = getChatMessage(cur);
		}
		cur.close();
		return chatMessage;
	}

	/** 按创建时间取最新一条 extra_type 不为 0 的消息 */
	public synchronized ChatMessage getLastChatMessageD2DOrderbyTime()
	{
		ChatMessage chatMessage = null;
		String sql = "select * from chat_message where extra_type <> 0 ORDER BY create_time DESC  limit 0,1";
		Cursor cur = YEDBHelper.getDBInstance().rawQuery(sql, null);
		if (cur.moveToFirst())
		{
			chatMessage = getChatMessage(cur);
		}
		cur.close();
		return chatMessage;
	}
	
	/**
	 * Returns the newest row in the conversation whose extra_id equals uId, or null when none
	 * matches.
	 */
	public synchronized ChatMessage getLastChatMessage(String conversationID, String uId)
	{
		ChatMessage chatMessage = null;
		String sql = "select * from chat_message where conversation_id = ? AND extra_id = ? ORDER BY _id DESC  limit 0,1";
		Cursor cur = YEDBHelper.getDBInstance().rawQuery(sql, new String[] { String.valueOf(conversationID), String.valueOf(uId) });
		if (cur.moveToFirst())
		{
			chatMessage = getChatMessage(cur);
		}
		cur.close();
		return chatMessage;
	}

	/**
	 * Looks up every column by name, so the cursor must come from a select * query on
	 * chat_message. d2d is filled from the local_time column read as a string, the same value
	 * given to setLocalTime.
	 */
	private synchronized ChatMessage getChatMessage(Cursor cur)
	{
		ChatMessage chatMessage = new ChatMessage();
		chatMessage.setChatMessageId(cur.getLong(cur.getColumnIndex("_id")));
		chatMessage.setChatType(cur.getInt(cur.getColumnIndex("chat_type")));
		chatMessage.setConversationId(cur.getString(cur.getColumnIndex("conversation_id")));
		chatMessage.setCreateTime(cur.getLong(cur.getColumnIndex("create_time")));
		chatMessage.setContent(cur.getString(cur.getColumnIndex("messgae")));
		chatMessage.setMessageTpye(cur.getInt(cur.getColumnIndex("message_type")));
		chatMessage.setExtraType(cur.getInt(cur.getColumnIndex("extra_type")));
		chatMessage.setReadStatus(cur.getInt(cur.getColumnIndex("read_status")));
		chatMessage.setSendStatus(cur.getInt(cur.getColumnIndex("send_status")));
		chatMessage.setFromUserId(cur.getString(cur.getColumnIndex("from_id")));
		chatMessage.setFromUserUrl(cur.getString(cur.getColumnIndex("from_head")));
		chatMessage.setToUserId(cur.getString(cur.getColumnIndex("to_id")));
		chatMessage.setToUserUrl(cur.getString(cur.getColumnIndex("to_head")));
		chatMessage.setFromName(cur.getString(cur.getColumnIndex("from_name")));
		chatMessage.setToName(cur.getString(cur.getColumnIndex("to_name")));
		chatMessage.setAction(cur.getString(cur.getColumnIndex("action")));
		chatMessage.setConUrl(cur.getString(cur.getColumnIndex("con_url")));
		chatMessage.setExtraId(cur.getString(cur.getColumnIndex("extra_id")));
		chatMessage.setExtraVoiceUrl(cur.getString(cur.getColumnIndex("ex_voice_url")));
		chatMessage.setExtraImgUrl(cur.getString(cur.getColumnIndex("ex_img_url")));
		chatMessage.setMsgId(cur.getString(cur.getColumnIndex("message_id")));
		chatMessage.setLocalTime(cur.getLong(cur.getColumnIndex("local_time")));
		chatMessage.setD2d(cur.getString(cur.getColumnIndex("local_time")));
		chatMessage.setFromMember(cur.getString(cur.getColumnIndex("from_mem")));
		chatMessage.setTimeStr(cur.getString(cur.getColumnIndex("time_str")));
		return chatMessage;
	}

	public synchronized int getTotalNum(String conversationID)
	{
		int num = 0;
		Cursor cur = YEDBHelper.getDBInstance().rawQuery("select count(_id) from chat_message where conversation_id = ?", new String[] { String.valueOf(conversationID) });
		if (cur.moveToFirst())
		{
			num = cur.getInt(0);
		}
		cur.close();
		return num;
	}

	/**
	 * 清除所有未读状态
	 */
	public synchronized void updateAllUnReadStatus(final String cid)
	{
		// The executor only queues the update, so the synchronized lock is released before the
		// write runs, and the write can interleave with other methods of this DAO.
		BaseApplication.executors.execute(new Runnable() {
			@Override
			public void run()
			{
				ContentValues values = new ContentValues();
				values.put("read_status", Constant.READ_STATUS_READ);
				YEDBHelper.getDBInstance().update("chat_message", values, "conversation_id = ? AND read_status = 1", new String[] { String.valueOf(cid) });
			}
		});
	}

	public synchronized void updateReadStatus(String msgId, int readstate)
	{
		ContentValues values = new ContentValues();
		values.put("read_status", readstate);
		YEDBHelper.getDBInstance().update("chat_message", values, "message_id = ?", new String[] { msgId });
	}

	/**
	 * @desc 更新发送状态
	 * @param status
	 * @param msgId
	 */
	public synchronized void updateSendStatus(int status, String msgId)
	{
		ContentValues values = new ContentValues();
		values.put("send_status", status);
		YEDBHelper.getDBInstance().update("chat_message", values, "message_id =? ", new String[] { msgId });

	}

	/**
	 * 更新时间和发送状态
	 * @param time
	 * @param msgId
	 * @param status
	 */
	public synchronized int updateTime(long time, String msgId, int status)
	{
		ContentValues values = new ContentValues();
		values.put("create_time", time);
		values.put("send_status", status);
		return YEDBHelper.getDBInstance().update("chat_message", values, "message_id = ? ", new String[] { msgId });
	}
	
	/**
	 * 重新更新时间
	 * @param time
	 * @param msgId
	 */
	public synchronized int updateTimeStr(long time, String msgId)
	{
		ContentValues values = new ContentValues();
		// Stores the text that DynamicUtil.CalcTime3 produces for the given time. create_time
		// itself is left unchanged.
		values.put("time_str",DynamicUtil.CalcTime3(time));
		return YEDBHelper.getDBInstance().update("chat_message", values, "message_id = ? ", new String[] { msgId });
	}

	public synchronized int updateExtype(ChatMessage chatMessage)
	{
		ContentValues values = new ContentValues();
		values.put("extra_type", chatMessage.getExtraType());
		return YEDBHelper.getDBInstance().update("chat_message", values, "message_id = ? ", new String[] { chatMessage.getMsgId() });
	}
	
	public void updateSendFailureBacground()
	{
		BaseApplication.executors.execute(new Runnable() {
			@Override
			public void run()
			{
				// The cutoff is now minus 20 000 ms. At now = 100000, a pending row with
				// local_time 70000 is marked failed and one with 85000 stays pending.
				long curTime = System.currentTimeMillis()-20*1000;
				ContentValues values = new ContentValues();
				values.put("send_status", Constant.SEND_STATUS_FAILURE);
				YEDBHelper.getDBInstance().update("chat_message", values,  "local_time < ?  AND send_status = ?", new String[] {curTime+"","1"});
			}
		});
		
	}
	
	/**
	 * Runs the same update as updateSendFailureBacground on the caller's thread and returns the
	 * number of rows changed.
	 */
	public int updateSendFailure()
	{
		long curTime = System.currentTimeMillis()-20*1000;
		ContentValues values = new ContentValues();
		values.put("send_status", Constant.SEND_STATUS_FAILURE);
		return YEDBHelper.getDBInstance().update("chat_message", values,  "local_time < ?  AND send_status = ?", new String[] {curTime+"","1"});
	}

	/**
	 * @desc 更新图片路径
	 * @param url
	 * @param msgId
	 */
	public synchronized int updateExtraImg(String url, String msgId)
	{
		ContentValues values = new ContentValues();
		values.put("ex_img_url", url);
		return YEDBHelper.getDBInstance().update("chat_message", values, "message_id = ? ", new String[] { msgId });
	}

	/**
	 * @desc 更新录音路径
	 * @param url
	 * @param msgId
	 */
	public synchronized int updateExtraVoice(String url, String msgId)
	{
		ContentValues values = new ContentValues();
		values.put("ex_voice_url", url);
		return YEDBHelper.getDBInstance().update("chat_message", values, "message_id = ? ", new String[] { msgId });
	}
	
	/**
	 * Builds an IN list from the row ids; ids {3, 7, 9} give "_id in( 3,7,9 )". These are _id
	 * values, not message_id.
	 */
	public synchronized void updateReadStatus(long[] ids, int status)
	{
		ContentValues values = new ContentValues();
		values.put("read_status", status);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < ids.length; i++)
		{
			sb = sb.append(ids[i]);
			if (i < ids.length - 1)
			{
				sb = sb.append(",");
			}
		}
		YEDBHelper.getDBInstance().update("chat_message", values, "_id in( " + sb.toString() + " )", null);

	}
	
	/**
	 * @desc 清空表
	 */
	public void clearFeedTable()
	{
		// Not synchronized. It clears every conversation and then resets the AUTOINCREMENT counter
		// in the same way as AttentionDao.
		String sql = "DELETE FROM chat_message;";
		YEDBHelper.getDBInstance().execSQL(sql);
		revertSeq();
	}

	private void revertSeq()
	{
		String sql = "update sqlite_sequence set seq=0 where name='chat_message'";
		YEDBHelper.getDBInstance().execSQL(sql);
	}

}
