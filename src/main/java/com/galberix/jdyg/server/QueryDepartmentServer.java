/*
 * Loads a list of offices. When the 32-bit status is 1, the message and the JSON array string are
 * read, and the raw array is stored through DepartmentDao under the Officetype passed to the
 * constructor. Each element then becomes a DepartmentBean in result.result. A non-1 status or any
 * exception calls responder.onFailure(), and in every case the result is then passed to the base
 * class's parseResponse.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.bean.DepartmentBean;
import com.galberix.jdyg.db.dao.DepartmentDao;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询科室列表
 */
public class QueryDepartmentServer extends BaseDataService {

	/**
	 * Key passed along with the raw JSON to DepartmentDao.insert; it is set once, in the
	 * constructor.
	 */
	private String Officetype;

	public QueryDepartmentServer(DataServiceResponder responder, byte[] data,
			String url, Context context, String Officetype) {
		super(responder, data, url, context);
		this.Officetype = Officetype;
	}

	@Override
	public DataServiceResult parseResponse(byte[] res,
			DataServiceResponder responder, DataServiceResult result) {
		try {
			PFInputStream psf = new PFInputStream(res);
			int state = psf.readInt32();
			result.code = state + "";

			// The message is read only inside this branch, so for other statuses result.tips stays
			// as it was.
			if (1 == state) {
				String tip = psf.readString();
				result.tips = tip;
				String departStr = psf.readString();
				result.extra = departStr;
				DepartmentDao dd = new DepartmentDao();
				// The insert runs before JSON parsing, so the raw text is saved even when parsing
				// later throws.
				dd.insert(departStr, Officetype);

				JSONArray array = new JSONArray(departStr);
				List<DepartmentBean> infos = new ArrayList<DepartmentBean>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					DepartmentBean info = new DepartmentBean();
					info.setOfficesname(JsonUtils.getJsonString(obj,
							"officesname"));
					info.setAllmrcount(JsonUtils.getJsonLong(obj, "allmrcount"));
					info.setAllucount(JsonUtils.getJsonLong(obj, "allucount"));
					info.setOid(JsonUtils.getJsonLong(obj, "oid"));
					info.setCtime(JsonUtils.getJsonInt(obj, "ctime"));
					info.setLogo(JsonUtils.getJsonString(obj, "logo"));
					info.setOnlinecount(JsonUtils.getJsonLong(obj, "onlinecount"));
					info.setSummary(JsonUtils.getJsonString(obj, "summary"));
					info.setTodaymrcount(JsonUtils
							.getJsonLong(obj, "todaymrcount"));
					info.setTodayucount(JsonUtils
							.getJsonLong(obj, "todayucount"));
					infos.add(info);
				}
				result.result = infos;
			} else {
				responder.onFailure();
			}
		} catch (Exception e) {
			e.printStackTrace();
			responder.onFailure();
		}
		return super.parseResponse(res, responder, result);
	}
}
