/*
 * Reads the reply to deleting a comment: only a 32-bit status code and a message string. The
 * message is copied into both tips and result before the base class's parseResponse runs.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.PFInputStream;

public class MicroDeleteCommentServer extends BaseDataService {

	public MicroDeleteCommentServer(DataServiceResponder responder, byte[] data,
			String action, Context context) {
		super(responder, data, action, context);
	}
	
	@Override
	public DataServiceResult parseResponse(byte[] res,
			DataServiceResponder responder, DataServiceResult result) {
		PFInputStream is = new PFInputStream(res);
		int rlt = is.readInt32();
		result.code = rlt + "";
		String message = is.readString();
		result.tips = message;
		result.result = message;
		Logs.i("状态码" + rlt + "msg" + message);
		return super.parseResponse(res, responder, result);
	}

}
