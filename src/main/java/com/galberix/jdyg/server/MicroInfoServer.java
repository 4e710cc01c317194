/*
 * Decodes the detail reply for a single item into a MicroInfoBean, including two nested lists. It
 * reads the status code, message and JSON string in that order, and a code of 1 leads to parsing
 * the top-level object and then the "plist" and "clist" values. Each of those values is JSON array
 * text that parseList turns into an array, and its elements become raise and comment beans. A
 * JSONException anywhere in this chain marks the reply as failed before the base class's
 * parseResponse runs.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;
import com.galberix.jdyg.weizhu.bean.MicroCommentBean;
import com.galberix.jdyg.weizhu.bean.MicroInfoBean;
import com.galberix.jdyg.weizhu.bean.MicroRaiseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MicroInfoServer extends BaseDataService {

	public MicroInfoServer(DataServiceResponder responder, byte[] data,
			String action, Context context) {
		super(responder, data, action, context);
	}

	@Override
	public DataServiceResult parseResponse(byte[] res,
			DataServiceResponder responder, DataServiceResult result) {
		try {
			PFInputStream is = new PFInputStream(res);
			// The string form is what gets stored, while the branch below compares the int, so
			// only 1 leads to parsing.
			int rlt = is.readInt32();
			result.code = rlt + "";
			String message = is.readString();
			result.tips = message;
			String json = is.readString();
			Logs.i("状态码" + rlt + "msg" + message + json);
			// Other codes skip parsing and leave result.result as it came in.
			if (rlt == 1) {
				JSONObject obj = new JSONObject(json);
				MicroInfoBean micro = new MicroInfoBean();
				micro.setUname(JsonUtils.getJsonString(obj, "uname"));
				micro.setCnum(JsonUtils.getJsonInt(obj, "cnum"));
				micro.setAge(JsonUtils.getJsonString(obj, "age"));
				micro.setContent(JsonUtils.getJsonString(obj, "content"));
				micro.setCycle(JsonUtils.getJsonString(obj, "cycle"));
				micro.setHpic(JsonUtils.getJsonString(obj, "hpic"));
				micro.setJobs(JsonUtils.getJsonString(obj, "jobs"));
				micro.setLevel(JsonUtils.getJsonInt(obj, "level"));
				micro.setPeoples(JsonUtils.getJsonInt(obj, "peoples"));
				micro.setPic(JsonUtils.getJsonString(obj, "pic"));
				micro.setPiccount(JsonUtils.getJsonInt(obj, "piccount"));
				micro.setPj(JsonUtils.getJsonInt(obj, "pj"));
				micro.setPnum(JsonUtils.getJsonInt(obj, "pnum"));
				micro.setRaiseid(JsonUtils.getJsonLong(obj, "raiseid"));
				micro.setScore(JsonUtils.getJsonDouble(obj, "score"));
				micro.setSex(JsonUtils.getJsonInt(obj, "sex"));
				micro.setSvip(JsonUtils.getJsonInt(obj, "svip"));
				micro.setTitle(JsonUtils.getJsonString(obj, "title"));
				micro.setUt(JsonUtils.getJsonString(obj, "ut"));
				micro.setV(JsonUtils.getJsonInt(obj, "v"));
				micro.setYwid(JsonUtils.getJsonLong(obj, "ywid"));
				micro.setPtime(JsonUtils.getJsonString(obj, "ptime"));
				micro.setRtime(JsonUtils.getJsonString(obj, "rtime"));
				micro.setStatus(JsonUtils.getJsonInt(obj, "status"));
				micro.setPuberror(JsonUtils.getJsonString(obj, "puberror"));
				micro.setFirstpay(JsonUtils.getJsonInt(obj, "firstpay"));
				micro.setFpmoney(JsonUtils.getJsonDouble(obj, "fpmoney"));
				micro.setIsuploadact(JsonUtils.getJsonInt(obj, "isuploadact"));
				micro.setIsshareout(JsonUtils.getJsonInt(obj, "isshareout"));
				micro.setShareoutinfo(JsonUtils.getJsonString(obj, "shareoutinfo"));
				micro.setLastpay(JsonUtils.getJsonInt(obj, "lastpay"));
				micro.setCtime(JsonUtils.getJsonString(obj, "ctime"));
				micro.setLpmoney(JsonUtils.getJsonDouble(obj, "lpmoney"));
				micro.setGhpic(JsonUtils.getJsonString(obj, "ghpic"));
				micro.setPraise(JsonUtils.getJsonInt(obj, "praise"));
				micro.setJoins(JsonUtils.getJsonInt(obj, "joins"));
				micro.setBstime(JsonUtils.getJsonString(obj, "bstime"));
				micro.setUatime(JsonUtils.getJsonString(obj, "uatime"));
				micro.setFptime(JsonUtils.getJsonString(obj, "fptime"));
				micro.setSotime(JsonUtils.getJsonString(obj, "sotime"));
				micro.setLptime(JsonUtils.getJsonString(obj, "lptime"));
				List<MicroRaiseBean> raises = new ArrayList<MicroRaiseBean>();
				// plist is fetched as a string and parsed again as an array. If it is missing or
				// cannot be parsed, it is treated as an empty list.
				JSONArray pj = parseList(obj, "plist");
				// parseList guards only the parse of the list text. If an element is not a JSON
				// object, getJSONObject throws, the outer catch runs, and the whole detail is
				// dropped with code "0".
				for (int i = 0; i < pj.length(); i++) {
					JSONObject pObj = pj.getJSONObject(i);
					MicroRaiseBean raiseBean = new MicroRaiseBean();
					raiseBean.setCtime(JsonUtils.getJsonInt(pObj, "ctime"));
					raiseBean.setCtimeStr(JsonUtils.getJsonString(pObj, "ctimeStr"));
					raiseBean.setHeadpic(JsonUtils.getJsonString(pObj, "headpic"));
					raiseBean.setId(JsonUtils.getJsonLong(pObj, "id"));
					raiseBean.setNickname(JsonUtils.getJsonString(pObj, "nickname"));
					raiseBean.setYwid(JsonUtils.getJsonLong(pObj, "ywid"));
					raises.add(raiseBean);
				}
				micro.setPlist(raises);
				List<MicroCommentBean> comments = new ArrayList<MicroCommentBean>();
				// An absent, empty or unparsable value gives a zero-length array here as well, so
				// the loop body does not run.
				JSONArray cj = parseList(obj, "clist");
				for (int i = 0; i < cj.length(); i++) {
					JSONObject cObj = cj.getJSONObject(i);
					MicroCommentBean cBean = new MicroCommentBean();
					cBean.setCtime(JsonUtils.getJsonInt(cObj, "ctime"));
					cBean.setCtimeStr(JsonUtils.getJsonString(cObj, "ctimeStr"));
					cBean.setDid(JsonUtils.getJsonLong(cObj, "did"));
					cBean.setFhpic(JsonUtils.getJsonString(cObj, "fhpic"));
					cBean.setFname(JsonUtils.getJsonString(cObj, "fname"));
					cBean.setFsex(JsonUtils.getJsonInt(cObj, "fsex"));
					cBean.setFywid(JsonUtils.getJsonLong(cObj, "fywid"));
					cBean.setPid(JsonUtils.getJsonLong(cObj, "pid"));
					cBean.setRcid(JsonUtils.getJsonLong(cObj, "rcid"));
					cBean.setText(JsonUtils.getJsonString(cObj, "text"));
					cBean.setTname(JsonUtils.getJsonString(cObj, "tname"));
					comments.add(cBean);
				}
				micro.setClist(comments);
				// Assigned after both nested lists are read. A missing or unparsable list is left
				// empty instead of dropping the whole detail.
				result.result = micro;
			}
		} catch (JSONException e) {
			// Only JSONException is caught. A detail that cannot be parsed is not reported as a
			// success with no result.
			e.printStackTrace();
			// For example, a reply with code 1 whose JSON text is malformed ends with code "0"
			// while tips still holds the server message.
			result.code = "0";
		}
		return super.parseResponse(res, responder, result);
	}

	/**
	 * Returns the array held under key as JSON text. A null or zero-length string gives a new
	 * empty array, and so does text that fails to parse, so callers always get a non-null array
	 * they can loop over directly.
	 */
	private static JSONArray parseList(JSONObject obj, String key) {
		try {
			String s = JsonUtils.getJsonString(obj, key);
			// The null test must come before length() to avoid dereferencing null, and empty text
			// is handled here instead of being passed to the JSONArray constructor.
			if (s == null || s.length() == 0) {
				return new JSONArray();
			}
			return new JSONArray(s);
		} catch (JSONException e) {
			e.printStackTrace();
			return new JSONArray();
		}
	}

}
