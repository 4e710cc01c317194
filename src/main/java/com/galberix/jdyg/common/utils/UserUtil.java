/*
 * Treats a user as logged in only when shared preferences hold a non-empty login name under
 * historyname and a non-empty password under pwd. Nothing is checked against the server.
 */
package com.galberix.jdyg.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.component.utils.ActivityUtil;
import com.android.component.utils.StringUtil;

public class UserUtil {

    public static boolean isLogin(Context context) {

        SharedPreferences mSp = ActivityUtil.getSharedPreferences(context);
        String loginName = mSp.getString("historyname", "");
        String password = mSp.getString("pwd", "");
        if (StringUtil.isEmpty(loginName) || StringUtil.isEmpty(password))
            return false;

        return true;
    }
}
