/*
 * Parses a detail reply into a list of four DynamicInfo lists. When the status is 1, getData turns
 * each of the JSON arrays forlist, commlist and pralist into a list, and a fourth one-item list
 * carries the praise value. Callers index 0 for forlist, 1 for commlist, 2 for pralist and 3 for
 * praise. The message string is read but neither kept nor put in tips.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.bean.DynamicInfo;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoDetailServer extends BaseDataService {

	public VideoDetailServer(DataServiceResponder handler, byte[] dataBytes,
			String method, Context context) {
		super(handler, dataBytes, method, context);
	}

	@Override
	public DataServiceResult parseResponse(byte[] response,
			DataServiceResponder responder, DataServiceResult result) {
		// This list is created before the try, but it is stored only when the status is 1 and
		// parsing reaches the end of the block.
		List<List<DynamicInfo>> list = new ArrayList<List<DynamicInfo>>();
		try {
			PFInputStream psf = new PFInputStream(response);
			int state = psf.readInt32();
			result.code = state + "";
			psf.readString();
			String datalist = psf.readString();
			if (1 == state) {
				List<DynamicInfo> retweetList = new ArrayList<DynamicInfo>();
				List<DynamicInfo> commitList = new ArrayList<DynamicInfo>();
				List<DynamicInfo> likeList = new ArrayList<DynamicInfo>();
				JSONObject obj = new JSONObject(datalist);
				List<DynamicInfo> islike = new ArrayList<DynamicInfo>();
				DynamicInfo likeinfo = new DynamicInfo();
				// praise is read as an int into a DynamicInfo of its own, wrapped in a list as the
				// outer list's type requires.
				likeinfo.setDiislike(JsonUtils.getJsonInt(obj, "praise"));
				islike.add(likeinfo);
				
				String retweetData = JsonUtils.getJsonString(obj, "forlist");
				getData(retweetList, retweetData);

				String commitData = JsonUtils.getJsonString(obj, "commlist");
				getData(commitList, commitData);

				String likeData = JsonUtils.getJsonString(obj, "pralist");
				getData(likeList, likeData);

				list.add(retweetList);
				list.add(commitList);
				list.add(likeList);
				list.add(islike);
				result.result = list;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.parseResponse(response, responder, result);
	}

	/**
	 * Appends one DynamicInfo to infos for each element of the JSON array text. An exception on
	 * any element ends the loop there, keeps the items already added and is not reported to the
	 * caller.
	 */
	public void getData(List<DynamicInfo> infos, String jsonData) {
		try {
			JSONArray Array = new JSONArray(jsonData);
			for (int i = 0; i < Array.length(); i++) {
				JSONObject Obj = Array.getJSONObject(i);
				DynamicInfo Di = new DynamicInfo();

				Di.setOp_did(JsonUtils.getJsonString(Obj, "id"));
				Di.setOp_content(JsonUtils.getJsonString(Obj, "content"));
				Di.setTcontent(JsonUtils.getJsonString(Obj, "tcontent"));
				Di.setOp_head(JsonUtils.getJsonString(Obj, "fheadpic"));
				Di.setOp_name(JsonUtils.getJsonString(Obj, "fnickname"));
				Di.setOp_time(JsonUtils.getJsonString(Obj, "ctime"));
				Di.setCtimeStr(JsonUtils.getJsonString(Obj, "ctimeStr"));
				Di.setOp_ywidf(JsonUtils.getJsonString(Obj, "ywidf"));
				// The pid and target fields are set only when pid is longer than one character, so
				// "7" or "" skips them and "12" sets them.
				if (JsonUtils.getJsonString(Obj, "pid").length() > 1) {
					
					Di.setOp_pid(JsonUtils.getJsonString(Obj, "pid"));
					Di.setOp_tusername(JsonUtils
							.getJsonString(Obj, "tnickname"));
					Di.setOp_ywidt(JsonUtils.getJsonString(Obj, "ywidt"));

				}
				infos.add(Di);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
