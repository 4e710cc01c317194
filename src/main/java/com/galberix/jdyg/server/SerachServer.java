/*
 * Turns the binary reply to a user search into a list of User beans. The reply carries a 32-bit
 * status, a message and a JSON array string, read in that order. Only status 1 builds the list,
 * which is stored in resp.result before the base class's parseResponse runs.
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

//搜索
public class SerachServer extends BaseDataService {

	 public SerachServer(DataServiceResponder respones, byte[] content,
			 String requestid, Context ctx) {
		 super(respones, content, requestid, ctx);
	 }
	 
	@Override
	public DataServiceResult parseResponse(byte[] response,
			DataServiceResponder respones, DataServiceResult resp) {
		try {
			PFInputStream psf = new PFInputStream(response);

			int rlt = psf.readInt32();
			resp.code = rlt + "";
			String msg = psf.readString();
			resp.tips = msg;
			String json = psf.readString();
			Logs.i("状态码" + rlt + "msg" + msg + json);
			// Other statuses leave resp.result untouched.
			if (rlt == 1) {
				JSONArray user = new JSONArray(json);
				List<User> users = new ArrayList<User>();
				for ( int i = 0 ; i < user.length() ; i++ ) {
					JSONObject subobj = user.getJSONObject(i);
					User   users1   = new User();
					String contacts = JsonUtils.getJsonString(subobj, "contacts");
					String  utypes  = JsonUtils.getJsonString(subobj, "utypes");
					users1.setUtypes(utypes);
					String headpic = JsonUtils.getJsonString(subobj, "headpic");
					users1.setHeadpic(headpic);
					// The "nickname" value fills both the nickname and the real name of the bean.
					String nikename = JsonUtils.getJsonString(subobj,"nickname");
					users1.setNikename(nikename);
					users1.setRealName(nikename);
					String  unikename  = JsonUtils.getJsonString(subobj,"unickname");
					users1.setUnikename(unikename);
					String ywid = JsonUtils.getJsonString(subobj, "ywid");
					users1.setYwid(ywid);
					String isDv = JsonUtils.getJsonString(subobj, "v");
					users1.setIsDv(isDv);
					// Every search hit is given type 0.
					users1.setType(0);
					users.add(users1);
				}
				// The list is set after the loop, so a bad element leaves no partial list.
				resp.result = users;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.parseResponse(response, respones, resp);
	}
}
