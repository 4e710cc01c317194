/*
 * Builds a personal album feed from a binary reply. The reply holds an int status, four strings
 * and a JSON array. On status 1, each array element becomes a Circle with a nested list of
 * CircleComment objects, a nested list of Praise objects and, when present, a forwarded
 * DynamicInfo. The finished list is stored on result.result. Any exception during the walk is
 * caught by a single broad catch, and the result still goes to super.parseResponse.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.android.component.utils.StringUtil;
import com.galberix.jdyg.bean.Circle;
import com.galberix.jdyg.bean.CircleComment;
import com.galberix.jdyg.bean.DynamicInfo;
import com.galberix.jdyg.bean.Praise;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人相册
 */
public class AlbumListServer extends BaseDataService {

	public AlbumListServer(DataServiceResponder listener, byte[] data, String tag, Context context) {
		super(listener, data, tag, context);
	}

	@Override
	public DataServiceResult parseResponse(byte[] body, DataServiceResponder listener, DataServiceResult result) {
		try {
			PFInputStream ab = new PFInputStream(body);
			int rs = ab.readInt32();
			result.code = rs + "";
			String msg = ab.readString();
			// Two strings sit between the message and the JSON text, so they must be read in this
			// order to reach it; neither is put on the result.
			String utpyes = ab.readString();
			String headpic = ab.readString();

			String json = ab.readString();
			// The full JSON is logged at error level on every status, before the status check.
			Logs.e("个人相册数据", json);

			// Only status 1 parses the array; on other codes result.result is left unchanged.
			if (1 == rs) {
				JSONArray resultList = new JSONArray(json);
				List<Circle> list = new ArrayList<Circle>();
				// One Circle is built per element, in array order. Because result.result is
				// assigned only after the loop, an exception in any element drops the whole list,
				// not just that item.
				for (int i = 0; i < resultList.length(); i++) {
					JSONObject resultJson = resultList.getJSONObject(i);
					Circle info = new Circle();
					String ywid = JsonUtils.getJsonString(resultJson, "ywid");
					info.setYwid(ywid);
					String sex = JsonUtils.getJsonString(resultJson, "sex");
					info.setSex(sex);
					// Several short keys map to differently named setters, for example "uname" to
					// setUsername, "hpic" to setHeadpic, "text" to setContent and "pcount" to
					// setPiccount.
					String uname = JsonUtils.getJsonString(resultJson, "uname");
					info.setUsername(uname);
					String hpic = JsonUtils.getJsonString(resultJson, "hpic");
					info.setHeadpic(hpic);
					String did = JsonUtils.getJsonString(resultJson, "did");
					info.setDid(did);
					String text = JsonUtils.getJsonString(resultJson, "text");
					info.setContent(text);
					String source = JsonUtils.getJsonString(resultJson, "source");
					info.setSource(source);
					String sourcetext = JsonUtils.getJsonString(resultJson, "sourcetext");
					info.setSourcetext(sourcetext);
					int count = JsonUtils.getJsonInt(resultJson, "pcount");
					info.setPiccount(count);
					String tpic = JsonUtils.getJsonString(resultJson, "tpic");
					info.setToppic(tpic);
					String pic = JsonUtils.getJsonString(resultJson, "pic");
					info.setPic(pic);
					// "pnum" is the praise count, while "praise" feeds setZanStatus, the per-item
					// status. "rel" below goes to setContacts and "cnum" to setCommentNum.
					int praisenum = JsonUtils.getJsonInt(resultJson, "pnum");
					info.setPraiseNum(praisenum);
					int praise = JsonUtils.getJsonInt(resultJson, "praise");
					info.setZanStatus(praise);
					String ctime = JsonUtils.getJsonString(resultJson, "ctime");
					info.setCtime(ctime);
					String ctimeStr=JsonUtils.getJsonString(resultJson, "ctimeStr");
					info.setCtimeStr(ctimeStr);
					String utime = JsonUtils.getJsonString(resultJson, "utime");
					info.setUtime(utime);
					info.setUtypes(JsonUtils.getJsonString(resultJson, "utypes"));
					String v = JsonUtils.getJsonString(resultJson, "v");
					info.setV(v);
					String contects = JsonUtils.getJsonString(resultJson, "rel");
					info.setContacts(contects);
					int commentCount = JsonUtils.getJsonInt(resultJson, "cnum");
					info.setCommentNum(commentCount);
					// length() is called on this value with no null check, so what
					// JsonUtils.getJsonArray returns for a missing "commlist" decides whether the
					// loop runs or the outer catch discards the list.
					JSONArray commentlist = JsonUtils.getJsonArray(resultJson, "commlist");
					List<CircleComment> cplist = new ArrayList<CircleComment>();
					// Each comment entry carries two sets of user fields: f-prefixed keys go to
					// the Ff setters and t-prefixed keys to the Tt setters, with ids in "ywidf"
					// and "ywidt".
					for (int j = 0; j < commentlist.length(); j++) {
						CircleComment retobj = new CircleComment();
						JSONObject retjson = commentlist.getJSONObject(j);
						String id = JsonUtils.getJsonString(retjson, "id");
						retobj.setId(id);
						String pid = JsonUtils.getJsonString(retjson, "pid");
						retobj.setPid(pid);
						String content = JsonUtils.getJsonString(retjson, "content");
						retobj.setContent(content);
						retobj.setCtime(JsonUtils.getJsonString(retjson, "ctime"));
						retobj.setUtime(JsonUtils.getJsonString(retjson, "utime"));
						retobj.setDynamicid(JsonUtils.getJsonString(retjson, "dynamicid"));
						String fage = JsonUtils.getJsonString(retjson, "fage");
						retobj.setFage(fage);
						String fctime = JsonUtils.getJsonString(retjson, "fctime");
						retobj.setFctime(fctime);
						String fheadpic = JsonUtils.getJsonString(retjson, "fheadpic");
						retobj.setFheadpic(fheadpic);
						String fnickname = JsonUtils.getJsonString(retjson, "fnickname");
						retobj.setFnickname(fnickname);
						String fsex = JsonUtils.getJsonString(retjson, "fsex");
						retobj.setFsex(fsex);
						String fsign = JsonUtils.getJsonString(retjson, "fsign");
						retobj.setFsign(fsign);
						String futypes = JsonUtils.getJsonString(retjson, "futypes");
						retobj.setFutypes(futypes);
						String fv = JsonUtils.getJsonString(retjson, "fv");
						retobj.setFv(fv);
						String tage = JsonUtils.getJsonString(retjson, "tage");
						retobj.setTage(tage);
						String tcontent = JsonUtils.getJsonString(retjson, "tcontent");
						retobj.setTcontent(tcontent);
						String theadpic = JsonUtils.getJsonString(retjson, "theadpic");
						retobj.setTheadpic(theadpic);
						String tnickname = JsonUtils.getJsonString(retjson, "tnickname");
						retobj.setTnickname(tnickname);
						String tsex = JsonUtils.getJsonString(retjson, "tsex");
						retobj.setTsex(tsex);
						retobj.setTsign(JsonUtils.getJsonString(retjson, "tsign"));
						String tutypes = JsonUtils.getJsonString(retjson, "tutypes");
						retobj.setTutypes(tutypes);
						String tv = JsonUtils.getJsonString(retjson, "tv");
						retobj.setTv(tv);
						String tsign = JsonUtils.getJsonString(retjson, "tsign");
						retobj.setTsign(tsign);
						String tsigns = JsonUtils.getJsonString(retjson, "tsign");
						retobj.setTsign(tsigns);
						String ywidf = JsonUtils.getJsonString(retjson, "ywidf");
						retobj.setYwidf(ywidf);
						String ywidt = JsonUtils.getJsonString(retjson, "ywidt");
						retobj.setYwidt(ywidt);
						cplist.add(retobj);
					}
					info.setComments(cplist);
					JSONArray praiseslist = JsonUtils.getJsonArray(resultJson, "pralist");
					List<Praise> praiselist = new ArrayList<Praise>();
					// Praise entries are built in array order. They reuse the comment field names
					// but read fewer keys.
					for (int j = 0; j < praiseslist.length(); j++) {
						Praise retobj = new Praise();
						JSONObject retjson = praiseslist.getJSONObject(j);
						String id = JsonUtils.getJsonString(retjson, "id");
						retobj.setId(id);
						String pid = JsonUtils.getJsonString(retjson, "pid");
						retobj.setPid(pid);
						String content = JsonUtils.getJsonString(retjson, "content");
						retobj.setTcontent(content);
						retobj.setCtime(JsonUtils.getJsonString(retjson, "ctime"));
						retobj.setUtime(JsonUtils.getJsonString(retjson, "utime"));
						retobj.setDynamicid(JsonUtils.getJsonString(retjson, "dynamicid"));
						String tcontent = JsonUtils.getJsonString(retjson, "content");
						retobj.setTcontent(tcontent);
						// Praise data mixes unprefixed keys ("sex", "utypes", "sign") with
						// f-prefixed ones ("fnickname", "fheadpic"), and stores them all through
						// the f-prefixed setters.
						String fsex = JsonUtils.getJsonString(retjson, "sex");
						retobj.setFsex(fsex);
						String nikename = JsonUtils.getJsonString(retjson, "fnickname");
						retobj.setFnickname(nikename);
						String headpics = JsonUtils.getJsonString(retjson, "fheadpic");
						retobj.setFheadpic(headpics);
						String thpic = JsonUtils.getJsonString(retjson, "theadpic");
						retobj.setTheadpic(thpic);
						String utypes = JsonUtils.getJsonString(retjson, "utypes");
						retobj.setFutypes(utypes);
						String sign = JsonUtils.getJsonString(retjson, "sign");
						retobj.setFsign(sign);
						String ywidf = JsonUtils.getJsonString(retjson, "ywidf");
						retobj.setYwidf(ywidf);
						praiselist.add(retobj);
					}
					info.setPraises(praiselist);
					// Unlike the other fields, this uses org.json getString directly, which throws
					// JSONException when "dynamic" is absent. Through the broad catch, that
					// discards the whole album list.
					String object = resultJson.getString("dynamic");
					
					// The nested object is parsed only when StringUtil.isEmpty rejects the string.
					// Otherwise setRetweetCircle is never called, and the Circle keeps whatever
					// its constructor gives it.
					if(!StringUtil.isEmpty(object)){
					JSONObject retjson = new JSONObject(object);
					DynamicInfo retobj = new DynamicInfo();
					String usernames = JsonUtils.getJsonString(retjson, "username");
					retobj.setUsername(usernames);
					int counts = JsonUtils.getJsonInt(retjson, "piccount");
					retobj.setPiccount(counts);
					String pics = JsonUtils.getJsonString(retjson, "pic");
					retobj.setPic(pics);
					String contents = JsonUtils.getJsonString(retjson, "content");
					retobj.setContent(contents);
					String headpics = JsonUtils.getJsonString(retjson, "headpic");
					retobj.setHeadpic(headpics);
					String sourcess = JsonUtils.getJsonString(retjson, "source");
					retobj.setSource(sourcess);
					String dids = JsonUtils.getJsonString(retjson, "did");
					retobj.setDid(dids);
					String ctimes = JsonUtils.getJsonString(retjson, "ctime");
					retobj.setCtime(ctimes);
					String ywids = JsonUtils.getJsonString(retjson, "ywid");
					retobj.setYwid(ywids);
					String ctimestr=JsonUtils.getJsonString(retjson, "ctimeStr");
					retobj.setCtimeStr(ctimestr);
					info.setRetweetCircle(retobj);
					}
					list.add(info);
				}
				// This assignment is reached only after every element parsed without an exception.
				result.result = list;
			}
		} catch (Exception e) {
			// Exception is caught broadly here, so stream, JSON and null errors all end the same
			// way: code and possibly the list are missing, but super.parseResponse still runs.
			e.printStackTrace();
		}
		return super.parseResponse(body, listener, result);
	}

}
