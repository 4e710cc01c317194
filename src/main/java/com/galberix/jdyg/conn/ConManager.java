/*
 * Static helpers around the MiopClient singleton that stop the push connection, reconnect it on
 * the application's executor, or send a JSON message when connected.
 */
package com.galberix.jdyg.conn;

import android.content.Context;
import android.text.TextUtils;

import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.pushsdk.MiopClient;
import com.galberix.jdyg.service.KeepAlive;

import java.io.IOException;

public class ConManager {

	public static void closeConnection(Context context) {
		MiopClient client = MiopClient.getInstance();
		client.stopPushService();
	}

	/**
	 * 重新连接推送服务
	 */
	public static void connect() {
		// Runs on BaseApplication.executors, so connect returns at once; any exception is only
		// printed inside the task.
		BaseApplication.executors.submit(new Runnable() {

			@Override
			public void run() {
				try {
					// 连接前先关闭上次的socket
					Logs.d(ConManager.class, "开始关闭上次socet");
					MiopClient client = MiopClient.getInstance();
					// The previous connection is stopped before a new connect call on the
					// singleton, as the two log lines record.
					client.stopPushService();
					
					Logs.d(ConManager.class, "开始连接这次socket");
					 client = MiopClient.getInstance();
					client.connect();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 发送消息
	 */
	public static void send(final String json){
		try {
			if(TextUtils.isEmpty(json)){
				Logs.e(json+"消息内容为空啦");
				return;
			}
			final MiopClient client = MiopClient.getInstance();
			boolean isconn = client.isconnect();
			// When not connected, the message is neither sent nor kept; KeepAlive is launched with
			// the application context instead, and the caller is not told.
			if(!isconn){
				KeepAlive.launch(BaseApplication.appContext);
			}else{
				client.sendAckMessage(json);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
