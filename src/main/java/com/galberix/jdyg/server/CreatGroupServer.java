/*
 * Reads a status code, a message and a group id string from the binary reply, stores them in code,
 * tips and result, and hands the result to the base parseResponse.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.PFInputStream;

public class CreatGroupServer extends BaseDataService{

	public CreatGroupServer(DataServiceResponder dataServiceResponder,
			byte[] data, String functionName, Context context) {
		super(dataServiceResponder, data, functionName, context);
	}

	@Override
	public DataServiceResult parseResponse(byte[] data,
			DataServiceResponder dataServiceResponder, DataServiceResult result) {
		PFInputStream input = new PFInputStream(data);
		int code = input.readInt32();// 状态码
		result.code = code + "";
		String msg = input.readString();// msg
		result.tips = msg;
		String groupId = input.readString();//groupId
		Logs.i("状态码" + code + "msg" + msg + groupId);
		// The id is stored whatever the code is, so callers must check result.code before using
		// it.
		result.result = groupId;
		return super.parseResponse(data, dataServiceResponder, result);

	}
}
