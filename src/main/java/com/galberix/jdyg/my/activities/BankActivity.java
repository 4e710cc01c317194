/*
 * Shows a points web page in a ProgressWebView and decides where the header's right button leads.
 * onCreate loads the page with a token built from the saved uid and pwd, and sends a
 * perfectInfoAuthStatus.action request whose reply, in onResult, sets typeStatus and info.
 * onResume reads a per-user "isconfirm" flag from shared preferences, and both onResume and
 * onResult use it to force typeStatus to "0". The right button opens PerfectInformationOkAcitivty
 * when typeStatus is set and not "-1", and the mobile validation screen otherwise; without a valid
 * saved mobile it offers to bind one instead.
 */
package com.galberix.jdyg.my.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.constant.ServerHost;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.PerfectInfoStatusServer;
import com.galberix.jdyg.ui.BaseActivity;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.PwdUtil;
import com.galberix.jdyg.util.http.YebanDialogInterface;
import com.galberix.jdyg.view.ProgressWebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BankActivity extends BaseActivity implements View.OnClickListener, BaseDataService.DataServiceResponder {

    private ProgressWebView webView;
    /**
     * Holds the status from the last perfectInfoAuthStatus.action reply, or "0" when the local
     * confirm flag overrides it; while it is still null, the right button goes to the validation
     * screen.
     */
    private String typeStatus;
    private String info;
    /**
     * Copy of the shared preference "isconfirm" plus uid, refreshed in each onResume.
     */
    private boolean isconfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bank);
        initHeader(this, "返回", "夜班积分", "完善信息", this);
        // The loading dialog stays up until the page-finished listener below dismisses it.
        mShowDialog();
        webView = (ProgressWebView) findViewById(R.id.wv_adver);

        TextView tv = (TextView) findViewById(R.id.tv_close);
        tv.setVisibility(View.VISIBLE);
        tv.setOnClickListener(this);

        webView.setListener(new ProgressWebView.WebPageFinishListener() {
            @Override
            public void finish() {
                mDismissDialog();
            }
        });
        String ywid = sp.getString("uid", "");
        String pwd = sp.getString("pwd", "");
        String tokend = PwdUtil.pwd(ywid, pwd);
        // The key parameter is PwdUtil.getMD5String applied to the current time in milliseconds,
        // so each load sends a different value.
        webView.getWebView().loadUrl(ServerHost.url("https://score.service.example/score.do?token=") + tokend + "&key=" + PwdUtil.getMD5String(System.currentTimeMillis() + ""));
        doStats();
    }

    public static void launch(Context context) {
        Intent inent = new Intent(context, BankActivity.class);
        context.startActivity(inent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_top_bar_left:
                if (webView.getWebView().canGoBack()) {
                    webView.getWebView().goBack();
                } else {
                    finish();
                }
                break;
            case R.id.tv_top_bar_right:
                String mobile = sp.getString("mobile", "");
                if (AllUtils.isMobileNO(mobile)) {

                    // Example: with a valid mobile and typeStatus "2", the info screen receives
                    // typeStatus "2" and info; with "-1" or null the code falls through to the
                    // validation screen.
                    if (typeStatus != null && !typeStatus.equals("-1")) {
                        Intent intent = new Intent(this, PerfectInformationOkAcitivty.class);
                        intent.putExtra("typeStatus", this.typeStatus);
                        intent.putExtra("info", info);
                        startActivity(intent);
                        return;
                    }
                    startActivity(new Intent(this, ValidationMobileSendCodeActivity.class));

                } else {
                    // Only choice 0 of the two-item dialog opens the binding screen; the other
                    // choice does nothing further.
                    AllUtils.getPopDialog(this, new YebanDialogInterface() {

                        @Override
                        public void itemClick(int pos) {
                            if (pos == 0) {
                                startActivity(new Intent(BankActivity.this, BindingMobileSendCodeActivity.class));
                                return;
                            }
                        }
                    }, new String[]{"是", "否"}, "您还没有绑定手机号，是否去绑定？", -1);
                    return;
                }
                break;
            case R.id.tv_close:
                if (webView != null) {
                    webView.destroy();
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        boolean flag = true;
        // Key code 4 is the back key; when the page has history, back steps through it and the
        // event counts as handled instead of leaving the activity.
        if (keycode == 4 && webView.getWebView().canGoBack()) {
            webView.getWebView().goBack();
            flag = true;
        } else {
            flag = super.onKeyDown(keycode, event);
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    private void doStats() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The request body is the uid alone, written with PFOutPutStream.writeString.
            baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
            new PerfectInfoStatusServer(this, baos.toByteArray(), "perfectInfoAuthStatus.action",
                    this).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // The flag is keyed by uid, so another user reads a different key; when true it sets
        // typeStatus to "0" before any reply.
        isconfirm = sp.getBoolean("isconfirm" + sp.getString("uid", ""), false);
        if (isconfirm) {
            typeStatus = "0";
        }
        super.onResume();
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onResult(BaseDataService.DataServiceResult result) {
        if ("perfectInfoAuthStatus.action".equals(result.action)) {
            typeStatus = result.extra;
            // Example: code "1", extra "-1" and isconfirm true gives typeStatus "0"; any other
            // case with code "1" clears the stored flag for this uid instead.
            if ("1".equals(result.code)) {
                if ("-1".equals(typeStatus) && isconfirm) {
                    typeStatus = "0";
                } else {
                    sp.edit().putBoolean("isconfirm" + sp.getString("uid", ""), false).commit();
                }
                info = result.extra1;
            } else {
                // On a non-success code the flag still wins, but only when the returned status is
                // not "-1".
                if (isconfirm && !"-1".equals(typeStatus)) {
                    typeStatus = "0";
                }
            }
        }
    }
}
