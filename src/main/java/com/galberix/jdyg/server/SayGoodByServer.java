/*
 * Parses a reply of status, message and a JSON array of user records into a list of User objects.
 * The raw JSON string is kept in extra1 and logged for any status, but only status 1 builds the
 * list. Each element is copied field by field through JsonUtils.getJsonString, and each user gets
 * type 0 before it is added. On JSONException the stack trace is printed and
 * BaseDataService.parseResponse still receives the result.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.bean.User;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SayGoodByServer extends BaseDataService {

	public SayGoodByServer(DataServiceResponder responder, byte[] request,
			String path, Context context) {
		super(responder, request, path, context);
	}

	@Override
	public DataServiceResult parseResponse(byte[] response,
			DataServiceResponder responder, DataServiceResult result) {

		try {
			PFInputStream inputStream = new PFInputStream(response);
			int code = inputStream.readInt32();
			String cd = "" + code;
			result.code = cd;
			String msg = inputStream.readString();
			result.tips = msg;
			// Stored in extra1 before the status check, so the raw text is available to callers
			// even when no list is built.
			String dynamic = inputStream.readString();
			result.extra1 = dynamic;
			Logs.i("状态码" + code + "msg" + msg + dynamic);
			if (code == 1) {
				JSONArray contacts = new JSONArray(dynamic);
				List<User> lists = new ArrayList<User>();
				// Array order is kept: element i of the JSON array becomes element i of the list.
				for (int i = 0; i < contacts.length(); i++) {
					JSONObject arrToJson = contacts
							.getJSONObject(i);
					User user = new User();
					String contacts1 = JsonUtils.getJsonString(arrToJson,
							"contacts");
					user.setContacts(contacts1);
					String utypes = JsonUtils.getJsonString(arrToJson, "utypes");
					user.setUtypes(utypes);
					String headpic = JsonUtils.getJsonString(arrToJson,
							"headpic");
					user.setHeadpic(headpic);
					// The single "nickname" value fills two fields, the nikename field here and
					// the real-name field on the next line.
					String nikename = JsonUtils.getJsonString(arrToJson, "nickname");
					user.setNikename(nikename);
					// 真实用户名
					user.setRealName(nikename);
					// "unickname" is a separate key from "nickname"; both are read and stored in
					// their own fields.
					String unikename = JsonUtils.getJsonString(arrToJson,
							"unickname");
					user.setUnikename(unikename);
					String ywid = JsonUtils.getJsonString(arrToJson, "ywid");
					user.setYwid(ywid);
					// The "v" value is read here but applied only at the end of the loop through
					// setIsDv.
					String isDv = JsonUtils
							.getJsonString(arrToJson, "v");
					String summary = JsonUtils.getJsonString(arrToJson,
							"summary");
					user.setSummary(summary);
					String truename = JsonUtils.getJsonString(arrToJson,
							"truename");
					user.setTruename(truename);
					String birthday = JsonUtils.getJsonString(arrToJson,
							"birthday");
					user.setBirthday(birthday);
					String sex = JsonUtils.getJsonString(arrToJson, "sex");
					user.setSex(sex);
					String friendcount = JsonUtils.getJsonString(arrToJson,
							"friendcount");
					user.setFriendcount(friendcount);
					String fanscount = JsonUtils.getJsonString(arrToJson,
							"fanscount");
					user.setFanscount(fanscount);
					String gancount = JsonUtils.getJsonString(arrToJson,
							"gancount");
					user.setGancount(gancount);
					String constellation = JsonUtils.getJsonString(arrToJson,
							"constellation");
					user.setConstellation(constellation);
					String depart = JsonUtils
							.getJsonString(arrToJson, "depart");
					user.setDepart(depart);
					String city = JsonUtils.getJsonString(arrToJson, "city");
					user.setCity(city);
					String title = JsonUtils.getJsonString(arrToJson, "title");
					user.setTitle(title);
					String username = JsonUtils.getJsonString(arrToJson,
							"username");
					user.setUsername(username);
					String married = JsonUtils.getJsonString(arrToJson,
							"married");
					user.setMarried(married);
					String ltime = JsonUtils.getJsonString(arrToJson, "ltime");
					user.setLtime(ltime);
					String hobbies = JsonUtils
							.getJsonString(arrToJson, "hobbies");
					user.setHobbies(hobbies);
					String homebg = JsonUtils.getJsonString(arrToJson, "homebg");
					user.setHomebg(homebg);
					String country = JsonUtils.getJsonString(arrToJson,
							"country");
					user.setCountry(country);
					String school = JsonUtils.getJsonString(arrToJson, "school");
					user.setSchool(school);
					String email = JsonUtils.getJsonString(arrToJson, "email");
					user.setEmail(email);
					String company = JsonUtils.getJsonString(arrToJson,
							"company");
					user.setCompany(company);
					String special = JsonUtils.getJsonString(arrToJson,
							"special");
					user.setSpecial(special);
					String uuid = JsonUtils.getJsonString(arrToJson, "uuid");
					user.setUuid(uuid);
					String local = JsonUtils.getJsonString(arrToJson, "local");
					user.setLocal(local);
					String specialty = JsonUtils.getJsonString(arrToJson,
							"specialty");
					user.setSpecialty(specialty);
					String mobile = JsonUtils.getJsonString(arrToJson, "mobile");
					user.setMobile(mobile);
					String sign = JsonUtils.getJsonString(arrToJson, "sign");
					user.setSign(sign);
					user.setIsDv(isDv);
					// The type is not read from the JSON; it is fixed at 0 for every user built by
					// this parser.
					user.setType(0);
					lists.add(user);
				}
				result.result = lists;
			}
		} catch (JSONException e) {
			// A malformed array or element stops the loop, so result.result is not set, while
			// code, tips and extra1 already hold their values.
			e.printStackTrace();
		}
		return super.parseResponse(response, responder, result);

	}
}
