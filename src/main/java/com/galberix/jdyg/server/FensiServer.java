/*
 * Parses a fan list reply into User objects. After code and message, a JSON array string is read,
 * and when the code is 1 each element is mapped onto a User. Code and tips are set before parsing,
 * and the base parseResponse always receives the result.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.bean.User;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FensiServer extends BaseDataService {

	public FensiServer(DataServiceResponder dataServiceResponder, byte[] data,
			String functionName, Context context) {
		super(dataServiceResponder, data, functionName, context);
	}

	@Override
	public DataServiceResult parseResponse(byte[] data,
			DataServiceResponder dataServiceResponder, DataServiceResult result) {
		try {
			PFInputStream input = new PFInputStream(data);
			int code = input.readInt32();
			result.code = code + "";
			String msg = input.readString();
			result.tips = msg;

			// Read and logged for every code, but parsed only on success.
			String jsonr = input.readString();

			Logs.i("状态码" + code + "msg" + msg + jsonr);
			if (code == 1) {
				JSONArray ja = new JSONArray(jsonr);
				List<User> users = new ArrayList<User>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.getJSONObject(i);
					User user = new User();
					String contacts = JsonUtils.getJsonString(obj, "contacts");
					user.setContacts(contacts);
					String utypes = JsonUtils.getJsonString(obj, "utypes");
					user.setUtypes(utypes);
					String headpic = JsonUtils.getJsonString(obj, "headpic");
					user.setHeadpic(headpic);
					String nikeName = JsonUtils.getJsonString(obj, "nickname");
					user.setNikename(nikeName);
					// The same nickname fills both the nick name and the real name.
					user.setRealName(nikeName);
					String unikeName = JsonUtils.getJsonString(obj, "unickname");
					user.setUnikename(unikeName);
					String ywid = JsonUtils.getJsonString(obj, "ywid");
					user.setYwid(ywid);
					String isv = JsonUtils.getJsonString(obj, "v");
					// The v field is stored as the user's isDv value.
					user.setIsDv(isv);
					String sign = JsonUtils.getJsonString(obj, "sign");
					user.setSign(sign);
					// Every parsed user gets type 2 and status 1 as fixed values, not values taken
					// from the JSON.
					user.setType(2);
					user.setStatus(1);
					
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
