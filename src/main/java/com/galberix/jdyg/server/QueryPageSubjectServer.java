/*
 * Parses a binary reply into a list of Topic objects. The status code and message come first and
 * are stored on the result. On status 1 the reply carries two more strings that are read and
 * discarded, then a JSON array string that is logged and walked element by element. Each element
 * fills a Topic with subject ids and name, and with author details such as nickname, sex, sign and
 * head picture. It also holds counts kept as strings, and ctime and utime read as longs. The list
 * becomes result.result and the base class's parseResponse takes over.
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

public class QueryPageSubjectServer extends BaseDataService {

	public QueryPageSubjectServer(DataServiceResponder responder,
			byte[] bytes, String method, Context context) {
		super(responder, bytes, method, context);
	}
	@Override
	public DataServiceResult parseResponse(byte[] data, DataServiceResponder responder, DataServiceResult result) {
		try {
		
			PFInputStream ab = new PFInputStream(data);
			
			int rs=ab.readInt32();
			result.code = rs +"";
			String msg = ab.readString();
			result.tips = msg;
			
			if(rs==1){
				// two fields precede the list and are not used
				ab.readString();
				// These reads cannot be dropped. The stream is read in order, so skipping them
				// would make the next readString return the second field instead of the JSON
				// array.
				ab.readString();
				String subscribeStr = ab.readString();
				// The whole JSON string is logged, and only in the status 1 branch; other statuses
				// produce no log line here.
				Logs.i("状态码"+rs+"msg"+msg+subscribeStr);
				JSONArray  ja=new JSONArray(subscribeStr);
				List<Topic> users=new ArrayList<Topic>();
				for(int i=0;i<ja.length();i++) {
					JSONObject obj=ja.getJSONObject(i);
					Topic topic=new Topic();
					String subid=JsonUtils.getJsonString(obj, "subid");
					String subname=JsonUtils.getJsonString(obj, "subname");
					// bc is read as an integer, while commentcount, piccount, subcount and
					// usercount below are kept as strings.
					int bc=JsonUtils.getJsonInt(obj, "bc");
					topic.setBc(bc);
					topic.setSubname(subname);
					topic.setSubid(subid);
					String subcid=JsonUtils.getJsonString(obj, "subcid");
					topic.setSubcid(subcid);
					String uuid=JsonUtils.getJsonString(obj, "uuid");
					topic.setUuid(uuid);
					String title=JsonUtils.getJsonString(obj, "title");
					topic.setTitle(title);
					// ctimeStr holds a separate text form alongside the numeric ctime read just
					// after it.
					String ctimeStr=JsonUtils.getJsonString(obj, "ctimeStr");
					topic.setCtimeStr(ctimeStr);
					long ctime=JsonUtils.getJsonLong(obj, "ctime");
					topic.setCtime(ctime);
					String content=JsonUtils.getJsonString(obj, "content");
					topic.setContent(content);
					String commentcount=JsonUtils.getJsonString(obj, "commentcount");
					topic.setCommentcount(commentcount);
					String ywid=JsonUtils.getJsonString(obj, "ywid");
					topic.setYwid(ywid);
					String nickname=JsonUtils.getJsonString(obj, "nickname");
					topic.setNickname(nickname);
					String pic=JsonUtils.getJsonString(obj, "pic");
					topic.setPic(pic);
					String piccount=JsonUtils.getJsonString(obj, "piccount");
					topic.setPiccount(piccount);
					String sex=JsonUtils.getJsonString(obj, "sex");
					topic.setSex(sex);				
					String sign=JsonUtils.getJsonString(obj, "sign");
					topic.setSign(sign);
					String ctype=JsonUtils.getJsonString(obj, "ctype");
					topic.setCtype(ctype);
					String headpic=JsonUtils.getJsonString(obj, "headpic");
					topic.setHeadpic(headpic);
					String name=JsonUtils.getJsonString(obj, "name");
					topic.setName(name);
					String subcount=JsonUtils.getJsonString(obj, "subcount");
					topic.setSubcount(subcount);
					String summary=JsonUtils.getJsonString(obj, "summary");
					topic.setSummary(summary);
					String usercount=JsonUtils.getJsonString(obj, "usercount");
					topic.setUsercount(usercount);
					long utime=JsonUtils.getJsonLong(obj, "utime");
					topic.setUtime(utime);
					users.add(topic);
				}
				result.result=users;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.parseResponse(data, responder, result);
	}
}
