/*
 * Parses one page of group search results. A 32-bit status and a message are read first, and for
 * status 1 a JSON array string follows whose elements become FindGroupBean objects holding gid,
 * head picture, level, member count, name and summary. The list is put in result.result and other
 * statuses leave it unset. A JSONException is printed and swallowed, and the base class's
 * parseResponse always receives the result.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.bean.FindGroupBean;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryGroupPageServer extends BaseDataService {
	public QueryGroupPageServer(DataServiceResponder responder, byte[] data,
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

			String msg = ab.readString();
			result.tips = msg;
			if (rs == 1) {
				String json = ab.readString();
				Logs.i("状态码" + rs + "msg" + msg + json);
				JSONArray ja = new JSONArray(json);
				List<FindGroupBean> groupBeans = new ArrayList<FindGroupBean>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.getJSONObject(i);
					FindGroupBean group = new FindGroupBean();
					group.setGid(JsonUtils.getJsonString(obj, "gid"));
					group.setHeadUrl(JsonUtils.getJsonString(obj, "headpic"));
					group.setLevel(JsonUtils.getJsonInt(obj, "level"));
					// The member count comes from "gucount", the same key QueryGroupInfoServer
					// uses for meCount.
					group.setMecount(JsonUtils.getJsonInt(obj, "gucount"));
					group.setName(JsonUtils.getJsonString(obj, "name"));
					group.setSummary(JsonUtils.getJsonString(obj, "summary"));
					groupBeans.add(group);
				}

				result.result = groupBeans;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.parseResponse(res, responder, result);
	}

}
