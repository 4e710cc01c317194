/*
 * Turns JSON array text from the server into lists of User, Topic and Banner beans, with one bean
 * per array element and each field copied by key through the JsonUtils getters. parseAtt,
 * parseGroup, parseGroup2, parseContactor and the three topic parsers share one shape: empty or
 * null input gives null, the text is parsed as a JSONArray, each element is read field by field,
 * and a parse error turns the whole result into null. parseKinds and parseBanner differ, because
 * on a JSONException they return whatever elements were added before the failure. parseBanner also
 * builds a nested Topic from each banner's inner object. All methods are static and share no
 * state, so they can be called in any order.
 */
package com.galberix.jdyg.util;

import android.text.TextUtils;

import com.galberix.jdyg.bean.GroupMember;
import com.galberix.jdyg.bean.Topic;
import com.galberix.jdyg.bean.User;
import com.galberix.jdyg.tribe.Banner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析bean
 */
public class ParseUtil {

	/**
	 * 解析关注列表
	 */
	public static List<User> parseAtt(String json) {
		// A null result means either empty input or a failed parse; an empty list means a valid
		// but empty JSON array.
		List<User> list = null;
		if (TextUtils.isEmpty(json)) {
			list = null;
		} else {
			try {
				JSONArray ja = new JSONArray(json);
				// The list is created only after the text parses as an array, so input like "{}"
				// or "abc" throws before any list exists.
				list = new ArrayList<User>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.getJSONObject(i);

					User user = new User();

					String contacts = JsonUtils.getJsonString(obj, "contacts");
					user.setContacts(contacts);

					String utypes = JsonUtils.getJsonString(obj, "utypes");
					user.setUtypes(utypes);

					String headpic = JsonUtils.getJsonString(obj, "headpic");
					user.setHeadpic(headpic);

					String nikename = JsonUtils.getJsonString(obj, "nickname");
					user.setNikename(nikename);
					// The same nickname is stored twice, as nikename and as realName2, so code
					// reading either field sees the same value.
					user.setRealName2(nikename);

					String unikename = JsonUtils.getJsonString(obj, "unickname");
					user.setUnikename(unikename);

					String ywid = JsonUtils.getJsonString(obj, "ywid");
					user.setYwid(ywid);
					list.add(user);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Partial results are dropped: if element 3 of 5 is not an object, the two users
				// already built are discarded and null is returned.
				list = null;
			}

		}
		return list;
	}

	/**
	 * 群列表的JSON
	 */
	public static List<User> parseGroup(String json, String id) {
		// id is compared with each group's ywid to set the compare flag.
		List<User> list = null;
		if (TextUtils.isEmpty(json)) {
			list = null;
		} else {
			try {
				JSONArray ja = new JSONArray(json);
				list = new ArrayList<User>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.getJSONObject(i);

					User user = new User();

					String ctime = JsonUtils.getJsonString(obj, "ctime");
					user.setCtime(ctime);

					String master = JsonUtils.getJsonString(obj, "master");
					user.setMaster(master);

					String masterheadpic = JsonUtils.getJsonString(obj, "masterheadpic");
					user.setMasterheadpic(masterheadpic);

					String gid = JsonUtils.getJsonString(obj, "gid");
					user.setGid(gid);

					String name = JsonUtils.getJsonString(obj, "name");
					user.setName(name);

					String active = JsonUtils.getJsonString(obj, "active");
					user.setActive(active);

					String area = JsonUtils.getJsonString(obj, "area");
					user.setArea(area);

					String gtypename = JsonUtils.getJsonString(obj, "gtypename");
					user.setGtypename(gtypename);

					// mecount is read as an int through getJsonInt, unlike most other fields here,
					// which are read as strings.
					int meCount = JsonUtils.getJsonInt(obj, "mecount");
					user.setMeCount(meCount);

					String homebg = JsonUtils.getJsonString(obj, "homebg");
					user.setHomebg(homebg);

					String integral = JsonUtils.getJsonString(obj, "integral");
					user.setIntegral(integral);

					String level = JsonUtils.getJsonString(obj, "level");
					user.setLevel(level);

					String members = JsonUtils.getJsonString(obj, "members");
					user.setMembers(members);

					String summary = JsonUtils.getJsonString(obj, "summary");
					user.setSummary(summary);

					String uuid = JsonUtils.getJsonString(obj, "uuid");
					user.setUuid(uuid);

					String v = JsonUtils.getJsonString(obj, "v");
					user.setIsDv(v);

					String ywid = JsonUtils.getJsonString(obj, "ywid");
					String gcid = JsonUtils.getJsonString(obj, "gcid");
					user.setGtypeid(gcid);
					user.setYwid(ywid);
					// The compare flag is 1 when the group's ywid equals the given id and 2
					// otherwise. For example, id "100" with ywid "100" gives 1, and ywid "200"
					// gives 2.
					if (ywid.equals(id)) {
						user.setCompare(1);
					} else {
						user.setCompare(2);
					}

					String headpic = JsonUtils.getJsonString(obj, "headpic");
					user.setHeadpic(headpic);

					String iscreate = JsonUtils.getJsonString(obj, "iscreate");
					user.setIscreate(iscreate);

					int newucount = JsonUtils.getJsonInt(obj, "newucount");
					user.setNewucount(newucount);
					JsonUtils.getJsonArray(obj, "melist");
					// Each group gets its own new, empty GroupMember list rather than sharing one
					// instance.
					List<GroupMember> membs = new ArrayList<GroupMember>();
					user.setMems(membs);
					// Type 1 marks the User as a group entry. parseContactor sets type 0 for
					// contacts.
					user.setType(1);
					list.add(user);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				list = null;
			}

		}
		return list;
	}

	/**
	 * A shorter group parser for a different response layout. Its compare flag comes from iscreate
	 * rather than from matching ywid against id, and the id parameter is not read. The member
	 * count comes from the key "gucount" instead of "mecount".
	 */
	public static List<User> parseGroup2(String json, String id) {
		List<User> list = null;
		if (TextUtils.isEmpty(json)) {
			list = null;
		} else {
			try {
				JSONArray ja = new JSONArray(json);
				list = new ArrayList<User>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.getJSONObject(i);

					User user = new User();

					String gid = JsonUtils.getJsonString(obj, "gid");
					user.setGid(gid);

					String name = JsonUtils.getJsonString(obj, "name");
					user.setName(name);

					int meCount = JsonUtils.getJsonInt(obj, "gucount");
					user.setMeCount(meCount);

					String summary = JsonUtils.getJsonString(obj, "summary");
					user.setSummary(summary);

					String gcid = JsonUtils.getJsonString(obj, "gcid");
					user.setGtypeid(gcid);

					String headpic = JsonUtils.getJsonString(obj, "headpic");
					user.setHeadpic(headpic);

					String iscreate = JsonUtils.getJsonString(obj, "iscreate");
					user.setIscreate(iscreate);
					// The match is exact and case-sensitive. "Y" gives compare 1, while "y", "N"
					// or a null iscreate give 2, because "Y".equals(null) is false.
					if ("Y".equals(iscreate)) {
						user.setCompare(1);
					} else {
						user.setCompare(2);
					}

					int newucount = JsonUtils.getJsonInt(obj, "newucount");
					user.setNewucount(newucount);
					// Type 1 here too, so results from both group parsers can be handled the same
					// way downstream.
					user.setType(1);
					list.add(user);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				list = null;
			}

		}
		return list;
	}

	/**
	 * 联系人解析
	 */
	public static List<User> parseContactor(String json) {
		// Builds a full contact profile for each element, with far more fields than parseAtt reads
		// from the same kind of record.
		List<User> list = null;
		if (TextUtils.isEmpty(json)) {
			list = null;
		} else {
			try {
				JSONArray ja = new JSONArray(json);
				list = new ArrayList<User>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.getJSONObject(i);
					User uif = new User();

					String contacts = JsonUtils.getJsonString(obj, "contacts");
					uif.setContacts(contacts);

					String utypes = JsonUtils.getJsonString(obj, "utypes");
					uif.setUtypes(utypes);

					String headpic = JsonUtils.getJsonString(obj, "headpic");
					uif.setHeadpic(headpic);

					String nikename = JsonUtils.getJsonString(obj, "nickname");
					uif.setNikename(nikename);

					String unikename = JsonUtils.getJsonString(obj, "unickname");
					uif.setUnikename(unikename);

					// realName falls back to the account nickname when the nickname is blank after
					// trimming. For example, nickname "  " with unickname "lee" gives realName
					// "lee".
					if (!TextUtils.isEmpty(nikename.trim())) {
						uif.setRealName(nikename);
					} else {
						uif.setRealName(unikename);
					}

					String ywid = JsonUtils.getJsonString(obj, "ywid");
					uif.setYwid(ywid);

					// The value of "v" is read here but applied only near the end, through
					// setIsDv.
					String v = JsonUtils.getJsonString(obj, "v");

					String summary = JsonUtils.getJsonString(obj, "summary");
					uif.setSummary(summary);

					String truename = JsonUtils.getJsonString(obj, "truename");
					uif.setTruename(truename);

					String birthday = JsonUtils.getJsonString(obj, "birthday");
					uif.setBirthday(birthday);

					String sex = JsonUtils.getJsonString(obj, "sex");
					uif.setSex(sex);

					String friendcount = JsonUtils.getJsonString(obj, "friendcount");
					uif.setFriendcount(friendcount);

					String fanscount = JsonUtils.getJsonString(obj, "fanscount");
					uif.setFanscount(fanscount);

					String gancount = JsonUtils.getJsonString(obj, "gancount");
					uif.setGancount(gancount);

					String constellation = JsonUtils.getJsonString(obj, "constellation");
					uif.setConstellation(constellation);

					String depart = JsonUtils.getJsonString(obj, "depart");
					uif.setDepart(depart);

					String city = JsonUtils.getJsonString(obj, "city");
					uif.setCity(city);

					String title = JsonUtils.getJsonString(obj, "title");
					uif.setTitle(title);

					String username = JsonUtils.getJsonString(obj, "username");
					uif.setUsername(username);

					String married = JsonUtils.getJsonString(obj, "married");
					uif.setMarried(married);

					String ltime = JsonUtils.getJsonString(obj, "ltime");
					uif.setLtime(ltime);

					String hobbies = JsonUtils.getJsonString(obj, "hobbies");
					uif.setHobbies(hobbies);

					String homebg = JsonUtils.getJsonString(obj, "homebg");
					uif.setHomebg(homebg);

					String country = JsonUtils.getJsonString(obj, "country");
					uif.setCountry(country);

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

					uif.setIsDv(v);

					// Type 0 marks the User as a contact, as opposed to the type 1 set by the
					// group parsers.
					uif.setType(0);

					list.add(uif);

				}
			} catch (JSONException e) {
				e.printStackTrace();
				list = null;
			}

		}
		return list;
	}

	/**
	 * 话题发现界面解析
	 */
	public static List<Topic> parseTopicHome(String json) {
		// Reads the lighter topic summary used on the discovery screen: category, counts and
		// timestamps, but no post content or author fields.
		List<Topic> list = null;
		if (TextUtils.isEmpty(json)) {
			list = null;
		} else {
			try {
				JSONArray ja = new JSONArray(json);
				list = new ArrayList<Topic>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.getJSONObject(i);

					Topic topic = new Topic();

					String subcid = JsonUtils.getJsonString(obj, "subcid");
					topic.setSubcid(subcid);

					String uuid = JsonUtils.getJsonString(obj, "uuid");
					topic.setUuid(uuid);

					// ctime and utime are read as longs through getJsonLong, while the count
					// fields stay strings.
					long ctime = JsonUtils.getJsonLong(obj, "ctime");
					topic.setCtime(ctime);

					String ctype = JsonUtils.getJsonString(obj, "ctype");
					topic.setCtype(ctype);

					String headpic = JsonUtils.getJsonString(obj, "headpic");
					topic.setHeadpic(headpic);

					String name = JsonUtils.getJsonString(obj, "name");
					topic.setName(name);

					String subcount = JsonUtils.getJsonString(obj, "subcount");
					topic.setSubcount(subcount);

					String summary = JsonUtils.getJsonString(obj, "summary");
					topic.setSummary(summary);

					String usercount = JsonUtils.getJsonString(obj, "usercount");
					topic.setUsercount(usercount);

					long utime = JsonUtils.getJsonLong(obj, "utime");
					topic.setUtime(utime);

					list.add(topic);
				}
			} catch (Exception e) {
				list = null;
			}
		}
		return list;
	}

	/**
	 * 话题解析
	 */
	public static List<Topic> parseTopic(String json) {
		// Fills the richest Topic: post content, author fields, the preformatted ctimeStr and the
		// int bc, along with the category fields parseTopicHome reads.
		List<Topic> list = null;
		if (TextUtils.isEmpty(json)) {
			list = null;
		} else {
			try {
				JSONArray ja = new JSONArray(json);
				list = new ArrayList<Topic>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.getJSONObject(i);

					Topic topic = new Topic();

					String subname = JsonUtils.getJsonString(obj, "subname");
					topic.setSubname(subname);

					String subid = JsonUtils.getJsonString(obj, "subid");
					topic.setSubid(subid);

					String subcid = JsonUtils.getJsonString(obj, "subcid");
					topic.setSubcid(subcid);

					String uuid = JsonUtils.getJsonString(obj, "uuid");
					topic.setUuid(uuid);

					String title = JsonUtils.getJsonString(obj, "title");
					topic.setTitle(title);

					long ctime = JsonUtils.getJsonLong(obj, "ctime");
					topic.setCtime(ctime);

					// The key is "ctimeStr" with a capital S. The formatted text is kept alongside
					// the numeric ctime, not derived from it.
					String ctimestr = JsonUtils.getJsonString(obj, "ctimeStr");
					topic.setCtimeStr(ctimestr);

					String content = JsonUtils.getJsonString(obj, "content");
					topic.setContent(content);

					String commentcount = JsonUtils.getJsonString(obj, "commentcount");
					topic.setCommentcount(commentcount);

					String ywid = JsonUtils.getJsonString(obj, "ywid");
					topic.setYwid(ywid);

					String nickname = JsonUtils.getJsonString(obj, "nickname");
					topic.setNickname(nickname);

					String pic = JsonUtils.getJsonString(obj, "pic");
					topic.setPic(pic);

					String piccount = JsonUtils.getJsonString(obj, "piccount");
					topic.setPiccount(piccount);

					String sex = JsonUtils.getJsonString(obj, "sex");
					topic.setSex(sex);

					String sign = JsonUtils.getJsonString(obj, "sign");
					topic.setSign(sign);

					String ctype = JsonUtils.getJsonString(obj, "ctype");
					topic.setCtype(ctype);

					String headpic = JsonUtils.getJsonString(obj, "headpic");
					topic.setHeadpic(headpic);

					String name = JsonUtils.getJsonString(obj, "name");
					topic.setName(name);

					// bc is read as an int through getJsonInt.
					int bc = JsonUtils.getJsonInt(obj, "bc");
					topic.setBc(bc);

					String subcount = JsonUtils.getJsonString(obj, "subcount");
					topic.setSubcount(subcount);

					String summary = JsonUtils.getJsonString(obj, "summary");
					topic.setSummary(summary);

					String usercount = JsonUtils.getJsonString(obj, "usercount");
					topic.setUsercount(usercount);

					long utime = JsonUtils.getJsonLong(obj, "utime");
					topic.setUtime(utime);

					list.add(topic);
				}
			} catch (Exception e) {
				list = null;
			}
		}
		return list;
	}

	/**
	 * 解析我相关的话题
	 */
	public static List<Topic> parseTopicMe(String json) {
		// Reads the same keys as parseTopic except ctimeStr and bc, which are left at the Topic
		// defaults.
		List<Topic> list = null;
		if (TextUtils.isEmpty(json)) {
			list = null;
		} else {
			try {
				JSONArray ja = new JSONArray(json);
				list = new ArrayList<Topic>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.getJSONObject(i);

					Topic topic = new Topic();

					String subname = JsonUtils.getJsonString(obj, "subname");
					topic.setSubname(subname);

					String subid = JsonUtils.getJsonString(obj, "subid");
					topic.setSubid(subid);

					String subcid = JsonUtils.getJsonString(obj, "subcid");
					topic.setSubcid(subcid);

					String uuid = JsonUtils.getJsonString(obj, "uuid");
					topic.setUuid(uuid);

					String title = JsonUtils.getJsonString(obj, "title");
					topic.setTitle(title);

					long ctime = JsonUtils.getJsonLong(obj, "ctime");
					topic.setCtime(ctime);

					String content = JsonUtils.getJsonString(obj, "content");
					topic.setContent(content);

					String commentcount = JsonUtils.getJsonString(obj, "commentcount");
					topic.setCommentcount(commentcount);

					String ywid = JsonUtils.getJsonString(obj, "ywid");
					topic.setYwid(ywid);

					String nickname = JsonUtils.getJsonString(obj, "nickname");
					topic.setNickname(nickname);

					String pic = JsonUtils.getJsonString(obj, "pic");
					topic.setPic(pic);

					String piccount = JsonUtils.getJsonString(obj, "piccount");
					topic.setPiccount(piccount);

					String sex = JsonUtils.getJsonString(obj, "sex");
					topic.setSex(sex);

					String sign = JsonUtils.getJsonString(obj, "sign");
					topic.setSign(sign);

					String ctype = JsonUtils.getJsonString(obj, "ctype");
					topic.setCtype(ctype);

					String headpic = JsonUtils.getJsonString(obj, "headpic");
					topic.setHeadpic(headpic);

					String name = JsonUtils.getJsonString(obj, "name");
					topic.setName(name);

					String subcount = JsonUtils.getJsonString(obj, "subcount");
					topic.setSubcount(subcount);

					String summary = JsonUtils.getJsonString(obj, "summary");
					topic.setSummary(summary);

					String usercount = JsonUtils.getJsonString(obj, "usercount");
					topic.setUsercount(usercount);

					long utime = JsonUtils.getJsonLong(obj, "utime");
					topic.setUtime(utime);

					list.add(topic);
				}
			} catch (Exception e) {
				list = null;
			}
		}
		return list;
	}

	/**
	 * 话题分类
	 */
	public static ArrayList<Topic> parseKinds(String json) {
		// Unlike the other list parsers, the list is created up front. Empty input still replaces
		// it with null, but a JSON error keeps the entries added so far.
		ArrayList<Topic> users = new ArrayList<Topic>();
		try {
			if (TextUtils.isEmpty(json)) {
				users = null;
			} else {
				JSONArray ja = new JSONArray(json);
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.getJSONObject(i);

					Topic topic = new Topic();

					// Category entries use their own key names, and each is mapped onto an
					// existing Topic field.
					String subcid = JsonUtils.getJsonString(obj, "subcid");
					topic.setSubcid(subcid);

					// The category icon is stored in headpic.
					String headpic = JsonUtils.getJsonString(obj, "icon");
					topic.setHeadpic(headpic);

					String name = JsonUtils.getJsonString(obj, "name");
					topic.setName(name);

					// "scount" fills subcount and "ucount" below fills usercount, so the category
					// keys differ from the topic keys.
					String subcount = JsonUtils.getJsonString(obj, "scount");
					topic.setSubcount(subcount);

					String summary = JsonUtils.getJsonString(obj, "summary");
					topic.setSummary(summary);

					String usercount = JsonUtils.getJsonString(obj, "ucount");
					topic.setUsercount(usercount);

					users.add(topic);

				}
			}
		} catch (JSONException e) {
			// The error is only logged. Elements parsed before the failure stay in the returned
			// list, so the caller can get a shortened list instead of null.
			e.printStackTrace();
		}
		return users;
	}

	/**
	 * Never returns null itself: input that is not a valid array leaves the list empty, and a bad
	 * element ends the loop with the banners collected so far.
	 */
	public static List<Banner> parseBanner(String baner) {
		ArrayList<Banner> bns = new ArrayList<Banner>();
		try {
			JSONArray bn = new JSONArray(baner);
			for (int i = 0; i < bn.length(); i++) {
				JSONObject ob = bn.getJSONObject(i);
				Banner b = new Banner();
				b.setPic(JsonUtils.getJsonString(ob, "pic"));
				b.setBid(JsonUtils.getJsonString(ob, "bid"));
				b.setUrl(JsonUtils.getJsonString(ob, "url"));
				b.setParames(JsonUtils.getJsonString(ob, "parames"));
				b.setName(JsonUtils.getJsonString(ob, "name"));

				// Each banner carries a nested "jsonObj" object whose fields are read into a Topic
				// attached to the banner.
				JSONObject obj = JsonUtils.getJsonObject(ob, "jsonObj");
				Topic topic = new Topic();

				String subid = JsonUtils.getJsonString(obj, "subid");
				String subname = JsonUtils.getJsonString(obj, "subname");
				// The nested object is read like a parseTopic element, including bc and ctimeStr,
				// but without subcount or usercount.
				int bc = JsonUtils.getJsonInt(obj, "bc");
				topic.setBc(bc);
				topic.setSubname(subname);
				topic.setSubid(subid);

				String subcid = JsonUtils.getJsonString(obj, "subcid");
				topic.setSubcid(subcid);

				String title = JsonUtils.getJsonString(obj, "title");
				topic.setTitle(title);

				String ctimeStr = JsonUtils.getJsonString(obj, "ctimeStr");
				topic.setCtimeStr(ctimeStr);

				long ctime = JsonUtils.getJsonLong(obj, "ctime");
				topic.setCtime(ctime);

				String content = JsonUtils.getJsonString(obj, "content");
				topic.setContent(content);

				String commentcount = JsonUtils.getJsonString(obj, "commentcount");
				topic.setCommentcount(commentcount);

				String ywid = JsonUtils.getJsonString(obj, "ywid");
				topic.setYwid(ywid);

				String nickname = JsonUtils.getJsonString(obj, "nickname");
				topic.setNickname(nickname);

				String pic = JsonUtils.getJsonString(obj, "pic");
				topic.setPic(pic);

				String piccount = JsonUtils.getJsonString(obj, "piccount");
				topic.setPiccount(piccount);

				String sex = JsonUtils.getJsonString(obj, "sex");
				topic.setSex(sex);

				String sign = JsonUtils.getJsonString(obj, "sign");
				topic.setSign(sign);

				String ctype = JsonUtils.getJsonString(obj, "ctype");
				topic.setCtype(ctype);

				String headpic = JsonUtils.getJsonString(obj, "headpic");
				topic.setHeadpic(headpic);

				String name = JsonUtils.getJsonString(obj, "name");
				topic.setName(name);

				String summary = JsonUtils.getJsonString(obj, "summary");
				topic.setSummary(summary);

				long utime = JsonUtils.getJsonLong(obj, "utime");
				topic.setUtime(utime);

				// The topic is attached before the banner is added, so every banner in the list
				// carries its Topic.
				b.setTp(topic);

				bns.add(b);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bns;
	}
}
