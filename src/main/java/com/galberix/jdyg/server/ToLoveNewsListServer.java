/*
 * Builds the notice drop-down list from the binary reply. The message and the JSON array are read
 * only when the 32-bit status is 1. Each array element becomes a ToLoveNewsBean, and the list goes
 * into resp.result before the base class's parseResponse runs.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.bean.ToLoveNewsBean;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//通知下拉列表
public class ToLoveNewsListServer extends BaseDataService {

	 public ToLoveNewsListServer(DataServiceResponder respones, byte[] content,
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
			if (1 == rlt) {
				// The message is read so the stream reaches the JSON string; it is not copied into
				// resp.tips.
				String tip = psf.readString();
				String json = psf.readString();
				JSONArray result = new JSONArray(json);
				List<ToLoveNewsBean> infos = new ArrayList<ToLoveNewsBean>();
				for(int i = 0; i < result.length(); ++i){
					JSONObject obj = result.getJSONObject(i);
					ToLoveNewsBean info = new ToLoveNewsBean();
					info.setContent(JsonUtils.getJsonString(obj, "content"));
					info.setCtime(JsonUtils.getJsonString(obj, "ctime"));
					// aid and sywid are read as longs, the remaining fields as strings.
					info.setAid(JsonUtils.getJsonLong(obj, "aid"));
					info.setNickname(JsonUtils.getJsonString(obj, "nickname"));
					info.setSywid(JsonUtils.getJsonLong(obj, "sywid"));
					info.setHeadpic(JsonUtils.getJsonString(obj, "headpic"));
					info.setTitle(JsonUtils.getJsonString(obj, "title"));
					infos.add(info);
				}
				resp.result = infos;
			}
		} catch (Exception e) {
			// Any exception is caught here; because the list is assigned after the loop, a failure
			// leaves resp.result unset.
			e.printStackTrace();
		}
		return super.parseResponse(response, respones, resp);
	}
}
