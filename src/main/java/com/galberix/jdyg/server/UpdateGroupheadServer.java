/*
 * Reads only the leading status and message of the reply into code and tips and leaves
 * result.result untouched. It then returns what the base class's parseResponse gives for that
 * result.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.PFInputStream;

public class UpdateGroupheadServer extends BaseDataService{

	public UpdateGroupheadServer(DataServiceResponder handler,
			byte[] dataBytes, String method, Context context) {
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
			// A short or unreadable reply is only printed, and any fields already set are kept for
			// the base call.
			e.printStackTrace();
		}
		return super.parseResponse(response, responder, result);
	}

}
