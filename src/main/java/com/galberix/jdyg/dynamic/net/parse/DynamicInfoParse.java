/*
 * Turns a server response for a single dynamic into a DynamicInfo that carries the post fields, an
 * optional forwarded post, its comment list and the users who praised it. parse first lets
 * BaseJSonParse.parseJSON split the envelope into a NetResult, then reads the data object field by
 * field, and calls getData to turn the comment array text into DynamicInfo entries. The return
 * value is either the DynamicInfo or the NetResult, so callers have to check which type they got.
 */
package com.galberix.jdyg.dynamic.net.parse;

import android.annotation.SuppressLint;

import com.android.component.net.NetResult;
import com.android.component.net.parse.BaseJSonParse;
import com.android.component.net.parse.JSONKey;
import com.android.component.utils.StringUtil;
import com.galberix.jdyg.bean.DynamicInfo;
import com.galberix.jdyg.bean.UserInfo;
import com.galberix.jdyg.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicInfoParse extends BaseJSonParse {

	@SuppressLint("UseSparseArrays")
	@Override
	public Object parse(String response) {
		// The NetResult comes back unchanged when the state is not success, and comes back with an
		// error message set when a JSONException occurs; only a fully read object is returned as a
		// DynamicInfo.
		NetResult result = parseJSON(response);
		if (result.getState() == JSONKey.STATE_SUCCESS) {// 请求成功
			DynamicInfo dynamic = null;
			JSONObject dataObj = null;
			try {
				dataObj = new JSONObject(result.getData());
				List<DynamicInfo> comments = new ArrayList<DynamicInfo>();
				List<UserInfo> praiseUsers = new ArrayList<UserInfo>();
				dynamic = new DynamicInfo();
				// Each entry built here starts at progress 2, the same as in the list parsers.
				dynamic.setProgress(2);
				dynamic.setAge(JsonUtils.getJsonInt(dataObj, "age"));
				dynamic.setUserLevel(JsonUtils.getJsonInt(dataObj, "level"));
				// svip is read with org.json getInt rather than JsonUtils, so a missing or
				// non-numeric svip throws JSONException and the whole parse ends in the error
				// NetResult; only the value 1 counts as true.
				dynamic.setIssVip(dataObj.getInt("svip")==1);
				dynamic.setIndustry(JsonUtils.getJsonString(dataObj, "jobs"));
				dynamic.setUserType(JsonUtils.getJsonString(dataObj,"ut"));
				dynamic.setSex(JsonUtils.getJsonInt(dataObj, "sex"));
				dynamic.setDid(JsonUtils.getJsonString(dataObj, "did"));
				dynamic.setCommentNum(JsonUtils.getJsonInt(dataObj, "cnum"));
				dynamic.setContent(JsonUtils.getJsonString(dataObj, "text"));
				dynamic.setForwardNum(JsonUtils.getJsonInt(dataObj, "fnum"));
				dynamic.setSource(JsonUtils.getJsonString(dataObj, "source"));
				dynamic.setSourcetext(JsonUtils.getJsonString(dataObj, "sourcetext"));
				dynamic.setYwid(JsonUtils.getJsonString(dataObj, "ywid"));
				dynamic.setHeadpic(JsonUtils.getJsonString(dataObj, "hpic"));
				dynamic.setPiccount(JsonUtils.getJsonInt(dataObj,"pcount"));
				dynamic.setPic(JsonUtils.getJsonString(dataObj,"pic"));
				dynamic.setPraiseNum(JsonUtils.getJsonInt(dataObj,"pnum"));
				dynamic.setPraise(JsonUtils.getJsonInt(dataObj,"praise"));
				dynamic.setCtime(JsonUtils.getJsonString(dataObj, "ctime"));
				dynamic.setUtypes(JsonUtils.getJsonString(dataObj, "utypes"));
				dynamic.setCtimeStr(JsonUtils.getJsonString(dataObj, "ctimeStr"));
				dynamic.setContacts(JsonUtils.getJsonString(dataObj, "rel"));
				dynamic.setChannelId(JsonUtils.getJsonLong(dataObj, "cid"));
				dynamic.setUsername(JsonUtils.getJsonString(dataObj, "uname"));
				// uname is stored twice, as username and as op_nickName.
				dynamic.setOp_nickName(JsonUtils.getJsonString(dataObj, "uname"));

				dynamic.setLabel(JsonUtils.getJsonString(dataObj, "dtag"));
				dynamic.setForwardId(JsonUtils.getJsonString(dataObj, "fdid"));
				// A forward id longer than one character marks the post as a forward. The embedded
				// dynamic field is then read as JSON object text and mapped onto a nested
				// DynamicInfo that holds only name, pictures, text, head picture, source, ids and
				// times.
				if (dynamic.getForwardId().length()>1)
				{
					String retweetinfo = JsonUtils.getJsonString(dataObj, "dynamic");
					JSONObject retjson = new JSONObject(retweetinfo);
					DynamicInfo retobj = new DynamicInfo();
					retobj.setUsername(JsonUtils.getJsonString(retjson, "uname"));
					retobj.setPiccount(JsonUtils.getJsonInt(retjson,"pcount"));
					retobj.setPic(JsonUtils.getJsonString(retjson,"pic"));
					retobj.setContent(JsonUtils.getJsonString(retjson, "text"));
					retobj.setHeadpic(JsonUtils.getJsonString(retjson, "hpic"));
					retobj.setSource(JsonUtils.getJsonString(retjson, "source"));
					retobj.setDid(JsonUtils.getJsonString(retjson, "did"));
					retobj.setCtime(JsonUtils.getJsonString(retjson, "ctime"));
					retobj.setYwid(JsonUtils.getJsonString(retjson, "ywid"));
					retobj.setCtimeStr(JsonUtils.getJsonString(retjson, "ctimeStr"));
					dynamic.setRetweetInfo(retobj);
				}
				// getString yields the comment array as text, which getData parses again. A
				// missing commlist key throws JSONException and fails the whole parse.
				comments.addAll(getData(dataObj.getString("commlist")));

				dynamic.setCommentList(comments);
				// The praise list sits in its own try, so any failure there is swallowed. Users
				// read before the failing element stay in praiseUsers, and the dynamic is still
				// returned.
				try {
					JSONArray praiseUserArr = dataObj.getJSONArray("plist");
					for (int i = 0; i < praiseUserArr.length(); i++) {
						JSONObject obj = praiseUserArr.getJSONObject(i);
						UserInfo user = new UserInfo();
						// Each praise user needs ywid, headpic and nickname, because getString
						// throws when one is absent and the loop stops there.
						user.setYwid(obj.getString("ywid"));
						user.setHeadpic(obj.getString("headpic"));
						user.setNikename(obj.getString("nickname"));
						praiseUsers.add(user);
					}
				} catch (Exception e) {
				}
				dynamic.setPraiseUsers(praiseUsers);
			} catch (JSONException e1) {
				e1.printStackTrace();
				result.setErrorMsg("数据格式错误!");
				return result;
			}
			return dynamic;
		} else {
			return result;
		}
	}


	/**
	 * Maps a JSON array of comments onto DynamicInfo objects through the op_ fields. Empty input
	 * gives an empty list, while malformed text throws JSONException to the caller; in parse that
	 * becomes the error result.
	 */
	public List<DynamicInfo> getData(String jsonData)
			throws JSONException {
		List<DynamicInfo> infos = new ArrayList<DynamicInfo>();
		if (StringUtil.isEmpty(jsonData)) {
			return infos;
		}
		JSONArray Array = new JSONArray(jsonData);
		for (int i = 0; i < Array.length(); i++) {
			JSONObject Obj = Array.getJSONObject(i);
			DynamicInfo comment = new DynamicInfo();
			// The commenter's keys carry an f prefix (fhpic, fname, fsex, fywid), while the
			// comment's own id and text keys have none.
			comment.setOp_did(JsonUtils.getJsonString(Obj,"id"));
			comment.setOp_content(JsonUtils.getJsonString(Obj,"text"));
			comment.setOp_head(JsonUtils.getJsonString(Obj,"fhpic"));
			comment.setOp_name(JsonUtils.getJsonString(Obj,"fname"));
			comment.setCtimeStr(JsonUtils.getJsonString(Obj, "ctimeStr"));
			comment.setOp_sex(JsonUtils.getJsonInt(Obj, "fsex"));
			comment.setOp_ywidf(JsonUtils.getJsonString(Obj, "fywid"));

			infos.add(comment);
		}
		return infos;
	}
}
