/*
 * Parses a list reply into News items, each holding an id, a date string, fits and hits values, a
 * picture, a title and a url. The message is only logged and is never stored in tips. The JSON
 * array is read and parsed only when the code is 1, and the base parseResponse runs in every case.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;
import com.galberix.jdyg.ybnews.News;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAngleServer extends BaseDataService {

	public GetAngleServer(DataServiceResponder dataServiceResponder,
			byte[] data, String functionName, Context context) {
		super(dataServiceResponder, data, functionName, context);
	}

	@Override
	public DataServiceResult parseResponse(byte[] data,
			DataServiceResponder dataServiceResponder, DataServiceResult result) {
		try {
			PFInputStream input = new PFInputStream(data);
			int code = input.readInt32();// 失败0，成功1
			result.code = code + "";
			String message = input.readString();
			Logs.i("状态码" + code + "msg" + message);
			if (code == 1) {
				List<News> vas = new ArrayList<News>();
				String str = input.readString();
				JSONArray ja = new JSONArray(str);
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.getJSONObject(i);
					News vs = new News();
					// The JSON key oid maps onto the News id.
					String id = JsonUtils.getJsonString(obj, "oid");
					vs.setId(id);
					// The date is kept as text through setTimeStr and is not converted to a time
					// value.
					String date = JsonUtils.getJsonString(obj, "date");
					vs.setTimeStr(date);
					String fits = JsonUtils.getJsonString(obj, "fits");
					vs.setFits(fits);
					String hits = JsonUtils.getJsonString(obj, "hits");
					vs.setHits(hits);
					String pic = JsonUtils.getJsonString(obj, "pic");
					vs.setPic(pic);
					String title = JsonUtils.getJsonString(obj, "title");
					vs.setTitle(title);
					String url = JsonUtils.getJsonString(obj, "url");
					vs.setUrl(url);
					vas.add(vs);
				}
				// Assigned only after every element has parsed, so an exception leaves
				// result.result unset rather than partly filled.
				result.result = vas;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.parseResponse(data, dataServiceResponder, result);

	}
}
