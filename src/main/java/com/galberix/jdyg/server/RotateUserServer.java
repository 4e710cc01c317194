/*
 * Turns a reply of status, message and a JSON array string into a list of RotateUserBean, each
 * holding headpic, nickname and ywid. The JSON string is read before the status check, so the
 * stream is consumed the same way for any code. Parsing happens only for status 1. Any exception
 * is logged with Log.e, and the base parse still runs.
 */
package com.galberix.jdyg.server;

import android.content.Context;
import android.util.Log;

import com.galberix.jdyg.bean.RotateUserBean;
import com.galberix.jdyg.util.PFInputStream;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 为你推荐的几个人
 */
public class RotateUserServer extends BaseDataService {

	public RotateUserServer(DataServiceResponder responder, byte[] request,
			String path, Context context) {
		super(responder, request, path, context);

	}

	@Override
	public DataServiceResult parseResponse(byte[] response,
			DataServiceResponder responder, DataServiceResult result) {
		try {
			PFInputStream inputStream = new PFInputStream(response);
			int code = inputStream.readInt32();
			result.code = "" + code;
			result.tips = inputStream.readString();
			String dynamic = inputStream.readString();
			if (1 == code) {
				JSONArray contacts = new JSONArray(dynamic);
				List<RotateUserBean> lists = new ArrayList<RotateUserBean>();
				for (int i = 0; i < contacts.length(); i++) {
					JSONObject jsonObject = contacts
							.getJSONObject(i);
					RotateUserBean bean = new RotateUserBean();
					// getString throws when a key is missing. The catch below logs it, so one
					// incomplete entry leaves no list in result.result.
					bean.setHeadpic(jsonObject.getString("headpic"));
					// The JSON key is "nickname" while the setter is setNikename; both spellings
					// must stay as they are for the mapping to work.
					bean.setNikename(jsonObject.getString("nickname"));
					bean.setYwid(jsonObject.getString("ywid"));
					lists.add(bean);
				}
				result.result = lists;
			}
		} catch (Exception e) {
			Log.e("RotateUserServer", "parseResponse failed", e);
		}
		return super.parseResponse(response, responder, result);
	}
}
