/*
 * Reads a status, a message and three more strings from the reply. The first of the three is
 * skipped, the second goes to result.result and the third to result.extra, and then the base
 * class's parseResponse receives the result.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.PFInputStream;

public class UpdataInfoServer extends BaseDataService {

	public UpdataInfoServer(DataServiceResponder handler, byte[] dataBytes,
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
			result.tips=msg;
			// Read only to move the stream past a value that is not kept, so the next two reads
			// line up.
			st.readString();
			String age = st.readString();
			result.result = age;
			String star = st.readString();
			result.extra=star;
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.parseResponse(response, responder, result);
	}
}
