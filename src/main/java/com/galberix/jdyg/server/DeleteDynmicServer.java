/*
 * Reads a status code, a message and one further string from a delete reply, then passes the
 * result to the base parseResponse.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.PFInputStream;

public class DeleteDynmicServer extends BaseDataService{

	public DeleteDynmicServer(DataServiceResponder dataServiceResponder,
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
			String res=input.readString();
			// The third string is stored in result.result for every code, not only on success.
			result.result=res;
		} catch (Exception e) {
			// Any exception keeps whatever fields were already set and still reaches the base
			// call.
			e.printStackTrace();
		}

		result=super.parseResponse(data, dataServiceResponder, result);
		return result;

	}
}
