/*
 * Turns the reply into a list of group beans. It reads a 32-bit status, a message and a JSON array
 * string in that order. The message goes to extra rather than tips, so a failing code shows the
 * generic error toast instead of the server text. Only a status of 1 leads to the array being
 * parsed into result.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.bean.CircleUserGroupBean;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircleGroupListServer extends BaseDataService {

	public CircleGroupListServer(DataServiceResponder responder, byte[] data,
			String action, Context context) {
		super(responder, data, action, context);

	}

	// "code"   : string,//状态码
	// "extra"  : string,//描述信息
	// "result" : array <object>,
	// >> "id"   : string,//群组ID
	// >> "name" : string,//群组名称
	// >> "date" : string,//创建日期
	@Override
	public DataServiceResult parseResponse(byte[] response,
			DataServiceResponder responder, DataServiceResult DSResult) {
		PFInputStream dataInputStream;
		try {
			dataInputStream = new PFInputStream(response);

			int code = dataInputStream.readInt32();// 状态
			DSResult.code = code + "";
			String msg = dataInputStream.readString();
			DSResult.extra = msg;
			String resultStr = dataInputStream.readString();
			List<CircleUserGroupBean> arrayList = new ArrayList<CircleUserGroupBean>();
			// Any other code leaves result null. The JSON string has already been read, so the
			// stream position does not depend on the code.
			if(1==code){
			JSONArray jArray = new JSONArray(resultStr);
			// 遍历并获取result中的list
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject object = jArray.getJSONObject(i);
				CircleUserGroupBean bean = new CircleUserGroupBean();
				// ywid and id are read as longs and then turned into decimal strings, so a JSON
				// value of 42 becomes "42".
				bean.setYwid(JsonUtils.getJsonLong(object, "ywid") + ""); // ywid
				bean.setCtime(JsonUtils.getJsonString(object, "date")); // date
				bean.setId(JsonUtils.getJsonLong(object, "id") + ""); // id
				bean.setName(JsonUtils.getJsonString(object, "name")); // name
				bean.setUsers(JsonUtils.getJsonString(object, "ywids")); // users
				
				arrayList.add(bean);
			}
			
			// Set only after the loop finishes. A malformed element throws before this line, so
			// the caller sees a null result rather than a partial list.
			DSResult.result = arrayList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.parseResponse(response, responder, DSResult);
	}

}
