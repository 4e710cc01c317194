/*
 * Decodes a binary reply into a list of GoodMan entries for the caller's DataServiceResult.
 * parseResponse reads an int status, a message and a JSON array string, in that order, from
 * PFInputStream. It maps each array object to a GoodMan, then hands the filled result to the base
 * class parseResponse. Any exception stops decoding, but the base call still runs with whatever
 * fields were already set.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.bean.GoodMan;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问题王
 */
public class GoodManServer extends BaseDataService {

	public GoodManServer(DataServiceResponder dsr, byte[] bytes, String url,
						 Context context) {
		super(dsr, bytes, url, context);
	}

	/**
	 * Unlike its siblings, this method parses the array whatever the status is. If the string is
	 * not a JSON array, it throws and result.result stays unset.
	 */
	@Override
	public DataServiceResult parseResponse(byte[] re,
										   DataServiceResponder dsr, DataServiceResult dsResult) {
		try {
			PFInputStream pif=new PFInputStream(re);

			int status=pif.readInt32();
			dsResult.code=(""+status);
			String msg=pif.readString();
			Logs.i("状态码"+status+"msg"+msg);
			dsResult.tips=msg;
			String result=pif.readString();
			JSONArray ja=new JSONArray(result);
			List<GoodMan> list=new ArrayList<>();
			for(int i=0;i<ja.length();i++){
				GoodMan gm=new GoodMan();
				JSONObject jo=ja.getJSONObject(i);
				// The JSON keys differ from the setter names: uname feeds the name and joinc feeds
				// the count.
				gm.setYwid(JsonUtils.getJsonString(jo, "ywid"));
				gm.setScore(JsonUtils.getJsonInt(jo, "score"));
				gm.setName(JsonUtils.getJsonString(jo, "uname"));
				gm.setCount(JsonUtils.getJsonInt(jo, "joinc"));
				gm.setHead(JsonUtils.getJsonString(jo, "hpic"));
				list.add(gm);
			}
			dsResult.result=list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.parseResponse(re, dsr, dsResult);
	}

}
