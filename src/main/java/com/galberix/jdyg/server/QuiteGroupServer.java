/*
 * Reads the reply to a group action. The status integer becomes result.code and the message
 * becomes result.tips, then one further string is read and discarded. The result is passed to the
 * base class parseResponse even if reading fails.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.PFInputStream;

public class QuiteGroupServer extends BaseDataService {

	public QuiteGroupServer(DataServiceResponder responder, byte[] body, String action, Context context) {
		super(responder, body, action, context);

	}

	@Override
	public DataServiceResult parseResponse(byte[] response, final DataServiceResponder responder, DataServiceResult result) {
		try {
			PFInputStream input = new PFInputStream(response);
			int rs = input.readInt32();
			result.code = rs + "";
			String message = input.readString();
			Logs.i("状态码"+rs+"msg"+message);
			input.readString();
			result.tips=message;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.parseResponse(response, responder, result);
	}
}
