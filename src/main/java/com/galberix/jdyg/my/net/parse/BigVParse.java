/*
 * Reads a success payload as a JSON array and builds two Authentication records from its entries
 * at index 1 and 2, returned as a list in that order; entry 0 is not read. Each entry carries vid
 * and accstatus plus an accInfo string that is itself JSON, parsed into an AuthenticationInfo only
 * when non-empty. Any other state, an empty data string or a JSON error returns the NetResult from
 * parseJSON instead of a list.
 */
package com.galberix.jdyg.my.net.parse;

import com.android.component.net.NetResult;
import com.android.component.net.parse.BaseJSonParse;
import com.android.component.net.parse.JSONKey;
import com.android.component.utils.StringUtil;
import com.galberix.jdyg.my.bean.Authentication;
import com.galberix.jdyg.my.bean.AuthenticationInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BigVParse extends BaseJSonParse {

    @Override
    public Object parse(String json) {
        NetResult result = parseJSON(json);
        if (result.getState() == JSONKey.STATE_SUCCESS) {
            String str = result.getData();
            if (!StringUtil.isEmpty(str)) {
                //解析data
                try {
                    JSONArray resultArray = new JSONArray(str);
                    List<Authentication> list = new ArrayList<Authentication>();
                    // getJSONObject throws JSONException when the array has fewer than three
                    // entries, for example two, which sends control to the catch and returns the
                    // NetResult.
                    JSONObject normalUser = resultArray.getJSONObject(1);
                    Authentication a = new Authentication();
                    a.setType(normalUser.getInt("vid"));
                    a.setState(normalUser.getString("accstatus"));
                    String info = normalUser.getString("accInfo");
                    //有信息才解析
                    if (!StringUtil.isEmpty(info)) {
                        // accInfo is a JSON object encoded as a string inside the entry, so it
                        // needs its own parse, and both its failure and licensepic keys must be
                        // present.
                        JSONObject object = new JSONObject(info);
                        AuthenticationInfo bigV = new AuthenticationInfo();
                        bigV.setType(normalUser.getInt("vid"));
                        bigV.setReason(object.getString("failure"));
                        bigV.setImage(object.getString("licensepic"));
                        a.setInfo(bigV);
                    }
                    // The second record repeats the same steps for index 2; an entry with an empty
                    // accInfo gets no info object.
                    JSONObject bigVUser = resultArray.getJSONObject(2);
                    Authentication authentication = new Authentication();
                    authentication.setType(bigVUser.getInt("vid"));
                    authentication.setState(bigVUser.getString("accstatus"));
                    String info2 = bigVUser.getString("accInfo");
                    //有信息才解析
                    if (!StringUtil.isEmpty(info2)) {
                        JSONObject object2 = new JSONObject(info2);
                        AuthenticationInfo bigV2 = new AuthenticationInfo();
                        bigV2.setType(bigVUser.getInt("vid"));
                        bigV2.setReason(object2.getString("failure"));
                        bigV2.setImage(object2.getString("licensepic"));
                        authentication.setInfo(bigV2);
                    }
                    list.add(a);
                    list.add(authentication);
                    return list;
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The error message is set on the same NetResult that falls through to the
                    // final return.
                    result.setErrorMsg("数据格式错误");
                }
            }
        }
        return result;
    }
}
