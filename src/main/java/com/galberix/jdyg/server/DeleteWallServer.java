/*
 * Decodes a wall reply: after code and message, a success reply carries three more strings, of
 * which the second is a picture value and the third a top flag.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.PFInputStream;

public class DeleteWallServer extends BaseDataService{

	public DeleteWallServer(DataServiceResponder dataServiceResponder,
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

			if(1==code){
				// The first string after the message is read only to advance the stream and is
				// discarded.
				input.readString();
				String pic = input.readString();
				// A null picture is replaced by an empty string, so result.result is never null on
				// success.
				if(null==pic){
					pic="";
				}
				String iswalltop=input.readString();
				result.result=pic;
				result.extra=iswalltop;
			}
			Logs.i("状态码"+code+"msg"+msg);
			// tips is set after the optional reads, so an exception there leaves tips unset.
			result.tips=msg;
		} catch (Exception e) {
			e.printStackTrace();
		}

		result=super.parseResponse(data, dataServiceResponder, result);
		return result;

	}
}
