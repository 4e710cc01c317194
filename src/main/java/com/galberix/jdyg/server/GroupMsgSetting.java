/*
 * Handles a reply that carries only an outcome: parseResponse reads an int status and a message
 * from PFInputStream into code and tips, then defers to the base class parseResponse. Read errors
 * are printed, and the base call still runs.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.util.PFInputStream;

public class GroupMsgSetting extends BaseDataService {

    public GroupMsgSetting(DataServiceResponder dsr, byte[] bytes,
                           String url, Context context) {
        super(dsr, bytes, url, context);
    }

    @Override
    public DataServiceResult parseResponse(byte[] re,
                                           DataServiceResponder dsr,
                                           DataServiceResult result) {
        try {
            PFInputStream pif = new PFInputStream(re);
            // The status is stored as text, so 1 becomes "1".
            int status = pif.readInt32();
            result.code = (status + "");
            String msg = pif.readString();
            Logs.i("状态码" + status + "msg" + msg);
            result.tips = msg;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.parseResponse(re, dsr, result);
    }

}
