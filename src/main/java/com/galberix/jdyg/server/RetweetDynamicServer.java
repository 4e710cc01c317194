/*
 * Reads a status int and a message string, records the status as text in result.code and discards
 * the message.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.util.PFInputStream;

/**
 * 返回的是成功失败
 */
public class RetweetDynamicServer extends BaseDataService {

	public RetweetDynamicServer(DataServiceResponder responder,
			byte[] request, String path, Context context) {
		super(responder, request, path, context);
	}

	@Override
	public DataServiceResult parseResponse(byte[] response,
			DataServiceResponder responder, DataServiceResult result) {
		try {
			PFInputStream inputStream = new PFInputStream(response);
			int code = inputStream.readInt32();
			result.code = "" + code;
			inputStream.readString();
			// Only status 1 sets result.result, to the Integer 1; any other code leaves
			// result.result as it came in.
			if (1 == code) {
				result.result = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.parseResponse(response, responder, result);
	}
}
