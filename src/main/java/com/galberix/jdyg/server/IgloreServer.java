/*
 * Reads a status-only reply: the int status becomes the code text and the message that follows
 * becomes tips, then the base class parseResponse finishes. Any read exception is printed, and the
 * base call still runs.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.PFInputStream;

public class IgloreServer extends BaseDataService {

	public IgloreServer(DataServiceResponder dsr, byte[] bytes, String url,
						Context context) {
		super(dsr, bytes, url, context);
	}

	@Override
	public DataServiceResult parseResponse(byte[] re,
			DataServiceResponder dsr, DataServiceResult result) {
		try {
			PFInputStream pif=new PFInputStream(re);

			int status=pif.readInt32();
			result.code=(""+status);
			String msg=pif.readString();
			Logs.i("状态码"+status+"msg"+msg);
			result.tips=msg;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.parseResponse(re, dsr, result);
	}

}
