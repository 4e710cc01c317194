/*
 * Parses a reply listing applications into GroupMember objects. A status and a message are read
 * into code and tips. Only on status 1 is the JSON array string read, logged and turned into
 * members carrying id, content, head picture, nickname, sign and ywid, all as strings. The list
 * goes into result once every element is built, and the base parseResponse runs afterwards,
 * including after a caught JSONException.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.bean.GroupMember;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryApplyServer extends BaseDataService {

    public QueryApplyServer(DataServiceResponder responder, byte[] data,
            String serverCode, Context ctx) {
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
            // The array string is read only inside this branch, so a reply with another status is
            // consumed no further than the message and is not logged here.
            if(code == 1){
            String json = pis.readString();
            Logs.i("状态码" + code+"msg"+msg+json);
            
                JSONArray ja = new JSONArray(json);
                List<GroupMember> resultList = new ArrayList<GroupMember>();
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject obj = ja.getJSONObject(i);					
                    GroupMember user = new GroupMember();
                    String id = JsonUtils.getJsonString(obj, "id");
                    user.setId(id);
                    String content = JsonUtils.getJsonString(obj, "content");
                    user.setContent(content);
                    String headpic = JsonUtils.getJsonString(obj, "headpic");
                    user.setHeadpic(headpic);
                    String nickname = JsonUtils.getJsonString(obj, "nickname");
                    // The nickname is stored through setNikename.
                    user.setNikename(nickname);
                    user.setHeadpic(headpic);
                    String sign = JsonUtils.getJsonString(obj, "sign");
                    user.setSign(sign);
                    String ywid = JsonUtils.getJsonString(obj, "ywid");
                    user.setYwid(ywid);
                    resultList.add(user);
                }
                // Set only after the whole loop; a JSONException on any element leaves result as
                // passed in while code and tips keep their values.
                res.result = resultList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs alike for success, for a status other than 1, and after a caught JSONException.
        return super.parseResponse(resp, responder, res);
    }

}
