/*
 * Decodes a comment-list reply made of a 32-bit status code, a message string and a JSON array
 * string, and turns each array element into a MicroCommentBean when the code is 1.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;
import com.galberix.jdyg.weizhu.bean.MicroCommentBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MicroCommentListServer extends BaseDataService {

	public MicroCommentListServer(DataServiceResponder responder, byte[] data,
			String action, Context context) {
		super(responder, data, action, context);
	}
	
	@Override
	public DataServiceResult parseResponse(byte[] res,
			DataServiceResponder responder, DataServiceResult result) {
		try {
			PFInputStream is = new PFInputStream(res);
			int rlt = is.readInt32();
			result.code = rlt + "";
			String message = is.readString();
			result.tips = message;
			String json = is.readString();
			Logs.i("状态码" + rlt + "msg" + message + json);
			// Any other code leaves result.result untouched and the array text unparsed.
			if (rlt == 1) {
				JSONArray ja = new JSONArray(json);
				List<MicroCommentBean> comments = new ArrayList<MicroCommentBean>();
				// If an element is not a JSON object, getJSONObject throws and the catch discards
				// the whole partial list, so result.result is set only when every element
				// converts.
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.getJSONObject(i);
					MicroCommentBean comment = new MicroCommentBean();
					comment.setCtime(JsonUtils.getJsonInt(obj, "ctime"));
					comment.setCtimeStr(JsonUtils.getJsonString(obj, "ctimeStr"));
					comment.setDid(JsonUtils.getJsonLong(obj, "did"));
					comment.setFhpic(JsonUtils.getJsonString(obj, "fhpic"));
					comment.setFname(JsonUtils.getJsonString(obj, "fname"));
					comment.setFsex(JsonUtils.getJsonInt(obj, "fsex"));
					comment.setFywid(JsonUtils.getJsonLong(obj, "fywid"));
					comment.setPid(JsonUtils.getJsonLong(obj, "pid"));
					comment.setRcid(JsonUtils.getJsonLong(obj, "rcid"));
					comment.setText(JsonUtils.getJsonString(obj, "text"));
					comment.setTname(JsonUtils.getJsonString(obj, "tname"));
					comments.add(comment);
				}
				// With code 1, an empty array yields an empty list, not null.
				result.result = comments;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The base class receives the result whether or not parsing succeeded, and after a
		// JSONException code still holds the server's value.
		return super.parseResponse(res, responder, result);
	}

}
