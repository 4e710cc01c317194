/*
 * Reads a status integer and a message from the binary reply, records both on the result and logs
 * them. On status 1 it reads one more string that must be a JSON array. Every object in it is
 * mapped field by field onto a new PublishBean, including piccount as an integer and a pipe-packed
 * pic value. The list is then stored and the base class's parseResponse is called.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.bean.PublishBean;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryLienseServer extends BaseDataService {

	public QueryLienseServer(DataServiceResponder responder, byte[] data,
			String url, Context activity) {
		super(responder, data, url, activity);
	}
	@Override
	public DataServiceResult parseResponse(byte[] data,
			DataServiceResponder responder, DataServiceResult result) {
		PFInputStream ab = new PFInputStream(data);
		try {
			int rs = ab.readInt32();
			result.code = rs +"";
			String msg = ab.readString();
			result.tips = msg;
			Logs.i("状态码"+rs+"msg"+msg);
			// Only status 1 reads a third string from the stream; for other codes result.result is
			// left as it was.
			if(1==rs){
				String subscribeStr = ab.readString();
				JSONArray listCases= new JSONArray(subscribeStr);
				List<PublishBean> listCase= new ArrayList<PublishBean>();
				for (int i = 0; i < listCases.length(); i++) {
					JSONObject learObj = listCases.getJSONObject(i);
					PublishBean pb = new PublishBean();
					
					String id=JsonUtils.getJsonString(learObj, "id");
					pb.setId(id);
					String learnUid= JsonUtils.getJsonString(learObj, "uuid");
					pb.setUuid(learnUid);
					String learnYwid=JsonUtils.getJsonString(learObj, "ywid");
					pb.setYwid(learnYwid);
					String learnTitle=JsonUtils.getJsonString(learObj, "title");
					pb.setTitle(learnTitle);
					String subtitle=JsonUtils.getJsonString(learObj, "subtitle");
					pb.setSubtitle(subtitle);
					String learnctime= JsonUtils.getJsonString(learObj, "ctime");
					pb.setCtime(learnctime);
					String utime=JsonUtils.getJsonString(learObj, "utime");
					pb.setUtime(utime);
					String ptime=JsonUtils.getJsonString(learObj, "ptime");
					pb.setPtime(ptime);
					String content=JsonUtils.getJsonString(learObj, "content");
					pb.setContent(content);
					String learnstatus=JsonUtils.getJsonString(learObj, "status");
					String pic=JsonUtils.getJsonString(learObj, "pic");
					if(pic.contains("|")){
						// The regex "[|]" matches a literal pipe, and limit -1 keeps empty pieces,
						// so once the value contains a pipe there are always at least two parts.
						// "9|1" gives picId 9 and belong 1, and a third part such as "9|1|c.jpg"
						// also sets pic.
						String[] arr=pic.split("[|]", -1);
						pb.setPicId(arr[0]);
						pb.setBelong(arr[1]);
						if(arr.length>2) pb.setPic(arr[2]);
					}
					int picCout=JsonUtils.getJsonInt(learObj, "piccount");
					pb.setPicCount(picCout);
					pb.setStatus(learnstatus);
					
					listCase.add(pb);
				}
				result.result = listCase;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.parseResponse(data, responder, result);
	}

}
