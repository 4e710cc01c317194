/*
 * Turns a comment-list response into Comment objects. The stream is read as a 32-bit status, a
 * message and a JSON string; the JSON string is read and logged whatever the status, but it is
 * parsed into a list only when the status is 1. Each array element's fields are copied one-to-one
 * into a Comment, with only "pic" reshaped, and the list goes to result.result before everything
 * is passed on to the base class's parseResponse.
 */
package com.galberix.jdyg.server;

import android.content.Context;
import android.text.TextUtils;

import com.galberix.jdyg.bean.Comment;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryCommentServer extends BaseDataService {
	public QueryCommentServer(DataServiceResponder responder, byte[] data,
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
			// Read before the status check so it can be included in the log line below.
			String json = ab.readString();
			Logs.i("状态码" + rs + "msg" + msg + json);
			// Any status other than 1 leaves result.result untouched, so callers see whatever
			// value it held on entry.
			if (rs == 1) {
				JSONArray ja = new JSONArray(json);
				List<Comment> users = new ArrayList<Comment>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.getJSONObject(i);
					Comment topic = new Comment();
					String fv = JsonUtils.getJsonString(obj, "fv");
					topic.setFv(fv);
					String fsex = JsonUtils.getJsonString(obj, "fsex");
					topic.setFsex(fsex);
					String status = JsonUtils.getJsonString(obj, "status");
					String fage = JsonUtils.getJsonString(obj, "fage");
					topic.setFage(fage);
					String tage = JsonUtils.getJsonString(obj, "tage");
					topic.setTage(tage);
					topic.setStatus(status);
					String fsign = JsonUtils.getJsonString(obj, "fsign");
					topic.setFsign(fsign);
					String fnickname = JsonUtils.getJsonString(obj,
							"fnickname");
					topic.setFnickname(fnickname);
					String fheadpic = JsonUtils.getJsonString(obj, "fheadpic");
					topic.setFheadpic(fheadpic);
					String theadpic = JsonUtils.getJsonString(obj, "theadpic");
					topic.setTheadpic(theadpic);
					String tcontent = JsonUtils.getJsonString(obj, "tcontent");
					topic.setTcontent(tcontent);
					String rows = JsonUtils.getJsonString(obj, "rows");
					topic.setRows(rows);
					String tctimeStr = JsonUtils.getJsonString(obj,
							"tctimeStr");
					topic.setCtimeTStr(tctimeStr);
					String ctimeStr = JsonUtils.getJsonString(obj, "ctimeStr");
					topic.setCtimeStr(ctimeStr);
					String ywidF = JsonUtils.getJsonString(obj, "ywidF");
					topic.setYwidF(ywidF);
					String ctime = JsonUtils.getJsonString(obj, "ctime");
					topic.setCtime(ctime);
					String content = JsonUtils.getJsonString(obj, "content");
					topic.setContent(content);
					String pic = JsonUtils.getJsonString(obj, "pic");
					// Keeps only the third pipe-separated part, so "1|2|x.jpg" becomes "x.jpg".
					// Without a -1 limit, split drops trailing empty parts, so "1|2|" gives two
					// elements and pic becomes "", as does any value with fewer than three parts.
					// A value with no pipe is kept whole, and the isEmpty check lets a null or
					// empty pic skip the split.
					if (!TextUtils.isEmpty(pic) && pic.contains("|")) {
						String[] arr = pic.split("[|]");
						pic = arr.length > 2 ? arr[2] : "";
					}
					topic.setPic(pic);
					String tnickname = JsonUtils.getJsonString(obj,
							"tnickname");
					topic.setTnickname(tnickname);
					String sucid = JsonUtils.getJsonString(obj, "sucid");
					topic.setSucid(sucid);
					String tsign = JsonUtils.getJsonString(obj, "tsign");
					topic.setTsign(tsign);
					String pcomment = JsonUtils.getJsonString(obj,
							"pcomment");
					topic.setPcomment(pcomment);
					String psucid = JsonUtils.getJsonString(obj, "psucid");
					topic.setPsucid(psucid);
					String tv = JsonUtils.getJsonString(obj, "tv");
					topic.setTv(tv);
					String ywidT = JsonUtils.getJsonString(obj, "ywidT");
					topic.setYwidT(ywidT);
					String tsex = JsonUtils.getJsonString(obj, "tsex");
					topic.setTsex(tsex);
					String subid = JsonUtils.getJsonString(obj, "subid");
					topic.setSubid(subid);
					String trows = JsonUtils.getJsonString(obj, "trows");
					topic.setTrows(trows);
					String tctime = JsonUtils.getJsonString(obj, "tctime");
					topic.setTctime(tctime);
					// Comments are added in array order, so the list keeps the server's ordering.
					users.add(topic);
				}
				result.result = users;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.parseResponse(res, responder, result);
	}
}
