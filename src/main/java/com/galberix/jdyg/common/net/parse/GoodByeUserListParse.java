/*
 * Builds a list of User from a JSON array in the response data, one User per element, in server
 * order. It returns the list when the state is success and the NetResult otherwise.
 */
package com.galberix.jdyg.common.net.parse;

import com.android.component.net.NetResult;
import com.android.component.net.parse.BaseJSonParse;
import com.android.component.net.parse.JSONKey;
import com.galberix.jdyg.bean.User;
import com.galberix.jdyg.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取因某某相识而离开的用户
 * 
 */
public class GoodByeUserListParse extends BaseJSonParse {

	@Override
	public Object parse(String str) {
		NetResult re = this.parseJSON(str);
		if (re.getState() == JSONKey.STATE_SUCCESS) {
			String data = re.getData();
			List<User> rList = new ArrayList<User>();
			JSONArray gArray;
			try {
				// Data is not checked for emptiness before parsing. A JSONException also does not
				// produce a NetResult here: the caller gets the users read so far, possibly none,
				// with no error message set.
				gArray = new JSONArray(data);
				for (int i = 0; i < gArray.length(); i++) {
					JSONObject json = gArray.getJSONObject(i);
					User guy = new User();
					// 用户类型
					String utypes = JsonUtils.getJsonString(json, "utypes");
					guy.setUtypes(utypes);
					// 用户头像
					String headpic = JsonUtils.getJsonString(json, "headpic");
					guy.setHeadpic(headpic);
					// 用户昵称
					String nikename = JsonUtils.getJsonString(json, "nickname");
					guy.setNikename(nikename);
					// 被替换的用户昵称
					String unikename = JsonUtils.getJsonString(json, "unickname");
					guy.setUnikename(unikename);
					// 用户ID
					String ywid = JsonUtils.getJsonString(json, "ywid");
					guy.setYwid(ywid);
					String v = JsonUtils.getJsonString(json, "v");
					guy.setIsDv(v);
					// Type is fixed at 0 for every user built from this response.
					guy.setType(0);
					rList.add(guy);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 解析出错时仍返回已解析的部分
			return rList;
		}
		return re;
	}

}
