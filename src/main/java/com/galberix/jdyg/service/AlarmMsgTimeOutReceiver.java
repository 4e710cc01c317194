/*
 * Turns the alarm for a message-send timeout into a plain broadcast: on the matching action it
 * logs the event and sends a bare "sendtimeout" intent for other receivers to pick up.
 */
package com.galberix.jdyg.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galberix.jdyg.log.Logs;

public class AlarmMsgTimeOutReceiver extends BroadcastReceiver {
	public static final String ACTION_MSG_SEND_TIME_OUT = "send.msg.time.out";
	@Override
	public void onReceive(Context context, Intent intent) {
			Logs.e("收到闹钟发送消息超时广播");
			if (intent.getAction().equals(ACTION_MSG_SEND_TIME_OUT)) {
				context.sendBroadcast(new Intent("sendtimeout"));
			}
	}
}
