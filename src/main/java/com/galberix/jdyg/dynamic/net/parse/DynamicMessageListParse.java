/*
 * Turns a response holding an array of dynamic notifications into a list of Message objects. It
 * returns an empty list for state 9, and the NetResult itself for other states or any parse error.
 */
package com.galberix.jdyg.dynamic.net.parse;

import com.android.component.net.NetResult;
import com.android.component.net.parse.BaseJSonParse;
import com.android.component.net.parse.JSONKey;
import com.galberix.jdyg.dynamic.bean.Message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicMessageListParse extends BaseJSonParse {
	@Override
	public Object parse(String response) {
		List<Message> messages = new ArrayList<Message>();
		NetResult result = parseJSON(response);
		if (result.getState() == 9) {// 暂无数据
			return messages;
		} else if (result.getState() == JSONKey.STATE_SUCCESS) {// 请求成功
			String data = result.getData();
			Message msg = null;
			JSONObject jo = null;
			try {
				JSONArray array = new JSONArray(data);
				for (int i = 0; i < array.length(); i++) {
					jo = array.getJSONObject(i);
					msg = new Message();
					// Every field uses org.json getters directly, so each key must be present with
					// a convertible value. One missing key makes the whole response come back as
					// the error NetResult rather than a partial list. ctime is read as a long,
					// while ctimeStr keeps its text form.
					msg.setId(jo.getLong("id"));
					msg.setContent(jo.getString("text"));
					msg.setCreateTime(jo.getLong("ctime"));
					msg.setCreateTimeStr(jo.getString("ctimeStr"));
					msg.setDynamicContent(jo.getString("dtext"));
					msg.setDynamicId(jo.getString("did"));
					msg.setDynamicUserId(jo.getString("tos"));
					msg.setHeadUrl(jo.getString("fpic"));
					msg.setDynamicImageUri(jo.getString("dpic"));
					msg.setMsgType(jo.getInt("msgtype"));
					msg.setState(jo.getInt("status"));
					msg.setType(jo.getInt("type"));
					msg.setUserId(jo.getString("fr"));
					msg.setUserName(jo.getString("fname"));
					messages.add(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				result.setErrorMsg("数据格式错误!");
				return result;
			}
			return messages;
		} else {
			return result;
		}
	}

}
