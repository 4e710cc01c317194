/*
 * Reads a reply made of a status int and a message string, stores the status as text in
 * result.code and the message in both tips and result.result, then lets
 * BaseDataService.parseResponse finish the result.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.PFInputStream;

public class ReportcComServer extends BaseDataService{

	public ReportcComServer(DataServiceResponder responder, byte[] request,
			String path, Context context) {
		super(responder, request, path, context);
	}

	@Override
	public DataServiceResult parseResponse(byte[] response,
			DataServiceResponder responder, DataServiceResult result) {
		PFInputStream inputStream = new PFInputStream(response);
		int code = inputStream.readInt32();
		String cd = "" + code;
		result.code = cd;
		String msg = inputStream.readString();
		result.tips = msg;
		result.result = msg;
		Logs.i("状态码" + code + "msg" + msg);
		return super.parseResponse(response, responder, result);
	
	}
	

}
