/*
 * Decodes a single group's details. After the 32-bit status and the message, a status of 1 means
 * one JSON object follows, and its fields are copied into a Group placed in result.result. Some
 * setters take fields with different names, such as "gcid" into gtid, "upics" into mePic and
 * "gucount" into meCount. Only JSONException is caught, code and tips are set before the object is
 * parsed, and the base class's parseResponse always receives the result.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.contactor.Group;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryGroupInfoServer extends BaseDataService {

	public QueryGroupInfoServer(DataServiceResponder responder, byte[] data,
			String url, Context context) {
		super(responder, data, url, context);
	}

	@Override
	public DataServiceResult parseResponse(byte[] res,
			DataServiceResponder responder, DataServiceResult result) {

		try {
			PFInputStream ab = new PFInputStream(res);
			int rs = ab.readInt32();
			result.code = rs + "";

			String msg = ab.readString();
			result.tips = msg;
			if (rs == 1) {
				String json = ab.readString();
				Logs.i("状态码" + rs + "msg" + msg + json);
				JSONObject obj = new JSONObject(json);
				Group user = new Group();

				String gtid = JsonUtils.getJsonString(obj, "gcid");
				user.setGtid(gtid);

				String headPic = JsonUtils.getJsonString(obj, "headpic");
				user.setHeadPic(headPic);

				int wallCount = JsonUtils.getJsonInt(obj, "wallcount");
				user.setWallCount(wallCount);

				String wallpic = JsonUtils.getJsonString(obj, "wallpic");
				user.setWallPic(wallpic);

				String upics = JsonUtils.getJsonString(obj, "upics");
				user.setMePic(upics);

				int reject = JsonUtils.getJsonInt(obj, "reject");
				user.setReject(reject);

				int sound = JsonUtils.getJsonInt(obj, "sound");
				user.setSound(sound);

				String ctime = JsonUtils.getJsonString(obj, "ctime");
				user.setCtime(ctime);

				String master = JsonUtils.getJsonString(obj, "master");
				user.setMaster(master);

				String masterheadpic = JsonUtils.getJsonString(obj,
						"masterheadpic");
				user.setMasterheadpic(masterheadpic);

				String gid = JsonUtils.getJsonString(obj, "gid");
				user.setGid(gid);

				String name = JsonUtils.getJsonString(obj, "name");
				user.setName(name);

				int meCount = JsonUtils.getJsonInt(obj, "gucount");
				user.setMeCount(meCount);

				String homebg = JsonUtils.getJsonString(obj, "homebg");
				user.setHomebg(homebg);

				int level = JsonUtils.getJsonInt(obj, "level");
				user.setLevel(level);

				String summary = JsonUtils.getJsonString(obj, "summary");
				user.setSummary(summary);

				String iscreate = JsonUtils.getJsonString(obj, "iscreate");
				// The letter flag maps to a number: "Y" gives 0, "N" gives 1 and "M" gives 3. Any
				// other value, including a missing one, leaves iscreate at whatever Group starts
				// with.
				if ("Y".equals(iscreate)) {
					user.setIscreate(0);
				} else if ("N".equals(iscreate)) {
					user.setIscreate(1);
				} else if ("M".equals(iscreate)) {
					user.setIscreate(3);
				}
				String ywid = JsonUtils.getJsonString(obj, "ywid");
				user.setYwid(ywid);

				// If the JSON object fails to parse, this line is never reached and result.result
				// keeps its earlier value.
				result.result = user;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return super.parseResponse(res, responder, result);
	}

}
