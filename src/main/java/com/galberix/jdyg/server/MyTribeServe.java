/*
 * Builds MyTribeBean entries from a reply that starts with a status and a message. On status 1 the
 * reply continues with an allreplycount string, a zan string and a JSON array. Each array element
 * fills one bean with text, count and time fields read by name through JsonUtils. Any Exception
 * during reading or parsing is printed and swallowed, and the base parseResponse still runs on the
 * result as far as it got.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.bean.MyTribeBean;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyTribeServe extends BaseDataService {

	public MyTribeServe(DataServiceResponder responder, byte[] data,
			String serverCode, Context ctx) {
		super(responder, data, serverCode, ctx);
	}

	@Override
	public DataServiceResult parseResponse(byte[] resp,
			DataServiceResponder responder, DataServiceResult result) {

		try {
			PFInputStream pis = new PFInputStream(resp);
			int ss= pis.readInt32();
			result.code = ss + "";
			String zt = pis.readString();
			result.tips =zt;
			if (1 == ss) {
				// These two reads only advance the stream; the array is the third string after the
				// message, so without them the allreplycount text would reach JSONArray.
				String allreplycount = pis.readString();
				String zan = pis.readString();
				String dynamiclist = pis.readString();
				JSONArray array = new JSONArray(dynamiclist);
				List<MyTribeBean> tribeInfos = new ArrayList<MyTribeBean>();
				for (int j = 0; j < array.length(); j++) {
					JSONObject object = array.getJSONObject(j);
					MyTribeBean tribeInfo = new MyTribeBean();
					String age = JsonUtils.getJsonString(object,"age");
					tribeInfo.setAge(age);
					int bc = JsonUtils.getJsonInt(object,"bc");
					tribeInfo.setBc(bc);
					int commentcount = JsonUtils.getJsonInt(object,"commentcount");
					tribeInfo.setCommentcount(commentcount);
					String content = JsonUtils.getJsonString(object,"content");
					tribeInfo.setContent(content);
					int ctime = JsonUtils.getJsonInt(object,"ctime");
					tribeInfo.setCtime(ctime);
					String ctimeStr = JsonUtils.getJsonString(object,"ctimeStr");
					tribeInfo.setCtimeStr(ctimeStr);
					String nickname = JsonUtils.getJsonString(object,"nickname");
					tribeInfo.setNickname(nickname);
					String headpic = JsonUtils.getJsonString(object,"headpic");
					tribeInfo.setHeadpic(headpic);
					String pic = JsonUtils.getJsonString(object,"pic");
					tribeInfo.setPic(pic);
					int piccount = JsonUtils.getJsonInt(object,"piccount");
					tribeInfo.setPiccount(piccount);
					int sex = JsonUtils.getJsonInt(object,"sex");
					tribeInfo.setSex(sex);
					long subid = JsonUtils.getJsonLong(object,"subid");
					tribeInfo.setSubid(subid);
					long subcid = JsonUtils.getJsonLong(object,"subcid");
					tribeInfo.setSubcid(subcid);
					String sign = JsonUtils.getJsonString(object,"sign");
					tribeInfo.setSign(sign);
					String subname = JsonUtils.getJsonString(object,"subname");
					tribeInfo.setSubname(subname);
					String subsummary = JsonUtils.getJsonString(object,"subsummary");
					tribeInfo.setSubsummary(subsummary);
					String title = JsonUtils.getJsonString(object,"title");
					tribeInfo.setTitle(title);
					int utime = JsonUtils.getJsonInt(object,"utime");
					tribeInfo.setUtime(utime);
					// ywid is fetched with getJsonInt here, while subid and subcid use
					// getJsonLong.
					int ywid = JsonUtils.getJsonInt(object,"ywid");
					tribeInfo.setYwid(ywid);

					tribeInfos.add(tribeInfo);
				}
				// Only a complete loop publishes the list; an exception on any element leaves
				// result as passed in.
				result.result=tribeInfos;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs whether parsing succeeded, was skipped for a status other than 1, or threw.
		return super.parseResponse(resp, responder, result);
	}
}
