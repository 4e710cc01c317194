/*
 * Parses an int32 status, then a skipped message string, then, when the status is 1, a JSON array
 * of contacts that becomes a List of FriendBookUser in result.result.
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

public class AddBookListServer extends BaseDataService {

	public AddBookListServer(DataServiceResponder responder, byte[] data,
			String action, Context context) {
		super(responder, data, action, context);
	}
	
	@Override
	public DataServiceResult parseResponse(byte[] res,
			DataServiceResponder responder, DataServiceResult result) {
		PFInputStream psf;
		try {
			 psf = new PFInputStream(res);
			 int state = psf.readInt32();
				result.code = state+"";
				// The message must still be read to move past it, but tips is never set here.
				psf.readString();
				if(1 == state){
					String dynamiclist = psf.readString();
					JSONArray array = new JSONArray(dynamiclist);
					List<FriendBookUser> infos = new ArrayList<FriendBookUser>();
					// JSON keys map onto setters: "contacts" becomes the type and "mobname" the
					// name. An empty array yields an empty list, and a parse error leaves
					// result.result unset.
					for(int i =0;i<array.length();i++){
						JSONObject obj = array.getJSONObject(i);
						FriendBookUser info = new FriendBookUser();
						info.setMobile(JsonUtils.getJsonString(obj, "mobile"));
						info.setType(JsonUtils.getJsonString(obj, "contacts"));
						info.setYwid(JsonUtils.getJsonString(obj, "ywid"));
						info.setName(JsonUtils.getJsonString(obj, "mobname"));
						infos.add(info);
					}
					result.result = infos;
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.parseResponse(res, responder, result);
	}
}
