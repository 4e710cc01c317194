/*
 * Asks the server for the current app version, sending the stored user id and the installed
 * version name. It then tells the handler whether a new version is available or not.
 */
package com.galberix.jdyg.common.net;

import android.content.Context;
import android.os.Handler;

import com.android.component.net.NetResult;
import com.android.component.utils.ActivityUtil;
import com.galberix.jdyg.common.bean.Version;
import com.galberix.jdyg.common.constants.What;
import com.galberix.jdyg.common.net.parse.VersionParse;
import com.galberix.jdyg.common.net.tools.JDYGEngine;
import com.galberix.jdyg.common.net.tools.Url;

public class VersionEngine extends JDYGEngine {

    public VersionEngine(Context context,
                         Handler handler) {
        super(context, Url.queryVersion, handler);
    }


    @Override
    protected void onSuccess(final String result) {
        switch (mUrl) {
            case queryVersion:
                Object object = new VersionParse().parse(result);
                // A NetResult from the parser sends no message at all.
                if (!(object instanceof NetResult)) {
                    Version version = (Version) object;
                    // Any version name not exactly equal to the installed one counts as new,
                    // whether it is older or newer; for example, installed "1.2" and server
                    // "1.2.0" still differ.
                    if (!ActivityUtil.getVersionName(mContext).equals(
                            version.getVersionName())) {
                        sendMessage(object,
                                What.HTTP_REQUEST_HAS_NEW_VERSION);
                    } else {
                        sendEmptyMessage(What.HTTP_REQUEST_NO_NEW_VERSION);
                    }
                }
                break;
        }
    }


    @Override
    protected void setParams() {
        switch (mUrl) {
            case queryVersion:
                // "0" is sent when no user id is stored.
                put("loginUserId", ActivityUtil.getSharedPreferences(mContext).getString("uid", "0"));
                put("versionName", ActivityUtil.getVersionName(mContext));
                break;
        }
    }

    @Override
    public void sendRequest() {
        super.sendRequest();
    }
}
