/*
 * Fetches group categories. After a 32-bit status and a message, a status of 1 means a JSON array
 * string follows, and each of its elements yields a GroupType with its "gtypeid" and "name". The
 * list lands in result.result. Code and tips are set before parsing, so they survive a
 * JSONException, which is printed rather than rethrown, and the base class's parseResponse then
 * receives the result.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.bean.GroupType;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryGroupTypeServer extends BaseDataService {
	public QueryGroupTypeServer(DataServiceResponder responder, byte[] data,
			String url, Context context) {
		super(responder, data, url, context);
	}

	@Override
	public DataServiceResult parseResponse(byte[] res,
			DataServiceResponder responder, DataServiceResult result) {
		// Created outside the try block, so an exception from the constructor propagates to the
		// caller instead of being caught.
		PFInputStream ab = new PFInputStream(res);
		try {
			int rs = ab.readInt32();
			result.code = rs + "";
			String msg = ab.readString();
			result.tips = msg;
			Logs.i("状态码" + rs + "msg" + msg);
			if (1 == rs) {
				String json = ab.readString();
				JSONArray listCases = new JSONArray(json);
				List<GroupType> listCase = new ArrayList<GroupType>();
				for (int i = 0; i < listCases.length(); i++) {
					JSONObject learObj = listCases.getJSONObject(i);
					GroupType pb = new GroupType();
					String id = JsonUtils.getJsonString(learObj, "gtypeid");
					pb.setGtypeid(id);
					String name = JsonUtils.getJsonString(learObj,
							"name");
					pb.setName(name);
					listCase.add(pb);
				}
				result.result = listCase;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.parseResponse(res, responder, result);
	}
}
