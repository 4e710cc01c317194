/*
 * Decodes the reply to handling a join request. It reads an int status, a message and one more
 * string, keeps only the status and message, and passes the result to super.parseResponse.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.PFInputStream;

/**
* 入群申请处理
*/
public class AgreeAddGroupServer extends BaseDataService {

	public AgreeAddGroupServer(DataServiceResponder listener, byte[] data,
			String tag, Context context) {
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
			// The log line runs before the third string is read, so it still appears if that read
			// throws.
			Logs.i("状态码"+rs+"msg"+msg);
			String mdata = ab.readString();
			result.tips = msg;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.parseResponse(body, listener, result);
	}

}
