/*
 * Turns a response string into an Authentication holding one AuthenticationInfo. When the state is
 * failure, or when the data cannot be read, it returns the NetResult from parseJSON instead. A
 * success payload must be a JSON object with every field present, and its authid value feeds both
 * the outer type and the info's auth type. Any state other than success or failure yields null.
 */
package com.galberix.jdyg.my.net.parse;

import com.android.component.net.NetResult;
import com.android.component.net.parse.BaseJSonParse;
import com.android.component.net.parse.JSONKey;
import com.android.component.utils.StringUtil;
import com.galberix.jdyg.my.bean.Authentication;
import com.galberix.jdyg.my.bean.AuthenticationInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationParse extends BaseJSonParse {

    @Override
    public Object parse(String json) {
        NetResult result = parseJSON(json);
        if (result.getState() == JSONKey.STATE_FAILURE) {
            return result;
        }

        if (result.getState() == JSONKey.STATE_SUCCESS) {
            //解析数据
            try {
                // The org.json getters throw JSONException on a missing key, so any absent field
                // jumps to the catch and the NetResult is returned instead.
                JSONObject object = new JSONObject(result.getData());
                Authentication a = new Authentication();
                a.setState(object.getString("status"));
                a.setType(object.getInt("authid"));
                AuthenticationInfo info = new AuthenticationInfo();
                info.setAuthType(object.getInt("authid"));
                info.setCode(object.getString("code"));
                info.setName(object.getString("name"));
                info.setImage(object.getString("pic"));
                info.setReason(object.getString("failure"));
                String type = object.getString("type");
                // The type field is optional: an empty string leaves the info's type unset, while
                // "3" is converted to 3.
                if (!StringUtil.isEmpty(type)) {
                    info.setType(Integer.valueOf(type));
                }

                a.setInfo(info);
                return a;
            } catch (JSONException e) {
                e.printStackTrace();
                result.setErrorMsg("数据格式错误");
            }
            return result;
        }
        return null;
    }
}
