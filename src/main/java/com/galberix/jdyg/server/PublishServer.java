/*
 * Reads a publish reply made of a status, a message and an sid string into code, result and tips.
 * Any Exception is caught, so the base parseResponse still runs.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.PFInputStream;

//发布
public class PublishServer extends BaseDataService {

	public PublishServer(DataServiceResponder responder, byte[] data,
			String serverCode, Context ctx) {
		super(responder, data, serverCode, ctx);
	}

	@Override
	public DataServiceResult parseResponse(byte[] resp,
			DataServiceResponder responder, DataServiceResult res) {
		try {
			PFInputStream ins = new PFInputStream(resp);
			int stute = ins.readInt32();// 状态码
			res.code = stute + "";
			String msg = ins.readString(); // 状态信息
			Logs.i("状态码" + stute +"msg"+msg);
			String sid = ins.readString();
			res.result = sid;
			// tips is set only after the sid read, so an exception while reading sid leaves tips
			// unset even though the message was already read.
			res.tips = msg;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.parseResponse(resp, responder, res);
	}

}
