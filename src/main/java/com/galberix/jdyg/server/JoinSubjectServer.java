/*
 * Decodes a topic list reply into Topic objects. parseResponse reads status and message; only on
 * status 1 does it skip two strings and read the JSON array. It then stores the raw text in extra1
 * and maps each object to a Topic. Only JSONException is caught, and every completed path passes
 * the result to the base class parseResponse.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.bean.Topic;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理的话题列表
 */
public class JoinSubjectServer extends BaseDataService {

	public JoinSubjectServer(DataServiceResponder dsr, byte[] bytes,String url, Context context) {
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
			// For any status other than 1, nothing past the message is read, so extra1 and
			// result.result stay as the caller passed them.
			if(status==1){
				// skip two fields before the list
				pif.readString();
				pif.readString();
				String json=pif.readString();
				result.extra1=(json);
				// The log line sits inside the success branch, so failed replies are not logged
				// here.
				Logs.i("状态码"+status+"msg"+msg+json);
				// A string that is not a JSON array throws JSONException, which skips the list and
				// leaves result.result unset.
				JSONArray ja=new JSONArray(json);
				List<Topic> users=new ArrayList<Topic>();
				for(int i=0;i<ja.length();i++){
					JSONObject jo=ja.getJSONObject(i);
					Topic topic=new Topic();

				String subname=JsonUtils.getJsonString(jo, "subname");
				topic.setSubname(subname);
				String subid=JsonUtils.getJsonString(jo, "subid");
				topic.setSubid(subid);
				String subcid=JsonUtils.getJsonString(jo, "subcid");
				topic.setSubcid(subcid);
				String uuid=JsonUtils.getJsonString(jo, "uuid");
				topic.setUuid(uuid);
				String title=JsonUtils.getJsonString(jo, "title");
				topic.setTitle(title);
					// ctime and utime are read as longs, while counts such as commentcount,
					// piccount, subcount and usercount stay strings.
					long ctime=JsonUtils.getJsonLong(jo, "ctime");
					topic.setCtime(ctime);
				String content=JsonUtils.getJsonString(jo, "content");
				topic.setContent(content);
				String commentcount=JsonUtils.getJsonString(jo, "commentcount");
				topic.setCommentcount(commentcount);
				String ywid=JsonUtils.getJsonString(jo, "ywid");
				topic.setYwid(ywid);
				String nickname=JsonUtils.getJsonString(jo, "nickname");
				topic.setNickname(nickname);
				String pic=JsonUtils.getJsonString(jo, "pic");
				topic.setPic(pic);
				String piccount=JsonUtils.getJsonString(jo, "piccount");
				topic.setPiccount(piccount);
				String sex=JsonUtils.getJsonString(jo, "sex");
				topic.setSex(sex);
				String sign=JsonUtils.getJsonString(jo, "sign");
				topic.setSign(sign);
				String ctype=JsonUtils.getJsonString(jo, "ctype");
				topic.setCtype(ctype);
				String headpic=JsonUtils.getJsonString(jo, "headpic");
				topic.setHeadpic(headpic);
				String name=JsonUtils.getJsonString(jo, "name");
				topic.setName(name);
				String subcount=JsonUtils.getJsonString(jo, "subcount");
				topic.setSubcount(subcount);
				String summary=JsonUtils.getJsonString(jo, "summary");
				topic.setSummary(summary);
				String usercount=JsonUtils.getJsonString(jo, "usercount");
				topic.setUsercount(usercount);
					long utime=JsonUtils.getJsonLong(jo, "utime");
					topic.setUtime(utime);
					users.add(topic);
				}
				result.result=users;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.parseResponse(re, dsr, result);
	}

}
