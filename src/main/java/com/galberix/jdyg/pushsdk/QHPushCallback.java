package com.galberix.jdyg.pushsdk;

/***
 * 消息通知回调
 */
public interface QHPushCallback {
	
	/***
	 * 连接异常回调
	 * 
	 * @param t
	 */
	void connectionLost(Throwable t);

	/***
	 * 新消息接收回调
	 * 
	 * @param jsonStr
	 */
	void messageArrived(String jsonStr);
}
