/*
 * Turns a list reply into MicroSupporBean entries, each carrying a name, a ywid, a picture and a
 * score. A status integer and a message are read first and copied to code and tips. The JSON array
 * string that follows is parsed only when the status is 1. The filled or partly filled result then
 * goes to BaseDataService.parseResponse.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;
import com.galberix.jdyg.weizhu.bean.MicroSupporBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//微助力页面的服务器连接类
public class MicroSupporListServer extends BaseDataService {

	public MicroSupporListServer(DataServiceResponder responder, byte[] data,
			String serverCode,Context ctx) {
		super(responder, data, serverCode, ctx);
	}
	@Override
	public DataServiceResult parseResponse(byte[] resp,
			DataServiceResponder responder, DataServiceResult res) {
		try {
			PFInputStream pis = new PFInputStream(resp); 
			int code = pis.readInt32();
			res.code = code + "";
			String msg = pis.readString();
			res.tips = msg;
			String json = pis.readString();
			Logs.i("状态码" + code+"msg"+msg+json);
			if (code == 1) {
				JSONArray ja = new JSONArray(json);
				List<MicroSupporBean> resultList = new ArrayList<MicroSupporBean>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.getJSONObject(i);					
					MicroSupporBean user = new MicroSupporBean();
					String uname = JsonUtils.getJsonString(obj, "uname");
					user.setUname(uname);
					long ywid = JsonUtils.getJsonLong(obj, "ywid");
					user.setYwid(ywid);
					String hpic = JsonUtils.getJsonString(obj, "hpic");
					user.setHpic(hpic);
					// Score is the only field here read as a double, so fractional values from the
					// server are kept.
					double score = JsonUtils.getJsonDouble(obj, "score");
					user.setScore(score);
					resultList.add(user);
				}
				// Set only after the loop ends; a JSONException inside the loop leaves result as
				// passed in, with code and tips already filled.
				res.result = resultList;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.parseResponse(resp, responder, res);
	}

}
