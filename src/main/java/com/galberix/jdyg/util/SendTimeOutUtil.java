/*
 * Runs a repeating 20-second timer on one shared singleton: runTimer restarts the countdown, and
 * each expiry broadcasts a "sendtimeout" intent and reschedules itself. stopTimer cancels it.
 */
package com.galberix.jdyg.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.galberix.jdyg.log.Logs;

/**
 * 定时器
 */
public class SendTimeOutUtil {

	private static SendTimeOutUtil instance = new SendTimeOutUtil();
	static Context mContext;

	public static SendTimeOutUtil getInstance(Context ctx) {
		// Each call replaces the Context used for the broadcast.
		mContext = ctx;
		return instance;

	}

	Handler handler = new Handler();

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Logs.d("定时器", "定时时间到");
			if (mContext != null) {
				mContext.sendBroadcast(new Intent("sendtimeout"));
			}
			handler.postDelayed(this, 20 * 1000);

		}
	};

	public void runTimer() {
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 20 * 1000);
	}

	public void stopTimer() {
		handler.removeCallbacks(runnable);
	}
}
