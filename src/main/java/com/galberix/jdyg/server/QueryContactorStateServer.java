/*
 * Reads two per-contact states. After the status and message, a JSON array string is always
 * parsed, whatever the status, and each element's "type" decides where its "state" lands: "sound"
 * goes into result.result and "reject" into result.extra. Any exception, including a missing or
 * malformed payload, is printed and swallowed, and the result then goes to the base class's
 * parseResponse.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求联系人禁语和拒收状态
 */
public class QueryContactorStateServer extends BaseDataService {
	public QueryContactorStateServer(DataServiceResponder responder,
			byte[] data, String url, Context context) {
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
			result.tips = message;

			String str = ab.readString();

			JSONArray ja = new JSONArray(str);

			for (int i = 0; i < ja.length(); i++) {
				JSONObject obj = ja.getJSONObject(i);
				String state = JsonUtils.getJsonString(obj, "state");
				String type = JsonUtils.getJsonString(obj, "type");
				JsonUtils.getJsonString(obj, "ywidb");
				// If several elements share a type, the last one wins because each match
				// overwrites the same field; other types are ignored.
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
