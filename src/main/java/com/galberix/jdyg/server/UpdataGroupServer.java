/*
 * Reads a status, a message and a third string from the reply, in that order. The status text goes
 * to code, the message to tips and the third string to result.result, and then the base class's
 * parseResponse runs.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.PFInputStream;

public class UpdataGroupServer extends BaseDataService {

	public UpdataGroupServer(DataServiceResponder handler, byte[] dataBytes,
			String method, Context context) {
		super(handler, dataBytes, method, context);
	}

	@Override
	public DataServiceResult parseResponse(byte[] response,
			DataServiceResponder responder, DataServiceResult result) {
		try {
			PFInputStream st = new PFInputStream(response);
			int state = st.readInt32();
			result.code = state + "";
			String msg = st.readString();
			Logs.i("状态码" + state + "msg" + msg);
			// The third string is read and stored for every status, not only for 1.
			String url = st.readString();
			result.result = url;
			result.tips = msg;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.parseResponse(response, responder, result);
	}
}
