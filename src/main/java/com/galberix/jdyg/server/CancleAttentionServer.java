/*
 * Reads the reply as a 32-bit status code, a message and one more string, and stores them in the
 * result's code, tips and result fields. The base service sends the request and delivers the
 * result. A read failure is only printed, and the fields after the failing read stay unset.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.PFInputStream;

public class CancleAttentionServer extends BaseDataService {

	public CancleAttentionServer(DataServiceResponder responder, byte[] data,
			String action, Context context) {
		super(responder, data, action, context);
	}

	@Override
	public DataServiceResult parseResponse(byte[] response,
			DataServiceResponder responder, DataServiceResult DSResult) {
		PFInputStream dataInputStream;
		try {
			dataInputStream = new PFInputStream(response);
			int code = dataInputStream.readInt32();
			// The int becomes a decimal string, so status 1 becomes "1", the value doAfterTask
			// checks for success.
			DSResult.code = code + "";
			String msg = dataInputStream.readString();
			Logs.i("状态码"+code+"msg"+msg);
			DSResult.tips=msg;
			String str = dataInputStream.readString();
			DSResult.result=str;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.parseResponse(response, responder, DSResult);
	}

}
