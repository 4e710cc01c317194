/*
 * Parses the reply to a rebroadcast request. It reads a 32-bit status into resp.code as text and a
 * message into resp.tips, then passes the result to the base class's parseResponse.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.PFInputStream;

//转播
public class ShareOutServer extends BaseDataService {

	 public ShareOutServer(DataServiceResponder respones, byte[] content,
			 String requestid, Context ctx) {
		 super(respones, content, requestid, ctx);
	 }
	 
	@Override
	public DataServiceResult parseResponse(byte[] response,
			DataServiceResponder respones, DataServiceResult resp) {
		try {
			PFInputStream psf = new PFInputStream(response);

			int rlt = psf.readInt32();
			resp.code = rlt + "";
			String msg = psf.readString();
			resp.tips = msg;
			Logs.i("状态码" + rlt + "msg" + msg );
		} catch (Exception e) {
			// Every exception type is caught here, so a failed read still falls through to the
			// base call below.
			e.printStackTrace();
		}
		return super.parseResponse(response, respones, resp);
	}
}
