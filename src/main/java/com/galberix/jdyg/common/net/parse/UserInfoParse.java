/*
 * Reads one user's profile from response data that holds a single JSON object and fills a
 * UserInfo. It returns the UserInfo on success. Otherwise it returns the NetResult: unchanged for
 * a non-success state or empty data, and with an error message added when the data is not valid
 * JSON.
 */
package com.galberix.jdyg.common.net.parse;

import com.android.component.net.NetResult;
import com.android.component.net.parse.BaseJSonParse;
import com.android.component.net.parse.JSONKey;
import com.android.component.utils.StringUtil;
import com.galberix.jdyg.bean.UserInfo;
import com.galberix.jdyg.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *用户信息解析
 */
public class UserInfoParse extends BaseJSonParse {

	@Override
	public Object parse(String str) {
		NetResult re = this.parseJSON(str);
		if (re.getState() == JSONKey.STATE_SUCCESS) {
			String data=re.getData();
			if (!StringUtil.isEmpty(data)) {
				JSONObject dataObj;
				try {
					dataObj = new JSONObject(data);
					//用户信息
					UserInfo uif=new UserInfo();
					//手机号
					String mobile = JsonUtils.getJsonString(dataObj, "mobile");
					uif.setMobile(mobile);
					//性别
					String sex=JsonUtils.getJsonInt(dataObj,"sex")+"";
					uif.setSex(sex);
					//年龄
					String age=JsonUtils.getJsonInt(dataObj,"age")+"";
					uif.setAge(age);
					//签到次数
					String signCount=JsonUtils.getJsonInt(dataObj,"sicount")+"";
					uif.setSignCount(signCount);
					//头像
					String headpic=JsonUtils.getJsonString(dataObj, "headpic");
					uif.setHeadpic(headpic);
					//用户类型
					String utypes=JsonUtils.getJsonString(dataObj, "utypes");
					uif.setUtypes(utypes);
					//昵称
					String nikeName=JsonUtils.getJsonString(dataObj, "nickname");
					uif.setNikename(nikeName);
					//用户名
					String userName=JsonUtils.getJsonString(dataObj, "username");
					uif.setUsername(userName);
					//友约ID
					String ywid=JsonUtils.getJsonString(dataObj, "ywid");
					uif.setYwid(ywid);
					//是否被喜欢
					uif.setLove(JsonUtils.getJsonInt(dataObj, "islove")==1);
					//v
					String v = JsonUtils.getJsonString(dataObj, "v");
					uif.setV(v);
					//朋友圈背景图片
					String wallpic = JsonUtils.getJsonString(dataObj, "wallpic");
					uif.setWallpic(wallpic);
					//朋友圈背景图数量
					int wallcount = JsonUtils.getJsonInt(dataObj, "wallcount");
					uif.setWallcount(wallcount);
					//邀请码
					String invitationCode = JsonUtils.getJsonString(dataObj, "ic");
					uif.setInvitationCode(invitationCode);
					return uif;
				} catch (JSONException e) {
					e.printStackTrace();
					re.setErrorMsg("数据格式错误");
				}
			}
		}
		return re;
	}

}
