/*
 * Reads a status int, a message and a third string, storing them as text in code, tips and
 * result.result.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.util.PFInputStream;

/**
 * 视频转发
 */
public class RetweetVideoServer extends BaseDataService {

	public RetweetVideoServer(DataServiceResponder responder, byte[] request,
			String path, Context context) {
		super(responder, request, path, context);

	}

	@Override
	public DataServiceResult parseResponse(byte[] response,
			DataServiceResponder responder, DataServiceResult result) {
		try {
			PFInputStream inputStream = new PFInputStream(response);
			int code = inputStream.readInt32();
			result.code = "" + code;
			String msg = inputStream.readString();
			result.tips = msg;
			// Read and stored whatever the status is, so a failure reply also puts the string that
			// follows the message into result.result.
			String videoId = inputStream.readString();
			result.result = videoId;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.parseResponse(response, responder, result);
	}
}
