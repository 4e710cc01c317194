/*
 * Decodes a group list reply into Group objects and records the reported group count in the config
 * SharedPreferences. parseResponse reads status, message, JSON and a count string, in that order.
 * The count is saved for every reply, but the list is built only when status is 1. A JSONException
 * or NumberFormatException is printed, and the base class parseResponse still runs with whatever
 * was set.
 */
package com.galberix.jdyg.server;

import android.content.Context;
import android.content.SharedPreferences;

import com.galberix.jdyg.contactor.Group;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupServer2 extends BaseDataService {

	/**
	 * Opened once in the constructor from the private config file. It supplies the saved uid that
	 * prefixes the stored count key.
	 */
	private SharedPreferences sp;

	public GroupServer2(DataServiceResponder dsr, byte[] bytes, String url,
						Context context, String id) {
		super(dsr, bytes, url, context);
		sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	@Override
	public DataServiceResult parseResponse(byte[] re,
			DataServiceResponder dsr, DataServiceResult result) {
		try {
			PFInputStream pif = new PFInputStream(re);
			int status = pif.readInt32();
			result.code = ("" + status);
			String msg = pif.readString();
			result.tips = msg;
			String json =pif.readString();
			String gnum = pif.readString();
			// Parsed before the status check, so every reply must carry a decimal count. A
			// non-numeric value throws NumberFormatException, which is caught below and skips
			// the rest of parsing.
			int count=Integer.parseInt(gnum);
			// The key joins the saved uid with "gc": uid 42 gives "42gc", and with no uid saved
			// the key is just "gc". commit writes synchronously on the parsing thread.
			sp.edit()
					.putInt(
							sp.getString("uid", "") + "gc",count)
					.commit();
			Logs.i("状态码" + status + "msg" + msg + json);
			if (status == 1) {
				JSONArray ja = new JSONArray(json);
				List<Group> users = new ArrayList<>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					Group user = new Group();
					String gid = JsonUtils.getJsonString(jo, "gid");
					user.setGid(gid);
					String name = JsonUtils.getJsonString(jo, "name");
					user.setName(name);
					int mecount = JsonUtils.getJsonInt(jo, "gucount");
					user.setMeCount(mecount);
					String summary = JsonUtils.getJsonString(jo, "summary");
					user.setSummary(summary);
					String headpic = JsonUtils.getJsonString(jo, "headpic");
					user.setHeadPic(headpic);
					String gcid = JsonUtils.getJsonString(jo, "gcid");
					user.setGtid(gcid);
					String iscreate = JsonUtils.getJsonString(jo, "iscreate");
					// The mapping is inverted: iscreate "Y" becomes 0, and anything else, null
					// included, becomes 1.
					if("Y".equals(iscreate)){
						user.setIscreate(0);
					}else{
						user.setIscreate(1);
					}
					int newucount=JsonUtils.getJsonInt(jo, "newucount");
					user.setNewCount(newucount);
					users.add(user);
				}
				result.result = users;
			}
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}
		return super.parseResponse(re, dsr, result);
	}

}
