/*
 * Decodes the reply to a subject list query into Topic objects. The stream holds a status integer,
 * a message, two strings that are read and discarded, and then the JSON array of subjects. Every
 * field is read regardless of status, but the array is parsed only when the status is 1. The list
 * goes to result.result, and the result is then passed to the base class parseResponse, also after
 * a JSONException.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.bean.Topic;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryTuChaoSubjectServer extends BaseDataService {

	public QueryTuChaoSubjectServer(DataServiceResponder responder, byte[] body, String action, Context context) {
		super(responder, body, action, context);

	}

	@Override
	public DataServiceResult parseResponse(byte[] response, final DataServiceResponder responder, DataServiceResult result) {
		try {
			PFInputStream input = new PFInputStream(response);
			int rs = input.readInt32();
			result.code = rs + "";
			String message = input.readString();
			result.tips = message;
			// These two reads only advance the stream past fields this parser does not use.
			// Without them the next readString would return the wrong field as the subject JSON.
			input.readString();
			input.readString();
			String json = input.readString();
			Logs.i("状态码"+rs+"msg"+message+json);
			// Each element becomes one Topic. The timestamps "ctime" and "utime" are read as long,
			// while counts such as "commentcount", "subcount" and "usercount" are kept as strings.
			if(rs==1){
				JSONArray ja = new JSONArray(json);
				List<Topic> users = new ArrayList<Topic>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.getJSONObject(i);
					Topic topic = new Topic();
					String subid = JsonUtils.getJsonString(obj, "subid");
					String subname = JsonUtils.getJsonString(obj, "subname");
					topic.setSubname(subname);
					topic.setSubid(subid);
					String subcid = JsonUtils.getJsonString(obj, "subcid");
					topic.setSubcid(subcid);
					String uuid = JsonUtils.getJsonString(obj, "uuid");
					topic.setUuid(uuid);
					String title = JsonUtils.getJsonString(obj, "title");
					topic.setTitle(title);
					long ctime = JsonUtils.getJsonLong(obj, "ctime");
					topic.setCtime(ctime);
					String ctimeStr = JsonUtils.getJsonString(obj, "ctimeStr");
					topic.setCtimeStr(ctimeStr);
					String content = JsonUtils.getJsonString(obj, "content");
					topic.setContent(content);
					String commentcount = JsonUtils.getJsonString(obj, "commentcount");
					topic.setCommentcount(commentcount);
					String ywid = JsonUtils.getJsonString(obj, "ywid");
					topic.setYwid(ywid);
					String nickname = JsonUtils.getJsonString(obj, "nickname");
					topic.setNickname(nickname);
					String pic = JsonUtils.getJsonString(obj, "pic");
					topic.setPic(pic);
					String piccount = JsonUtils.getJsonString(obj, "piccount");
					topic.setPiccount(piccount);
					String sex = JsonUtils.getJsonString(obj, "sex");
					topic.setSex(sex);
					String sign = JsonUtils.getJsonString(obj, "sign");
					topic.setSign(sign);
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
					users.add(topic);
				}
				// An empty array gives an empty list here. If any element fails to parse, the
				// exception skips this assignment and result.result keeps its prior value.
				result.result=users;
				
			}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return super.parseResponse(response, responder, result);
}
}
