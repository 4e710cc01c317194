/*
 * Turns a channel-list response into Channel objects, keeping only entries whose ic equals 1 and
 * marking each kept channel as checked. When the state is not success, the NetResult itself is
 * returned, so callers must check whether they got a list or a NetResult.
 */
package com.galberix.jdyg.dynamic.net.parse;

import com.android.component.net.NetResult;
import com.android.component.net.parse.BaseJSonParse;
import com.android.component.net.parse.JSONKey;
import com.galberix.jdyg.dynamic.bean.Channel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析频道列表
 *
 */
public class ChannelListParse extends BaseJSonParse {

	@Override
	public Object parse(String result) {
		NetResult netResult = parseJSON(result);
		if (netResult.getState() != JSONKey.STATE_SUCCESS) {
			return netResult;
		}
		
		String data = netResult.getData();
		List<Channel> mChannels = new ArrayList<Channel>();
		// 数据为频道数组: [{"cid":..,"name":..,"fname":..,"ic":..}, ...]，只取ic为1的频道
		try {
			JSONArray jsonArray = new JSONArray(data);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				// getInt throws if ic is missing, which ends the loop.
				int ic = json.getInt("ic");
				if (ic == 1) {
					Channel channel = new Channel();
					channel.setId(json.getLong("cid"));
					channel.setName(json.getString("name"));
					channel.setFullName(json.getString("fname"));
					channel.setChecked(true);
					mChannels.add(channel);
				}
			}
		} catch (Exception e) {
			// The error is swallowed and the channels parsed so far are returned; e.g. if the
			// third entry is malformed, only matches among the first two come back.
			e.printStackTrace();
		}
		return mChannels;
	}

}
