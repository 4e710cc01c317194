/*
 * Parses a reply made of a status int and a message: the status goes into result.code as text and
 * the message into tips, while result.result is left untouched.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.PFInputStream;

public class RemoveHonorsServer extends BaseDataService {
	public RemoveHonorsServer(DataServiceResponder responder, byte[] request,
			String path, Context context) {
		super(responder, request, path, context);
	}

	@Override
	public DataServiceResult parseResponse(byte[] response,
			DataServiceResponder responder, DataServiceResult result) {

		try {
			PFInputStream inputStream = new PFInputStream(response);
			int code = inputStream.readInt32();
			String cd = "" + code;
			result.code = cd;
			String msg = inputStream.readString();
			Logs.i("状态码" + code + "msg" + msg);
			result.tips = msg;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.parseResponse(response, responder, result);
	}
}
