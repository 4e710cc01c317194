/*
 * Decodes the reply to a praise toggle. It reads an int status and then three strings in order,
 * and sets only code and tips on the result before passing it to super.parseResponse.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.PFInputStream;

/**
* 点赞或取消
*/
public class AddVideoPraiseServer extends BaseDataService {

	public AddVideoPraiseServer(DataServiceResponder listener, byte[] data,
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
			// These two strings follow the message in the body, so they are read in sequence after
			// it and never stored.
			String pid = ab.readString();
			String padpic = ab.readString();
			Logs.i("状态码"+rs+"msg"+msg);
			result.tips = msg;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.parseResponse(body, listener, result);
	}

}
