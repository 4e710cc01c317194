package com.android.component.net.parse;

import com.android.component.net.NetResult;

import org.json.JSONObject;

public abstract class BaseJSonParse {

	public abstract Object parse(String str);

	/**
	 * Reads {"state":int,"errorMsg":"..","data":...}. A missing state is a failure; data is kept
	 * as text (an object or array as its JSON string, a missing or null one as ""). Text that is
	 * not a JSON object gives STATE_FAILURE with "数据格式错误".
	 */
	public NetResult parseJSON(String str) {
		NetResult result = new NetResult();
		try {
			JSONObject json = new JSONObject(str);
			result.setState(json.has(JSONKey.STATE) ? json.getInt(JSONKey.STATE) : JSONKey.STATE_FAILURE);
			result.setErrorMsg(json.optString(JSONKey.ERROR_MESSAGE));
			Object data = json.opt(JSONKey.DATA);
			result.setData(data == null || data == JSONObject.NULL ? "" : data.toString());
		} catch (Exception e) {
			result.setState(JSONKey.STATE_FAILURE);
			result.setErrorMsg("数据格式错误");
		}
		return result;
	}
}
