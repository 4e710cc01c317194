/*
 * Parses the binary reply of a request that returns a list of topics. parseResponse reads a status
 * int and a message from PFInputStream. On status 1 it skips two strings, reads a JSON array
 * string and maps each element to a Topic. The code, tips and extra1 fields of the passed-in
 * DataServiceResult are set before the list. The filled result is then handed to
 * BaseDataService.parseResponse.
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

public class RecommendSubjectServer extends BaseDataService {

	public RecommendSubjectServer(DataServiceResponder responder,
			byte[] request, String path, Context context) {
		super(responder, request, path, context);
	}

	@Override
	public DataServiceResult parseResponse(byte[] response,
			DataServiceResponder responder, DataServiceResult result) {

		try {
			PFInputStream inputStream = new PFInputStream(response);
			// The reply is read strictly in order: int status first, then the message string;
			// reading a field out of order would shift every later read.
			int code = inputStream.readInt32();
			String cd = "" + code;
			result.code = cd;
			String msg = inputStream.readString();
			result.tips = msg;
			// Only status 1 carries a payload; for any other code just code and tips are set and
			// result.result keeps its incoming value.
			if (code == 1) {
				// These two strings are read and discarded only to advance the stream to the JSON
				// array string that follows them.
				inputStream.readString();
				inputStream.readString();
				String dynamic = inputStream.readString();
				result.extra1 = dynamic;
				Logs.i("状态码" + code + "msg" + msg + dynamic);
				// An empty array "[]" yields an empty list; text that is not a JSON array throws
				// JSONException, which is caught below, leaving result.result unset while code,
				// tips and extra1 keep their values.
				JSONArray contacts = new JSONArray(dynamic);
				List<Topic> lists = new ArrayList<Topic>();
				for (int i = 0; i < contacts.length(); i++) {
					JSONObject arrToJson = contacts.getJSONObject(i);
					Topic topic=new Topic();
					String subname= JsonUtils.getJsonString(arrToJson,"subname");
					topic.setSubname(subname);
					String subid= JsonUtils.getJsonString(arrToJson,"subid");
					topic.setSubid(subid);
					String subcid= JsonUtils.getJsonString(arrToJson,"subcid");
					topic.setSubcid(subcid);
					String uuid= JsonUtils.getJsonString(arrToJson,"uuid");
					topic.setUuid(uuid);
					String title= JsonUtils.getJsonString(arrToJson,"title");
					topic.setTitle(title);
					// Only ctime and utime are read as long and bc as int; every other field,
					// counts included, stays a string.
					long ctime=JsonUtils.getJsonLong(arrToJson,"ctime");
					topic.setCtime(ctime);
					String ctimeStr= JsonUtils.getJsonString(arrToJson,"ctimeStr");
					topic.setCtimeStr(ctimeStr);
					String content= JsonUtils.getJsonString(arrToJson,"content");
					topic.setContent(content);
					String commentcount= JsonUtils.getJsonString(arrToJson,"commentcount");
					topic.setCommentcount(commentcount);
					String ywid= JsonUtils.getJsonString(arrToJson,"ywid");
					topic.setYwid(ywid);
					String nickname= JsonUtils.getJsonString(arrToJson,"nickname");
					topic.setNickname(nickname);
					String pic= JsonUtils.getJsonString(arrToJson,"pic");
					topic.setPic(pic);
					String piccount= JsonUtils.getJsonString(arrToJson,"piccount");
					topic.setPiccount(piccount);
					String sex= JsonUtils.getJsonString(arrToJson,"sex");
					topic.setSex(sex);
					String sign= JsonUtils.getJsonString(arrToJson,"sign");
					topic.setSign(sign);
					String ctype= JsonUtils.getJsonString(arrToJson,"ctype");
					topic.setCtype(ctype);
					String headpic= JsonUtils.getJsonString(arrToJson,"headpic");
					topic.setHeadpic(headpic);
					String name= JsonUtils.getJsonString(arrToJson,"name");
					topic.setName(name);
					int bc=JsonUtils.getJsonInt(arrToJson,"bc");
					topic.setBc(bc);
					String subcount= JsonUtils.getJsonString(arrToJson,"subcount");
					topic.setSubcount(subcount);
					String summary= JsonUtils.getJsonString(arrToJson,"summary");
					topic.setSummary(summary);
					String usercount= JsonUtils.getJsonString(arrToJson,"usercount");
					topic.setUsercount(usercount);
					long utime=JsonUtils.getJsonLong(arrToJson,"utime");
					topic.setUtime(utime);
					lists.add(topic);
				}
				result.result = lists;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs both after a normal parse and after a caught JSONException, so the base method sees
		// the result either way.
		return super.parseResponse(response, responder, result);

	}
}
