/*
 * Reads only a 32-bit status code and a message from the reply into the result's code and tips.
 * The base service does the request and the toast handling. Nothing is put in result.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.PFInputStream;

public class CancleGroupServer extends BaseDataService {

	public CancleGroupServer(DataServiceResponder responder, byte[] data,
                             String action, Context context) {
		super(responder, data, action, context);

	}

	@Override
	public DataServiceResult parseResponse(byte[] response,
			DataServiceResponder responder, DataServiceResult DSResult) {
		PFInputStream dataInputStream;
		try {
			dataInputStream = new PFInputStream(response);

			int code=dataInputStream.readInt32();// 状态
			// The code is stored before the message is read, so a reply cut short after the status
			// still leaves a usable code.
			DSResult.code=code+"";
			String msg=dataInputStream.readString();
			Logs.i("状态码"+code+"msg"+msg);
			DSResult.tips=msg;
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		
		return super.parseResponse(response, responder, DSResult);
	}

}
