/*
 * Sends text messages over an output stream by encoding each string with
 * PFOutPutStream.writeString and writing the resulting bytes in one call.
 */
package com.galberix.jdyg.pushsdk;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.PFOutPutStream;

import java.io.IOException;
import java.io.OutputStream;

public class MessageOutputStream {	
	private OutputStream out;
	/***
	 * 构造方法，初始化输出流
	 * @param out 输出流
	 */
	public MessageOutputStream(OutputStream out) {		
		this.out = out;		
	}
	
	
	/**
	 * 根据字符串写入数据包
	 * @param message 字符串数据包
	 * @throws IOException socket异常
	 */
	public void write(String message) throws IOException {
		// A null stream makes write do nothing, so a client without an output stream sends nothing
		// and raises no exception.
		if(out != null)
		{
			out.write(PFOutPutStream.writeString(message));
			Logs.i("发送消息" + message);
		}
	}
}
