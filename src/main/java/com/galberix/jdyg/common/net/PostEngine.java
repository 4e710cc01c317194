/*
 * Sends report, praise and album-list requests and turns the replies into Handler messages. The
 * caller picks the request through the Url it passes in and fills the fields with setDynamicId,
 * setReporParams or setPageCount. setParams supplies the form fields, and onSuccess and onFailure
 * interpret the reply, each switching on mUrl. Every request sends the saved uid, or "0" when none
 * is stored.
 */
package com.galberix.jdyg.common.net;

import android.content.Context;
import android.os.Handler;

import com.android.component.net.NetResult;
import com.android.component.net.parse.JSONKey;
import com.android.component.net.parse.JSONParse;
import com.android.component.utils.ActivityUtil;
import com.android.component.utils.Log;
import com.galberix.jdyg.common.constants.What;
import com.galberix.jdyg.common.net.parse.AlbumParse;
import com.galberix.jdyg.common.net.tools.JDYGEngine;
import com.galberix.jdyg.common.net.tools.Url;

public class PostEngine extends JDYGEngine {

	private String dynamicId;
	private String reportContent;
	/**
	 * Page sent for album queries, starting at 1; each query asks for 100 items per page.
	 */
	private int pageCount = 1;
	
	public PostEngine(Context context, Handler handler){
		super(context,handler);
	}
	
	public PostEngine(Context context, Url url,Handler handler) {
		super(context, url,handler);
	}

	@Override
	protected void onSuccess(String content) {
		// Url values not listed here match no case, so no message is sent for them.
		switch (mUrl) {
		case report:
			// A report only signals a generic CRUD success or failure and carries no What code.
			NetResult result = new JSONParse().parseJSON(content);
			if(result.getState()==JSONKey.STATE_SUCCESS){
				sendCURDSuccess();
			}else{
				sendCURDFailure(result);
			}
			break;
		case addPraise:
			NetResult praiseResult = new JSONParse().parseJSON(content);
			if(praiseResult.getState() == JSONKey.STATE_SUCCESS){
				sendMessage(praiseResult.getData(), What.HTTP_REQUEST_PRAISE_SUCCESS);
			}else{
				sendFailure(praiseResult, What.HTTP_REQUEST_PRAISE_FAILURE);
			}
			break;
		case queryNewMyAlbum:
			Log.i(mUrl.getUrl(), content);
			// AlbumParse returns a NetResult on an error reply and some other object on success;
			// the instanceof test picks the message to send.
			Object newObj = new AlbumParse().parse(content);
			if(newObj instanceof NetResult){
				sendNewFailure(newObj);
			}else{
				sendNewSuccess(newObj);
			}
			break;
		case queryMoreMyAlbum:
			Log.i(mUrl.getUrl(), content);
			Object moreObj = new AlbumParse().parse(content);
			// A more query differs from a new query only in which message pair it sends.
			if(moreObj instanceof NetResult){
				sendMoreFailure(moreObj);
			}else{
				sendMoreSuccess(moreObj);
			}
			break;
		}
	}

	@Override
	protected void onFailure(String error) {
		// Only praise gets a dedicated failure code; every other request falls back to the base
		// handling.
		switch (mUrl) {
		case addPraise:
			sendEmptyMessage(What.HTTP_REQUEST_PRAISE_FAILURE);
			break;
		default:
			super.onFailure(error);
			break;
		}
	}

	@Override
	protected void setParams() {
		switch(mUrl){
		case report:
			put("userId", ActivityUtil.getSharedPreferences(mContext).getString("uid", "0"));
			put("dynamicId", dynamicId);
			put("content", reportContent);
			break;
		case addPraise:
			put("userId", ActivityUtil.getSharedPreferences(mContext).getString("uid", "0"));
			put("postId", dynamicId);
			// Praise sends empty content.
			put("content", "");
			break;
		case queryNewMyAlbum:
		case queryMoreMyAlbum:
			put("userId", ActivityUtil.getSharedPreferences(mContext).getString("uid", "0"));
			// The page number is sent as text, so 2 becomes "2".
			put("pageCount", pageCount+"");
			put("pageSize", "100");
			break;
		}
	}
	
	public void setDynamicId(String dynamicId){
		this.dynamicId = dynamicId;
	}
	
	/**
	 * dynamicId is shared with setDynamicId, so the value set last is sent by either request.
	 */
	public void setReporParams(String dynamicId,String reportContent){
		this.dynamicId = dynamicId;
		this.reportContent = reportContent;
	}
	
	public void setPageCount(int pageCount){
		this.pageCount = pageCount;
	}
}
