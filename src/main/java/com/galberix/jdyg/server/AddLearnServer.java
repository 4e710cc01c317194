/*
 * Decodes the reply to a publish request: an int status, a message and, only when the status is 1,
 * a string put on result.result. Any read exception is printed, and the partly filled result still
 * goes to the base parseResponse.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.PFInputStream;

/**
* 发布学习经验
*/
public class AddLearnServer extends BaseDataService{
	
	public AddLearnServer(DataServiceResponder listener, byte[] data, String tag, Context context) {
		super(listener, data, tag, context);
	}

	@Override
	public DataServiceResult parseResponse(byte[] body,
			DataServiceResponder listener, DataServiceResult result) {
		int rs;
		try {
			PFInputStream ab = new PFInputStream(body);
			rs = ab.readInt32();
			result.code = rs+"";
			String msg = ab.readString();

			// The extra string is read only on status 1, so on any other code result.result keeps
			// whatever it held before.
			if (1 == rs) {
				String dyid = ab.readString();
				result.result = dyid;
			}
			
			Logs.i("状态码"+rs+"msg"+msg);
			result.tips = msg;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.parseResponse(body, listener, result);
	}

}
