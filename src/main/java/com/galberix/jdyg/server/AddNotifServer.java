/*
 * Decodes a member-list reply: an int status, a message and a JSON array string, read in that
 * order from the body. The raw JSON is kept in extra1 on every status. Only a status of 1 turns
 * the array into a list of GroupMember objects on result.result. The result then goes to
 * super.parseResponse.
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

public class AddNotifServer extends BaseDataService {

    public AddNotifServer(DataServiceResponder listener, byte[] data, String tag, Context context) {
        super(listener, data, tag, context);
    }

    @Override
    public DataServiceResult parseResponse(byte[] body, DataServiceResponder listener, DataServiceResult result) {
        int rs;
        String msg;
        try {
            PFInputStream ab = new PFInputStream(body);
            rs = ab.readInt32();
            // The status is stored as a decimal string, so 1 becomes "1".
            result.code = rs + "";
            msg = ab.readString();
            result.tips = msg;
            String json = ab.readString();
            // The unparsed JSON text is kept even when the status is not 1, so callers can still
            // inspect it on failure codes.
            result.extra1 = json;
            Logs.i("状态码" + rs + "msg" + msg + json);
            if (rs == 1) {
                // Malformed JSON throws JSONException here; the catch skips the list, but code,
                // tips and extra1 are already set.
                JSONArray resultList = new JSONArray(json);

                List<GroupMember> list = new ArrayList<GroupMember>();
                // Each array element becomes one GroupMember, in array order, so "[]" yields an
                // empty list rather than no result.
                for (int i = 0; i < resultList.length(); i++) {
                    JSONObject resultJson = resultList.getJSONObject(i);
                    GroupMember f = new GroupMember();
                    String utypes = JsonUtils.getJsonString(resultJson, "utypes");
                    f.setUtypes(utypes);
                    String headpic = JsonUtils.getJsonString(resultJson, "headpic");
                    f.setHeadpic(headpic);
                    // The JSON key is "nickname" while the setter is setNikename; a rename must
                    // keep the key as the server sends it.
                    String nikename = JsonUtils.getJsonString(resultJson, "nickname");
                    f.setNikename(nikename);
                    String ywid = JsonUtils.getJsonString(resultJson, "ywid");
                    f.setYwid(ywid);
                    String v = JsonUtils.getJsonString(resultJson, "v");
                    f.setV(v);
                    list.add(f);
                }
                result.result = list;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.parseResponse(body, listener, result);
    }
}
