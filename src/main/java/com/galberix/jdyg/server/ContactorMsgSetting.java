/*
 * Reads a 32-bit status code and a message from the reply, logs them, and stores them as the
 * result's code and tips. The base service performs the request and shows the message toast when
 * the code is not "1".
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.PFInputStream;

public class ContactorMsgSetting extends BaseDataService {

	public ContactorMsgSetting(DataServiceResponder responder, byte[] data,
			String action, Context context) {
		super(responder, data, action, context);
	}

	@Override
	public DataServiceResult parseResponse(byte[] response,
			DataServiceResponder responder, DataServiceResult DSResult) {
		PFInputStream dataInputStream;
		try {
			dataInputStream = new PFInputStream(response);
			// 返回字段
			int code = dataInputStream.readInt32(); // 状态码
			DSResult.code = code + "";
			String msg = dataInputStream.readString();
			Logs.i("状态码"+code+"msg"+msg);
			DSResult.tips=msg;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.parseResponse(response, responder, DSResult);
	}

}
