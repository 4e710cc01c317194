/*
 * Decodes the reply to accepting a group invitation: an int status, a message, then an int stored
 * as result.result. Exceptions are printed, and the result goes on to super.parseResponse.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.PFInputStream;

public class AgreeToGroupServer extends BaseDataService {
	
	public AgreeToGroupServer(DataServiceResponder listener, byte[] data, String tag, Context context) {
		super(listener, data, tag, context);
	}

	@Override
	public DataServiceResult parseResponse(byte[] body, DataServiceResponder listener, DataServiceResult result) {
		int rs;
		try {
			PFInputStream ab = new PFInputStream(body);
			rs = ab.readInt32();
			result.code = rs+"";
			String msg = ab.readString();

			Logs.i("状态码"+rs+"msg"+msg);
			result.tips = msg;
			// The trailing int is read on every status and boxed to an Integer in result.result,
			// so callers must cast it back rather than expect a String.
			int owid = ab.readInt32();
			result.result = owid;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.parseResponse(body, listener, result);
	}

}
