/*
 * Parses one dynamic's detail object into a DynamicInfo, including a Channel built from cid and
 * cname. For a forwarded dynamic it also parses the nested original into a second DynamicInfo set
 * as the retweet info. A non-success state returns the NetResult unchanged, and a JSONException
 * returns it with an error message, so the result is either a DynamicInfo or a NetResult.
 */
package com.galberix.jdyg.dynamic.net.parse;

import com.android.component.net.NetResult;
import com.android.component.net.parse.BaseJSonParse;
import com.android.component.net.parse.JSONKey;
import com.galberix.jdyg.bean.DynamicInfo;
import com.galberix.jdyg.dynamic.bean.Channel;
import com.galberix.jdyg.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析动态详情
 *
 */
public class DynamicGMParse extends BaseJSonParse {

	@Override
	public Object parse(String result) {
		NetResult netResult = parseJSON(result);
		if (netResult.getState() != JSONKey.STATE_SUCCESS) {
			return netResult;
		}
		String data = netResult.getData();
		try {
			DynamicInfo model = new DynamicInfo();
			JSONObject jsonObj = new JSONObject(data);
			model.setDid(JsonUtils.getJsonString(jsonObj, "did"));
			model.setCommentNum(JsonUtils.getJsonInt(jsonObj, "cnum"));
			model.setContent(JsonUtils.getJsonString(jsonObj, "text"));
			model.setForwardNum(JsonUtils.getJsonInt(jsonObj, "fnum"));
			model.setSource(JsonUtils.getJsonString(jsonObj, "source"));
			model.setSourcetext(JsonUtils.getJsonString(jsonObj, "sourcetext"));
			model.setYwid(JsonUtils.getJsonString(jsonObj, "ywid"));
			model.setHeadpic(JsonUtils.getJsonString(jsonObj, "hpic"));
			model.setPiccount(JsonUtils.getJsonInt(jsonObj, "pcount"));
			model.setPic(JsonUtils.getJsonString(jsonObj, "pic"));
			model.setPraiseNum(JsonUtils.getJsonInt(jsonObj, "pnum"));
			model.setPraise(JsonUtils.getJsonInt(jsonObj, "praise"));
			model.setCtime(JsonUtils.getJsonString(jsonObj, "ctime"));
			model.setUtypes(JsonUtils.getJsonString(jsonObj, "utypes"));
			model.setCtimeStr(JsonUtils.getJsonString(jsonObj, "ctimeStr"));
			model.setContacts(JsonUtils.getJsonString(jsonObj, "rel"));
			model.setChannelId(JsonUtils.getJsonLong(jsonObj, "cid"));
			model.setUsername(JsonUtils.getJsonString(jsonObj, "uname"));
			// uname fills both username and op_nickName.
			model.setOp_nickName(JsonUtils.getJsonString(jsonObj, "uname"));
			String channelName = JsonUtils.getJsonString(jsonObj, "cname");
			// The channel id is read back from the model set just above, and cname is used as both
			// name and full name.
			model.setChannel(new Channel(model.getChannelId(), channelName, channelName));
			model.setForwardId(JsonUtils.getJsonString(jsonObj, "fdid"));
			// 转发的动态，解析原动态
			if (model.getForwardId().length() > 1) {
				// The nested dynamic is read as a string and parsed again; if it is not valid
				// JSON, the catch below discards the whole model.
				String retweetinfo = JsonUtils.getJsonString(jsonObj, "dynamic");
				JSONObject jsonobj = new JSONObject(retweetinfo);
				// The original gets fewer fields than the outer dynamic, with no counts, praise,
				// channel or relation data.
				DynamicInfo retobj = new DynamicInfo();
				retobj.setUsername(JsonUtils.getJsonString(jsonobj,	"uname"));
				retobj.setPiccount(JsonUtils.getJsonInt(jsonobj, "pcount"));
				retobj.setPic(JsonUtils.getJsonString(jsonobj, "pic"));
				retobj.setContent(JsonUtils.getJsonString(jsonobj, "text"));
				retobj.setHeadpic(JsonUtils.getJsonString(jsonobj, "hpic"));
				retobj.setSource(JsonUtils.getJsonString(jsonobj, "source"));
				retobj.setDid(JsonUtils.getJsonString(jsonobj, "did"));
				retobj.setCtime(JsonUtils.getJsonString(jsonobj, "ctime"));
				retobj.setYwid(JsonUtils.getJsonString(jsonobj,	"ywid"));
				retobj.setCtimeStr(JsonUtils.getJsonString(jsonobj,	"ctimeStr"));
				model.setRetweetInfo(retobj);
			}
			return model;
		} catch (JSONException e) {
			// Only JSONException is caught here; other exceptions propagate to the caller.
			e.printStackTrace();
			netResult.setErrorMsg("数据格式错误!");
			return netResult;
		}
	}
}
