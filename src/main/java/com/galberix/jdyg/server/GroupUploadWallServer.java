/*
 * Reads an upload reply: an int status and a message, then, on status 1, a discarded string
 * followed by the picture string, which goes into result.result. tips is set only after that
 * branch, so a failed read inside the branch leaves tips unset.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.PFInputStream;

/**
 * 上传圈子头像
 */
public class GroupUploadWallServer extends BaseDataService {

	public GroupUploadWallServer(DataServiceResponder dsr, byte[] bytes,String url, Context context) {
		super(dsr, bytes, url, context);
	}

	@Override
	public DataServiceResult parseResponse(byte[] re,DataServiceResponder dsr, DataServiceResult result) {
		try {
			PFInputStream pif=new PFInputStream(re);

			int status=pif.readInt32();
			result.code=(""+status);
			String msg=pif.readString();
			if(1==status){
				// skip the field before the picture
				pif.readString();
				String pic=pif.readString();
				result.result=pic;
			}
			Logs.i("状态码"+status+"msg"+msg);
			result.tips=msg;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.parseResponse(re, dsr, result);
	}

}
