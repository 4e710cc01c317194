/*
 * Sends the user requests chosen by the inherited mUrl: login, password change, following a user,
 * and the first or a further page of the goodbye-user list. Callers set the matching inputs
 * through the setters before sending. setParams copies them, together with the stored "uid"
 * preference, into the request. onSuccess parses each response with the parser for that URL and
 * reports to the handler with What codes. A successful login saves the user's profile to shared
 * preferences on a background executor, then reopens the per-user database before login success is
 * sent.
 */
package com.galberix.jdyg.common.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.android.component.net.NetResult;
import com.android.component.net.parse.JSONKey;
import com.android.component.net.parse.JSONParse;
import com.android.component.utils.ActivityUtil;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.UserInfo;
import com.galberix.jdyg.common.constants.What;
import com.galberix.jdyg.common.net.parse.FriendParse;
import com.galberix.jdyg.common.net.parse.GoodByeUserListParse;
import com.galberix.jdyg.common.net.parse.UserInfoParse;
import com.galberix.jdyg.common.net.tools.JDYGEngine;
import com.galberix.jdyg.common.net.tools.Url;
import com.galberix.jdyg.common.views.Toast;
import com.galberix.jdyg.db.YEDBHelper;

public class UserEngine extends JDYGEngine {
    /**
     * Request inputs held between the setter calls and setParams; each one is read only by the URL
     * that needs it, and loginName and password are read again when a login succeeds.
     */
    private String loginName;
    private String password;
    private String userId;
    private String oldPassword;
    private String newPassword;
    private int pageIndex;

    public UserEngine(Context context, Url url,
                      Handler handler) {
        super(context, url, handler);
    }

    public UserEngine(Context context,
                      Handler handler) {
        super(context, handler);
    }

    @Override
    protected void onSuccess(String result) {
        // mUrl picks both the parser and the message codes; a URL with no case here sends nothing
        // to the handler.
        switch (mUrl) {
            case login:
                UserInfoParse parse = new UserInfoParse();
                Object object = parse.parse(result);
                // A NetResult from the parser marks a failed login: its error text goes out with
                // the failure code, and nothing is saved.
                if (object instanceof NetResult) {
                    sendMessage(((NetResult) object).getErrorMsg(),
                            What.HTTP_REQUEST_LOGIN_FAILURE);
                    return;
                }
                final UserInfo userInfo = (UserInfo) object;
                // Saving runs asynchronously, so the login success message only arrives after the
                // preferences and database have been set up.
                doLoginSuccese(userInfo);
                break;

            case updatePassword:
                JSONParse jsonParse = new JSONParse();
                NetResult rsobj = jsonParse.parseJSON(result);
                // Success is decided only by the state equalling STATE_SUCCESS; any other state
                // passes the whole result to sendCURDFailure.
                if (rsobj.getState() == JSONKey.STATE_SUCCESS)
                    sendCURDSuccess();
                else {
                    sendCURDFailure(rsobj);
                }
                break;

            case attentionUser:
                FriendParse muParse = new FriendParse();
                Object moobject = muParse.parse(result);
                // Unlike login, an attention failure carries no error text, only its What code.
                if (moobject instanceof NetResult) {
                    sendEmptyMessage(What.HTTP_REQUEST_ATTENTION_FAILURE);
                } else {
                    sendSuccess(moobject, What.HTTP_REQUEST_ATTENTION_SUCCESS);
                }
                break;
            // The new and more queries use the same parser but report through separate new and
            // more callbacks, which keeps a refresh and a next page apart for the handler.
            case queryNewGoodbyeUsers:
                GoodByeUserListParse byeUserListParse = new GoodByeUserListParse();
                Object currentObject = byeUserListParse.parse(result);
                if (currentObject instanceof NetResult) {
                    sendNewFailure(currentObject);
                } else {
                    sendNewSuccess(currentObject);
                }
                break;
            case queryMoreGoodbyeUsers:
                GoodByeUserListParse mByeUserListParse = new GoodByeUserListParse();
                Object currentMoreObject = mByeUserListParse.parse(result);
                if (currentMoreObject instanceof NetResult) {
                    sendMoreFailure(currentMoreObject);
                } else {
                    sendMoreSuccess(currentMoreObject);
                }
                break;
        }
    }

    @Override
    protected void onFailure(String result) {
        // Only the two list queries are handled here: each shows a network toast and sends its own
        // empty message code. Every other URL falls back to the base handling.
        switch (mUrl) {
            case queryNewGoodbyeUsers:
                Toast.show(mContext, "请检查您的网络状况!");
                sendEmptyMessage(10007);
                break;
            case queryMoreGoodbyeUsers:
                Toast.show(mContext, "请检查您的网络状况!");
                sendEmptyMessage(10009);
                break;
            default:
                super.onFailure(result);
                break;
        }
    }

    @Override
    protected void setParams() {
        switch (mUrl) {
            case login:
                put("loginName", loginName);
                put("password", password);
                break;
            case updatePassword:
                // The current user id comes from the "uid" preference written at login; if it was
                // never stored, "0" is sent.
                put("userId", ActivityUtil.getSharedPreferences(mContext).getString("uid", "0"));
                put("oldPassword", oldPassword);
                put("newPassword", newPassword);
                break;
            case attentionUser:
                put("loginUserId", ActivityUtil.getSharedPreferences(mContext).getString("uid", "0"));
                put("attentionUserId", userId);
                break;
            case queryNewGoodbyeUsers:
            case queryMoreGoodbyeUsers:
                put("loginUserId", ActivityUtil.getSharedPreferences(mContext).getString("uid", "0"));
                // pageIndex is sent as a decimal string; it stays 0 unless setPageIndex is called
                // first.
                put("pageIndex", pageIndex + "");
                break;
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Must be called before a login request; these same values are what a successful login saves
     * under "historyname" and "pwd".
     */
    public void setLoginParams(final String loginName, String password) {
        this.loginName = loginName;
        this.password = password;
    }

    /**
     * 设置更改密码参数
     *
     * @param oldPassword
     * @param newPassword
     */
    public void setUpdatePasswordParams(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    /**
     * YWID is set at once on the calling thread, while the preference writes, the database switch
     * and the success message run on the shared executor.
     */
    private void doLoginSuccese(final UserInfo userInfo) {
        BaseApplication.YWID = userInfo.getYwid();
        BaseApplication.executors.submit(new Runnable() {
            @Override
            public void run() {
                SharedPreferences shared = ActivityUtil.getSharedPreferences(mContext);
                SharedPreferences.Editor edt = shared.edit();
                edt.putString("historyname", loginName); // 登陆用户
                edt.putString("pwd", password); // 登陆密码
                edt.putString("url", userInfo.getHeadpic());
                edt.putString("uid", userInfo.getYwid()); // 用户id
                edt.putString("name", userInfo.getUsername()); // 用户名
                edt.putString("nickName", userInfo.getNikename()); // 用户昵称
                edt.putString("age", userInfo.getAge()); // 用户年龄
                edt.putString("sex", userInfo.getSex()); // 用户性别
                edt.putString("mobile", userInfo.getMobile()); // 用户电话
                edt.putString("invitationCode",
                        userInfo.getInvitationCode());// 邀请码
                edt.putBoolean("iscancle", false);
                edt.putString("sign_count",
                        userInfo.getSignCount()); // 签到数量
                edt.putString("photoWallUris",
                        userInfo.getWallpic()); // 照片墙资源
                edt.putBoolean("isLove",
                        userInfo.isLove()); // 关系是否建立 true 已建立 false 未建立
                // The user type letter is compared case-insensitively: D maps to 1, H to 2 and S
                // to 3. Any other letter leaves the stored identify value unchanged.
                if (userInfo.getUtypes().equalsIgnoreCase("D")) {// 用户身份
                    edt.putInt("identify", 1);
                } else if (userInfo.getUtypes().equalsIgnoreCase("H")) {
                    edt.putInt("identify", 2);
                } else if (userInfo.getUtypes().equalsIgnoreCase("S")) {
                    edt.putInt("identify", 3);
                }
                // commit writes synchronously, which matters because the next statement reads
                // "uid" back to name the database.
                edt.commit();
                // Each user gets their own database file named from the id; for example, uid 42
                // gives "42ye.db". The helper is then restarted and fetched before success is
                // reported.
                BaseApplication.DB_NAME = (ActivityUtil.getSharedPreferences(mContext).getString(
                        "uid", "") + "ye.db");
                YEDBHelper.reStart();
                YEDBHelper.getDBInstance();
                sendEmptyMessage(What.HTTP_REQUEST_LOGIN_SUCCESS);
            }
        });

    }
}
