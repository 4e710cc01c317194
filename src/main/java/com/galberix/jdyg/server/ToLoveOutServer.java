/*
 * Parses the reply to a love-event attendance request. The 32-bit status goes into resp.code as
 * text, and on status 1 the following message string becomes resp.result.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.util.PFInputStream;

//爱情活动出席
public class ToLoveOutServer extends BaseDataService {

	 public ToLoveOutServer(DataServiceResponder respones, byte[] content,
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
			// For other statuses nothing more is read from the stream.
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
