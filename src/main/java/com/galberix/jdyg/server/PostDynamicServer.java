/*
 * Reads the reply to a posting request: a 32-bit status, a message and an id string, which fill
 * code, tips and result in that order before the base class takes over.
 */
package com.galberix.jdyg.server;

import android.content.Context;
import android.util.Log;

import com.galberix.jdyg.util.PFInputStream;

public class PostDynamicServer extends BaseDataService {
    public PostDynamicServer(DataServiceResponder responder , byte[] data , String serverCode , Context ctx) {
	super(responder, data, serverCode , ctx);
    }

    @Override
    public DataServiceResult parseResponse(byte[] resp,
	    DataServiceResponder responder, DataServiceResult res) {
	// Any exception is logged. Fields set before it stay, and res still goes to the base
	// parse.
	try {
	    PFInputStream pis = new PFInputStream(resp);
	    int code = pis.readInt32();
	    res.code = code+"";
	    String zt = pis.readString();
	    res.tips = zt;
	    // The id is read and stored whatever the status, so result can hold text even when code is
	    // not "1".
	    String id = pis.readString();
	    res.result=id;
	} catch (Exception e) {
	    Log.e("PostDynamicServer", "parseResponse failed", e);
	}
	return super.parseResponse(resp, responder, res);
    }
}
