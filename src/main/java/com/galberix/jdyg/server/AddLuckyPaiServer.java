/*
 * Decodes a reply made of an int status, a tips string and a result string, and copies all three
 * onto the result. Whatever was filled before an exception still reaches super.parseResponse.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.util.PFInputStream;

public class AddLuckyPaiServer extends BaseDataService {

    public AddLuckyPaiServer(DataServiceResponder listener, byte[] data, String tag, Context context) {
        super(listener, data, tag, context);
    }

    @Override
    public DataServiceResult parseResponse(byte[] body,
                                              DataServiceResponder listener, DataServiceResult result) {
        try {
            PFInputStream ab = new PFInputStream(body);
            int statusCode = ab.readInt32();
            result.code = statusCode+"";
            result.tips = ab.readString();
            // This string is read and stored whatever the status, unlike the parsers that read it
            // only on status 1.
            result.result = ab.readString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.parseResponse(body, listener, result);
    }
}
