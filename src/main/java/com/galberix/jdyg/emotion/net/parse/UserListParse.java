/*
 * Turns a JSON response string into an ArrayList of User objects. parseJSON first wraps the string
 * in a NetResult, and on the success state the data field is read as a JSON array of user objects.
 * Callers get back either a list, possibly empty, or the NetResult itself, so they must check the
 * returned type.
 */
package com.galberix.jdyg.emotion.net.parse;

import com.android.component.net.NetResult;
import com.android.component.net.parse.BaseJSonParse;
import com.android.component.net.parse.JSONKey;
import com.galberix.jdyg.emotion.bean.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserListParse extends BaseJSonParse{	

	@Override
	public Object parse(String jsonString) {
		ArrayList<User> users = new ArrayList<User>();
		//解析成NetResult对象
		NetResult result = parseJSON(jsonString);
		
		//状态9时返回空列表
		if(result.getState() == 9){
			// State 9 returns the still-empty list, so callers see no users rather than the
			// NetResult.
			return users;
		}
		if(result.getState() == JSONKey.STATE_SUCCESS){//成功
			String data = result.getData();
			try {
				//解析成JSONArray对象
				JSONArray jsonArr = new JSONArray(data);
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonObj = jsonArr.getJSONObject(i);
					User user = new User();
					// getString and getInt throw JSONException when a key is missing, so one
					// incomplete entry abandons the whole list and the catch below returns the
					// NetResult instead.
					user.setUserId(jsonObj.getString("ywid"));
					// stature is read as an int and stored as its decimal text, e.g. 170 becomes
					// "170".
					user.setHeight(jsonObj.getInt("stature")+"");
					user.setProvince(jsonObj.getString("province"));
					user.setCity(jsonObj.getString("city"));
					user.setEducation(jsonObj.getString("edu"));
					user.setIncome(jsonObj.getString("salary"));
					user.setCondition(jsonObj.getString("claim"));
					user.setAge(jsonObj.getInt("age"));
					user.setSex(jsonObj.getInt("sex"));
					user.setHeadUrl(jsonObj.getString("headpic"));
					user.setNickName(jsonObj.getString("nickname"));
					users.add(user);
				}
				return users;
			} catch (JSONException e) {
				e.printStackTrace();
				result.setErrorMsg("数据格式错误!");
			}
		}
		// Reached for any state other than 9 or success, or after a parse error; the object
		// returned is then a NetResult, not a list.
		return result;
	}

}
