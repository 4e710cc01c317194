/*
 * Parses a forward list into DynamicInfo objects, one per array element, filling their op_ fields.
 * State 9 yields an empty list, other non-success states return the NetResult, and a malformed
 * payload returns the NetResult with an error message, so the result is either a List<DynamicInfo>
 * or a NetResult.
 */
package com.galberix.jdyg.dynamic.net.parse;

import com.android.component.net.NetResult;
import com.android.component.net.parse.BaseJSonParse;
import com.android.component.net.parse.JSONKey;
import com.galberix.jdyg.bean.DynamicInfo;
import com.galberix.jdyg.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析转发列表的数据
 * 
 */
public class DynamicForwardListParse extends BaseJSonParse {

	@Override
	public Object parse(String result) {
		List<DynamicInfo> mForwards = new ArrayList<DynamicInfo>();
		NetResult netResult = parseJSON(result);
		// State 9 returns the empty list before any data is read, unlike the other non-success
		// states.
		if (netResult.getState() == 9) {
			return mForwards;
		} else if (netResult.getState() != JSONKey.STATE_SUCCESS) {
			return netResult;
		}
		String data = netResult.getData();

		try {
			JSONArray array = new JSONArray(data);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObj = array.getJSONObject(i);
				DynamicInfo model = new DynamicInfo();
				model.setOp_did(JsonUtils.getJsonString(jsonObj, "id"));
				model.setOp_content(JsonUtils.getJsonString(jsonObj, "text"));
				// Forward entries use headpic, nickname and ywid, but still read sex from fsex
				// like comments do.
				model.setOp_head(JsonUtils.getJsonString(jsonObj, "headpic"));
				model.setOp_name(JsonUtils.getJsonString(jsonObj, "nickname"));
				model.setCtimeStr(JsonUtils.getJsonString(jsonObj, "ctimeStr"));
				model.setOp_sex(JsonUtils.getJsonInt(jsonObj, "fsex"));
				model.setOp_ywidf(JsonUtils.getJsonString(jsonObj, "ywid"));
				mForwards.add(model);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any parse error drops every item already collected and returns the NetResult
			// instead.
			netResult.setErrorMsg("数据格式错误!");
			return netResult;
		}

		return mForwards;
	}
}
