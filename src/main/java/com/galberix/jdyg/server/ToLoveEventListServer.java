/*
 * Turns the binary reply for the love-event drop-down list into ToLoveEventBean objects. The reply
 * holds a 32-bit status and a message, which are read for every status. On status 1 a JSON array
 * string follows, and each of its elements becomes one bean. The list is stored in resp.result,
 * and the base class's parseResponse then receives the result.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.bean.ToLoveEventBean;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//爱情活动下拉列表
public class ToLoveEventListServer extends BaseDataService {

	 public ToLoveEventListServer(DataServiceResponder respones, byte[] content,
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
			resp.tips =tip;
			if (1 == rlt) {
				String json = psf.readString();
				JSONArray result = new JSONArray(json);
				List<ToLoveEventBean> infos = new ArrayList<ToLoveEventBean>();
				for(int i = 0; i < result.length(); ++i){
					JSONObject obj = result.getJSONObject(i);
					ToLoveEventBean info = new ToLoveEventBean();
					// btime, ctime, dtime, etime, activetime and utime are kept as strings, while
					// expenses is read as a float.
					info.setAddress(JsonUtils.getJsonString(obj, "address"));
					info.setBtime(JsonUtils.getJsonString(obj, "btime"));
					info.setContent(JsonUtils.getJsonString(obj, "content"));
					info.setCtime(JsonUtils.getJsonString(obj, "ctime"));
					info.setDtime(JsonUtils.getJsonString(obj, "dtime"));
					info.setEtime(JsonUtils.getJsonString(obj, "etime"));
					info.setActivetime(JsonUtils.getJsonString(obj, "activetime"));
					info.setExpenses(JsonUtils.getJsonFloat(obj, "expenses"));
					// The bean's id comes from the "aid" key.
					info.setId(JsonUtils.getJsonLong(obj, "aid"));
					info.setIscreater(JsonUtils.getJsonString(obj, "iscreater"));
					info.setMen(JsonUtils.getJsonInt(obj, "men"));
					info.setMenapplycount(JsonUtils.getJsonInt(obj, "menapplycount"));
					info.setWomenapplycount(JsonUtils.getJsonInt(obj, "womenapplycount"));
					info.setPic(JsonUtils.getJsonString(obj, "pic"));
					info.setAllowApply(JsonUtils.getJsonInt(obj, "allowApply"));
					info.setIsfull(JsonUtils.getJsonInt(obj, "isfull"));
					info.setStart(JsonUtils.getJsonInt(obj, "start"));
					info.setStatus(JsonUtils.getJsonInt(obj, "status"));
					info.setTitle(JsonUtils.getJsonString(obj, "title"));
					info.setTotal(JsonUtils.getJsonInt(obj, "total"));
					info.setUtime(JsonUtils.getJsonString(obj, "utime"));
					info.setWomen(JsonUtils.getJsonInt(obj, "women"));
					// The comma-separated "tag" value is split into an array, so "a,b" gives two
					// tags and an empty string gives a single empty tag.
					info.setTags(JsonUtils.getJsonString(obj, "tag").split(","));
					infos.add(info);
				}
				// The list is assigned after the loop, so an exception mid-array leaves
				// resp.result unset while code and tips remain.
				resp.result = infos;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.parseResponse(response, respones, resp);
	}
}
