/*
 * Reads an int32 status, a message and then an id string, which is read whatever the status is.
 * These become code, tips and result, before passing the result on to super.parseResponse.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.PFInputStream;

public class AddCircleGroupServe extends BaseDataService {

	public AddCircleGroupServe(DataServiceResponder responder, byte[] data,
			String action, Context context) {
		super(responder, data, action, context);
	}
	
	@Override
	public DataServiceResult parseResponse(byte[] res,
			DataServiceResponder responder, DataServiceResult result) {
		PFInputStream pfInputStream;
		try {
			pfInputStream = new PFInputStream(res);
			int rs = pfInputStream.readInt32();
			result.code = rs+"";
			String message = pfInputStream.readString();
			Logs.i("状态码"+rs+"msg"+message);
			result.tips = message;
			String gid = pfInputStream.readString();
			result.result = gid;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.parseResponse(res, responder, result);
	}

}
