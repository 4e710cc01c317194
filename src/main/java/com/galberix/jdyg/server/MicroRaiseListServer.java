/*
 * Decodes a list reply into MicroRaiseBean objects for the responder. The payload is read in a
 * fixed order from a PFInputStream: a 32-bit status, a message string, then a JSON array string.
 * The status and message go into code and tips first, and the array is parsed only when the status
 * is 1. The result, filled or not, is then handed to BaseDataService.parseResponse.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;
import com.galberix.jdyg.weizhu.bean.MicroRaiseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MicroRaiseListServer extends BaseDataService {

	public MicroRaiseListServer(DataServiceResponder responder, byte[] data,
			String serverCode,Context ctx) {
		super(responder, data, serverCode, ctx);
	}
	@Override
	public DataServiceResult parseResponse(byte[] resp,
			DataServiceResponder responder, DataServiceResult res) {
		try {
			PFInputStream pis = new PFInputStream(resp); 
			int code = pis.readInt32();
			res.code = code + "";
			String msg = pis.readString();
			res.tips = msg;
			String json = pis.readString();
			Logs.i("状态码" + code+"msg"+msg+json);
			// Only status 1 builds a list; any other status, e.g. 0, leaves res.result as it came
			// in, with res.code "0" and the server message in tips.
			if (code == 1) {
				JSONArray ja = new JSONArray(json);
				List<MicroRaiseBean> resultList = new ArrayList<MicroRaiseBean>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.getJSONObject(i);					
					MicroRaiseBean user = new MicroRaiseBean();
					int ctime = JsonUtils.getJsonInt(obj, "ctime");
					user.setCtime(ctime);
					String ctimeStr = JsonUtils.getJsonString(obj, "ctimeStr");
					user.setCtimeStr(ctimeStr);
					String headpic = JsonUtils.getJsonString(obj, "headpic");
					user.setHeadpic(headpic);
					long id = JsonUtils.getJsonLong(obj, "id");
					user.setId(id);
					String nickname = JsonUtils.getJsonString(obj, "nickname");
					user.setNickname(nickname);
					long ywid = JsonUtils.getJsonLong(obj, "ywid");
					user.setYwid(ywid);
					resultList.add(user);
				}
				// The list is assigned only after every element parsed, so a JSONException part
				// way through leaves res.result untouched while code and tips stay set.
				res.result = resultList;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached both after a successful parse and after a caught JSONException, so the base
		// class still sees the partly filled result.
		return super.parseResponse(resp, responder, res);
	}

}
