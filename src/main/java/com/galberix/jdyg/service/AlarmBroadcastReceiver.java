/*
 * Restarts the always-on service when the alarm fires: on the custom alarm action it logs and
 * calls Bootstrap.startAlwaysOnService with the receiving context.
 */
package com.galberix.jdyg.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galberix.jdyg.log.Logs;

public class AlarmBroadcastReceiver extends BroadcastReceiver {
	public static final String ACTION_CUSTOM_ALARM = "alwayson.alarm.action";
	@Override
	public void onReceive(Context context, Intent intent) {
			Logs.e("收到闹钟广播");
			if (intent.getAction().equals(ACTION_CUSTOM_ALARM)) {
				Bootstrap.startAlwaysOnService(context);
			}
	}
}
