/*
 * Decodes a friend-list reply into Friend objects. The constructor also opens the private "config"
 * SharedPreferences. parseResponse reads an int status, a message and a JSON array string. When
 * the status is 1, it turns each array element into a Friend with contact, type, avatar, nickname,
 * signature and "v" fields. The list goes on result.result before the base parseResponse is
 * called.
 */
package com.galberix.jdyg.server;

import android.content.Context;
import android.content.SharedPreferences;

import com.galberix.jdyg.contactor.entity.Friend;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttDialogServer extends BaseDataService {
	
	private SharedPreferences sp;

	public AttDialogServer(DataServiceResponder listener, byte[] data,
			String tag, Context context) {
		super(listener, data, tag, context);
		// The context must be non-null; a null context throws NullPointerException here.
		// MODE_PRIVATE is the static Context constant, reached through the instance.
		sp = context.getSharedPreferences("config", context.MODE_PRIVATE);
	}

	@Override
	public DataServiceResult parseResponse(byte[] body,
			DataServiceResponder listener, DataServiceResult result) {
		int rs;
		try {
			PFInputStream ab = new PFInputStream(body);
			rs = ab.readInt32();
			result.code = rs+"";
			String msg = ab.readString();
			result.tips = msg;
			// The JSON string is read on every status and logged with the message, but it is
			// parsed only when the status is 1.
			String mdata = ab.readString();
			Logs.i("状态码"+rs+"msg"+msg+mdata);
			if (rs == 1) {
				// Malformed text throws JSONException, which skips the list; code and tips are
				// already set.
				JSONArray resultList = new JSONArray(mdata);
				List<Friend> list = new ArrayList<Friend>();
				// Friends are added in array order, so an array of two objects gives a list of
				// two, and "[]" gives an empty list.
				for (int i = 0; i < resultList.length(); i++) {
					JSONObject resultJson = resultList.getJSONObject(i);
					Friend uif = new Friend();
					String contacts = JsonUtils.getJsonString(resultJson, "contacts");
					uif.setContacts(contacts);
					String utypes = JsonUtils.getJsonString(resultJson, "utypes");
					uif.setUtypes(utypes);
					String headpic = JsonUtils.getJsonString(resultJson, "headpic");
					uif.setHeadpic(headpic);
					String nikename = JsonUtils.getJsonString(resultJson, "nickname");
					uif.setNikename(nikename);
					String unikename = JsonUtils.getJsonString(resultJson, "unickname");
					uif.setUnikename(unikename);
					String ywid = JsonUtils.getJsonString(resultJson, "ywid");
					uif.setYwid(ywid);
					String v = JsonUtils.getJsonString(resultJson, "v");
					String  sign=JsonUtils.getJsonString(resultJson, "sign");
					uif.setSign(sign);
					// The "v" value is stored through setIsDv, not a setter named after the key.
					uif.setIsDv(v);
					list.add(uif);
				}
				result.result = list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.parseResponse(body, listener, result);
	}
}
