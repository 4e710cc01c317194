/*
 * Two rules around sends that never got an answer. The message DAO's updateSendFailure must turn
 * only stored messages with status 1 that are older than the limit into status 2, leaving newer
 * ones and ones with another status alone. The send-timeout alarm receiver must pass its alarm on
 * as a "sendtimeout" broadcast.
 */
package com.galberix.jdyg.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galberix.jdyg.bean.ChatMessage;
import com.galberix.jdyg.db.dao.ChatMessageDao;
import com.galberix.jdyg.service.AlarmMsgTimeOutReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SendTimeOutRulesTest {

	/**
	 * Every row goes into conversation "300" with its content equal to its msgid, so rows can be
	 * told apart; local time is set age milliseconds in the past.
	 */
	private static void stored(ChatMessageDao dao, String msgid, int status, long age) {
		ChatMessage m = new ChatMessage();
		m.setConversationId("300");
		m.setMsgId(msgid);
		m.setContent(msgid);
		m.setSendStatus(status);
		m.setLocalTime(System.currentTimeMillis() - age);
		dao.add(m);
	}

	@Test
	public void onlyMessagesStillSendingAfterTwentySecondsTurnFailed() {
		ChatMessageDao dao = new ChatMessageDao();
		stored(dao, "old", 1, 30000);
		stored(dao, "fresh", 1, 5000);
		stored(dao, "acked", 0, 30000);
		// The return value is the count of rows changed: "old" (status 1, 30 s ago) qualifies,
		// "fresh" (5 s) is within the limit and "acked" has status 0.
		assertEquals(1, dao.updateSendFailure());
		StringBuilder status = new StringBuilder();
		// Reads the three rows back and writes them as "msgid=status" so that one assertion checks
		// every row.
		for (ChatMessage m : dao.getList("300", 0, 3)) {
			status.append(m.getMsgId()).append('=').append(m.getSendStatus()).append(' ');
		}
		assertEquals("old=2 fresh=1 acked=0 ", status.toString());
	}

	@Test
	public void theAlarmTimeOutIsPassedOnAsSendTimeOut() {
		new AlarmMsgTimeOutReceiver().onReceive(RuntimeEnvironment.getApplication(),
				new Intent(AlarmMsgTimeOutReceiver.ACTION_MSG_SEND_TIME_OUT));
		boolean sent = false;
		// Robolectric records every broadcast sent from the application; any one with the
		// "sendtimeout" action passes.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			sent |= "sendtimeout".equals(i.getAction());
		}
		assertTrue(sent);
	}
}
