/*
 * Parses a server reply whose body holds a 32-bit status followed by a string message. These
 * become result.code and result.tips before the base class finishes parsing.
 */
package com.galberix.jdyg.contactor;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.util.PFInputStream;

public class DeleteAttServer extends BaseDataService{

	public DeleteAttServer(
			com.galberix.jdyg.server.BaseDataService.DataServiceResponder responder,
			byte[] body, String url, Context context) {
		super(responder, body, url, context);
	}
	@Override
	public DataServiceResult parseResponse(byte[] response,
			DataServiceResponder responder, DataServiceResult result) {
		try {
			PFInputStream p = new PFInputStream(response);
			int stat = p.readInt32();
			// The status is stored as decimal text, e.g. 200 becomes "200". If reading fails,
			// fields already set stay and the base parse still runs.
			result.code = stat+"";
			String msg = p.readString();
			Logs.i("状态码"+stat+"msg"+msg);
			result.tips = msg;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.parseResponse(response, responder, result);
	}
}
