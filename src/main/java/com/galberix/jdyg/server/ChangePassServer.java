/*
 * Reads a 32-bit status code and a message from the reply into the result's code and tips, and
 * leaves the request and callback to the base service. A read failure is printed, and any field
 * not yet read stays unset.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.util.PFInputStream;

public class ChangePassServer extends BaseDataService {

	public ChangePassServer(DataServiceResponder responder, byte[] data,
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
			// 消息
			String msg = dataInputStream.readString();
			DSResult.tips=msg;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.parseResponse(response, responder, DSResult);
	}

}
