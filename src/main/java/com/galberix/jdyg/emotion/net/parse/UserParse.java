/*
 * Parses one user's profile from a JSON response. On the success state the data field is read as a
 * single JSON object and copied into a new User. For any other state, or when a field is missing
 * or malformed, the NetResult is returned, so callers tell the outcomes apart by the returned
 * type.
 */
package com.galberix.jdyg.emotion.net.parse;

import com.android.component.net.NetResult;
import com.android.component.net.parse.BaseJSonParse;
import com.android.component.net.parse.JSONKey;
import com.android.component.utils.StringUtil;
import com.galberix.jdyg.emotion.bean.User;

import org.json.JSONException;
import org.json.JSONObject;

public class UserParse extends BaseJSonParse{	

	@Override
	public Object parse(String jsonString) {
		NetResult result = parseJSON(jsonString);
		if(result.getState() == JSONKey.STATE_SUCCESS){//成功
			String data = result.getData();
			User user = new User();
			if(StringUtil.isEmpty(data)){//data为空时返回空的User
				return user;
			}
			try {
				JSONObject jsonObj = new JSONObject(data);
				user.setHeight(jsonObj.getInt("stature")+"");//身高
				user.setProvince(jsonObj.getString("province"));//省
				user.setCity(jsonObj.getString("city"));//市
				user.setEducation(jsonObj.getString("edu"));//学历
				user.setIncome(jsonObj.getString("salary"));//收入
				user.setCondition(jsonObj.getString("claim"));
				// Only hide equal to 1 marks the profile hidden; any other number, e.g. 0 or 2,
				// leaves it visible.
				user.setHidden(jsonObj.getInt("hide")==1?true:false);//隐藏个人资料 1是隐藏
				return user;
			} catch (JSONException e) {
				e.printStackTrace();
				result.setErrorMsg("数据格式错误!");
			}
		}
		// A non-success state returns the NetResult unchanged.
		return result;
	}

}
