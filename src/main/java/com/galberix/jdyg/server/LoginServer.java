/*
 * Decodes a login reply into a UserInfo and caches some of its fields in the private "config"
 * SharedPreferences. The reply is read in a fixed order: a 32-bit status code, a message string,
 * then a JSON object string. Each field of the object is copied into the bean, selected values are
 * written to preferences, and the filled result is passed to the base class's parseResponse.
 */
package com.galberix.jdyg.server;

import android.content.Context;
import android.content.SharedPreferences;

import com.galberix.jdyg.bean.UserInfo;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginServer extends BaseDataService {
	/**
	 * Opened once in the constructor and written on each login reply whose JSON parses.
	 */
	private SharedPreferences sp;

	public LoginServer(DataServiceResponder responder, byte[] data,
			String action, Context context) {
		super(responder, data, action, context);
		sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	@Override
	public DataServiceResult parseResponse(byte[] res,
			DataServiceResponder responder, DataServiceResult result) {
		try {
			PFInputStream is = new PFInputStream(res);
			// These reads must stay in the order code, message, JSON, because each read consumes
			// the next value from the stream. The code is kept as a string, so 1 becomes "1".
			int rlt = is.readInt32();
			result.code = rlt + "";
			String message = is.readString();
			result.tips = message;

			Logs.e("状态码" + rlt + "msg" + message + "login");
			// The JSON is parsed whatever the status code. If the third value is not a JSON
			// object, a JSONException is thrown, the preference writes are skipped and
			// result.result stays as it came in.
			String json = is.readString();
			JSONObject obj = new JSONObject(json);
			UserInfo uif = new UserInfo();
			String summary = JsonUtils.getJsonString(obj, "summary");
			uif.setSummary(summary);
			String truename = JsonUtils.getJsonString(obj, "truename");
			uif.setTruename(truename);
			String birthday = JsonUtils.getJsonString(obj, "birthday");
			String age = JsonUtils.getJsonString(obj, "age");
			uif.setAge(age);
			uif.setBirthday(birthday);
			String sex = JsonUtils.getJsonString(obj, "sex");
			uif.setSex(sex);
			String friendcount = JsonUtils.getJsonString(obj, "friendcount");
			uif.setFriendcount(friendcount);
			String fanscount = JsonUtils.getJsonString(obj, "fanscount");
			uif.setFanscount(fanscount);
			String contacts = JsonUtils.getJsonString(obj, "contacts");
			uif.setContacts(contacts);
			String gancount = JsonUtils.getJsonString(obj, "gancount");
			uif.setGancount(gancount);
			String constellation = JsonUtils
					.getJsonString(obj, "constellation");
			uif.setConstellation(constellation);
			String createip = JsonUtils.getJsonString(obj, "createip");
			uif.setCreateip(createip);
			String depart = JsonUtils.getJsonString(obj, "depart");
			uif.setDepart(depart);
			String city = JsonUtils.getJsonString(obj, "city");
			uif.setCity(city);
			String headpic = JsonUtils.getJsonString(obj, "headpic");
			uif.setHeadpic(headpic);
			String title = JsonUtils.getJsonString(obj, "title");
			uif.setTitle(title);
			String username = JsonUtils.getJsonString(obj, "username");
			uif.setUsername(username);
			String married = JsonUtils.getJsonString(obj, "married");
			uif.setMarried(married);
			String utypes = JsonUtils.getJsonString(obj, "utypes");
			uif.setUtypes(utypes);
			// The JSON key is "nickname", the bean setter is setNikename, and the value is saved
			// under the preference key "nickName".
			String nikename = JsonUtils.getJsonString(obj, "nickname");
			uif.setNikename(nikename);
			String ltime = JsonUtils.getJsonString(obj, "ltime");
			uif.setLtime(ltime);
			String ywid = JsonUtils.getJsonString(obj, "ywid");
			uif.setYwid(ywid);
			String status = JsonUtils.getJsonString(obj, "status");
			uif.setStatus(status);
			String hobbies = JsonUtils.getJsonString(obj, "hobbies");
			uif.setHobbies(hobbies);
			String loginpass = JsonUtils.getJsonString(obj, "loginpass");
			uif.setLoginpass(loginpass);
			String ctime = JsonUtils.getJsonString(obj, "ctime");
			uif.setCtime(ctime);
			String homebg = JsonUtils.getJsonString(obj, "homebg");
			uif.setHomebg(homebg);
			String country = JsonUtils.getJsonString(obj, "country");
			uif.setCountry(country);
			String v = JsonUtils.getJsonString(obj, "v");
			uif.setV(v);
			String school = JsonUtils.getJsonString(obj, "school");
			uif.setSchool(school);
			String email = JsonUtils.getJsonString(obj, "email");
			uif.setEmail(email);
			String company = JsonUtils.getJsonString(obj, "company");
			uif.setCompany(company);
			String special = JsonUtils.getJsonString(obj, "special");
			uif.setSpecial(special);
			String uuid = JsonUtils.getJsonString(obj, "uuid");
			uif.setUuid(uuid);
			String local = JsonUtils.getJsonString(obj, "local");
			uif.setLocal(local);
			String specialty = JsonUtils.getJsonString(obj, "specialty");
			uif.setSpecialty(specialty);
			String mobile = JsonUtils.getJsonString(obj, "mobile");
			uif.setMobile(mobile);
			String sign = JsonUtils.getJsonString(obj, "sign");
			uif.setSign(sign);
			// Several preference keys differ from the JSON keys: headpic is stored as "url", ywid
			// as "uid", gancount as "guancount" and fanscount as "fencount".
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("mobile", uif.getMobile());
			editor.putString("email", uif.getEmail());
			editor.putString("url", uif.getHeadpic());
			editor.putString("uid", uif.getYwid());
			editor.putString("nickName", uif.getNikename());
			editor.putString("name", uif.getUsername());
			editor.putString("age", uif.getAge());
			editor.putString("sex", uif.getSex());
			editor.putString("guancount", uif.getGancount());
			editor.putString("fencount", uif.getFanscount());
			editor.putString("ltime", uif.getLtime());
			// This is plain string concatenation, so title "Manager" and utypes "2" give
			// "Manager2", and a null part is written as the text "null".
			editor.putString("jobinfo", uif.getTitle() + uif.getUtypes());
			editor.putString("contactor", uif.getContacts());
			// Reset to false on every parsed login.
			editor.putBoolean("iscancle", false);
			// commit writes synchronously on the calling thread and returns whether the write
			// succeeded, but that value is not checked here.
			editor.commit();
			// Reached only when every step above completed without a JSONException.
			result.result = uif;

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Runs on both the success path and the JSONException path, so the base class receives
		// code and tips whenever the first two reads succeed.
		return super.parseResponse(res, responder, result);
	}

}
