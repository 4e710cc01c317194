/*
 * Turns a user-profile reply into a UserInfo. A 32-bit status, a message and a JSON string are
 * read first, and only when the status is 1 is the JSON object copied key by key into a new
 * UserInfo stored as result.result. Code and tips come from the status and message for every reply
 * that reads cleanly, and the base class's parseResponse receives the result whether or not the
 * JSON step ran. The constructor forwards an extra postType argument to the base class.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.bean.UserInfo;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoServer extends BaseDataService {

    /**
     * postType is passed straight to the base constructor; this class does not read it itself.
     */
    public UserInfoServer(DataServiceResponder handler, byte[] dataBytes,
                          String method, Context context, int postType) {
        super(handler, dataBytes, method, context, postType);
    }

    @Override
    public DataServiceResult parseResponse(byte[] response,
                                           DataServiceResponder responder, DataServiceResult result) {

        // These stream reads sit outside the try, so an exception from them leaves the method
        // before the base call is reached.
        PFInputStream st = new PFInputStream(response);
        int state = st.readInt32();
        result.code = state + "";
        String msg = st.readString();
        result.tips = msg;
        // The JSON string is read for every status but parsed only when the status is 1.
        String json = st.readString();
        if (1 == state) {
            try {
                // A JSONException from a malformed string skips everything below, so result.result
                // is not set, while code and tips are already in place.
                JSONObject obj = new JSONObject(json);
                // A fresh UserInfo is built for each reply, so no values carry over from an
                // earlier parse.
                UserInfo uif = new UserInfo();


                // The eight keys from discp to svip are read as ints. Most of the keys that follow
                // are read as strings, including counts such as friendcount and fanscount, so
                // callers get those counts as text.
                int discp = JsonUtils.getJsonInt(obj, "discp");
                uif.setDiscp(discp);

                int disdp = JsonUtils.getJsonInt(obj, "disdp");
                uif.setDisdp(disdp);

                int distitle = JsonUtils.getJsonInt(obj, "distitle");
                uif.setDistitle(distitle);

                int distn = JsonUtils.getJsonInt(obj, "distn");
                uif.setDistn(distn);

                int dynum = JsonUtils.getJsonInt(obj, "dynum");
                uif.setDynum(dynum);

                int gnum = JsonUtils.getJsonInt(obj, "gnum");
                uif.setGnum(gnum);

                int level = JsonUtils.getJsonInt(obj, "level");
                uif.setLevel(level);

                int svip = JsonUtils.getJsonInt(obj, "svip");
                uif.setSvip(svip);


                String mus = JsonUtils.getJsonString(obj, "mus");
                uif.setMus(mus);

                // The JSON key horo is stored through setStar, so the key and the setter name
                // differ.
                String horo = JsonUtils.getJsonString(obj, "horo");
                uif.setStar(horo);

                String ghpic = JsonUtils.getJsonString(obj, "ghpic");
                uif.setGhpic(ghpic);

                String dypic = JsonUtils.getJsonString(obj, "dypic");
                uif.setDypic(dypic);

                String bks = JsonUtils.getJsonString(obj, "bks");
                uif.setBks(bks);

                String laddr = JsonUtils.getJsonString(obj, "laddr");
                uif.setLaddr(laddr);

                String mos = JsonUtils.getJsonString(obj, "mos");
                uif.setMos(mos);

                String waddr = JsonUtils.getJsonString(obj, "waddr");
                uif.setWaddr(waddr);

                String wallpic = JsonUtils.getJsonString(obj, "wallpic");
                uif.setWallpic(wallpic);

                // wallcount, reject and sound are ints among the string fields and are read with
                // getJsonInt, like the first group.
                int wallcount = JsonUtils.getJsonInt(obj, "wallcount");
                uif.setWallcount(wallcount);

                String ctimeStr = JsonUtils.getJsonString(obj, "ctimeStr");
                uif.setCtimeStr(ctimeStr);

                int reject = JsonUtils.getJsonInt(obj, "reject");
                uif.setReject(reject);

                int sound = JsonUtils.getJsonInt(obj, "sound");
                uif.setSound(sound);

                String summary = JsonUtils.getJsonString(obj, "summary");
                uif.setSummary(summary);

                String truename = JsonUtils.getJsonString(obj, "truename");
                String jobs = JsonUtils.getJsonString(obj, "jobs");
                uif.setJobs(jobs);
                uif.setTruename(truename);

                // uid, uuid and ywid are separate keys, and each is copied into its own field.
                String uid = JsonUtils.getJsonString(obj, "uid");
                uif.setUid(uid);

                String notename = JsonUtils.getJsonString(obj, "notename");
                uif.setNotename(notename);

                String birthday = JsonUtils.getJsonString(obj, "birthday");
                String age = JsonUtils.getJsonString(obj, "age");
                uif.setAge(age);
                uif.setBirthday(birthday);

                String sex = JsonUtils.getJsonString(obj, "sex");
                uif.setSex(sex);

                String friendcount = JsonUtils
                        .getJsonString(obj, "friendcount");
                uif.setFriendcount(friendcount);

                String fanscount = JsonUtils.getJsonString(obj, "fanscount");
                uif.setFanscount(fanscount);

                String contacts = JsonUtils.getJsonString(obj, "contacts");
                uif.setContacts(contacts);

                String gancount = JsonUtils.getJsonString(obj, "gancount");
                uif.setGancount(gancount);

                String constellation = JsonUtils.getJsonString(obj,
                        "constellation");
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

                // The key is nickname while the setter is setNikename, so renaming either side
                // must keep them paired.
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

                // ctime is taken as a string here. It sits beside the separate ctimeStr field read
                // earlier.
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

                // bname, bemail and bmobile are the last three keys copied. A key missing from the
                // JSON gets whatever JsonUtils returns for it.
                String bname = JsonUtils.getJsonString(obj, "bname");
                uif.setBname(bname);

                String bemail = JsonUtils.getJsonString(obj, "bemail");
                uif.setBemail(bemail);

                String bmobile = JsonUtils.getJsonString(obj, "bmobile");
                uif.setBmobile(bmobile);

                // result.result is assigned only after every key has been copied, so a partly
                // filled UserInfo never reaches the result.
                result.result = uif;
            } catch (JSONException e) {
                // Parse failures are only printed, and control falls through to the base call with
                // code and tips set.
                e.printStackTrace();
            }
        }
        return super.parseResponse(response, responder, result);
    }

}
