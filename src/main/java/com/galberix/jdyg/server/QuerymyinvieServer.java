/*
 * Decodes an invitation list reply into FriendBookUser objects. When the status is 1, it skips one
 * string, stores the next as result.result2 and the JSON array string as result.extra, then maps
 * each element into result.result. Any other status, or any exception, calls responder.onFailure.
 * The result is returned without the base class parser.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.bean.FriendBookUser;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuerymyinvieServer extends BaseDataService {

	public QuerymyinvieServer(DataServiceResponder responder, byte[] body, String action, Context context) {
		super(responder, body, action, context);

	}

	@Override
	public DataServiceResult parseResponse(byte[] response, final DataServiceResponder responder, DataServiceResult result) {
		try {
			PFInputStream psf = new PFInputStream(response);
			int state = psf.readInt32();
			result.code=state+"";
			if(1==state){
				psf.readString();
				String page = psf.readString();
				String departStr = psf.readString();
				result.extra=departStr;
				result.result2=page;
				JSONArray array = new JSONArray(departStr);
				List<FriendBookUser> infos = new ArrayList<FriendBookUser>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					FriendBookUser info = new FriendBookUser();
					// Each element contributes exactly four fields, and the key feeding each
					// setter is fixed here; for example, "nickname" goes to the name.
					info.setMobile(JsonUtils.getJsonString(obj, "headpic"));
					info.setType(JsonUtils.getJsonString(obj, "utypes"));
					info.setYwid(JsonUtils.getJsonString(obj, "ywid"));
					info.setName(JsonUtils.getJsonString(obj, "nickname"));
					infos.add(info);
				}
				result.result = infos;
			}else{
				responder.onFailure();
			}
		} catch (Exception e) {
			e.printStackTrace();
			responder.onFailure();
		}
		return result;
	}
}
