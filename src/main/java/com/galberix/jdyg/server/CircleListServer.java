/*
 * Parses a friend-circle feed reply into a list of Circle beans, each carrying its comments and
 * praises. It reads a 32-bit status first. Only when that status is 1 does it read four more
 * strings: tips, two skipped fields and the JSON array of posts. Each post's pic field is cut down
 * to bare file names. Each post's clist and plist arrays become CircleComment and Praise lists.
 */
package com.galberix.jdyg.server;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galberix.jdyg.bean.Circle;
import com.galberix.jdyg.bean.CircleComment;
import com.galberix.jdyg.bean.Praise;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 朋友圈列表数据
 */
public class CircleListServer extends BaseDataService {

	public CircleListServer(DataServiceResponder responder, byte[] data,
			String action, Context context) {
		super(responder, data, action, context);

	}

	@Override
	public DataServiceResult parseResponse(byte[] response,
			DataServiceResponder responder, DataServiceResult DSResult) {
		PFInputStream dataInputStream;
		try {
			dataInputStream = new PFInputStream(response);
			// 返回字段
			int code = dataInputStream.readInt32(); // 状态码
			DSResult.code = code + "";

			// When the code is not 1, nothing else is read, so tips stays null and doAfterTask
			// shows the generic error toast for this reply.
			if (1 == code) {
				
				//描述信息
				String extra = dataInputStream.readString();
				DSResult.tips=extra;
				// 扩展信息，未使用
				dataInputStream.readString();

				// 服务器时间，未使用
				dataInputStream.readString();
				String dynamiclist = dataInputStream.readString();
				JSONArray jArray = new JSONArray(dynamiclist);
				List<Circle> arrayList = new ArrayList<Circle>();
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject object = jArray.getJSONObject(i);
					Circle bean = new Circle();
					
					bean.setYwid(JsonUtils.getJsonString(object, "ywid")); // ywid
					bean.setDid(JsonUtils.getJsonString(object, "id"));//did
					bean.setCommentNum(JsonUtils.getJsonInt(object, "cnum"));//评论数量
					bean.setContent(JsonUtils.getJsonString(object, "text"));//text
					bean.setHeadpic(JsonUtils.getJsonString(object, "hpic"));//头像文件名
					bean.setToppic(JsonUtils.getJsonString(object, "tpic"));//顶图文件名
					bean.setPiccount(JsonUtils.getJsonInt(object, "pcount"));//pcount
					bean.setZanStatus(JsonUtils.getJsonInt(object, "praise"));//点赞状态
					bean.setyType(JsonUtils.getJsonInt(object, "type"));//动态类型
					bean.setyYwids(JsonUtils.getJsonString(object, "ywids"));
					bean.setrYwids(JsonUtils.getJsonString(object, "r_ywids"));//点赞（or回复）人的YWID列表
					String originalPic=JsonUtils.getJsonString(object, "pic");
					StringBuilder pic=new StringBuilder();
					// 每张图片形如 a|b|文件名，多张以逗号分隔
					if(!TextUtils.isEmpty(originalPic)){
						if(originalPic.contains(",")){
							String[] pics=originalPic.split(",");
							  for(int m=0;m<pics.length;m++){
								  // The pipe is escaped as "[|]" because split takes a regex, and
								  // a bare "|" would split between every character.
								  String picName= pics[m].split("[|]")[2];
								  // A comma goes after every name except the last, so the result
								  // has no trailing separator.
								  if(m!=pics.length-1){
									   pic.append(picName+","); 
								  }else{
									  pic.append(picName);												  
								  }
							  }
							  bean.setPic(pic.toString());
						}else{
							bean.setPic(originalPic.split("[|]")[2]);				
						}
					}else{
						// A missing or empty pic becomes an empty string rather than null.
						bean.setPic(""); 
					}
					bean.setPraiseNum(JsonUtils.getJsonInt(object, "pnum"));//pnum
					bean.setCtime(JsonUtils.getJsonString(object, "ctime"));//Ctime
					bean.setCtimeStr(JsonUtils.getJsonString(object, "ctimeStr"));
					bean.setUtime(JsonUtils.getJsonString(object, "utime"));//utime
					bean.setUsername(JsonUtils.getJsonString(object, "uname"));
					bean.setUtypes(JsonUtils.getJsonString(object, "rel"));//关系
					bean.setV(JsonUtils.getJsonString(object, "v"));//认证
					bean.setSex(JsonUtils.getJsonString(object, "sex"));
					bean.setContacts(JsonUtils.getJsonString(object, "ut"));
					bean.setrNames(JsonUtils.getJsonString(object, "r_names"));//点赞回复人的姓名列表
					
					// Comments are rebuilt one object at a time. Each gets the sender fields (f
					// prefix) and the target fields (t prefix) along with the ywidf and ywidt ids.
					JSONArray ja = JsonUtils.getJsonArray(object, "clist");// 获取评论
					List<CircleComment> coms = new ArrayList<CircleComment>();
					for (int j = 0; j < ja.length(); j++) {
						CircleComment retobj = new CircleComment();
						JSONObject retjson = ja.getJSONObject(j);
						retobj.setId(JsonUtils.getJsonString(retjson, "id"));
						retobj.setPid(JsonUtils.getJsonString(retjson, "pid"));
						retobj.setContent(JsonUtils.getJsonString(retjson, "text"));
						retobj.setCtime(JsonUtils.getJsonString(retjson, "ctime"));
						retobj.setUtime(JsonUtils.getJsonString(retjson, "utime"));
						retobj.setDynamicid(JsonUtils.getJsonString(retjson, "did"));

						retobj.setFage(JsonUtils.getJsonString(retjson, "fage"));
						retobj.setFctime(JsonUtils.getJsonString(retjson, "fctime"));
						retobj.setFheadpic(JsonUtils.getJsonString(retjson, "fhpic"));
						retobj.setFnickname(JsonUtils.getJsonString(retjson,"fname"));
						retobj.setFsex(JsonUtils.getJsonString(retjson, "fsex"));
						retobj.setFsign(JsonUtils.getJsonString(retjson, "fsign"));
						retobj.setFutypes(JsonUtils.getJsonString(retjson, "fut"));
						retobj.setFv(JsonUtils.getJsonString(retjson, "fv"));
						retobj.setTage(JsonUtils.getJsonString(retjson, "tage"));
						retobj.setTcontent(JsonUtils.getJsonString(retjson,
								"tcontent"));
						retobj.setTheadpic(JsonUtils
								.getJsonString(retjson, "thpic"));
						retobj.setTnickname(JsonUtils.getJsonString(retjson,
								"tname"));
						retobj.setTsex(JsonUtils.getJsonString(retjson, "tsex"));
						retobj.setTsign(JsonUtils.getJsonString(retjson, "tsign"));
						retobj.setTutypes(JsonUtils
								.getJsonString(retjson, "tut"));
						retobj.setTv(JsonUtils.getJsonString(retjson, "tv"));
						retobj.setTsign(JsonUtils.getJsonString(retjson, "tsign"));
						retobj.setYwidf(JsonUtils.getJsonString(retjson, "ywidf"));
						retobj.setYwidt(JsonUtils.getJsonString(retjson, "ywidt"));
						coms.add(retobj);
					}
					bean.setComments(coms);

					// Praises are read the same way as comments. They use only the sender-side
					// fields plus thpic.
					JSONArray jap = JsonUtils.getJsonArray(object, "plist");// 获取点赞
					List<Praise> ps = new ArrayList<Praise>();
					for (int k = 0; k < jap.length(); k++) {
						Praise retobj = new Praise();
						JSONObject retjson = jap.getJSONObject(k);
						retobj.setId(JsonUtils.getJsonString(retjson, "id"));
						retobj.setPid(JsonUtils.getJsonString(retjson, "pid"));
						retobj.setTcontent(JsonUtils.getJsonString(retjson,
								"content"));
						retobj.setCtime(JsonUtils.getJsonString(retjson, "ctime"));
						retobj.setUtime(JsonUtils.getJsonString(retjson, "utime"));
						retobj.setDynamicid(JsonUtils.getJsonString(retjson,
								"did"));
						retobj.setTcontent(JsonUtils.getJsonString(retjson, "text"));

						retobj.setFsex(JsonUtils.getJsonString(retjson, "fsex"));
						retobj.setFnickname(JsonUtils.getJsonString(retjson,
								"fname"));
						retobj.setFheadpic(JsonUtils.getJsonString(retjson,
								"fhpic"));
						retobj.setTheadpic(JsonUtils.getJsonString(retjson,
								"thpic"));
						retobj.setFutypes(JsonUtils.getJsonString(retjson, "fut"));
						retobj.setFsign(JsonUtils.getJsonString(retjson, "fsign"));
						retobj.setYwidf(JsonUtils.getJsonString(retjson, "ywidf"));
						ps.add(retobj);
					}
					bean.setPraises(ps);

					arrayList.add(bean);
				}
				// Set only after every post is parsed. Any exception in any post drops the whole
				// list, and result stays null.
				DSResult.result = arrayList;
			}
		} catch (Exception e) {
			// Catches everything, so parseResponse always returns the result, with code possibly
			// set and result null.
			Log.e("CircleListServer", "parseResponse failed", e);
		}

		return super.parseResponse(response, responder, DSResult);
	}
}
