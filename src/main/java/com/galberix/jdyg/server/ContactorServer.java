/*
 * Parses a contact-list reply into Friend objects. It reads a 32-bit status, a tips string, a JSON
 * array string and a count string in that order. The count is saved to the "config"
 * SharedPreferences under a key built from the stored uid. Only a status of 1 turns the array into
 * result.
 */
package com.galberix.jdyg.server;

import android.content.Context;
import android.content.SharedPreferences;

import com.galberix.jdyg.contactor.entity.Friend;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactorServer extends BaseDataService {

	/**
	 * Opened in the constructor from the caller's context, so the context passed in must not be
	 * null.
	 */
	private SharedPreferences sp;

	public ContactorServer(DataServiceResponder responder, byte[] data,
			String action, Context context) {
		super(responder, data, action, context);
		sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	@Override
	public DataServiceResult parseResponse(byte[] response,
			DataServiceResponder responder, DataServiceResult DSResult) {
		PFInputStream dataInputStream;
		try {
			dataInputStream = new PFInputStream(response);

			// 状态码
			int code = dataInputStream.readInt32();
			DSResult.code = code + "";
			String tips = dataInputStream.readString();
			DSResult.tips = tips;
			String extra = dataInputStream.readString();
			Logs.i("状态码" + code + "msg" + tips + extra);
			// The count is stored before the status check, so it is saved even when the code is
			// not 1. For a stored uid of "u7" the key is "u7cc", and for a missing uid it is just
			// "cc".
			String cc=dataInputStream.readString();
			// Only JSONException is caught below. A non-numeric count makes parseInt throw
			// NumberFormatException out of this method, and doInBackground's general catch takes
			// it.
			int count = Integer.parseInt(cc);
			sp.edit()
					.putInt(sp.getString("uid", "") + "cc",
							count).commit();
			if (code == 1) {
				// The friend array comes from the third field, extra, not from a separate result
				// field.
				JSONArray ja = new JSONArray(extra);
				List<Friend> users = new ArrayList<Friend>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.getJSONObject(i);
					Friend uif = new Friend();
					String contacts = JsonUtils.getJsonString(obj, "contacts"); // 电话号码
					uif.setContacts(contacts);
					String utypes = JsonUtils.getJsonString(obj, "utypes");// 关系类型
					uif.setUtypes(utypes);
					String headpic = JsonUtils.getJsonString(obj, "headpic");// 头像
					uif.setHeadpic(headpic);
					String nikename = JsonUtils.getJsonString(obj, "nickname");// 昵称
					uif.setNikename(nikename);
					String unikename = JsonUtils.getJsonString(obj, "unickname");//备注
					uif.setUnikename(unikename);
					String ywid = JsonUtils.getJsonString(obj, "ywid");// ywid
					uif.setYwid(ywid);
					String v = JsonUtils.getJsonString(obj, "v"); //验证
					String sign = JsonUtils.getJsonString(obj, "sign");//个性签名
					uif.setSign(sign);
					// v is read before sign but stored last, as the friend's isDv flag. The order
					// does not matter, since the two are independent fields.
					uif.setIsDv(v);
					users.add(uif);
				}
				DSResult.result = users;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.parseResponse(response, responder, DSResult);
	}

}
