/*
 * Parses the reply to a love-event sign-up. A 32-bit status is stored as text in resp.code, and on
 * status 1 the following message goes into resp.result, not resp.tips.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.util.PFInputStream;

//爱情活动报名
public class ToLoveApplyServer extends BaseDataService {

	 public ToLoveApplyServer(DataServiceResponder respones, byte[] content,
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
			// For other statuses no string is read and resp.result is left unchanged.
			if (1 == rlt) {
				String tip = psf.readString();
				resp.result = tip;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.parseResponse(response, respones, resp);
	}
}
