/*
 * Turns a detail reply into four lists of DynamicInfo: forwards, comments, likes, and a
 * one-element list holding the praise value. parseResponse reads code, message and a JSON object.
 * It then fills each of the first three lists through getData, each from an array stored as a
 * string under its own key. The outer list goes into result.result only on code 1, and the base
 * parseResponse always runs afterwards.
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

public class DynamicDetailServer extends BaseDataService {

	public DynamicDetailServer(DataServiceResponder dataServiceResponder,
			byte[] data, String functionName, Context context) {
		super(dataServiceResponder, data, functionName, context);
	}

	@Override
	public DataServiceResult parseResponse(byte[] data,
			DataServiceResponder dataServiceResponder, DataServiceResult result) {
		// Allocated before the try, but it is stored only on success.
		List<List<DynamicInfo>> listTotal = new ArrayList<List<DynamicInfo>>();
		try {
			PFInputStream input = new PFInputStream(data);
			int code = input.readInt32();
			result.code = code + "";
			String msg = input.readString();
			result.tips = msg;
			// Read regardless of the code, but parsed only on success.
			String jsonr = input.readString();
			if (1 == code) {
				List<DynamicInfo> forlist = new ArrayList<DynamicInfo>();;
				List<DynamicInfo> commentList = new ArrayList<DynamicInfo>();;
				List<DynamicInfo> likeList = new ArrayList<DynamicInfo>();;

				JSONObject obj = new JSONObject(jsonr);
				// A single DynamicInfo carries the praise value, wrapped in a list so it matches
				// the element type of the other three lists.
				List<DynamicInfo> islike = new ArrayList<DynamicInfo>();
				DynamicInfo dy = new DynamicInfo();
				int praise = JsonUtils.getJsonInt(obj, "praise");
				dy.setDiislike(praise);
				islike.add(dy);
				// getString throws if the key is absent, which aborts the whole parse and leaves
				// result.result unset.
				String forArray = obj.getString("forlist");
				getData(forlist, forArray);
				String commentArray = obj.getString("commlist");
				getData(commentList, commentArray);
				String likeArray = obj.getString("pralist");
				getData(likeList, likeArray);
				// The order is positional: index 0 holds forwards, 1 comments, 2 likes and 3 the
				// praise holder, so anything reading these by index depends on this order.
				listTotal.add(forlist);
				listTotal.add(commentList);
				listTotal.add(likeList);
				listTotal.add(islike);
				result.result = listTotal;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.parseResponse(data, dataServiceResponder, result);

	}
	/**
	 * Parses a JSON array string into DynamicInfo objects appended to list; an exception stops at
	 * the failing element but keeps the ones already added.
	 */
	public void getData(List<DynamicInfo> list,String str){
		try {
			JSONArray ja = new JSONArray(str);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject obj2 = ja.getJSONObject(i);
				DynamicInfo d = new DynamicInfo();
				String id = obj2.getString("id");// 主键
				d.setOp_did(id);
				String content = obj2.getString("content");// 内容
				d.setOp_content(content);
				String tcontent = obj2.getString("tcontent");// 上级转发#内容
				d.setTcontent(tcontent);
				String fitem = obj2.getString("fheadpic");// 发送者头像
				d.setOp_head(fitem);
				String fname = obj2.getString("fnickname");// 发送者名称
				d.setOp_name(fname);
				String date = obj2.getString("ctime");// 发送时间
				d.setOp_time(date);
				String stdate = JsonUtils.getJsonString(obj2, "ctimeStr");
				d.setCtimeStr(stdate);
				String ywidf = obj2.getString("ywidf");// 发送者id
				d.setOp_ywidf(ywidf);
				// 判断有没有上级id
				String toid = obj2.getString("pid");
				// A pid of one character or less, such as "0" or "", counts as having no parent;
				// "12" passes, and the parent name and id are then read.
				if (toid.length() > 1) {
					d.setOp_pid(obj2.getString("pid"));
					String tosdw = obj2.getString("tnickname");// 上级名称
					d.setOp_tusername(tosdw);
					String toywid = obj2.getString("ywidt");// 上级id
					d.setOp_ywidt(toywid);
				}
				list.add(d);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	
}
