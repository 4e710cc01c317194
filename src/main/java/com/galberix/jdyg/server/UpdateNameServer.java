/*
 * Pulls the status and message from the front of the reply into code and tips and ignores any
 * bytes after them. result.result is not touched before the base class's parseResponse runs.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.PFInputStream;

public class UpdateNameServer extends BaseDataService{

	public UpdateNameServer(DataServiceResponder handler, byte[] dataBytes,
			String method, Context context) {
		super(handler, dataBytes, method, context);
	}

	@Override
	public DataServiceResult parseResponse(byte[] response,
			DataServiceResponder responder, DataServiceResult result) {
		try{
		PFInputStream st=new PFInputStream(response);
		int state=st.readInt32();
		result.code=state+"";
		String msg=st.readString();
		Logs.i("状态码"+state+"msg"+msg);
		result.tips=msg;
		}catch(Exception e){
			// Read errors are printed and otherwise swallowed, so the base call still runs with
			// whatever was set.
			e.printStackTrace();
		}
		return super.parseResponse(response, responder, result);
	}

}
