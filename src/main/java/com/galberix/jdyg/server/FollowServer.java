/*
 * Reads a status code and one string, storing the string in extra, then defers to the base
 * parseResponse; no message field is read, so tips stays as it was.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.util.PFInputStream;

public class FollowServer  extends BaseDataService{
	
	public FollowServer(DataServiceResponder dataServiceResponder,
			byte[] data, String functionName, Context context) {
		super(dataServiceResponder, data, functionName, context);
	}

	@Override
	public DataServiceResult parseResponse(byte[] data, DataServiceResponder dataServiceResponder, DataServiceResult result) {
		try {
			PFInputStream input = new PFInputStream(data);
			int code=input.readInt32();
			result.code=code+"";
			String groupId = input.readString();
			// Stored for every code, not only on success.
			result.extra=groupId;
		} catch (Exception e) {
			e.printStackTrace();
		}

		result=super.parseResponse(data, dataServiceResponder, result);
		return result;

	}
}
