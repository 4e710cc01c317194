/*
 * Decodes the reply to posting a comment: an int status and a message, stored as code and tips.
 * Exceptions are printed, and the result is still handed to super.parseResponse.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.PFInputStream;

/**
* 发表评论
*/
public class AddVideoComServer extends BaseDataService {

	public AddVideoComServer(DataServiceResponder listener,
				byte[] data, String tag, Context context) {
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
			// The status and message are logged before tips is set, so they appear in the log even
			// if the assignment is never reached.
			Logs.i("状态码"+rs+"msg"+msg);
			result.tips = msg;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.parseResponse(body, listener, result);
	}

}
