/*
 * Reads the reply to removing a member from a group: status and message fill code and tips. On
 * status 1, one more string, read as gid, becomes result.result.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.PFInputStream;

/**
 * 将圈子用户踢出圈子
 */
public class KickedOutGropServer extends BaseDataService {

	public KickedOutGropServer(DataServiceResponder dsr, byte[] bytes,
							   String url, Context context) {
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
			// Other statuses stop after the message, leaving result.result as the caller passed
			// it.
			if(status==1){
				String gid=pif.readString();
				result.result=gid;
			}
			result.tips=msg;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.parseResponse(re, dsr, result);
	}

}
