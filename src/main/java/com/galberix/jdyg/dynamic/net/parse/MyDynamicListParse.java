/*
 * Turns a response holding an array of dynamics into a list of DynamicInfo, using the same mapping
 * as DynamicListParse except that the channel id is not read from the response but set to -1.
 * State 9 gives an empty list, and other states or any parse error give the NetResult, so callers
 * must check which type comes back.
 */
package com.galberix.jdyg.dynamic.net.parse;

import com.android.component.net.NetResult;
import com.android.component.net.parse.BaseJSonParse;
import com.android.component.net.parse.JSONKey;
import com.galberix.jdyg.bean.DynamicInfo;
import com.galberix.jdyg.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyDynamicListParse extends BaseJSonParse {

	@Override
	public Object parse(String response) {
		List<DynamicInfo> dynamics = new ArrayList<DynamicInfo>();
		NetResult result = parseJSON(response);
		if (result.getState() == 9) {// 暂无数据
			return dynamics;
		} else if (result.getState() == JSONKey.STATE_SUCCESS) {// 请求成功
			String data = result.getData();
			DynamicInfo dynamic = null;
			JSONObject jo = null;
			// A single try covers the loop, so any failing element throws away all entries parsed
			// so far.
			try {
				JSONArray array = new JSONArray(data);
				for (int i = 0; i < array.length(); i++) {
					jo = array.getJSONObject(i);
					dynamic = new DynamicInfo();
					dynamic.setProgress(2);
					dynamic.setAge(JsonUtils.getJsonInt(jo, "age"));
					dynamic.setUserLevel(JsonUtils.getJsonInt(jo, "level"));
					// getInt throws when svip is missing, which sends the whole response to the
					// catch below; only 1 maps to true.
					dynamic.setIssVip(jo.getInt("svip")==1);
					dynamic.setIndustry(JsonUtils.getJsonString(jo, "jobs"));
					dynamic.setUserType(JsonUtils.getJsonString(jo,"ut"));
					dynamic.setSex(JsonUtils.getJsonInt(jo, "sex"));
					dynamic.setYwid(JsonUtils.getJsonString(jo, "ywid"));
					dynamic.setHeadpic(JsonUtils.getJsonString(jo, "hpic"));
					dynamic.setDid(JsonUtils.getJsonString(jo, "did"));
					dynamic.setLabel(JsonUtils.getJsonString(jo, "dtag"));
					dynamic.setCommentNum(JsonUtils.getJsonInt(jo, "cnum"));
					dynamic.setContent(JsonUtils.getJsonString(jo, "text"));
					dynamic.setForwardNum(JsonUtils.getJsonInt(jo, "fnum"));
					dynamic.setSource(JsonUtils.getJsonString(jo, "source"));
					dynamic.setSourcetext(JsonUtils.getJsonString(jo, "sourcetext"));
					dynamic.setPiccount(JsonUtils.getJsonInt(jo, "pcount"));
					dynamic.setPic(JsonUtils.getJsonString(jo, "pic"));
					dynamic.setPraiseNum(JsonUtils.getJsonInt(jo, "pnum"));
					dynamic.setPraise(JsonUtils.getJsonInt(jo, "praise"));
					dynamic.setCtime(JsonUtils.getJsonString(jo, "ctime"));
					dynamic.setUtypes(JsonUtils.getJsonString(jo, "utypes"));
					dynamic.setCtimeStr(JsonUtils.getJsonString(jo, "ctimeStr"));
					dynamic.setContacts(JsonUtils.getJsonString(jo, "rel"));
					dynamic.setUsername(JsonUtils.getJsonString(jo, "uname"));
					dynamic.setOp_nickName(JsonUtils.getJsonString(jo, "uname"));
					// Every entry from this parser carries channel id -1, whatever cid the
					// response holds.
					dynamic.setChannelId(-1L);
					dynamic.setForwardId(JsonUtils.getJsonString(jo, "fdid"));
					// A forward id longer than one character makes the embedded dynamic object be
					// parsed into a nested DynamicInfo; an id of one character or fewer leaves
					// retweetInfo unset.
					if (dynamic.getForwardId().length()>1)
					{
						String retweetinfo = JsonUtils.getJsonString(jo, "dynamic");
						// The embedded dynamic arrives as text and must parse as a JSON object, or
						// the whole list fails.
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
					// An entry is added only after the forward check, so a failure there drops the
					// current entry along with the rest.
					dynamics.add(dynamic);
				}
			} catch (Exception e) {
				e.printStackTrace();
				result.setErrorMsg("数据格式错误!");
				return result;
			}

			return dynamics;
		} else {
			return result;
		}
	}
}
