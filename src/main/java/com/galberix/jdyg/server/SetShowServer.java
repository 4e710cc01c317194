/*
 * Reads the reply to a display-mode setting: a 32-bit status saved as text in resp.code and a
 * message saved as resp.tips, after which the base class's parseResponse receives the result.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.PFInputStream;

//显示方式
public class SetShowServer extends BaseDataService {

	 public SetShowServer(DataServiceResponder respones, byte[] content,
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
			Logs.i("状态码" + rlt + "msg" + msg );
			resp.tips = msg;
		} catch (Exception e) {
			// Any exception is caught, so a short reply still reaches the base call with whatever
			// was set.
			e.printStackTrace();
		}
		return super.parseResponse(response, respones, resp);
	}
}
