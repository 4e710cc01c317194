/*
 * Parses the reply to giving flowers at a love event. It stores a 32-bit status in resp.code and a
 * message in resp.tips; on status 1 a further string, named ywid, goes into resp.result.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.util.PFInputStream;

//爱情活动赠送花朵
public class ToLoveFlowersListServer extends BaseDataService {

	 public ToLoveFlowersListServer(DataServiceResponder respones, byte[] content,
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
			String tip = psf.readString();
			resp.tips = tip;
			// Other statuses stop after the message, leaving resp.result unchanged.
			if (1 == rlt) {
				String ywid = psf.readString();
				resp.result = ywid;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.parseResponse(response, respones, resp);
	}
}
