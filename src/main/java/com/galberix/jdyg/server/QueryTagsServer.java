/*
 * Decodes a tag query reply. It reads a status integer and, only when that is 1, a message and a
 * JSON array string, turning each element into a Tag with its id, name and long creation time in
 * result.result. In every case, including after a JSONException, the result is handed on to the
 * base class parseResponse.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.bean.Tag;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryTagsServer extends BaseDataService {

	public QueryTagsServer(DataServiceResponder responder, byte[] body, String action, Context context) {
		super(responder, body, action, context);

	}

	@Override
	public DataServiceResult parseResponse(byte[] response, final DataServiceResponder responder, DataServiceResult result) {
		try {
			PFInputStream input = new PFInputStream(response);
			int rs = input.readInt32();
			result.code = rs + "";
			// For any other status nothing after the status is read, so tips and result stay
			// unset.
			if(rs==1){
				String message = input.readString();
				result.tips = message;
				String json = input.readString();
				Logs.i("状态码"+rs+"msg"+message+json);
				JSONArray ja = new JSONArray(json);
				List<Tag> users = new ArrayList<Tag>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.getJSONObject(i);
					Tag topic = new Tag();
					String tagid = JsonUtils.getJsonString(obj, "tagid");
					topic.setTagid(tagid);
					String tagname = JsonUtils.getJsonString(obj, "tagname");
					topic.setTagname(tagname);
					long ctime = JsonUtils.getJsonLong(obj, "ctime");
					topic.setCtime(ctime);
					
					users.add(topic);
				}
				result.result=users;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.parseResponse(response, responder, result);
	}
}
