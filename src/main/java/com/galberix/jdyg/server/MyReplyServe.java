/*
 * Parses a reply list into ReplyBean objects, each filled from one JSON element with fields whose
 * names start with f, sub or s. The stream carries a status integer and a message. On status 1 it
 * also carries three more strings: allreplycount, zan and the JSON array. Every Exception is
 * caught here, so a bad array or a failed read still ends in the base parseResponse with whatever
 * code, tips and result were set.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.bean.ReplyBean;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyReplyServe extends BaseDataService {

	public MyReplyServe(DataServiceResponder responder, byte[] data,
			String serverCode, Context ctx) {
		super(responder, data, serverCode, ctx);
	}

	@Override
	public DataServiceResult parseResponse(byte[] resp,
			DataServiceResponder responder, DataServiceResult result) {

		try {
			PFInputStream pis = new PFInputStream(resp);
			int ss= pis.readInt32();
			result.code = ss + "";
			String zt = pis.readString();
			result.tips =zt;
			// Only status 1 reads past the message; for any other status the result is left as it
			// came in.
			if (1 == ss) {
				// allreplycount and zan are read to move the stream to the third string; dropping
				// either read would hand the wrong string to the JSONArray constructor.
				String allreplycount = pis.readString();
				String zan = pis.readString();
				String dynamiclist = pis.readString();
				JSONArray array = new JSONArray(dynamiclist);
				List<ReplyBean> tribeInfos = new ArrayList<ReplyBean>();
				for (int j = 0; j < array.length(); j++) {
					JSONObject object = array.getJSONObject(j);
					ReplyBean tribeInfo = new ReplyBean();
					String fage = JsonUtils.getJsonString(object,"fage");
					tribeInfo.setFage(fage);
					String fcontent = JsonUtils.getJsonString(object,"fcontent");
					tribeInfo.setFcontent(fcontent);
					int fctime = JsonUtils.getJsonInt(object,"fctime");
					tribeInfo.setFctime(fctime);
					String fctimeStr = JsonUtils.getJsonString(object,"fctimeStr");
					tribeInfo.setFctimeStr(fctimeStr);
					String fhpic = JsonUtils.getJsonString(object,"fhpic");
					tribeInfo.setFhpic(fhpic);
					String fnname = JsonUtils.getJsonString(object,"fnname");
					tribeInfo.setFnname(fnname);
					int fsex = JsonUtils.getJsonInt(object,"fsex");
					tribeInfo.setFsex(fsex);
					String fsign = JsonUtils.getJsonString(object,"fsign");
					tribeInfo.setFsign(fsign);
					int fv = JsonUtils.getJsonInt(object,"fv");
					tribeInfo.setFv(fv);
					int rows = JsonUtils.getJsonInt(object,"rows");
					tribeInfo.setRows(rows);
					long fywid = JsonUtils.getJsonLong(object,"fywid");
					tribeInfo.setFywid(fywid);
					String subcontent = JsonUtils.getJsonString(object,"subcontent");
					tribeInfo.setSubContent(subcontent);
					String subpic = JsonUtils.getJsonString(object,"subpic");
					tribeInfo.setSubpic(subpic);
					int bc = JsonUtils.getJsonInt(object,"bc");
					tribeInfo.setBc(bc);
					long subid = JsonUtils.getJsonLong(object,"subid");
					tribeInfo.setSubid(subid);
					String subt = JsonUtils.getJsonString(object,"subt");
					tribeInfo.setSubt(subt);
					long sywid = JsonUtils.getJsonLong(object,"sywid");
					tribeInfo.setSywid(sywid);
					// subcid goes straight from the JSON lookup to the setter, read as a long like
					// subid and sywid.
					tribeInfo.setSubcid(JsonUtils.getJsonLong(object,"subcid"));
					String suname = JsonUtils.getJsonString(object,"suname");
					tribeInfo.setSuname(suname);
					String suhpic = JsonUtils.getJsonString(object,"suhpic");
					tribeInfo.setSuhpic(suhpic);
					int sctime = JsonUtils.getJsonInt(object,"sctime");
					tribeInfo.setSctime(sctime);
					String sctimeStr = JsonUtils.getJsonString(object,"sctimeStr");
					tribeInfo.setSctimeStr(sctimeStr);

					tribeInfos.add(tribeInfo);
				}
				// Assigned after the loop, so an exception on any element leaves result unset
				// while code and tips remain.
				result.result=tribeInfos;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Called after success or after any caught exception.
		return super.parseResponse(resp, responder, result);
	}
}
