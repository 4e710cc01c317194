/*
 * Turns a response holding an array of users who praised a dynamic into a list of UserInfo with
 * id, head picture and nickname. State 9 yields an empty list; other states or parse errors yield
 * the NetResult.
 */
package com.galberix.jdyg.dynamic.net.parse;

import com.android.component.net.NetResult;
import com.android.component.net.parse.BaseJSonParse;
import com.android.component.net.parse.JSONKey;
import com.galberix.jdyg.bean.UserInfo;
import com.galberix.jdyg.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicPraiseListParse extends BaseJSonParse {

	@Override
	public Object parse(String response) {
		List<UserInfo> users = new ArrayList<UserInfo>();
		NetResult result = parseJSON(response);
		if (result.getState() == 9) {// 暂无数据
			return users;
		} else if (result.getState() == JSONKey.STATE_SUCCESS) {// 请求成功
			String data = result.getData();
			UserInfo user = null;
			JSONObject jo = null;
			try {
				JSONArray array = new JSONArray(data);
				for (int i = 0; i < array.length(); i++) {
					jo = array.getJSONObject(i);
					user = new UserInfo();
					// These fields go through JsonUtils, unlike the plist loop in
					// DynamicInfoParse, which reads the same three keys with getString.
					user.setYwid(JsonUtils.getJsonString(jo, "ywid"));
					user.setHeadpic(JsonUtils.getJsonString(jo, "headpic"));
					user.setNikename(JsonUtils.getJsonString(jo, "nickname"));
					users.add(user);
				}
			} catch (Exception e) {
				e.printStackTrace();
				result.setErrorMsg("数据格式错误!");
				return result;
			}

			return users;
		} else {
			return result;
		}
	}
}
