/*
 * Parses a contact-list reply: an int32 status, a message, then a JSON string. When the status is
 * 1, the JSON is treated as an array whose objects become GroupMember entries in result.result.
 * Code and tips are set before the JSON is touched, so they survive a parse failure.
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

public class AddContactorServer extends BaseDataService {

	public AddContactorServer(DataServiceResponder responder, byte[] data,
			String action, Context context) {
		super(responder, data, action, context);
	}
	
	@Override
	public DataServiceResult parseResponse(byte[] res,
			DataServiceResponder responder, DataServiceResult result) {
		PFInputStream pfInputStream;
		try {
			pfInputStream = new PFInputStream(res);
			int rs = pfInputStream.readInt32();
			result.code = rs+"";
			String msg = pfInputStream.readString();
			result.tips = msg;
			String json = pfInputStream.readString();
			Logs.i("状态码"+rs+"msg"+msg+json);
			if(rs == 1){
				JSONArray ja = new JSONArray(json);
				List<GroupMember> users = new ArrayList<GroupMember>();
				for(int i=0;i<ja.length();i++){
					// The "nickname" key is stored through setNikename. Each of "utypes",
					// "headpic", "ywid" and "v" is copied into its matching field.
					JSONObject obj = ja.getJSONObject(i);
					GroupMember user = new GroupMember();
					String utypes = JsonUtils.getJsonString(obj, "utypes");
					user.setUtypes(utypes);
					String headpic = JsonUtils.getJsonString(obj, "headpic");
					user.setHeadpic(headpic);
					String nikename = JsonUtils.getJsonString(obj, "nickname");
					user.setNikename(nikename);
					String ywid = JsonUtils.getJsonString(obj, "ywid");
					user.setYwid(ywid);
					String v = JsonUtils.getJsonString(obj, "v");
					user.setV(v);
					users.add(user);
				}
				result.result = users;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.parseResponse(res, responder, result);
	}

}
