/*
 * Parses the reply to a sign-on request: a 32-bit status, then message, count and ticket strings,
 * read in that order.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.PFInputStream;

public class SignOnServer extends BaseDataService {

	public SignOnServer(DataServiceResponder respones, byte[] content,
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
			String count = psf.readString();
			String ticket = psf.readString();
			Logs.i("状态码" + rlt + "msg" + msg );
			resp.tips = msg;
			// The count string becomes resp.result and the ticket goes to resp.extra, both as raw
			// strings. They are set after all reads, so a failed read leaves them unset.
			resp.result = count;
			resp.extra = ticket;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.parseResponse(response, respones, resp);
	}
}
