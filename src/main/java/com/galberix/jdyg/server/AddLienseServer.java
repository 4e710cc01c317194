/*
 * Decodes the reply to a publish request in the same layout as the learning-post parser: an int
 * status, a message string, then a string read only when the status is 1. Exceptions are printed,
 * and the partly filled result is still passed to super.parseResponse.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.PFInputStream;

/**
* 发布执照信息
*/
public class AddLienseServer extends BaseDataService {

	public AddLienseServer(DataServiceResponder responder,
			byte[] data, String type, Context context) {
		super(responder, data, type, context);
	}

	@Override
	public DataServiceResult parseResponse(byte[] body,
			DataServiceResponder responder,
			DataServiceResult result) {
		int rs;
		try {
			PFInputStream ab = new PFInputStream(body);
			rs = ab.readInt32();
			result.code = rs+"";
			String msg = ab.readString();

			// A status of 1 is the only case that reads the string stored as result.result.
			if (1 == rs) {
				String dyid = ab.readString();
				result.result = dyid;
			}
			
			Logs.i("状态码"+rs+"msg"+msg);
			result.tips = msg;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.parseResponse(body, responder, result);
	}

}
