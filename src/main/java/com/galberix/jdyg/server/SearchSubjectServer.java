/*
 * Decodes the binary reply to a subject search into a list of Topic beans. parseResponse reads
 * fields from PFInputStream in wire order and stores the status and message on the shared
 * DataServiceResult. Only on status 1 does it turn the trailing JSON array into topics. Whatever
 * was filled in is then handed to BaseDataService.parseResponse.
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

//搜索圈子
public class SearchSubjectServer extends BaseDataService {

	 public SearchSubjectServer(DataServiceResponder respones, byte[] content,
			 String requestid, Context ctx) {
		 super(respones, content, requestid, ctx);
	 }
	 
	@Override
	public DataServiceResult parseResponse(byte[] response,
			DataServiceResponder respones, DataServiceResult resp) {
		try {
			// Reads must follow the reply layout: a 32-bit status, then four strings (message,
			// count, ticket, JSON). Dropping any read would shift every later field.
			PFInputStream psf = new PFInputStream(response);

			int rlt = psf.readInt32();
			// The status is kept as text, so a status of 1 becomes "1".
			resp.code = rlt + "";
			String msg = psf.readString();
			resp.tips = msg;
			// count and ticket are read here so the stream reaches the JSON string that follows
			// them.
			String count = psf.readString();
			String ticket = psf.readString();

			String json = psf.readString();
			Logs.i("状态码" + rlt + "msg" + msg + json);
			// Only status 1 is parsed further; any other status leaves resp.result unchanged, with
			// just code and tips set.
			if (rlt == 1) {
				JSONArray user = new JSONArray(json);
				List<Topic> users = new ArrayList<Topic>();
				// Each array element becomes one Topic; ctime and utime are read as longs and the
				// other fields as strings.
				for ( int i = 0 ; i < user.length() ; i++ ) {
					JSONObject subobj = user.getJSONObject(i);
					Topic   topic   = new Topic();
					String subname = JsonUtils.getJsonString(subobj, "subname");
					topic.setSubname(subname);
					String subid = JsonUtils.getJsonString(subobj, "subid");
					topic.setSubid(subid);
					String subcid  = JsonUtils.getJsonString(subobj, "subcid");
					topic.setSubcid(subcid);
					String uuid = JsonUtils.getJsonString(subobj, "uuid");
					topic.setUuid(uuid);
					String title = JsonUtils.getJsonString(subobj, "title");
					topic.setTitle(title);
					long ctime = JsonUtils.getJsonLong(subobj, "ctime");
					topic.setCtime(ctime);
					String content = JsonUtils.getJsonString(subobj, "content");
					topic.setContent(content);
					String commentcount = JsonUtils.getJsonString(subobj, "commentcount");
					topic.setCommentcount(commentcount);
					String ywid  = JsonUtils.getJsonString(subobj, "ywid");
					topic.setYwid(ywid);
					String nickname = JsonUtils.getJsonString(subobj, "nickname");
					topic.setNickname(nickname);
					String pic = JsonUtils.getJsonString(subobj, "pic");
					topic.setPic(pic);
					String piccount = JsonUtils.getJsonString(subobj, "piccount");
					topic.setPiccount(piccount);
					String sex = JsonUtils.getJsonString(subobj, "sex");
					topic.setSex(sex);
					String sign = JsonUtils.getJsonString(subobj, "sign");
					topic.setSign(sign);
					String ctype = JsonUtils.getJsonString(subobj, "ctype");
					topic.setCtype(ctype);
					String headpic = JsonUtils.getJsonString(subobj, "headpic");
					topic.setHeadpic(headpic);
					String name = JsonUtils.getJsonString(subobj, "name");
					topic.setName(name);
					String subcount = JsonUtils.getJsonString(subobj, "subcount");
					topic.setSubcount(subcount);
					String summary = JsonUtils.getJsonString(subobj, "summary");
					topic.setSummary(summary);
					String usercount = JsonUtils.getJsonString(subobj, "usercount");
					topic.setUsercount(usercount);
					long utime = JsonUtils.getJsonLong(subobj, "utime");
					topic.setUtime(utime);
					users.add(topic);
				}
				// This is assigned only after the loop, so a JSONException on any element leaves
				// resp.result unset rather than partly filled.
				resp.result = users;
			}
		} catch (JSONException e) {
			// Only JSONException is caught here; execution then falls through to the base call
			// with whatever fields were set before the failure.
			e.printStackTrace();
		}
		return super.parseResponse(response, respones, resp);
	}
}
