/*
 * Reads the banner ads for the love page from the binary reply. The status, the message and the
 * banner JSON string are read in that order. The raw JSON is kept in resp.extra1, and on status 1
 * each array element becomes a Banner in the list stored as resp.result. The method returns resp
 * itself rather than calling the base class's parseResponse.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.tribe.Banner;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//爱情页面的广告分享
public class ToLoveQueryAdServer extends BaseDataService {

	 public ToLoveQueryAdServer(DataServiceResponder respones, byte[] content,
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
			String tip = psf.readString();
			resp.tips = tip;
			String banner = psf.readString();
			resp.extra1 = banner;
			// The list is created before the status check, so any status other than 1 stores an
			// empty list in resp.result.
			List<Banner> banners = new ArrayList<Banner>();
			if (rlt == 1) {
				JSONArray jsonObj = new JSONArray(banner);
				for(int i = 0; i < jsonObj.length(); i++){
					JSONObject bannerObj = jsonObj.getJSONObject(i);
					Banner bannerBean = new Banner();
					// Every banner field is read as a string.
					bannerBean.setPic(JsonUtils.getJsonString(bannerObj, "pic"));
					bannerBean.setBid(JsonUtils.getJsonString(bannerObj, "bid"));
					bannerBean.setUrl(JsonUtils.getJsonString(bannerObj, "url"));
					bannerBean.setParames(JsonUtils.getJsonString(bannerObj, "parames"));
					bannerBean.setBtype(JsonUtils.getJsonString(bannerObj, "btype"));
					bannerBean.setName(JsonUtils.getJsonString(bannerObj, "name"));
					JsonUtils.getJsonString(bannerObj, "jsonObj");
					banners.add(bannerBean);
				}
			}
			// A JSONException skips this assignment, leaving resp.result as it was while extra1
			// still holds the raw JSON.
			resp.result = banners;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resp;
	}
}
