/*
 * Finishes the activity that registered this receiver when an "exitgroup" broadcast arrives. The
 * context is cast to Activity, so the receiver must be registered from an activity.
 */
package com.galberix.jdyg.reciver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ExitGroupHomeReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent) {
		if("exitgroup".equals(intent.getAction())){
			Activity act = (Activity)context;
			act.finish();
		}
	}
}
