/*
 * Decodes a reply holding a status code and a message, and, on status 1, a JSON array of
 * job-history entries. Each entry is copied into a PublishBean with company, department, start and
 * end times, and the quit value and reason. The parsed list replaces the message as result.result,
 * and the base class's parseResponse handles the result afterwards.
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

public class QueryJobServer extends BaseDataService {

	public QueryJobServer(DataServiceResponder responder, byte[] data,
			String url, Context activity) {
		super(responder, data, url, activity);
	}
	@Override
	public DataServiceResult parseResponse(byte[] data,
			DataServiceResponder responder, DataServiceResult result) {
		PFInputStream ab = new PFInputStream(data);
		
		int rs = ab.readInt32();
		result.code = rs +"";

		String msg = ab.readString();

		result.tips = msg;
		// When the status is not 1, or the JSON fails to parse, callers see the message text here,
		// because only a fully built list replaces it.
		result.result = msg;

		if(1==rs){
			String subscribeStr;
			try {
				subscribeStr = ab.readString();
				JSONArray listCases= new JSONArray(subscribeStr);
				List<PublishBean> listCase= new ArrayList<PublishBean>();
				for (int i = 0; i < listCases.length(); i++) {
					JSONObject learObj = listCases.getJSONObject(i);
					PublishBean pb = new PublishBean();

					String company=JsonUtils.getJsonString(learObj, "company");
					pb.setCompany(company);
					String depart=JsonUtils.getJsonString(learObj, "depart");
					pb.setDepart(depart);
					String etime=JsonUtils.getJsonString(learObj, "etime");
					// The entry's etime goes to the to-time, and stime below goes to the
					// from-time.
					pb.setToTime(etime);
					String quit=JsonUtils.getJsonString(learObj, "quit");
					pb.setQuit(quit);
					String quitreason=JsonUtils.getJsonString(learObj, "quitreason");
					pb.setQuitreason(quitreason);
					String stime=JsonUtils.getJsonString(learObj, "stime");
					pb.setFromTime(stime);
					String utime=JsonUtils.getJsonString(learObj, "utime");
					pb.setUtime(utime);
					String title=JsonUtils.getJsonString(learObj, "title");
					pb.setTitle(title);
					String uuid=JsonUtils.getJsonString(learObj, "uuid");
					pb.setUuid(uuid);
					String ywid=JsonUtils.getJsonString(learObj, "ywid");
					pb.setYwid(ywid);
					listCase.add(pb);
				}
				result.result = listCase;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The log runs after parsing, so the status and message are logged even when the JSON
		// failed.
		Logs.i("状态码"+rs+"msg"+msg);
		return super.parseResponse(data, responder, result);
	}

}
