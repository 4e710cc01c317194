/*
 * Reads the status and message from the reply. Only when the status is 1 does it skip one string
 * and keep the next in result.result. tips gets the message, and the base class's parseResponse
 * finishes.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.PFInputStream;

public class UploadWallServer extends BaseDataService {

	public UploadWallServer(DataServiceResponder handler, byte[] dataBytes,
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
			String msg=st.readString();
			// For other statuses the trailing strings are not read at all, and result.result stays
			// as it was.
			if (1 == state) {
				st.readString();
				String url=st.readString();
				result.result=url;
			}
			Logs.i("状态码"+state+"msg"+msg);
			result.tips=msg;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.parseResponse(response, responder, result);
	}

}
