/*
 * Turns an album response into a list of Circle posts, each carrying its picture URLs, its comment
 * list and its praise list. parseJSON splits the response envelope first. Only when the state is
 * success is the data text read as a JSON array, with one Circle built per element. The result is
 * a List<Circle>, possibly empty, on success. It is the NetResult itself when the state is not
 * success or parsing throws, so callers must check the type they get back.
 */
package com.galberix.jdyg.common.net.parse;

import android.text.TextUtils;

import com.android.component.net.NetResult;
import com.android.component.net.parse.BaseJSonParse;
import com.android.component.net.parse.JSONKey;
import com.android.component.utils.StringUtil;
import com.galberix.jdyg.bean.Circle;
import com.galberix.jdyg.bean.CircleComment;
import com.galberix.jdyg.bean.Praise;
import com.galberix.jdyg.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的专辑解析
 * 
 */
public class AlbumParse extends BaseJSonParse {

	@Override
	public Object parse(String str) {
		NetResult re = this.parseJSON(str);
		if (re.getState() == JSONKey.STATE_SUCCESS) {
			String data = re.getData();
			List<Circle> aList = new ArrayList<Circle>();
			// Empty data skips parsing and falls through to the return of the empty list below, so
			// an album with no posts counts as success, not as an error.
			if (!StringUtil.isEmpty(data)) {
				JSONArray dataArray;
				try {
					dataArray = new JSONArray(data);
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject json = dataArray.getJSONObject(i);
						Circle mWorldCircle = new Circle();
						//发布人用户标识
						mWorldCircle.setYwid(JsonUtils.getJsonString(json, "ywid"));
						//发布人用户昵称
						mWorldCircle.setUsername(JsonUtils.getJsonString(json, "uname"));
						//发布人用户头像URL
						mWorldCircle.setHeadpic(JsonUtils.getJsonString(json, "hpic"));
						//动态唯一标识
						mWorldCircle.setDid(JsonUtils.getJsonString(json, "did"));
						//评论的数量
						mWorldCircle.setCommentNum(JsonUtils.getJsonInt(json, "cnum"));
						//动态发布内容 
						mWorldCircle.setContent(JsonUtils.getJsonString(json, "text"));
						//发布人用户标识
						mWorldCircle.setYwid(JsonUtils.getJsonString(json, "ywid"));
						//转发来源
						mWorldCircle.setSource(JsonUtils.getJsonString(json, "source"));
						//转发来源
						mWorldCircle.setSourcetext(JsonUtils.getJsonString(json, "sourcetext"));
						//发布图片数量
						mWorldCircle.setPiccount(JsonUtils.getJsonInt(json, "pcount"));
						// 图片
						String s = JsonUtils.getJsonString(json, "pic");
						//头图
						String toppic = JsonUtils.getJsonString(json, "tpic");
						mWorldCircle.setToppic(toppic);
						StringBuilder sb=new StringBuilder();
						
						// The pic value is a comma-separated list of entries, each made of
						// pipe-separated fields; only the URL field of each entry is kept.
						if (!TextUtils.isEmpty(s)) {
							// 解析图片
							if (s.contains(",")) {
								// Each comma-separated entry is one picture. For "a|b|u1,c|d|u2"
								// the loop builds "u1,u2", keeping input order and adding no
								// trailing comma.
								String[] array = s.split(",");
								for (int j = 0; j < array.length; j++) {
									// "[|]" is a regex class that matches a literal pipe; a bare
									// "|" given to split would be read as alternation and split
									// between every character.
									String[] array1 = array[j].split("[|]");
									// Only the third field is kept. An entry with fewer than three
									// fields throws ArrayIndexOutOfBoundsException, which the
									// catch below turns into a format error for the whole
									// response.
									String url = array1[2];
									if (j != array.length - 1) {
										sb.append(url+",");
									}else{
										sb.append(url);
									}
								}
								mWorldCircle.setPic(sb.toString());
							} else {
								// A single picture without commas takes the same third field, so
								// "a|b|u1" gives "u1".
								String[] array1 = s.split("[|]");
								String url = array1[2];
								mWorldCircle.setPic(url);
							}
						}else{
							// Posts without pictures get an empty string, so pic is set for every
							// post.
							mWorldCircle.setPic("");
						}
						//点赞数量
						mWorldCircle.setPraiseNum(JsonUtils.getJsonInt(json, "pnum"));
						//ctime
						mWorldCircle.setCtime(JsonUtils.getJsonString(json, "ctime"));
						mWorldCircle.setCtimeStr(JsonUtils.getJsonString(json, "ctimeStr"));
						mWorldCircle.setUtime(JsonUtils.getJsonString(json, "utime"));
						//用户等级标识
						mWorldCircle.setUtypes(JsonUtils.getJsonString(json, "utypes"));
						mWorldCircle.setV(JsonUtils.getJsonString(json, "v"));
						mWorldCircle.setSex(JsonUtils.getJsonString(json, "sex"));
						mWorldCircle.setContacts(JsonUtils.getJsonString(json, "contacts"));
						//是否点赞标识，1为点过，0为未点赞
						mWorldCircle.setZanStatus(JsonUtils.getJsonInt(json, "praise"));
						// 解析评论
						JSONArray ja = JsonUtils.getJsonArray(json, "commlist");
						// A fresh comment list is built for each post, even when commlist has no
						// elements, so each Circle gets its own list.
						List<CircleComment> list = new ArrayList<CircleComment>();
						for (int f = 0; f < ja.length(); f++) {
							CircleComment retobj = new CircleComment();
							JSONObject retjson = ja.getJSONObject(f);
							retobj.setId(JsonUtils.getJsonString(retjson, "id"));
							retobj.setPid(JsonUtils.getJsonString(retjson, "pid"));
							retobj.setContent(JsonUtils.getJsonString(retjson, "content"));
							retobj.setCtime(JsonUtils.getJsonString(retjson, "ctime"));
							retobj.setUtime(JsonUtils.getJsonString(retjson, "utime"));
							retobj.setDynamicid(JsonUtils.getJsonString(retjson, "dynamicid"));
							retobj.setFage(JsonUtils.getJsonString(retjson, "fage"));
							retobj.setFctime(JsonUtils.getJsonString(retjson, "fctime"));
							retobj.setFheadpic(JsonUtils.getJsonString(retjson, "fheadpic"));
							retobj.setFnickname(JsonUtils.getJsonString(retjson, "fnickname"));
							retobj.setFsex(JsonUtils.getJsonString(retjson, "fsex"));
							retobj.setFsign(JsonUtils.getJsonString(retjson, "fsign"));
							retobj.setFutypes(JsonUtils.getJsonString(retjson, "futypes"));
							retobj.setFv(JsonUtils.getJsonString(retjson, "fv"));
							retobj.setTage(JsonUtils.getJsonString(retjson, "tage"));
							retobj.setTcontent(JsonUtils.getJsonString(retjson, "tcontent"));
							retobj.setTheadpic(JsonUtils.getJsonString(retjson, "theadpic"));
							retobj.setTnickname(JsonUtils.getJsonString(retjson, "tnickname"));
							retobj.setTsex(JsonUtils.getJsonString(retjson, "tsex"));
							retobj.setTsign(JsonUtils.getJsonString(retjson, "tsign"));
							retobj.setTutypes(JsonUtils.getJsonString(retjson, "tutypes"));
							retobj.setTv(JsonUtils.getJsonString(retjson, "tv"));
							retobj.setTsign(JsonUtils.getJsonString(retjson, "tsign"));
							retobj.setTsign(JsonUtils.getJsonString(retjson, "tsign"));
							retobj.setYwidf(JsonUtils.getJsonString(retjson, "ywidf"));
							retobj.setYwidt(JsonUtils.getJsonString(retjson, "ywidt"));
							// 添加到评论列表
							list.add(retobj);
						}
						
						mWorldCircle.setComments(list);
						
						// 点赞解析
						JSONArray jap = JsonUtils.getJsonArray(json, "pralist");
						// Praise entries map differently from comments: the keys "sex", "utypes"
						// and "sign" fill Fsex, Futypes and Fsign, and "content" fills Tcontent.
						List<Praise> plist=new ArrayList<Praise>();
						for (int h = 0; h < jap.length(); h++) {
							Praise retobj = new Praise();
							JSONObject retjson = jap.getJSONObject(h);
							retobj.setId(JsonUtils.getJsonString(retjson, "id"));
							retobj.setPid(JsonUtils.getJsonString(retjson, "pid"));
							retobj.setTcontent(JsonUtils.getJsonString(retjson, "content"));
							retobj.setCtime(JsonUtils.getJsonString(retjson, "ctime"));
							retobj.setUtime(JsonUtils.getJsonString(retjson, "utime"));
							retobj.setDynamicid(JsonUtils.getJsonString(retjson, "dynamicid"));
							retobj.setTcontent(JsonUtils.getJsonString(retjson, "content"));
							retobj.setFsex(JsonUtils.getJsonString(retjson, "sex"));
							retobj.setFnickname(JsonUtils.getJsonString(retjson, "fnickname"));
							retobj.setFheadpic(JsonUtils.getJsonString(retjson, "fheadpic"));
							retobj.setTheadpic(JsonUtils.getJsonString(retjson, "theadpic"));
							retobj.setFutypes(JsonUtils.getJsonString(retjson, "utypes"));
							retobj.setFsign(JsonUtils.getJsonString(retjson, "sign"));
							retobj.setYwidf(JsonUtils.getJsonString(retjson, "ywidf"));
							// 添加到点赞列表
							plist.add(retobj);
						}
						mWorldCircle.setPraises(plist);
						// Posts are added in the same order as the server array.
						aList.add(mWorldCircle);
					}
					return aList;
				} catch (Exception e) {
					e.printStackTrace();
					re.setErrorMsg("数据格式错误!");
					return re;
				}
			}
			return aList;
		}
		// A non-success envelope is handed back unchanged, with whatever parseJSON put in it.
		return re;
	}

}
