/*
 * Reads an int32 status, a message and a JSON string, stored unparsed as code, tips and result.
 * There is no try block, so anything thrown while reading propagates to the caller.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.PFInputStream;

public class AddConsultationServer extends BaseDataService {

	public AddConsultationServer(DataServiceResponder responder, byte[] data,
			String action, Context context) {
		super(responder, data, action, context);
	}
	
	@Override
	public DataServiceResult parseResponse(byte[] res,
			DataServiceResponder responder, DataServiceResult result) {
		PFInputStream pfInputStream;
		pfInputStream = new PFInputStream(res);
		int rs = pfInputStream.readInt32();
		result.code = rs+"";
		String msg = pfInputStream.readString();
		result.tips = msg;
		String json = pfInputStream.readString();
		Logs.i("状态码"+rs+"msg"+msg+json);
		result.result = json;
		return super.parseResponse(res, responder, result);
	}

}
