package com.galberix.jdyg.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.galberix.jdyg.constant.Constant;

// Keeps the push service alive: starts KeepAlive and arms the next "alwayson.alarm.action" alarm,
// whose receiver (AlarmBroadcastReceiver) calls back here.
public class Bootstrap {

	public static void startAlwaysOnService(Context context) {
		KeepAlive.launch(context);
		Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
		intent.setAction(AlarmBroadcastReceiver.ACTION_CUSTOM_ALARM);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + Constant.ALARM_REPEAT_INTERVAL, pi);
	}
}
