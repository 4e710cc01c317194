/*
 * Reads a reply made of a 32-bit status, a message and an HTML string, stores them as code, tips
 * and result, and then defers to the base class.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.PFInputStream;

public class MicroRuleServer extends BaseDataService {

	public MicroRuleServer(DataServiceResponder responder, byte[] data,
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
		// The third string is read and stored as the result whatever the status is; a status other
		// than 1 does not skip it.
		String html = pis.readString();
		res.result = html;
		Logs.i("状态码" + code+"msg"+msg);
		
		return super.parseResponse(resp, responder, res);
	}
}
