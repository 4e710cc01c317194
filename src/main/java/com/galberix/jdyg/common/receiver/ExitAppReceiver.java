package com.galberix.jdyg.common.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Finishes the Activity it was registered from when "exit" is broadcast.
public class ExitAppReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("exit".equals(intent.getAction()) && context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
