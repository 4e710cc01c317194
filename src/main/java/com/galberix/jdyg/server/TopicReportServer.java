/*
 * Parses the reply to a topic report: a 32-bit status, then a message that fills both resp.tips
 * and resp.result, then one more string.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.PFInputStream;

public class TopicReportServer extends BaseDataService {

	public TopicReportServer(DataServiceResponder respones, byte[] content,
			String requestid, Context ctx) {
		super(respones, content, requestid, ctx);
	}

	@Override
	public DataServiceResult parseResponse(byte[] response,
			DataServiceResponder respones, DataServiceResult resp) {
		// There is no try block here, so any exception from the reads reaches the caller instead
		// of the base call.
		PFInputStream psf = new PFInputStream(response);

		int rlt = psf.readInt32();
		resp.code = rlt + "";
		String msg = psf.readString();
		resp.tips = msg;
		resp.result = msg;
		
		String extra = psf.readString();
		Logs.i("状态码" + rlt + "msg" + msg );
		return super.parseResponse(response, respones, resp);
	}
}
