/*
 * Stores and reads chat conversations in the chat_conversation table and joins them with
 * chat_message through ChatMessageDao. Depending on the method, rows are matched either by
 * conversation_id or by conversation_with. The conversation_with value is also used as
 * conversation_id when counting or deleting messages in chat_message. The list readers build each
 * Conversation from a full row via setConversation, overlay details from its latest message, and
 * drop conversations that have no message. All public methods are synchronized on the DAO
 * instance, though addOrGetId does its database work later on a background executor.
 */
package com.galberix.jdyg.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.ChatMessage;
import com.galberix.jdyg.bean.Conversation;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.db.YEDBHelper;
import com.galberix.jdyg.log.Logs;

import java.util.ArrayList;
import java.util.List;

/**
 * 对话
 */
public class ConversationDao {

	/**
	 * Supplies the latest message per partner for getConversation and both list readers, which
	 * need it to decide whether a conversation is returned at all.
	 */
	private ChatMessageDao chatMessageDao = new ChatMessageDao();

	/**
	 * Only submits an insert-or-refresh to BaseApplication.executors and returns at once. The
	 * synchronized lock covers the submission alone, so the query and write run later on the
	 * executor thread outside it, and the caller cannot tell which branch ran or when it finished.
	 */
	public synchronized void addOrGetId(final Conversation conversation, final String userId, final String withUser) {

		BaseApplication.executors.execute(new Runnable() {

			@Override
			public void run() {
				// Elapsed milliseconds are logged for the query and, on the update branch, again
				// for the refresh.
				long ct = System.currentTimeMillis();
				String selection = "self_id = ? and conversation_with = ?";
				Cursor cur = YEDBHelper.getDBInstance().query("chat_conversation",
						new String[] { "conversation_id" }, selection,
						new String[] { String.valueOf(userId), String.valueOf(withUser) }, null, null, null);

				Logs.e(System.currentTimeMillis() - ct + "query");
				// With no row, the whole conversation is inserted. With a row, only last_time,
				// to_url and to_name change, matched on the id just found, which is set on the object.
				if (!cur.moveToFirst()) {
					insert(conversation);
				} else {
					ct = System.currentTimeMillis();
					// The found id must be set before updateLastTime, which matches on
					// conversation_id. The caller's object is changed from the executor thread.
					conversation.setConId(cur.getString(0));
					updateLastTime(conversation);
					Logs.e(System.currentTimeMillis() - ct + "upd");
				}
				cur.close();
			}
		});

	}

	/**
	 * Same lookup and insert-or-refresh as addOrGetId, but it runs on the calling thread under
	 * this DAO's lock, so the row is present or refreshed when the method returns.
	 */
	public synchronized void addOrGetIdM(final Conversation conversation, final String userId, final String withUser) {

		long ct = System.currentTimeMillis();
		String selection = "self_id = ? and conversation_with = ?";
		Cursor cur = YEDBHelper.getDBInstance()
				.query("chat_conversation", new String[] { "conversation_id" }, selection,
						new String[] { String.valueOf(userId), String.valueOf(withUser) }, null, null, null);

		Logs.e(System.currentTimeMillis() - ct + "query");
		if (!cur.moveToFirst()) {
			insert(conversation);
		} else {
			ct = System.currentTimeMillis();
			conversation.setConId(cur.getString(0));
			updateLastTime(conversation);
			Logs.e(System.currentTimeMillis() - ct + "upd");
		}
		cur.close();

	}

	/**
	 * Writes every mapped field as a new row and returns the id from SQLiteDatabase.insert, or -1
	 * on failure. No conversation_id is supplied in these values, and no check for an existing row
	 * is made here, so callers such as addOrGetIdM look one up first.
	 */
	public synchronized long insert(Conversation conversation) {
		ContentValues values = new ContentValues();
		values.put("self_id", conversation.getSlefId());
		values.put("conversation_type", conversation.getConType());
		values.put("conversation_with", conversation.getWithId());
		values.put("_order", conversation.getOrder());
		// stored inverted: 0 means notifications are shown
		values.put("is_notify", conversation.isShowNotify() ? 0 : 1);
		// Booleans are stored as integers: isTop true becomes 1, false becomes 0.
		values.put("is_top", conversation.isTop() ? 1 : 0);
		values.put("last_time", conversation.getLastTime());

		values.put("self_name", conversation.getSlefName());
		values.put("slef_url", conversation.getSlefUrl());
		values.put("to_name", conversation.getToName());
		values.put("to_url", conversation.getToUserUrl());
		values.put("chat_type", conversation.getChatType());
		values.put("conversation_type_extra", conversation.getExtraType());
		values.put("mid", conversation.getMID());
		values.put("title", conversation.getTITLE());
		values.put("ywid", conversation.getYWID());

		values.put("ctime", conversation.getCTIME());
		values.put("utime", conversation.getUTIME());
		values.put("allucount", conversation.getALLUCOUNT());
		values.put("todayucount", conversation.getTODAYUCOUNT());

		values.put("summary", conversation.getSUMMARY());
		values.put("ctimeStr", conversation.getCTIMESTR());
		values.put("officesname", conversation.getOFFICESNAME());
		values.put("nickname", conversation.getNICKNAME());
		values.put("iscreate", conversation.getISCREATE());

		values.put("is_refuse", conversation.getIsRefuse());
		values.put("utypes", conversation.getUTYPES());
		values.put("v", conversation.getV());
		values.put("draft", conversation.getDraft());

		return YEDBHelper.getDBInstance().insert("chat_conversation", null, values);
	}

	/**
	 * Rewrites the mapped columns of the row whose conversation_id equals getConId() and returns
	 * the number of rows changed, 0 when no id matches. The draft column is not among these
	 * values, so a stored draft is kept.
	 */
	public synchronized int update(Conversation conversation) {
		ContentValues values = new ContentValues();
		values.put("self_id", conversation.getSlefId());
		values.put("conversation_type", conversation.getConType());
		values.put("conversation_with", conversation.getWithId());
		values.put("_order", conversation.getOrder());
		values.put("is_notify", conversation.isShowNotify() ? 0 : 1);
		values.put("is_top", conversation.isTop() ? 1 : 0);
		values.put("last_time", conversation.getLastTime());
		values.put("self_name", conversation.getSlefName());
		values.put("slef_url", conversation.getSlefUrl());
		values.put("to_name", conversation.getToName());
		values.put("to_url", conversation.getToUserUrl());
		values.put("chat_type", conversation.getChatType());
		values.put("conversation_type_extra", conversation.getExtraType());

		values.put("mid", conversation.getMID());
		values.put("title", conversation.getTITLE());
		values.put("ywid", conversation.getYWID());

		values.put("ctime", conversation.getCTIME());
		values.put("utime", conversation.getUTIME());
		values.put("allucount", conversation.getALLUCOUNT());
		values.put("todayucount", conversation.getTODAYUCOUNT());

		values.put("summary", conversation.getSUMMARY());
		values.put("ctimeStr", conversation.getCTIMESTR());
		values.put("officesname", conversation.getOFFICESNAME());
		values.put("nickname", conversation.getNICKNAME());
		values.put("is_refuse", conversation.getIsRefuse());

		values.put("iscreate", conversation.getISCREATE());
		values.put("utypes", conversation.getUTYPES());
		values.put("v", conversation.getV());
		return YEDBHelper.getDBInstance().update("chat_conversation", values,
				"conversation_id = ?", new String[] { String.valueOf(conversation.getConId()) });
	}

	/**
	 * Unlike update, this method and the flag setters below match on conversation_with. The conId
	 * argument is therefore the partner id, and every row with that partner changes, whichever
	 * self_id owns it.
	 */
	public synchronized int updateDraft(String draft, String conId) {
		ContentValues values = new ContentValues();
		values.put("draft", draft);
		return YEDBHelper.getDBInstance().update("chat_conversation", values,
				"conversation_with = ?", new String[] { String.valueOf(conId) });
	}

	/**
	 * 对话标记
	 * 
	 * @param showNotify
	 *            是否推送
	 */
	public synchronized int updateIsNotify(int showNotify, String conId) {
		// The int is written as given, with no inversion, so callers pass 0 to show notifications
		// and 1 to mute them, matching what insert stores.
		ContentValues values = new ContentValues();
		values.put("is_notify", showNotify);
		return YEDBHelper.getDBInstance().update("chat_conversation", values,
				"conversation_with = ?", new String[] { String.valueOf(conId) });
	}

	/**
	 * Changes only to_url for the partner's rows; updateLastTime also rewrites this column when
	 * addOrGetId refreshes a row.
	 */
	public synchronized int updateWithUrl(String url, String conId) {
		ContentValues values = new ContentValues();

		values.put("to_url", url);
		return YEDBHelper.getDBInstance().update("chat_conversation", values,
				"conversation_with = ?", new String[] { conId });
	}

	public synchronized int updateWithName(String name, String conId) {
		ContentValues values = new ContentValues();
		values.put("to_name", name);
		return YEDBHelper.getDBInstance().update("chat_conversation", values,
				"conversation_with = ? ", new String[] { conId });
	}

	/**
	 * Stores the value as given; setConversation reads it back with getInt into setRefuse.
	 */
	public synchronized int updateIsRefuse(int refuse, String conId) {
		ContentValues values = new ContentValues();
		values.put("is_refuse", refuse);
		return YEDBHelper.getDBInstance().update("chat_conversation", values,
				"conversation_with = ?", new String[] { String.valueOf(conId) });
	}

	/**
	 * Returns "" when no row matches the partner. When a row exists with a NULL draft, getString
	 * passes null through instead.
	 */
	public synchronized String getDraft(String conId) {
		String sql = "select draft from chat_conversation WHERE conversation_with = ?;";
		Logs.e("=getConversation=" + sql);
		Cursor cursor = YEDBHelper.getDBInstance().rawQuery(sql, new String[] { String.valueOf(conId) });
		String draft = cursor.moveToFirst() ? cursor.getString(0) : "";
		cursor.close();
		return draft;
	}

	/**
	 * Matches on conversation_id, unlike updateIsNotify, which matches on the partner id.
	 */
	public synchronized int updateIsTop(Conversation conversation) {
		ContentValues values = new ContentValues();
		values.put("is_top", conversation.isTop() ? 1 : 0);
		return YEDBHelper.getDBInstance().update("chat_conversation", values,
				"conversation_id = ?", new String[] { String.valueOf(conversation.getConId()) });
	}

	public synchronized int updateIsShowNotify(Conversation conversation) {
		ContentValues values = new ContentValues();
		// Uses the same inversion as insert: isShowNotify true writes 0.
		values.put("is_notify", conversation.isShowNotify() ? 0 : 1);
		return YEDBHelper.getDBInstance().update("chat_conversation", values,
				"conversation_id = ?", new String[] { String.valueOf(conversation.getConId()) });

	}

	/**
	 * 更新对话的最后时间、对方头像和名称
	 * 
	 * @param conversation
	 * @return
	 */
	public synchronized int updateLastTime(Conversation conversation) {
		// Only these three columns change, matched by conversation_id. This lets addOrGetId
		// refresh an existing row without touching its flags, counts or draft.
		ContentValues values = new ContentValues();
		values.put("last_time", conversation.getLastTime());
		values.put("to_url", conversation.getToUserUrl());
		values.put("to_name", conversation.getToName());
		return YEDBHelper.getDBInstance().update("chat_conversation", values,
				"conversation_id = ?", new String[] { String.valueOf(conversation.getConId()) });

	}

	/**
	 * 对话
	 * 
	 * @param conId
	 * @param userId
	 * @return
	 */
	public synchronized Conversation getConversation(String conId, String userId) {
		// Only the first row for the partner is used, even if several self_id values share it.
		// userId is not part of the query, and setConversation does not read it.
		String sql = "select * from chat_conversation where conversation_with = ?";
		Cursor cur = YEDBHelper.getDBInstance().rawQuery(sql, new String[] { String.valueOf(conId) });
		Logs.e("=getConversation=" + sql);
		Conversation con = null;
		if (cur.moveToNext()) {
			con = setConversation(userId, cur);
			// Concatenating with "" turns a null partner id into the string "null".
			ChatMessage chatMessage = chatMessageDao.getLastChatMessage(con.getWithId() + "");
			// A stored conversation with no messages yields null, the same result as a missing
			// row.
			if (null == chatMessage) {
				con = null;
			} else {

				con.setSendstatus(chatMessage.getSendStatus());
				con.setChatType(chatMessage.getMessageTpye()); // 这是消息类型 不是对话类型
				// These values replace the row's own fields in the returned object only; the table
				// is not updated.
				con.setLastTime(chatMessage.getCreateTime());
				con.setTimeStr(chatMessage.getTimeStr());
				con.setLastChatMessage(chatMessage);
				// Unread messages are counted in chat_message using the partner id as
				// conversation_id.
				con.setUnReadNum(countReadStatusNum(con.getWithId(), Constant.READ_STATUS_UNREAD));
			}
		}
		cur.close();
		return con;
	}

	public synchronized List<Conversation> getConversationList(String userId) {
		List<Conversation> list = new ArrayList<Conversation>();

		// Selects this user's rows whose conversation_type_extra is "0", highest conversation_id
		// first. The loop appends in cursor order, so the list keeps that order.
		Cursor cur = YEDBHelper.getDBInstance().query("chat_conversation", null,
				"self_id = ? AND conversation_type_extra = ?",
				new String[] { String.valueOf(userId), "0" }, null, null, "conversation_id DESC");

		while (cur.moveToNext()) {
			Conversation con = setConversation(userId, cur);
			if (null != con) {
				ChatMessage chatMessage = chatMessageDao.getLastChatMessage(con.getWithId() + "");
				// Conversations without any message are skipped, so the list can be shorter than
				// the number of matching rows.
				if (null == chatMessage) {
					continue;
				} else {
					con.setSendstatus(chatMessage.getSendStatus());
					con.setChatType(chatMessage.getMessageTpye());
					con.setLastTime(chatMessage.getCreateTime());
					con.setLastChatMessage(chatMessage);
					con.setUnReadNum(countReadStatusNum(con.getWithId(), Constant.READ_STATUS_UNREAD));
					list.add(con);
				}

			}
		}
		cur.close();
		return list;
	}

	/**
	 * 统计会话中指定已读状态的消息数
	 * 
	 * @param conversationId
	 * @param readStatus
	 * @return
	 */
	public synchronized long countReadStatusNum(String conversationId, int readStatus) {
		// readStatus is appended to the SQL text as an int, while conversationId is bound as an
		// argument. count(*) always returns one row, so num is 0 only when no message matches.
		long time = System.currentTimeMillis();
		long num = 0;
		String sql = "select count(*) from chat_message where conversation_id = ?"
				+ " and read_status = " + readStatus;
		Cursor cur = YEDBHelper.getDBInstance().rawQuery(sql, new String[] { String.valueOf(conversationId) });
		if (cur.moveToFirst())
			num = cur.getLong(0);
		cur.close();
		Logs.e(System.currentTimeMillis() - time + "就算未读");
		return num;
	}

	/**
	 * 统计自定义会话(extra_type 1 或 2)中 read_status 为 1 的消息数
	 * 
	 * @return
	 */
	public synchronized long countReadStatusNumExtra() {
		long num = 0;
		// No conversation or self_id condition is applied, so the count spans every conversation
		// of extra type 1 or 2. The status 1 is written literally rather than taken from Constant.
		String sql = "select count(*) from chat_message WHERE read_status = 1 AND (extra_type = 1 OR extra_type = 2 )";
		Cursor cur = YEDBHelper.getDBInstance().rawQuery(sql, null);
		if (cur.moveToFirst())
			num = cur.getLong(0);
		cur.close();
		return num;
	}

	/**
	 * 获取自定义会话(conversation_type_extra 为 1 或 2)
	 * 
	 * @param userId
	 *            当前用户id
	 * @param extraType
	 *            未使用
	 * @return
	 */
	public synchronized List<Conversation> getConversationListByExtra(String userId, int extraType) {
		List<Conversation> list = new ArrayList<Conversation>();
		// Both extra types are bound as the strings "1" and "2", and rows come back highest
		// conversation_id first.
		Cursor cur = YEDBHelper.getDBInstance().query("chat_conversation", null,
				"self_id = ? AND (conversation_type_extra = ? OR conversation_type_extra = ? )",
				new String[] { String.valueOf(userId), "1", "2" }, null, null, "conversation_id DESC ");
		// Applies the same skip rule as getConversationList, and also sets timeStr from the latest
		// message.
		while (cur.moveToNext()) {
			Conversation con = setConversation(userId, cur);
			if (null != con) {
				ChatMessage chatMessage = chatMessageDao.getLastChatMessage(con.getWithId() + "");
				if (null == chatMessage) {
					continue;
				}
				con.setSendstatus(chatMessage.getSendStatus());
				con.setChatType(chatMessage.getMessageTpye());
				con.setLastTime(chatMessage.getCreateTime());
				con.setTimeStr(chatMessage.getTimeStr());
				con.setLastChatMessage(chatMessage);
				con.setUnReadNum(countReadStatusNum(con.getWithId(), Constant.READ_STATUS_UNREAD));
				list.add(con);
			}
		}
		cur.close();
		return list;
	}

	/**
	 * Needs a cursor over all chat_conversation columns, from select * or a null projection,
	 * because getColumnIndex returns -1 for any column it lacks. NULL numeric columns read as 0.
	 */
	private synchronized Conversation setConversation(String userId, Cursor cur) {
		Conversation conversation = new Conversation();
		conversation.setConId(cur.getString(cur.getColumnIndex("conversation_id")));
		conversation.setConType(cur.getString(cur.getColumnIndex("conversation_type")));
		conversation.setOrder(cur.getString(cur.getColumnIndex("_order")));
		conversation.setTop(cur.getInt(cur.getColumnIndex("is_top")) == 1 ? true : false);
		// Undoes the inversion from insert: 0 gives showNotify true, and any other value gives
		// false.
		conversation.setShowNotify(cur.getInt(cur.getColumnIndex("is_notify")) == 0 ? true : false);
		conversation.setSlefId(cur.getString(cur.getColumnIndex("self_id")));
		conversation.setWithId(cur.getString(cur.getColumnIndex("conversation_with")));
		conversation.setLastTime(cur.getLong(cur.getColumnIndex("last_time")));
		conversation.setToUserUrl(cur.getString(cur.getColumnIndex("to_url")));
		conversation.setExtraType(cur.getInt(cur.getColumnIndex("conversation_type_extra")));
		conversation.setToName(cur.getString(cur.getColumnIndex("to_name")));
		conversation.setMID(cur.getString(cur.getColumnIndex("mid")));
		conversation.setRefuse(cur.getInt(cur.getColumnIndex("is_refuse")));
		conversation.setTITLE(cur.getString(cur.getColumnIndex("title")));
		conversation.setYWID(cur.getString(cur.getColumnIndex("ywid")));
		conversation.setCTIME(cur.getString(cur.getColumnIndex("ctime")));
		conversation.setUTIME(cur.getString(cur.getColumnIndex("utime")));
		conversation.setALLUCOUNT(cur.getString(cur.getColumnIndex("allucount")));
		conversation.setTODAYUCOUNT(cur.getString(cur.getColumnIndex("todayucount")));
		conversation.setSUMMARY(cur.getString(cur.getColumnIndex("summary")));
		conversation.setCTIMESTR(cur.getString(cur.getColumnIndex("ctimeStr")));
		conversation.setOFFICESNAME(cur.getString(cur.getColumnIndex("officesname")));
		conversation.setNICKNAME(cur.getString(cur.getColumnIndex("nickname")));
		conversation.setISCREATE(cur.getString(cur.getColumnIndex("iscreate")));
		conversation.setDraft(cur.getString(cur.getColumnIndex("draft")));
		conversation.setUTYPES(cur.getString(cur.getColumnIndex("utypes")));
		conversation.setV(cur.getString(cur.getColumnIndex("v")));
		return conversation;
	}

	/**
	 * Looks up conversation_with for this user and partner, which equals jid when a row exists.
	 * Without a row, "-1" is passed on, and the delete then matches rows whose conversation_with
	 * or conversation_id is "-1".
	 */
	public synchronized int deleteConversation(String userId, String jid) {
		String conId = "-1";
		String selection = "self_id = ? and conversation_with = ?";

		Cursor cur = YEDBHelper.getDBInstance().query("chat_conversation",
				new String[] { "conversation_with" }, selection,
				new String[] { String.valueOf(userId), String.valueOf(jid) }, null, null, null);
		if (cur.moveToFirst()) {
			conId = cur.getString(0);
		}
		cur.close();
		return deleteConversation(conId);

	}

	/**
	 * Deletes the partner's messages and conversation rows together, for every self_id. The same
	 * value is matched as conversation_id in chat_message and as conversation_with in
	 * chat_conversation.
	 */
	public synchronized int deleteConversation(String conWithId) {
		int row = -1;
		YEDBHelper.getDBInstance().beginTransaction();
		try {
			YEDBHelper.getDBInstance().delete("chat_message",
					"conversation_id = ?", new String[] { String.valueOf(conWithId) });

			row = YEDBHelper.getDBInstance().delete("chat_conversation",
					"conversation_with = ?", new String[] { String.valueOf(conWithId) });
			YEDBHelper.getDBInstance().setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			// endTransaction commits only after setTransactionSuccessful has run. An exception
			// from either delete is swallowed, both deletes roll back, and -1 is returned.
			// Otherwise the result is the number of conversation rows removed.
			YEDBHelper.getDBInstance().endTransaction();
		}
		return row;
	}

	/**
	 * 清空表数据，seq置为0
	 */
	public synchronized void clearFeedTable() {
		// Removes the conversation rows of every user; chat_message rows are left in place.
		String sql = "DELETE FROM chat_conversation;";
		YEDBHelper.getDBInstance().execSQL(sql);
		revertSeq();
	}

	/**
	 * seq表中重置自增长ID
	 */
	private synchronized void revertSeq() {
		// Resets the counter SQLite keeps for AUTOINCREMENT tables, so new ids start again from 1.
		// If chat_conversation has no sqlite_sequence entry, this update changes nothing.
		String sql = "update sqlite_sequence set seq=0 where name='chat_conversation'";
		YEDBHelper.getDBInstance().execSQL(sql);
	}

}
