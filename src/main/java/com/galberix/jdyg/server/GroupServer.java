/*
 * Decodes a group list reply into User objects, each holding a nested list of GroupMember entries.
 * The constructor keeps an id, and parseResponse compares it against every group's ywid to set a
 * compare value. The reply layout differs from the sibling services: an int and a short are read
 * and dropped before a one-byte status, followed by the message, the JSON string and a count
 * string. Only JSONException is caught, and every completed path passes the result to the base
 * class parseResponse.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.bean.GroupMember;
import com.galberix.jdyg.bean.User;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子分类列表
 */
public class GroupServer extends BaseDataService {
	
	/**
	 * Compared with each entry's ywid: a match marks the group with compare 1, anything else with
	 * 2.
	 */
	private String id;

	public GroupServer(DataServiceResponder dsr, byte[] bytes, String url,
					   Context context,String id) {
		super(dsr, bytes, url, context);
		this.id=id;
	}

	@Override
	public DataServiceResult parseResponse(byte[] re,
			DataServiceResponder dsr, DataServiceResult result) {
		try {
			PFInputStream pif=new PFInputStream(re);

			// These two reads only advance the stream. Their values are discarded, but they must
			// be consumed so that the status byte is read at the right offset.
			pif.readInt32();
			pif.readShort();
			
			int status=pif.readByte();
			result.code=(""+status);
			String msg=pif.readString();
			result.tips=msg;
			String json=pif.readString();
			// The raw JSON and the count string go into extra1 and extra whatever the status is,
			// so callers have them even when no list is built.
			result.extra1=(json);
			String num=pif.readString();
			result.extra=(num);
			Logs.i("状态码"+status+"msg"+msg+json);
			if(status==1){
				JSONArray ja=new JSONArray(json);
				List<User> users=new ArrayList<User>();
				for(int i=0;i<ja.length();i++){
					JSONObject jo=ja.getJSONObject(i);
					User user=new User();
					String ctime=JsonUtils.getJsonString(jo, "ctime");
					user.setCtime(ctime);
					String master=JsonUtils.getJsonString(jo, "master");
					user.setMaster(master);
					String masterheadpic=JsonUtils.getJsonString(jo, "masterheadpic");
					user.setMasterheadpic(masterheadpic);
					String gid=JsonUtils.getJsonString(jo, "gid");
					user.setGid(gid);
					String name=JsonUtils.getJsonString(jo, "name");
					user.setName(name);
					String active=JsonUtils.getJsonString(jo, "active");
					user.setActive(active);
					String area=JsonUtils.getJsonString(jo, "area");
					user.setArea(area);
					String gtypeid=JsonUtils.getJsonString(jo, "gtypeid");
					user.setGtypeid(gtypeid);
					// mecount and newucount are read as ints, while integral, level and members
					// stay strings.
					int mecount=JsonUtils.getJsonInt(jo, "mecount");
					user.setMeCount(mecount);
					String homebg=JsonUtils.getJsonString(jo, "homebg");
					user.setHomebg(homebg);
					String integral=JsonUtils.getJsonString(jo, "integral");
					user.setIntegral(integral);
					String level=JsonUtils.getJsonString(jo, "level");
					user.setLevel(level);
					String members=JsonUtils.getJsonString(jo, "members");
					user.setMembers(members);
					String summary=JsonUtils.getJsonString(jo, "summary");
					user.setSummary(summary);
					String uuid=JsonUtils.getJsonString(jo, "uuid");
					user.setUuid(uuid);
					String v=JsonUtils.getJsonString(jo, "v");
					user.setIsDv(v);
					String ywid=JsonUtils.getJsonString(jo, "ywid");
					String gcid=JsonUtils.getJsonString(jo, "gcid");
					// gcid is written through setGtypeid after gtypeid was already set, so the
					// value kept is the gcid one.
					user.setGtypeid(gcid);
					user.setYwid(ywid);
					// Example: with id "7", an entry whose ywid is "7" gets compare 1, and any
					// other entry gets 2.
					if(ywid.equals(this.id)){
						user.setCompare(1);
					}else{
						user.setCompare(2);
					}
					String headpic=JsonUtils.getJsonString(jo, "headpic");
					user.setHeadpic(headpic);
					String iscreate=JsonUtils.getJsonString(jo, "iscreate");
					user.setIscreate(iscreate);
					int newucount=JsonUtils.getJsonInt(jo, "newucount");
					user.setNewucount(newucount);
					// Each group's melist array becomes its member list, mapped with the same keys
					// that GroupMemberServer uses.
					JSONArray mes=JsonUtils.getJsonArray(jo, "melist");
					List<GroupMember> membs=new ArrayList<GroupMember>();
					for(int j=0;j<mes.length();j++){
						JSONObject jsonOb=mes.getJSONObject(j);
						GroupMember memb=new GroupMember();
						String headpicme=JsonUtils.getJsonString(jsonOb, "headpic");
						memb.setHeadpic(headpicme);
						String nikename=JsonUtils.getJsonString(jsonOb, "nickname");
						memb.setNikename(nikename);
						String sex=JsonUtils.getJsonString(jsonOb, "sex");
						memb.setSex(sex);
						String sign=JsonUtils.getJsonString(jsonOb, "sign");
						memb.setSign(sign);
						String utypes=JsonUtils.getJsonString(jsonOb, "utypes");
						memb.setUtypes(utypes);
						memb.setV(JsonUtils.getJsonString(jsonOb, "v"));
						memb.setYwid(JsonUtils.getJsonString(jsonOb, "ywid"));
						membs.add(memb);
					}
					user.setMems(membs);
					// Every parsed group is given type 1.
					user.setType(1);
					users.add(user);
				}
				result.result=users;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.parseResponse(re, dsr, result);
	}

}
