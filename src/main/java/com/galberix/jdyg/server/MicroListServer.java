/*
 * Decodes a list reply into MicroBean objects. It reads a 32-bit status code, a message and a JSON
 * array string in that order, and when the code is 1 it maps each array element's fields into a
 * bean. The result is handed to the base class's parseResponse on both the success and the failure
 * path.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;
import com.galberix.jdyg.weizhu.bean.MicroBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MicroListServer extends BaseDataService {

	public MicroListServer(DataServiceResponder responder, byte[] data,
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
			// Other codes leave result.result as passed in, and the JSON text is logged but not
			// parsed.
			if (rlt == 1) {
				JSONArray ja = new JSONArray(json);
				List<MicroBean> micros = new ArrayList<MicroBean>();
				// Each element must be a JSON object. Otherwise getJSONObject throws, the catch
				// drops the partial list, and result.result stays unset while code keeps the
				// server value, for example "1".
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.getJSONObject(i);
					MicroBean micro = new MicroBean();
					micro.setUname(JsonUtils.getJsonString(obj, "uname"));
					micro.setCnum(JsonUtils.getJsonInt(obj, "cnum"));
					micro.setAge(JsonUtils.getJsonString(obj, "age"));
					micro.setContent(JsonUtils.getJsonString(obj, "content"));
					micro.setCycle(JsonUtils.getJsonString(obj, "cycle"));
					micro.setHpic(JsonUtils.getJsonString(obj, "hpic"));
					micro.setJobs(JsonUtils.getJsonString(obj, "jobs"));
					micro.setLevel(JsonUtils.getJsonInt(obj, "level"));
					micro.setPeoples(JsonUtils.getJsonInt(obj, "peoples"));
					micro.setPic(JsonUtils.getJsonString(obj, "pic"));
					micro.setPiccount(JsonUtils.getJsonInt(obj, "piccount"));
					micro.setPj(JsonUtils.getJsonInt(obj, "pj"));
					micro.setPnum(JsonUtils.getJsonInt(obj, "pnum"));
					micro.setRaiseid(JsonUtils.getJsonLong(obj, "raiseid"));
					micro.setScore(JsonUtils.getJsonDouble(obj, "score"));
					micro.setSex(JsonUtils.getJsonInt(obj, "sex"));
					micro.setSvip(JsonUtils.getJsonInt(obj, "svip"));
					micro.setTitle(JsonUtils.getJsonString(obj, "title"));
					micro.setUt(JsonUtils.getJsonString(obj, "ut"));
					micro.setV(JsonUtils.getJsonInt(obj, "v"));
					micro.setYwid(JsonUtils.getJsonLong(obj, "ywid"));
					micro.setPtime(JsonUtils.getJsonString(obj, "ptime"));
					micro.setRtime(JsonUtils.getJsonString(obj, "rtime"));
					micro.setStatus(JsonUtils.getJsonInt(obj, "status"));
					micro.setCtime(JsonUtils.getJsonString(obj, "ctime"));
					micros.add(micro);
				}
				// Assigned only after the loop finishes, so consumers see either the full list or
				// none. An empty array with code 1 gives an empty list, not null.
				result.result = micros;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.parseResponse(res, responder, result);
	}

}
