/*
 * Reads app update details from one JSON object in the response data into a Version: description,
 * compulsory flag, download URL and version name. It returns the Version on success and the
 * NetResult otherwise.
 */
package com.galberix.jdyg.common.net.parse;

import com.android.component.net.NetResult;
import com.android.component.net.parse.BaseJSonParse;
import com.android.component.net.parse.JSONKey;
import com.android.component.utils.StringUtil;
import com.galberix.jdyg.common.bean.Version;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionParse extends BaseJSonParse {

	@Override
	public Object parse(String str) {
		NetResult re = this.parseJSON(str);
		if (re.getState() == JSONKey.STATE_SUCCESS) {
			String data = re.getData();
			if (!StringUtil.isEmpty(data)) {
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(data);
					Version version = new Version();
					// org.json's getString throws JSONException when a key is absent. If any of
					// the four keys is missing, the whole parse fails and returns the NetResult
					// with an error message.
					String description = jsonObj.getString("descs");
					version.setDescription(description);
					// The compulsory flag is kept as the string received; it is not converted to a
					// boolean here.
					String mustUpdate = jsonObj.getString("compulsory");
					version.setMustUpdate(mustUpdate);
					String url = jsonObj.getString("updateurl");
					version.setUrl(url);
					String versionName = jsonObj.getString("ver");
					version.setVersionName(versionName);
					return version;
				} catch (JSONException e) {
					e.printStackTrace();
					re.setErrorMsg("数据格式错误");
				}
			}
		}
		return re;
	}

}
