/*
 * Reads a status and one message from the reply, stores them as code and tips, logs them and lets
 * the base class finish.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.PFInputStream;

public class PerfectInfoServer extends BaseDataService {

	public PerfectInfoServer(DataServiceResponder responder, byte[] data,
			String serverCode,Context ctx) {
		super(responder, data, serverCode, ctx);
	}
	@Override
	public DataServiceResult parseResponse(byte[] resp,
			DataServiceResponder responder, DataServiceResult res) {
		PFInputStream pis = new PFInputStream(resp);
		int code = pis.readInt32();
		
		res.code = code + "";
		String msg = pis.readString(); 
		res.tips = msg;
		// The message is also the result, so tips and result hold the same string.
		res.result = msg;
		Logs.i("状态码" + code+"msg"+msg);
		return super.parseResponse(resp, responder, res);
	}

}
