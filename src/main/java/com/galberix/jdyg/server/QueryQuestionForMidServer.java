/*
 * Parses a binary reply describing one item identified by mid and copies it onto a Conversation
 * passed in by the caller, which is changed in place and returned as the result. After a status
 * integer and a tip string, status 1 brings a JSON object whose fields fill a DepartQuestionBean.
 * Every bean value is then turned into text on the conversation, and the extra type is set to
 * Constant.EXTRA_TYPE_D2D. Any other status, or any exception, calls responder.onFailure. The
 * result is returned directly without calling the base class's parseResponse.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.bean.Conversation;
import com.galberix.jdyg.bean.DepartQuestionBean;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import org.json.JSONObject;

public class QueryQuestionForMidServer extends BaseDataService{
	/**
	 * The caller supplies this object and parseResponse fills it in place, so the caller's own
	 * object changes.
	 */
	private Conversation conversation;
	public QueryQuestionForMidServer(DataServiceResponder responder,
			byte[] bytes, String method, Context context,Conversation conversation) {
		super(responder, bytes, method, context);
		this.conversation=conversation;
	}

	@Override
	public DataServiceResult parseResponse(byte[] data, DataServiceResponder responder,
			DataServiceResult result) {
		try {
			PFInputStream psf=new PFInputStream(data);
			int state=psf.readInt32();
			result.code=state+"";
			String tip=psf.readString();
			// extra first holds the tip; on success it is overwritten below with the raw JSON
			// text.
			result.extra=tip;
			if(1==state){
				String departStr=psf.readString();
				result.extra=departStr;
				// A string that is not a valid JSON object throws here, before any field of
				// conversation is changed, and the catch then reports failure.
				JSONObject obj=new JSONObject(departStr);
				DepartQuestionBean info=new DepartQuestionBean();
				info.setAllucount(JsonUtils.getJsonLong(obj, "allucount"));
				info.setCtime(JsonUtils.getJsonInt(obj, "ctime"));
				info.setCtimeStr(JsonUtils.getJsonString(obj, "ctimeStr"));
				info.setMid(JsonUtils.getJsonLong(obj, "mid"));
				info.setOfficesname(JsonUtils.getJsonString(obj, "officesname"));
				info.setSummary(JsonUtils.getJsonString(obj, "summary"));
				info.setTitle(JsonUtils.getJsonString(obj, "title"));
				info.setTodayucount(JsonUtils.getJsonLong(obj, "todayucount"));
				info.setUtime(JsonUtils.getJsonFloat(obj, "utime"));
				info.setYwid(JsonUtils.getJsonLong(obj, "ywid"));
				info.setNickname(JsonUtils.getJsonString(obj, "nickname"));
				info.setTruename(JsonUtils.getJsonString(obj, "truename"));
				info.setV(JsonUtils.getJsonInt(obj, "v"));
				info.setIscreate(JsonUtils.getJsonString(obj, "iscreate"));
				info.setUtypes(JsonUtils.getJsonString(obj, "utypes"));
				// Each value is appended to "" to make text. A null string from a getter would
				// become the text "null", and a number such as mid 42 becomes "42".
				conversation.setMID(info.getMid()+"");
				conversation.setALLUCOUNT(info.getAllucount()+"");
				conversation.setCTIME(info.getCtime()+"");
				conversation.setCTIMESTR(info.getCtimeStr()+"");
				conversation.setISCREATE(info.getIscreate()+"");
				conversation.setNICKNAME(info.getNickname()+"");
				conversation.setOFFICESNAME(info.getOfficesname()+"");
				conversation.setSUMMARY(info.getSummary()+"");
				conversation.setTITLE(info.getTitle()+"");
				conversation.setTODAYUCOUNT(info.getTodayucount()+"");
				conversation.setYWID(info.getYwid()+"");
				conversation.setV(info.getV()+"");
				conversation.setUTYPES(info.getUtypes()+"");
				conversation.setUTIME(info.getUtime()+"");
				conversation.setExtraType(Constant.EXTRA_TYPE_D2D);
				result.result=conversation;
			}else{
				
				// Failure is reported on the responder, yet the result, with the code and with the
				// tip in extra, is still returned.
				responder.onFailure();
			}
		} catch (Exception e) {
			e.printStackTrace();
			responder.onFailure();
		}
		return result;
	}

}
