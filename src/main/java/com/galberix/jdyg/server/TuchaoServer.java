/*
 * Decodes a reply made of a 32-bit status, a message string and a JSON string, read in that order;
 * when the status is 1 the JSON becomes a Topic stored in result.result. Code and tips are filled
 * before the JSON is touched, so they keep their values if the JSON fails to parse, and the result
 * is then handed to the base class's parseResponse.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.bean.Topic;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class TuchaoServer extends BaseDataService {

	public TuchaoServer(DataServiceResponder handler, byte[] dataBytes,
			String method, Context context) {
		super(handler, dataBytes, method, context);
	}

	@Override
	public DataServiceResult parseResponse(byte[] response,
			DataServiceResponder responder, DataServiceResult result) {

		try {
			PFInputStream st = new PFInputStream(response);
			// The status is stored as text, so a status of 1 becomes the code "1".
			int state = st.readInt32();
			result.code = state + "";
			String msg = st.readString();
			result.tips = msg;
			String json = st.readString();
			Logs.i("状态码" + state + "msg" + msg + json);
			// Any other status leaves result.result as it was, and the JSON string is read but
			// never parsed.
			if (1 == state) {
				JSONObject obj = new JSONObject(json);
				Topic topic = new Topic();
				String subcid = JsonUtils.getJsonString(obj, "subcid");
				topic.setSubcid(subcid);

				String uuid = JsonUtils.getJsonString(obj, "uuid");
				topic.setUuid(uuid);

				// ctime and utime are read as longs, while the other keys stay strings even when
				// they hold counts, such as subcount and usercount.
				long ctime = JsonUtils.getJsonLong(obj, "ctime");
				topic.setCtime(ctime);

				String ctype = JsonUtils.getJsonString(obj, "ctype");
				topic.setCtype(ctype);

				String headpic = JsonUtils.getJsonString(obj, "headpic");
				topic.setHeadpic(headpic);

				String name = JsonUtils.getJsonString(obj, "name");
				topic.setName(name);

				String subcount = JsonUtils.getJsonString(obj, "subcount");
				topic.setSubcount(subcount);

				String summary = JsonUtils.getJsonString(obj, "summary");
				topic.setSummary(summary);

				String usercount = JsonUtils.getJsonString(obj, "usercount");
				topic.setUsercount(usercount);

				long utime = JsonUtils.getJsonLong(obj, "utime");
				topic.setUtime(utime);

				result.result = topic;
			}

		} catch (JSONException e) {
			// A malformed JSON string is only printed, so result.result stays unset while code and
			// tips keep what was read.
			e.printStackTrace();
		}
		return super.parseResponse(response, responder, result);
	}

}
