/*
 * Decodes a binary server reply into a list of group members: a status code, a message, a JSON
 * array string and one more string are read in that order. On code 1 each array element becomes a
 * GroupMember. The filled result is then passed to the base parseResponse in every case.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.bean.GroupMember;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactorServerZhuan extends BaseDataService{
	public ContactorServerZhuan(DataServiceResponder dataServiceResponder,
			byte[] data, String functionName, Context context) {
		super(dataServiceResponder, data, functionName, context);
	}

	@Override
	public DataServiceResult parseResponse(byte[] data,
			DataServiceResponder dataServiceResponder, DataServiceResult result) {
		try {
			PFInputStream input = new PFInputStream(data);
			// Fields must be read in this order because the stream is consumed sequentially, and
			// reading out of order would shift every later field.
			int code = input.readInt32();
			result.code = code + "";
			String msg = input.readString();
			result.tips = msg;

			String jsonr = input.readString();
			result.extra1 = jsonr;
			Logs.i("状态码" + code + "msg" + msg + jsonr);
			// The fourth string is kept raw in extra and is never parsed here.
			String list = input.readString();
			result.extra = list;
			// Only code 1 builds the member list; any other code leaves result.result untouched
			// while code, tips, extra1 and extra are still set.
			if (code == 1) {
				JSONArray ja = new JSONArray(jsonr);
				List<GroupMember> users = new ArrayList<GroupMember>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.getJSONObject(i);
					GroupMember user = new GroupMember();
					String utypes = JsonUtils.getJsonString(obj, "utypes");
					user.setUtypes(utypes);
					String headpic = JsonUtils.getJsonString(obj, "headpic");
					user.setHeadpic(headpic);
					String nikeName = JsonUtils.getJsonString(obj, "nickname");
					user.setNikename(nikeName);
					String ywid = JsonUtils.getJsonString(obj, "ywid");
					user.setYwid(ywid);
					String isv = JsonUtils.getJsonString(obj, "v");
					String sex = JsonUtils.getJsonString(obj, "sex");
					user.setSex(sex);
					user.setV(isv);
					String sign = JsonUtils.getJsonString(obj, "sign");
					user.setSign(sign);
					users.add(user);
				}
				result.result = users;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.parseResponse(data, dataServiceResponder, result);

	}
}
