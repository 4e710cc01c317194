/*
 * Builds a two-level list of News from a reply. Each outer entry is a group with a time and an id,
 * and its content is a list of inner News items with title, url, picture, id, type and top flag.
 * The JSON array is read only on code 1, and the base parseResponse always runs last.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;
import com.galberix.jdyg.ybnews.News;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExplorServer extends BaseDataService{

	public ExplorServer(DataServiceResponder dataServiceResponder,
			byte[] data, String functionName, Context context) {
		super(dataServiceResponder, data, functionName, context);
	}

	@Override
	public DataServiceResult parseResponse(byte[] data, DataServiceResponder dataServiceResponder, DataServiceResult result) {
		try {
			PFInputStream input = new PFInputStream(data);
			int code=input.readInt32();
			result.code=code+"";

			String msg=input.readString();
		
			Logs.i("状态码"+code+"msg"+msg);
			result.tips=msg;
			if(code==1){
				// Read only when the code is 1, so other codes leave the stream just after the
				// message.
				String realJson=input.readString();
				JSONArray oja = new JSONArray(realJson);
				ArrayList<News> list = new ArrayList<News>();
				for (int j = 0; j < oja.length(); j++) {
					JSONObject ob = oja.getJSONObject(j);
					News news = new News();
					long time = JsonUtils.getJsonLong(ob, "ctime");
					news.setTime(time);
					String gid = JsonUtils.getJsonString(ob, "gid");
					news.setId(gid);
					// getJSONArray requires the list key; a missing or non-array value throws and
					// drops the whole result.
					JSONArray ja = ob.getJSONArray("list");
					ArrayList<News> nses = new ArrayList<News>();
					for(int i=0;i<ja.length();i++){
						News ns = new News();
						JSONObject obj = ja.getJSONObject(i);
						int istop = JsonUtils.getJsonInt(obj, "istop");
						ns.setIstop(istop);
						String title = JsonUtils.getJsonString(obj, "title");
						ns.setTitle(title);
						String url = JsonUtils.getJsonString(obj, "url");
						ns.setUrl(url);
						String pic = JsonUtils.getJsonString(obj, "pic");
						ns.setPic(pic);
						String nid = JsonUtils.getJsonString(obj, "nid");
						ns.setId(nid);
						int type = JsonUtils.getJsonInt(obj, "type");
						ns.setType(type);
						nses.add(ns);
					}
					// The outer News reuses setId for the group id and setContent for its
					// children, so one class serves both levels.
					news.setContent(nses);
					list.add(news);
				}
				result.result=list;
			}
		} catch (Exception e) {
			// Any failure leaves result.result unset rather than partly filled, since the list is
			// assigned only after both loops finish.
			e.printStackTrace();
		}

		result=super.parseResponse(data, dataServiceResponder, result);
		return result;

	}
}
