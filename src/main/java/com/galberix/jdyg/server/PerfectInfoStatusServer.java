/*
 * Reads a status reply and, for status 1 with non-empty text, a JSON object whose status and
 * failurereason strings land in extra and extra1. When the status is not 1, or the JSON text is
 * null or empty, extra becomes "-1". The base parseResponse then finishes the result.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.PFInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PerfectInfoStatusServer extends BaseDataService {

	public PerfectInfoStatusServer(DataServiceResponder responder, byte[] data,
			String serverCode,Context ctx) {
		super(responder, data, serverCode, ctx);
	}
	@Override
	public DataServiceResult parseResponse(byte[] resp,
			DataServiceResponder responder, DataServiceResult res) {
		PFInputStream pis = new PFInputStream(resp);
		int code = pis.readInt32();
		
		res.code = code + "";
		String msg = pis.readString();
		res.tips = msg;
		// Comparing the string form gives the same answer as code == 1, since code was turned into
		// text just above.
		if(res.code.equals("1")){
			String json = pis.readString();
		
			if(json==null||json.equals("")){
				res.extra="-1";
			}else{
	            JSONObject obj;
				try {
					obj = new JSONObject(json);
					if(obj!=null){
						// getString throws when a key is absent; if status exists but
						// failurereason does not, extra is already set and extra1 is not.
						res.extra = obj.getString("status");
						res.extra1 = obj.getString("failurereason");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		
		}else{
			res.extra="-1";
		}
		Logs.i("状态码" + code+"msg"+msg);

		return super.parseResponse(resp, responder, res);
	}

}
