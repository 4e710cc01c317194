/*
 * Reads a 32-bit status code, a message it does not use, and a string id from the reply. It stores
 * the id as result only when the status is 1. The base service handles the request and the
 * callback.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.util.PFInputStream;

public class CommitDynamicServer extends BaseDataService {

	public CommitDynamicServer(DataServiceResponder responder, byte[] data,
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
			// 消息，未使用
			dataInputStream.readString();

			// The id is read whatever the code is, so the stream is consumed in the same order
			// either way. It is kept only when the code is 1.
			String resultId=dataInputStream.readString();
			if(1==code){
				DSResult.result=resultId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.parseResponse(response, responder, DSResult);
	}

}
