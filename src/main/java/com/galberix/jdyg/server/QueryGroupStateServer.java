/*
 * Reads a group's "sound" and "reject" states the same way as QueryContactorStateServer: status
 * and message, then a JSON array parsed whatever the status. A "sound" element's state is stored
 * in result.result and a "reject" element's state in result.extra. Any exception is printed and
 * swallowed before the base class's parseResponse runs.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryGroupStateServer extends BaseDataService {

	public QueryGroupStateServer(DataServiceResponder responder, byte[] data,
			String url, Context context) {
		super(responder, data, url, context);
	}

	@Override
	public DataServiceResult parseResponse(byte[] res,
			DataServiceResponder responder, DataServiceResult result) {

		try {
			PFInputStream ab = new PFInputStream(res);

			int rs = ab.readInt32();
			result.code = rs + "";

			String message = ab.readString();
			Logs.i("状态码" + rs + "msg" + message);
			result.tips = message;

			String str = ab.readString();
			JSONArray ja = new JSONArray(str);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject obj = ja.getJSONObject(i);
				String state = JsonUtils.getJsonString(obj, "state");
				String type = JsonUtils.getJsonString(obj, "type");
				JsonUtils.getJsonString(obj, "ywidb");
				// Repeated types overwrite, so the last matching element decides the value;
				// unknown types are skipped.
				if ("sound".equals(type)) {
					result.result = state;
				} else if ("reject".equals(type)) {
					result.extra = state;
				}
			}
			Logs.i("状态码" + rs + "msg" + message);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.parseResponse(res, responder, result);
	}

}
