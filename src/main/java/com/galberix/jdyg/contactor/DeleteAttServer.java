package com.galberix.jdyg.contactor;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.util.PFInputStream;

public class DeleteAttServer extends BaseDataService{

	public DeleteAttServer(
			com.galberix.jdyg.server.BaseDataService.DataServiceResponder responder,
			byte[] body, String url, Context txt) {
		super(responder, body, url, txt);
	}
	@Override
	public DataServiceResult parseResponse(byte[] rs,
			DataServiceResponder responder, DataServiceResult newRs) {
		try {
			// The body is read as an int32 status and then a string, in that order. If reading
			// throws, fields already set are kept and the base parse still runs.
			PFInputStream p = new PFInputStream(rs);
			int stat = p.readInt32();
			newRs.code = stat+"";
			String msg = p.readString();
			Logs.i("状态码"+stat+"msg"+msg);
			newRs.tips = msg;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.parseResponse(rs, responder, newRs);
	}
}
