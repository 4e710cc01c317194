/*
 * Decodes the reply to a follow-list request. It reads an int status and a message, and only on
 * status 1 reads a JSON array string and turns each element into a Friend on result.result. Fewer
 * keys are read than in the dialog parser: there is no "v". The result then goes to
 * super.parseResponse.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.contactor.entity.Friend;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* 关注
*/
public class AttentionServer extends BaseDataService {

	public AttentionServer(DataServiceResponder responder,
			byte[] data, String type, Context context) {
		super(responder, data, type, context);
	}

	@Override
	public DataServiceResult parseResponse(byte[] body,
			DataServiceResponder responder,
			DataServiceResult result) {
		int rs;
		try {
			PFInputStream ab = new PFInputStream(body);
			rs = ab.readInt32();
			// The status is stored as text, so a status of 1 becomes "1".
			result.code = rs+"";
			String msg = ab.readString();
			result.tips = msg;
			Logs.i("状态码"+rs+"msg"+msg);
			// The JSON string is read only inside this branch, so on other codes the bytes after
			// the message are left unread.
			if (rs == 1) {
				String json=ab.readString();
				// A JSONException from malformed text leaves result.result unset, with code and
				// tips already filled.
				JSONArray resultList = new JSONArray(json);
				List<Friend> list = new ArrayList<Friend>();
				// One Friend is built per element, in array order; an empty array gives an empty
				// list.
				for (int i = 0; i < resultList.length(); i++) {
					JSONObject resultJson = resultList.getJSONObject(i);
					Friend user = new Friend();
					String contacts = JsonUtils.getJsonString(resultJson, "contacts");
					user.setContacts(contacts);
					String utypes = JsonUtils.getJsonString(resultJson, "utypes");
					user.setUtypes(utypes);
					String headpic = JsonUtils.getJsonString(resultJson, "headpic");
					user.setHeadpic(headpic);
					String sign = JsonUtils.getJsonString(resultJson, "sign");
					user.setSign(sign);
					// The key is "nickname" and "unickname" follows it, both stored on separate
					// setters.
					String nikename = JsonUtils.getJsonString(resultJson, "nickname");
					user.setNikename(nikename);
					String unikename = JsonUtils.getJsonString(resultJson, "unickname");
					user.setUnikename(unikename);
					String ywid = JsonUtils.getJsonString(resultJson, "ywid");
					user.setYwid(ywid);
					list.add(user);
				}
				result.result = list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.parseResponse(body, responder, result);
	}
}
