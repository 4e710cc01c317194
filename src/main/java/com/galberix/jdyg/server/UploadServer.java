/*
 * Reads a status, a message, a path and an id string from the reply into code, tips, result and
 * extra, then defers to the base class. Its constructor also forwards a send type and an
 * UploadProgress listener.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.util.PFInputStream;

public class UploadServer extends BaseDataService {

	public UploadServer(DataServiceResponder handler, byte[] dataBytes,
			String method, Context context, int sendType,
			UploadProgress listener) {
		super(handler, dataBytes, method, context, sendType, listener);
	}

	@Override
	public DataServiceResult parseResponse(byte[] response,
			DataServiceResponder responder, DataServiceResult result) {
		PFInputStream st=new PFInputStream(response);
		int rlt = st.readInt32();
		result.code=rlt+"";
		String msg = st.readString();
		result.tips=msg;
		
		String url = st.readString();
		// A path containing '|' is kept as given, and any other path gets a leading slash, so
		// "a.jpg" becomes "/a.jpg".
		if(url.contains("|")){
			result.result=url;
		}else{
			result.result = "/" + url;
		}
		
		
		String urlId = st.readString();
		result.extra=urlId;
		return super.parseResponse(response, responder, result);
	}

}
