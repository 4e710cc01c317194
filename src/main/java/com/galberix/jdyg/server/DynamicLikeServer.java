package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.util.PFInputStream;

public class DynamicLikeServer extends BaseDataService {

	public DynamicLikeServer(DataServiceResponder dataServiceResponder,
			byte[] data, String functionName, Context context) {
		super(dataServiceResponder, data, functionName, context);
	}

	@Override
	public DataServiceResult parseResponse(byte[] data,
			DataServiceResponder dataServiceResponder, DataServiceResult result) {
		try {
			PFInputStream input = new PFInputStream(data);
			int code = input.readInt32();
			result.code = code + "";
			String msg = input.readString();
			result.tips = msg;
			// Skips one string; the fourth field is the one kept. The empty catch keeps whatever
			// was set before a failed read.
			input.readString();
			String jsonr = input.readString();
			result.result = jsonr;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.parseResponse(data, dataServiceResponder, result);

	}
}
