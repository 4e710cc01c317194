/*
 * Reads a status code and a message into code and tips, then delegates to the base parseResponse;
 * nothing else in the reply is read.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.PFInputStream;

public class FanAttentionServer extends BaseDataService{

	public FanAttentionServer(DataServiceResponder dataServiceResponder,
			byte[] data, String functionName, Context context) {
		super(dataServiceResponder, data, functionName, context);
	}

	@Override
	public DataServiceResult parseResponse(byte[] data, DataServiceResponder dataServiceResponder, DataServiceResult result) {
		try {
			PFInputStream input = new PFInputStream(data);
			int code=input.readInt32();
			result.code=code+"";
		
			String msg=input.readString();

			Logs.i("状态码"+code+"msg"+msg);
			result.tips=msg;
		} catch (Exception e) {
			// Exceptions are printed and swallowed so that the base call always runs with whatever
			// fields were set.
			e.printStackTrace();
		}

		result=super.parseResponse(data, dataServiceResponder, result);
		return result;

	}
}
