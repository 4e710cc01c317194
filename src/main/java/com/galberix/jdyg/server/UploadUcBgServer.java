/*
 * Reads a status, a message and a path string from the reply into code, tips and result.result, in
 * that order. It then returns the base class's parseResponse for the filled result.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.PFInputStream;

public class UploadUcBgServer extends BaseDataService{

	public UploadUcBgServer(DataServiceResponder handler, byte[] dataBytes,
			String method, Context context) {
		super(handler, dataBytes, method, context);
	}
	
	@Override
	public DataServiceResult parseResponse(byte[] response,
			DataServiceResponder responder, DataServiceResult result) {
		try {
			PFInputStream st = new PFInputStream(response);
			int state=st.readInt32();
			result.code=state+"";
			String msg = st.readString();
			Logs.i("状态码"+state+"msg"+msg);
			result.tips=msg;
			// The path is stored for any status, not only for 1.
			String path=st.readString();
			result.result=path;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return super.parseResponse(response, responder, result);
	}
}
