/*
 * Builds request parameters and dispatches responses for the personal profile and single-user
 * listing requests, chosen by the Url given at construction. The three JDYGEngine hooks below each
 * switch on mUrl. setParams fills the request, onSuccess parses the body and posts a Handler
 * message with a result code, and onFailure reports network errors. setUser must be called before
 * addMyInfo or hideMyInfo, and setFilter before either listing request, because setParams
 * dereferences those fields.
 */
package com.galberix.jdyg.emotion.net;

import android.content.Context;
import android.os.Handler;

import com.android.component.net.NetResult;
import com.android.component.net.parse.JSONKey;
import com.android.component.net.parse.JSONParse;
import com.android.component.utils.ActivityUtil;
import com.galberix.jdyg.common.constants.What;
import com.galberix.jdyg.common.net.tools.JDYGEngine;
import com.galberix.jdyg.common.net.tools.Url;
import com.galberix.jdyg.common.views.Toast;
import com.galberix.jdyg.emotion.bean.Filter;
import com.galberix.jdyg.emotion.bean.User;
import com.galberix.jdyg.emotion.net.parse.UserListParse;
import com.galberix.jdyg.emotion.net.parse.UserParse;

public class FarewellSingleEngine extends JDYGEngine {
	
	// 要提交的个人信息
	private User mUser;
	// 过滤条件
	private Filter mFilter;
	
	public FarewellSingleEngine(Context context, Handler handler) {
		super(context, handler);
	}

	public FarewellSingleEngine(Context context, Url url, Handler handler) {
		super(context, url, handler);
	}
	
	@Override
	protected void setParams() {
		switch(mUrl) {
		case addMyInfo:
			// The user id comes from shared preferences under "uid"; an empty string is sent when
			// none is stored.
			put("userId", ActivityUtil.getSharedPreferences(mContext).getString("uid", ""));
			put("height", mUser.getHeight() + "");
			put("province", mUser.getProvince());
			put("city", mUser.getCity());
			put("education", mUser.getEducation());
			put("income", mUser.getIncome());
			put("condition", mUser.getCondition());
			// Booleans are sent as "1" or "0" strings.
			put("isHidden", mUser.isHidden()? "1" : "0");
			break;
		case hideMyInfo:
			put("userId", ActivityUtil.getSharedPreferences(mContext).getString("uid", ""));
			// Sends only the hidden flag as a type/value pair, not the whole profile.
			put("type", "hide");
			put("value", mUser.isHidden()? "1" : "0");
			break;
		case queryMyInfo:
			put("userId", ActivityUtil.getSharedPreferences(mContext).getString("uid", ""));
			break;
		// Both listing requests send identical parameters; which page is fetched depends only on
		// the filter's pageIndex.
		case queryNewFarewellSingle:
		case queryMoreFarewellSingle:
			put("userId", ActivityUtil.getSharedPreferences(mContext).getString("uid", ""));
			// getMinHeight == 0表示身高没有设置
			put("minHeight", mFilter.getMinHeight() == 0? "": mFilter.getMinHeight() + "");
			// For example, min 0 and max 180 are sent as "" and "180"; the age bounds below follow
			// the same rule.
			put("maxHeight", mFilter.getMaxHeight() == 0? "" : mFilter.getMaxHeight() + "");
			put("province", mFilter.getProvince());
			put("city", mFilter.getCity());
			put("education", mFilter.getEducation());
			put("income", mFilter.getIncome());
			// getMinAge == 0表示年龄没有设置
			put("minAge", mFilter.getMinAge() == 0 ? "" : mFilter.getMinAge() + "");
			put("maxAge", mFilter.getMaxAge() == 0 ? "" : mFilter.getMaxAge() + "");
			put("pageIndex", mFilter.getPageIndex() + "");
			// Page size is fixed at 10 per request.
			put("pageSize", "10");
			put("sex", mFilter.getSex());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onSuccess(String data) {
		switch(mUrl) {
		case addMyInfo:
			// 添加个人信息
			NetResult addResult = new JSONParse().parseJSON(data);
			// A success state forwards only the data payload; any other state forwards the whole
			// NetResult as the failure.
			if(addResult.getState() == JSONKey.STATE_SUCCESS) {
				sendMessage(addResult.getData(), 10010);
			}else {
				sendFailure(addResult, 10011);
			}
			break;
		case hideMyInfo:
			// 隐藏个人信息
			NetResult hideResult = new JSONParse().parseJSON(data);
			if(hideResult.getState() == JSONKey.STATE_SUCCESS) {
				sendMessage(hideResult.getData(), What.HTTP_REQUEST_HIDE_MY_INFO_SUCCESS);
			}else {
				sendFailure(hideResult, What.HTTP_REQUEST_HIDE_MY_INFO_FAILURE);
			}
			break;
		case queryMyInfo:
			// 查询个人信息
			Object parseResult = new UserParse().parse(data);
			// UserParse returns a NetResult on failure and a parsed object otherwise, so the type
			// check selects the branch. The list parser below is handled the same way.
			if(parseResult instanceof NetResult) {
				sendFailure(parseResult, 10007);
			}else {
				sendMessage(parseResult, 10006);
			}
			break;
		case queryNewFarewellSingle:
			// 查询新的前任单身
			Object newUsers = new UserListParse().parse(data);
			if(newUsers instanceof NetResult) {
				sendNewFailure(newUsers);
			}else {
				sendNewSuccess(newUsers);
			}
			break;
		case queryMoreFarewellSingle:
			// 查询更多的前任单身
			Object moreUserList = new UserListParse().parse(data);
			if(moreUserList instanceof NetResult) {
				sendMoreFailure(moreUserList);
			}else {
				sendMoreSuccess(moreUserList);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onFailure(String msg) {
		// Only the hide and the two listing requests show a network toast and send an empty
		// failure code; addMyInfo, queryMyInfo and any other url fall through to the base engine.
		switch(mUrl) {
		case hideMyInfo:
			Toast.show(mContext, "请检查您的网络状况!");
			sendEmptyMessage(What.HTTP_REQUEST_HIDE_MY_INFO_FAILURE);
			break;
		case queryNewFarewellSingle:
			Toast.show(mContext, "请检查您的网络状况!");
			sendEmptyMessage(10007);
			break;
		case queryMoreFarewellSingle:
			Toast.show(mContext, "请检查您的网络状况!");
			sendEmptyMessage(10009);
			break;
		default:
			super.onFailure(msg);
		}
	}

	public void setUser(User user) {
		mUser = user;
	}

	public void setFilter(Filter filter) {
		mFilter = filter;
	}

}
