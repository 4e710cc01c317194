/*
 * Converts a group-list reply into Group objects. The stream yields a 32-bit status, a message and
 * a JSON array string; the status and message are copied into code and tips, and the array is
 * parsed only for status 1. Each element's fields are mapped onto Group setters, some under
 * different names, and every built group is marked with setIscreate(1). The result then passes to
 * BaseDataService.parseResponse, also after a caught JSONException.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.contactor.Group;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewGroupServer extends BaseDataService {

    public NewGroupServer(DataServiceResponder responder, byte[] data,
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
            String json = pis.readString();
            Logs.i("状态码" + code+"msg"+msg+json);
            if (code == 1) {
                JSONArray ja = new JSONArray(json);
                List<Group> resultList = new ArrayList<Group>();
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject obj = ja.getJSONObject(i);					
                    Group user = new Group();
                    String gid = JsonUtils.getJsonString(obj, "gid");
                    user.setGid(gid);
                    int gucount = JsonUtils.getJsonInt(obj, "gucount");
                    // gucount from the server is stored through setMeCount.
                    user.setMeCount(gucount);
                    String headpic = JsonUtils.getJsonString(obj, "headpic");
                    user.setHeadPic(headpic);
                    int level = JsonUtils.getJsonInt(obj, "level");
                    user.setLevel(level);
                    String name = JsonUtils.getJsonString(obj, "name");
                    user.setName(name);
                    String summary = JsonUtils.getJsonString(obj, "summary");
                    user.setSummary(summary);
                    String ywid_i = JsonUtils.getJsonString(obj, "ywid_i");
                    // ywid_i and ywid_q go to setIdFrom and setIdTo respectively, both kept as
                    // strings.
                    user.setIdFrom(ywid_i);
                    String ywid_q = JsonUtils.getJsonString(obj, "ywid_q");
                    user.setIdTo(ywid_q);
                    String id = JsonUtils.getJsonString(obj, "id");
                    user.setId(id);
                    // This flag does not come from the JSON; every group built from this reply
                    // gets 1.
                    user.setIscreate(1);
                    resultList.add(user);
                }
                // Assigned only when the whole array has parsed; on a JSONException result is left
                // as it arrived.
                res.result = resultList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached on success, for a status other than 1, and after a caught JSONException.
        return super.parseResponse(resp, responder, res);
    }

}
