/*
 * Builds the list of sign-ups for a love event from the binary reply. After the 32-bit status, the
 * message and the JSON array string are read only when the status is 1. Each array element becomes
 * a ToLoveApplyBean, and the list goes into resp.result before the base class's parseResponse
 * runs.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.bean.ToLoveApplyBean;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//爱情活动报名列表
public class ToLoveApplyListServer extends BaseDataService {

	 public ToLoveApplyListServer(DataServiceResponder respones, byte[] content,
			 String requestid, Context ctx) {
		 super(respones, content, requestid, ctx);
	 }
	 
	@Override
	public DataServiceResult parseResponse(byte[] response,
			DataServiceResponder respones, DataServiceResult resp) {
		try {
			PFInputStream psf = new PFInputStream(response);
			int rlt = psf.readInt32();
			resp.code = rlt + "";
			// The message is read inside this branch, so for any other status resp.tips stays
			// unset and nothing more is read.
			if (1 == rlt) {
				String msg = psf.readString();
				String json = psf.readString();
				JSONArray result = new JSONArray(json);
				List<ToLoveApplyBean> infos = new ArrayList<ToLoveApplyBean>();
				for(int i = 0; i < result.length(); ++i){
					JSONObject obj = result.getJSONObject(i);
					ToLoveApplyBean info = new ToLoveApplyBean();
					// aid and ywid are read as longs; age, flowers and sex are read as ints.
					info.setAid(JsonUtils.getJsonLong(obj, "aid"));
					info.setAge(JsonUtils.getJsonInt(obj, "age"));
					info.setFlowers(JsonUtils.getJsonInt(obj, "flowers"));
					info.setHeadpic(JsonUtils.getJsonString(obj, "headpic"));
					info.setNickname(JsonUtils.getJsonString(obj, "nickname"));
					info.setSex(JsonUtils.getJsonInt(obj, "sex"));
					info.setYwid(JsonUtils.getJsonLong(obj, "ywid"));
					info.setContent(JsonUtils.getJsonString(obj, "content"));
					infos.add(info);
				}
				resp.result = infos;
			}
		} catch (Exception e) {
			// Any failure, from JSON or from the stream, is caught here; resp.result is assigned
			// only after the loop, so it then stays unset.
			e.printStackTrace();
		}
		return super.parseResponse(response, respones, resp);
	}
}
