/*
 * Reads a status, a message and a third string from the reply. The status text goes to code, the
 * message to tips and the third string to result.result for any status, and then the base class's
 * parseResponse runs.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.PFInputStream;

public class UpdateHeadServer extends BaseDataService {

	public UpdateHeadServer(DataServiceResponder handler, byte[] dataBytes,
			String method, Context context) {
		super(handler, dataBytes, method, context);
	}

	@Override
	public DataServiceResult parseResponse(byte[] response,
			DataServiceResponder responder, DataServiceResult result) {

		try {
			PFInputStream st = new PFInputStream(response);
			int state = st.readInt32();
			result.code=state+"";
			String msg = st.readString();
			Logs.i("状态码"+state+"msg"+msg);
			String head = st.readString();
			result.result = head;
			// tips is assigned after the third read, so a failure while reading that string leaves
			// tips unset by this method even though the message was read.
			result.tips=msg;
		}  catch (Exception e) {
			e.printStackTrace();
		}
		return super.parseResponse(response, responder, result);
	}

}
