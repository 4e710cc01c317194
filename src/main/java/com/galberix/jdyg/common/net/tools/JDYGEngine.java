/*
 * Base class for network engines that POST through the byte HTTP client to one fixed service
 * address, with the endpoint path taken from a Url constant. The two-argument constructor leaves
 * mUrl null and passes no path, and setUrl later sets both together.
 */
package com.galberix.jdyg.common.net.tools;

import android.content.Context;
import android.os.Handler;

import com.android.component.net.BaseEngine;
import com.android.component.net.client.IHttpClient;

public abstract class JDYGEngine extends BaseEngine {

    protected Url mUrl;

    public JDYGEngine(Context context, Handler handler) {
        super(context, "http://ocr.service.example/ocr3", null, IHttpClient.ClientType.ByteHttpClient, IHttpClient.RequestMethod.POST, handler);
    }

    public JDYGEngine(Context context, Url url, Handler handler) {
        super(context, "http://ocr.service.example/ocr3", url.getUrl(), IHttpClient.ClientType.ByteHttpClient, IHttpClient.RequestMethod.POST, handler);
        mUrl = url;
    }

    public void setUrl(Url url) {
        mUrl = url;
        setRequestUrl(url.getUrl());
    }

}
