/*
 * Turns a group-member reply into GroupMember objects. parseResponse reads status, message and a
 * JSON string in a fixed order and sets code and tips. Only when status is 1 does it build the
 * member list into result.result. Only JSONException is caught here, and every completed path ends
 * in the base class parseResponse.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.bean.GroupMember;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取圈子成员接口
 */
public class GroupMemberServer extends BaseDataService {

	public GroupMemberServer(DataServiceResponder dsr, byte[] bytes,String url, Context context) {
		super(dsr, bytes, url, context);
	}

	@Override
	public DataServiceResult parseResponse(byte[] re,DataServiceResponder dsr, DataServiceResult result) {
		try {
			PFInputStream pif=new PFInputStream(re);

			int status=pif.readInt32();
			result.code=(""+status);
			String msg=pif.readString();
			result.tips=msg;
			String json=pif.readString();
			Logs.i("状态码"+status+"msg"+msg+json);
			// Any status other than 1 leaves result.result untouched, so callers see only code and
			// tips. The JSON string is still read first, so the log line includes it.
			if(status==1){
				JSONArray ja=new JSONArray(json);
				List<GroupMember> users=new ArrayList<GroupMember>();
				for(int i=0;i<ja.length();i++){
					JSONObject jo=ja.getJSONObject(i);
					GroupMember user=new GroupMember();
					String headpic=JsonUtils.getJsonString(jo, "headpic");
					user.setHeadpic(headpic);
					// The server key is nickname, while the setter keeps its own spelling,
					// setNikename.
					String nikename=JsonUtils.getJsonString(jo, "nickname");
					user.setNikename(nikename);
					String sex=JsonUtils.getJsonString(jo, "sex");
					user.setSex(sex);
					String sign=JsonUtils.getJsonString(jo, "sign");
					user.setSign(sign);
					String utypes=JsonUtils.getJsonString(jo, "utypes");
					user.setUtypes(utypes);
					String v=JsonUtils.getJsonString(jo, "v");
					user.setV(v);
					String ywid=JsonUtils.getJsonString(jo, "ywid");
					user.setYwid(ywid);
					users.add(user);
				}
				result.result=users;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.parseResponse(re, dsr, result);
	}

}
