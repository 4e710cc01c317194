/*
 * Reacts to connectivity broadcasts by stopping or starting the KeepAlive service and then
 * re-broadcasting "netdisconnect" or "netconnect". A network counts as available when either
 * mobile or Wi-Fi reports connected.
 */
package com.galberix.jdyg.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.service.KeepAlive;

public class NetWorkReciver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A null NetworkInfo, which occurs for example on devices without mobile radio, counts as
		// not connected.
		if ((mobNetInfo == null || !mobNetInfo.isConnected()) && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
			KeepAlive.stop(context);
			context.sendBroadcast(new Intent("netdisconnect"));
			Logs.e("============》网络状态：==无连接");
		}else{
			SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
			Logs.e("============》网络状态：==连接上");
			// When "iscancle" is true in the "config" prefs, the service is left stopped and only
			// "netconnect" is broadcast. Otherwise "isreconnect" is saved as true before the
			// launch.
			boolean cancle = sp.getBoolean("iscancle", false);
			if(!cancle){
				sp.edit().putBoolean("isreconnect", true).commit();
				Logs.d(NetWorkReciver.class, "开启服务");
				KeepAlive.launch(BaseApplication.appContext);
			}
			context.sendBroadcast(new Intent("netconnect"));
		}
	}
}
