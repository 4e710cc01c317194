/*
 * Keeps one long-lived socket to the push server and reads framed messages from it on a background
 * task. connect opens the socket, wraps its streams, and then starts asynStartLoop. That loop
 * broadcasts a connect event and calls receiveMessage repeatedly until an exception occurs or
 * mRunTimes changes. stopPushService and close tear the connection down and clear the singleton,
 * so the next getInstance call builds a fresh client.
 */
package com.galberix.jdyg.pushsdk;

import android.content.Intent;

import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.constant.ServerHost;
import com.galberix.jdyg.log.Logs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

/***
 * MIOP的SOCKET长连接客户端
 */
public class MiopClient {
	/**
	 * Selects which broadcast the receive loop sends when it starts: "reconnection" when true,
	 * "loginconn" otherwise.
	 */
	public static boolean isRecon = false;

	/** 长连接服务 */
	private Socket socket;
	private MessageInputStream in = null;//根据socket拿到的inputStream
	public  MessageOutputStream out = null;//根据socket拿到的outputstream
	
	private QHPushCallback callback;//对返回结果统一进行处理的回调

	private static MiopClient instance = null;
	/**
	 * Acts as a generation counter. The loop records the value when it starts and returns once the
	 * value differs, so any increment stops the loop that is currently running.
	 */
	private Integer mRunTimes;
	/**
	 * MioP协议版本号
	 */
	private short miopVersion;

	
	private MiopClient(QHPushCallback callback)
	{		
		this.callback = callback;
		this.mRunTimes = 0;
	}

	
	/**
	 * 拿到监听器并且以此作为信息处理入口，
	 * @param callback
	 * @return
	 */
	public static MiopClient getInstance(QHPushCallback callback)
	{
		// The callback is stored only when the instance is first created; a later call with
		// another callback still returns the existing client.
		if(instance == null)
			instance = new MiopClient(callback);
		return instance;
	}
	
	
	/**
	 * @return
	 */
	public static MiopClient getInstance()
	{
		if(instance == null)
			instance = new MiopClient(null);
		return instance;
	}
	
	
	/**
	 * 建立socket连接，把新建socket的有效的in,out 付出去；失败时最多重试一次
	 * 
	 * @throws Exception
	 */
	public void connect() throws Exception {
		// Allows two attempts in total. After the first failure the counter becomes 1 and the loop
		// retries; after a second failure connect returns without throwing and without starting
		// the loop.
		int callDispatcherNum = 0;
		while (true)
		{
			try {
				// 新建socket连接,处理socket异常
				socket = new Socket(Constant.MSG_IP, ServerHost.pushPort());
				// socket不报异常，说明服务器接受该socket，可以访问其输入流
				InputStream is = socket.getInputStream();
				in = new MessageInputStream(is, miopVersion);
				// socket不报异常，说明服务器接受该socket，可以访问其输出流
				OutputStream os = socket.getOutputStream();
				out = new MessageOutputStream(os);
				Logs.d(MiopClient.class, "socket连接上" );
				// 启动异步线程监听服务消息

				asynStartLoop(callback);
				return;
			} catch (Exception e) {
				 BaseApplication.CUR_SOCKET_STATE = 0;
				if (callDispatcherNum == 1) {
					return;
				} else {
					callDispatcherNum = callDispatcherNum + 1;
					continue;
				}
			}
		}
	}

	
	/**
	 * 停止服务, 用于抛出异常后的callback
	 */
	public void stopPushService()
	{
		mRunTimes ++;
		close();	
	}
	
	/**
	 * 关闭socket连接并清空单例
	 */
	public void close()
	{
		try
		{
			if(socket != null)
			{
				socket.close();
			}
			socket = null;
			// Clearing the singleton means this object is no longer returned by getInstance, while
			// its own fields stay as left here.
			instance = null;
			in = null;
			out = null;
		}catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 接收消息
	 * 
	 * @throws IOException
	 */
	public void receiveMessage() throws IOException {
		if (socket != null) {
			// Sets a read timeout of 1200000 ms, which is 20 minutes. A read that waits longer
			// throws SocketTimeoutException, which the loop treats as a lost connection.
			socket.setSoTimeout(1200000);
		} else {
			// With no socket, bumping the counter makes the running loop exit at its next check.
			mRunTimes++;
		}

		if (in != null) {
			in.read();
		} else {
			mRunTimes++;
		}
	}

	/**
	 * 发送返回消息
	 * 
	 * @param message
	 * @throws IOException
	 */
	public void sendAckMessage(String message) throws IOException {
		if (socket != null && out != null) {
			out.write(message);
		}
	}
	
	/**
	 * 是否已连接成功
	 * 
	 * @return
	 */
	public boolean isconnect() {
		if (out != null && socket != null && socket.isConnected()) {
			return true;
		}
		return false;
	}
	
	/***
	 * 异步线程开启监听服务消息
	 * @param pushCallback
	 */
	public void asynStartLoop(final QHPushCallback pushCallback) {
		BaseApplication.executors.submit(new Runnable() {
			@Override
			public void run() {
				// Captured once per loop, so a later stopPushService or a missing socket or stream
				// changes mRunTimes and this loop returns.
				final int currentRunTime = mRunTimes;
				Logs.d(MiopClient.class, "开始收消息");
				try {
					if (isRecon) {
						// 重连
						BaseApplication.appContext
								.sendBroadcast(new Intent("reconnection"));
					} else {
						// 第一次登录
						BaseApplication.appContext.sendBroadcast(new Intent("loginconn"));
					}
					while (true) {
						if (currentRunTime != mRunTimes) {
							return;
						}
						Logs.e("asynstartloop收消息循环");
						receiveMessage();
					}
				} catch (final SocketTimeoutException e) {
					/** 说明20分钟无暗桩消息 */
					BaseApplication.CUR_SOCKET_STATE = 0;
					if (pushCallback != null) {
						pushCallback.connectionLost(e);
					}
					stopPushService();
				} catch (Exception e) {
					 BaseApplication.CUR_SOCKET_STATE = 0;
					e.printStackTrace();
					if (pushCallback != null) {
						pushCallback.connectionLost(e);
					}
					stopPushService();
					BaseApplication.appContext.sendBroadcast(new Intent("loginautherror"));
				}
			}
		});
	}
}
