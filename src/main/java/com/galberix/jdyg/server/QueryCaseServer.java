/*
 * Decodes a binary response whose fields are read in order from a PFInputStream: a 32-bit status,
 * a message string and, only when the status is 1, a JSON array string. Each array element becomes
 * a PublishBean, with the pipe-separated "pic" field split into picId, belong and pic, and the
 * list is stored in result.result. result.code and result.tips are set before the payload is read,
 * so they survive a JSONException, after which the partly built result still goes through the base
 * class's parseResponse.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.bean.PublishBean;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryCaseServer extends BaseDataService {
	public QueryCaseServer(DataServiceResponder responder, byte[] data,
			String url, Context context) {
		super(responder, data, url, context);
	}

	@Override
	public DataServiceResult parseResponse(byte[] res,
			DataServiceResponder responder, DataServiceResult result) {
		PFInputStream ab = new PFInputStream(res);
		try {
			int rs = ab.readInt32();
			result.code = rs + "";
			String msg = ab.readString();
			result.tips = msg;
			Logs.i("状态码" + rs + "msg" + msg);
			if (1 == rs) {
				String json = ab.readString();
				JSONArray listCases = new JSONArray(json);
				List<PublishBean> listCase = new ArrayList<PublishBean>();
				for (int i = 0; i < listCases.length(); i++) {
					JSONObject learObj = listCases.getJSONObject(i);
					PublishBean pb = new PublishBean();
					String id = JsonUtils.getJsonString(learObj, "id");
					pb.setId(id);
					String learnUid = JsonUtils.getJsonString(learObj,
							"uuid");
					pb.setUuid(learnUid);
					String learnYwid = JsonUtils.getJsonString(learObj,
							"ywid");
					pb.setYwid(learnYwid);
					String learnTitle = JsonUtils.getJsonString(learObj,
							"title");
					pb.setTitle(learnTitle);
					String subtitle = JsonUtils.getJsonString(learObj,
							"subtitle");
					pb.setSubtitle(subtitle);
					String learnctime = JsonUtils.getJsonString(learObj,
							"ctime");
					pb.setCtime(learnctime);
					String utime = JsonUtils.getJsonString(learObj,
							"utime");
					pb.setUtime(utime);
					String ptime = JsonUtils.getJsonString(learObj,
							"ptime");
					pb.setPtime(ptime);
					String content = JsonUtils.getJsonString(learObj,
							"content");
					pb.setContent(content);
					String learnstatus = JsonUtils.getJsonString(learObj,
							"status");
					String pic = JsonUtils.getJsonString(learObj,
							"pic");
					// A pic of "12|3|a.jpg" splits into picId "12", belong "3" and pic "a.jpg".
					// The -1 limit keeps trailing empty parts, so any value containing a pipe
					// yields at least two elements and arr[1] exists, while pic is set only when a
					// third part is present.
					if (pic.contains("|")) {
						String[] arr = pic.split("[|]", -1);
						pb.setPicId(arr[0]);
						pb.setBelong(arr[1]);
						if (arr.length > 2) {
							pb.setPic(arr[2]);
						}
					}
					int picCout = JsonUtils.getJsonInt(learObj,
							"piccount");
					pb.setPicCount(picCout);
					pb.setStatus(learnstatus);
					listCase.add(pb);
				}
				result.result = listCase;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.parseResponse(res, responder, result);
	}
}
