/*
 * Turns a user-list reply into User objects for the responder. A 32-bit status and a message
 * become code and tips. A JSON array string follows, and for status 1 only, each element becomes a
 * User. The nickname fills two fields, v fills setIsDv, and every entry gets type 0 set by this
 * code. A JSONException is printed, and the base parseResponse runs regardless.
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

public class OnlineServer extends BaseDataService {
    public OnlineServer(DataServiceResponder responder, byte[] data,
            String serverCode,Context ctx) {
        super(responder, data, serverCode, ctx);
    }
    @Override
    public DataServiceResult parseResponse(byte[] resp,
            DataServiceResponder responder, DataServiceResult res) {
        try {
        	PFInputStream pis = new PFInputStream(resp);
            int code = pis.readInt32();
            res.code = code + "";
            String msg = pis.readString();
            res.tips = msg;
            String json = pis.readString();
            Logs.i("状态码" + code+"msg"+msg+json);
            if (code == 1) {
                JSONArray ja = new JSONArray(json);
                List<User> resultList = new ArrayList<User>();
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
                    // The same nickname value is also stored as the real name, so both fields
                    // match for every user from this reply.
                    user.setRealName(nikename);
                    String unikename = JsonUtils.getJsonString(obj, "unickname");
                    user.setUnikename(unikename);
                    String ywid = JsonUtils.getJsonString(obj, "ywid");
                    user.setYwid(ywid);
                    String v = JsonUtils.getJsonString(obj, "v");
                    // v is kept as a string and passed to setIsDv unchanged.
                    user.setIsDv(v);
                    // Type is fixed at 0 here rather than read from the element.
                    user.setType(0);
                    resultList.add(user);
                }
                // Set after the loop completes; a JSONException part way through leaves result
                // unchanged, with code and tips already filled.
                res.result = resultList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached on success and after a caught JSONException.
        return super.parseResponse(resp, responder, res);
    }
}
