/*
 * Decodes the binary reply to a subclass query. A status integer, a message and two JSON array
 * strings are read from a PFInputStream in that fixed order, and both raw strings are kept on the
 * result. When the status is 1, the second string becomes Banner objects and the first becomes
 * Topic objects. The two private helpers write their lists into result.result2 and result.result,
 * and the result is returned directly rather than passed to the base class parser.
 */
package com.galberix.jdyg.server;

import android.content.Context;
import android.text.TextUtils;

import com.galberix.jdyg.bean.Topic;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.tribe.Banner;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuerySubclassServer extends BaseDataService {

	public QuerySubclassServer(DataServiceResponder responder, byte[] body, String action, Context context) {
		super(responder, body, action, context);

	}

	@Override
	public DataServiceResult parseResponse(byte[] response, final DataServiceResponder responder, DataServiceResult result) {
		try {
			PFInputStream input = new PFInputStream(response);
			// The four reads must stay in this order because each one consumes the next field of
			// the stream: status, message, category JSON, then banner JSON. result.code holds the
			// status as text, so 1 becomes "1".
			int rs = input.readInt32();
			result.code = rs + "";
			String message = input.readString();
			result.tips = message;
			String json = input.readString();
			String baner = input.readString(); // baner 的json字符串
			result.extra=json;
			result.extra1=baner;
			Logs.i("状态码"+rs+"msg"+message+json);
			// parseBanner fills this list and publishes it as result.result2. When the status is
			// not 1 the helper is never called, so result2 is not set at all.
			ArrayList<Banner> bns = new ArrayList<Banner>();
			if(rs==1){
				// Banners are parsed first. If the banner string is not a JSON array, the
				// JSONException jumps to the catch and parseKinds never runs, leaving
				// result.result unchanged. The raw strings are already stored in extra and extra1
				// by then.
				parseBanner(result, baner, bns);
				parseKinds(result, json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Maps each element of the category array to a Topic, reading "icon", "scount" and "ucount"
	 * into the head picture, subclass count and user count. An empty array "[]" yields an empty
	 * list in result.result. An element that is not an object makes getJSONObject throw, which
	 * aborts the whole loop.
	 */
	private void parseKinds(DataServiceResult result, String json) throws JSONException {
		JSONArray ja = new JSONArray(json);
		ArrayList<Topic> users = new ArrayList<Topic>();
		for (int i = 0; i < ja.length(); i++) {
			JSONObject obj = ja.getJSONObject(i);
			Topic topic = new Topic();
			String subcid = JsonUtils.getJsonString(obj, "subcid");
			topic.setSubcid(subcid);
			String headpic = JsonUtils.getJsonString(obj, "icon");
			topic.setHeadpic(headpic);
			String name = JsonUtils.getJsonString(obj, "name");
			topic.setName(name);
			String subcount = JsonUtils.getJsonString(obj, "scount");
			topic.setSubcount(subcount);
			String summary = JsonUtils.getJsonString(obj, "summary");
			topic.setSummary(summary);
			String usercount = JsonUtils.getJsonString(obj, "ucount");
			topic.setUsercount(usercount);
			users.add(topic);
		}
		result.result=users;
	}

	/**
	 * Builds one Banner per element of the banner array in array order, appends each to bns, and
	 * then stores that list in result.result2.
	 */
	private void parseBanner(DataServiceResult result, String baner, ArrayList<Banner> bns) throws JSONException {
		JSONArray bn = new JSONArray(baner);
		for(int i=0;i<bn.length();i++){
			JSONObject bannerObj = bn.getJSONObject(i);
			Banner banner = new Banner();
			banner.setPic(JsonUtils.getJsonString(bannerObj, "pic"));
			banner.setBid(JsonUtils.getJsonString(bannerObj, "bid"));
			banner.setUrl(JsonUtils.getJsonString(bannerObj, "url"));
			banner.setParames(JsonUtils.getJsonString(bannerObj, "parames"));
			banner.setBtype(JsonUtils.getJsonString(bannerObj, "btype"));
			banner.setName(JsonUtils.getJsonString(bannerObj, "name"));
			String jsonObj = JsonUtils.getJsonString(bannerObj, "jsonObj");
			// The banner's nested "jsonObj" field is parsed only when it is a non-empty string. It
			// must itself be JSON object text, or new JSONObject throws and aborts the entire
			// parse. Its fields fill a Topic attached with setTp; otherwise the banner has no
			// topic.
			if(!TextUtils.isEmpty(jsonObj)){
				JSONObject obj = new JSONObject(jsonObj);
				Topic topic = new Topic();
				String subid = JsonUtils.getJsonString(obj, "subid");
				String subname = JsonUtils.getJsonString(obj, "subname");
				int bc = JsonUtils.getJsonInt(obj, "bc");
				topic.setBc(bc);
				topic.setSubname(subname);
				topic.setSubid(subid);
				String subcid = JsonUtils.getJsonString(obj, "subcid");
				topic.setSubcid(subcid);
				String title = JsonUtils.getJsonString(obj, "title");
				topic.setTitle(title);
				String ctimeStr = JsonUtils.getJsonString(obj, "ctimeStr");
				topic.setCtimeStr(ctimeStr);
				long ctime = JsonUtils.getJsonLong(obj, "ctime");
				topic.setCtime(ctime);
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
				String summary = JsonUtils.getJsonString(obj, "summary");
				topic.setSummary(summary);
				long utime = JsonUtils.getJsonLong(obj, "utime");
				topic.setUtime(utime);
				
				banner.setTp(topic);
			}
			
			bns.add(banner);
		}
		result.result2=bns;
	}
}
