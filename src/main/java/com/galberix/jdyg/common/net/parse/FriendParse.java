/*
 * Reads one friend's profile from response data that holds a single JSON object. It returns a
 * Friend on success. Otherwise it returns the NetResult from parseJSON: unchanged when the state
 * is not success or the data is empty, and with an error message added when the data is not valid
 * JSON.
 */
package com.galberix.jdyg.common.net.parse;

import com.android.component.net.NetResult;
import com.android.component.net.parse.BaseJSonParse;
import com.android.component.net.parse.JSONKey;
import com.android.component.utils.StringUtil;
import com.galberix.jdyg.contactor.entity.Friend;
import com.galberix.jdyg.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *朋友信息解析
 */
public class FriendParse extends BaseJSonParse {

	@Override
	public Object parse(String str) {
		NetResult re = this.parseJSON(str);
		if (re.getState() == JSONKey.STATE_SUCCESS) {
			String data = re.getData();
			if (!StringUtil.isEmpty(data)) {
				JSONObject dataObj;
				try {
					dataObj = new JSONObject(data);
					Friend friend = new Friend();
					// 友约ID
					String ywid = JsonUtils.getJsonString(dataObj, "ywid");
					friend.setYwid(ywid);
					//头像
					String headpic = JsonUtils.getJsonString(dataObj, "headpic");
					friend.setHeadpic(headpic);
					//用户类型
					String utypes = JsonUtils.getJsonString(dataObj, "utypes");
					friend.setUtypes(utypes);
					//签名
					String sign = JsonUtils.getJsonString(dataObj, "sign");
					friend.setSign(sign);
					//昵称
					String nikeName = JsonUtils.getJsonString(dataObj, "nickname");
					friend.setNikename(nikeName);
					
					String contacts = JsonUtils.getJsonString(dataObj, "contacts");
					friend.setContacts(contacts);
					//美声
					int sound = JsonUtils.getJsonInt(dataObj, "faze");
					friend.setSound(sound);
					//是否大V
					String isDv = JsonUtils.getJsonString(dataObj, "v");
					friend.setIsDv(isDv);
					return friend;
				} catch (JSONException e) {
					e.printStackTrace();
					re.setErrorMsg("数据格式错误");
				}
			}
		}
		return re;
	}

}
