/*
 * On "exit" it finishes the activity that registered it, which requires an Activity context. On
 * "action_strart_server" it starts the KeepAlive service instead.
 */
package com.galberix.jdyg.reciver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galberix.jdyg.service.KeepAlive;

public class ExitReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		if("exit".equals(intent.getAction())){
			Activity act = (Activity)context;
			act.finish();
		}else if("action_strart_server".equals(intent.getAction())){
			KeepAlive.launch(context);
		}
	}
}
