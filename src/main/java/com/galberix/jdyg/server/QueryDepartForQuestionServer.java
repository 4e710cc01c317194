/*
 * Parses a list response into DepartQuestionBean objects. A 32-bit status and a message string
 * come first, and when the status is 1 two further strings are read and discarded to reach the
 * JSON array that forms the payload. The raw array text goes to result.extra and the built list to
 * result.result. Any other status or any exception triggers responder.onFailure(), and the method
 * returns result directly rather than through the base class's parseResponse.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.bean.DepartQuestionBean;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询科室列表
 */
public class QueryDepartForQuestionServer extends BaseDataService {
	public QueryDepartForQuestionServer(DataServiceResponder responder,
			byte[] data, String url, Context context) {
		super(responder, data, url, context);
	}

	@Override
	public DataServiceResult parseResponse(byte[] res,
			DataServiceResponder responder, DataServiceResult result) {
		try {
			PFInputStream psf = new PFInputStream(res);
			int state = psf.readInt32();
			result.code = state + "";

			String tip = psf.readString();
			result.tips = tip;
			if (1 == state) {
				// These two reads only advance the stream; skipping them would hand the wrong
				// string to the JSON parser.
				psf.readString();
				psf.readString();
				String departStr = psf.readString();
				// Stored before parsing, so the raw text is kept even if the array then fails to
				// parse.
				result.extra = departStr;
				JSONArray array = new JSONArray(departStr);
				List<DepartQuestionBean> infos = new ArrayList<DepartQuestionBean>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					DepartQuestionBean info = new DepartQuestionBean();
					info.setAllucount(JsonUtils.getJsonLong(obj, "allucount"));
					info.setCtime(JsonUtils.getJsonInt(obj, "ctime"));
					info.setCtimeStr(JsonUtils.getJsonString(obj, "ctimeStr"));
					info.setMid(JsonUtils.getJsonLong(obj, "mid"));
					info.setOfficesname(JsonUtils.getJsonString(obj,
							"officesname"));
					info.setSummary(JsonUtils.getJsonString(obj, "summary"));
					info.setTitle(JsonUtils.getJsonString(obj, "title"));
					info.setTodayucount(JsonUtils.getJsonLong(obj, "todayucount"));
					info.setUtime(JsonUtils.getJsonFloat(obj, "utime"));
					info.setYwid(JsonUtils.getJsonLong(obj, "ywid"));
					info.setNickname(JsonUtils.getJsonString(obj, "nickname"));
					info.setTruename(JsonUtils.getJsonString(obj, "truename"));
					info.setV(JsonUtils.getJsonInt(obj, "v"));
					info.setIscreate(JsonUtils.getJsonString(obj, "iscreate"));
					info.setUtypes(JsonUtils.getJsonString(obj, "utypes"));
					infos.add(info);
				}
				result.result = infos;
			} else {
				responder.onFailure();
			}
		} catch (Exception e) {
			e.printStackTrace();
			responder.onFailure();
		}
		return result;
	}
}
