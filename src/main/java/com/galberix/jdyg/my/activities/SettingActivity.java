/*
 * Runs the settings screen, loading stored preferences from mSp into switches, check icons and
 * labels, and writing each change back to mSp and to static fields on BaseApplication.
 * findViewByIds assigns every view field that init and its helpers read, so it has to run first.
 * The two clear actions confirm through AllUtils.getPopDialog, show loadingDialog, and run the
 * clearing on BaseApplication.executors. The background task then posts to handler, which shows a
 * toast and dismisses the dialog on the thread that owns the handler.
 */
package com.galberix.jdyg.my.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.component.utils.FileUtil;
import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.common.activities.BaseActivity;
import com.galberix.jdyg.common.utils.FileCacheUtil;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.db.dao.ChatMessageDao;
import com.galberix.jdyg.db.dao.ConversationDao;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.ToastUtil;
import com.galberix.jdyg.util.http.YebanDialogInterface;
import com.galberix.jdyg.view.SlipButton;

/**
 * Rows that need shared logic go through onClick; the init helpers attach their own anonymous
 * listeners to the other rows.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned when a clear is confirmed and dismissed by handler after the background task posts
     * its message.
     */
    private Dialog loadingDialog;

    private SlipButton        slipNotify;
    private SlipButton        slipAudio;
    private SlipButton        slipVibration;
    private TextView          tvAudio;
    private TextView          tvPassword;
    private LinearLayout      llAudio;

    private ImageView         ivDisturbOpen;
    private ImageView         ivDisturbNightOpen;
    private ImageView         ivDisturbClose;

    private RelativeLayout    rlDisturbOpen;
    private RelativeLayout    rlDisturbNightOpen;
    private RelativeLayout    rlDisturbClose;

    private TextView          tvTypeface;
    private LinearLayout      llTypefce;

    private TextView          tvBangding;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * worker runnables can report back to that thread through sendEmptyMessage.
     */
    @SuppressLint("HandlerLeak")
    Handler                   handler          = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Message 1 comes from the image cache clear and falls through into case 2, so
                // both clears share the same toast and dismissal.
                case 1:

                case 2:
                    ToastUtil.showToast(SettingActivity.this, "清除完成");
                    // Skips dismissal when no dialog was created or it is already closed.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
            }
        }
    };

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void findViewByIds() {

        slipNotify = (SlipButton) findViewById(R.id.slip_setting_notify);
        slipAudio = (SlipButton) findViewById(R.id.slip_setting_audio);
        slipVibration = (SlipButton) findViewById(R.id.slip_setting_vibration);

        ivDisturbOpen = (ImageView) findViewById(R.id.iv_setting_disturbopen);
        ivDisturbNightOpen = (ImageView) findViewById(R.id.iv_setting_disturbnightopen);
        ivDisturbClose = (ImageView) findViewById(R.id.iv_setting_disturbclose);

        rlDisturbOpen = (RelativeLayout) findViewById(R.id.rl_setting_disturbopen);
        rlDisturbNightOpen = (RelativeLayout) findViewById(R.id.rl_setting_disturbnightopen);
        rlDisturbClose = (RelativeLayout) findViewById(R.id.rl_setting_disturbclose);

        tvAudio = (TextView) findViewById(R.id.tv_setting_audio);
        tvPassword = (TextView) findViewById(R.id.tv_setting_password);
        llAudio = (LinearLayout) findViewById(R.id.ll_setting_audio);
        tvBangding = (TextView) findViewById(R.id.tv_setting_bangding);

        // Only these two clear entries, the typeface row and the binding text are routed to
        // onClick.
        findViewById(R.id.tv_setting_clear).setOnClickListener(this);
        findViewById(R.id.tv_setting_clear_dis).setOnClickListener(this);

        tvTypeface = (TextView) findViewById(R.id.tv_setting_typeface);
        llTypefce = (LinearLayout) findViewById(R.id.ll_setting_typeface);

        llTypefce.setOnClickListener(this);
        tvBangding.setOnClickListener(this);
    }

    @Override
    protected void init() {
        initNotify();
        initAudio();
        initVibration();
        initPasswordUpdate();

        // The label only updates when the stored value is exactly 15, 12 or 18. Any other value
        // leaves the text from the layout unchanged.
        int size = mSp.getInt("txtsize", Constant.TXT_DEFALUT_SIZE);
        switch (size) {
            case 15 :
                tvTypeface.setText("中");

                break;

            case 12 :
                tvTypeface.setText("小");
                break;

            case 18 :
                tvTypeface.setText("大");
                break;
        }
    }

    /**
     * 消息通知
     */
    private void initNotify() {
        // A missing "tipbar" key counts as on.
        boolean isNotify = mSp.getBoolean("tipbar", true);
        if (isNotify) {
            slipNotify.setCheck(true);
        } else {
            slipNotify.setCheck(false);
        }
        slipNotify.setOnChangedListener(new SlipButton.OnChangedListener() {

            @Override
            public void OnChanged(boolean CheckState) {
                // Each toggle updates BaseApplication.isTipbar and the stored "tipbar" value
                // together, so the in-memory flag and the persisted one match.
                if (CheckState) {// 选中
                    BaseApplication.isTipbar = true;
                    mSp.edit().putBoolean("tipbar", true).commit();
                } else {// 未选中
                    BaseApplication.isTipbar = false;
                    mSp.edit().putBoolean("tipbar", false).commit();
                }
            }
        });


        /**
         * 免打扰
         */
        int discurb = mSp.getInt("night", 3);
        // "night" selects which one of the three check icons is visible, with 3 as the default. A
        // value outside 1 to 3 leaves the icons as the layout has them.
        switch (discurb) {
            case 1 :
                ivDisturbOpen.setVisibility(View.VISIBLE);
                ivDisturbNightOpen.setVisibility(View.GONE);
                ivDisturbClose.setVisibility(View.GONE);
                break;

            case 2 :
                ivDisturbOpen.setVisibility(View.GONE);
                ivDisturbNightOpen.setVisibility(View.VISIBLE);
                ivDisturbClose.setVisibility(View.GONE);
                break;

            case 3 :
                ivDisturbOpen.setVisibility(View.GONE);
                ivDisturbNightOpen.setVisibility(View.GONE);
                ivDisturbClose.setVisibility(View.VISIBLE);
                break;
        }

        // Each row shows only its own icon and stores the same number the switch above maps to
        // that icon. For example, the night row stores 2.
        rlDisturbOpen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ivDisturbOpen.setVisibility(View.VISIBLE);
                ivDisturbNightOpen.setVisibility(View.GONE);
                ivDisturbClose.setVisibility(View.GONE);
                mSp.edit().putInt("night", 1).commit();
            }
        });
        rlDisturbNightOpen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ivDisturbOpen.setVisibility(View.GONE);
                ivDisturbNightOpen.setVisibility(View.VISIBLE);
                ivDisturbClose.setVisibility(View.GONE);
                mSp.edit().putInt("night", 2).commit();
            }
        });
        rlDisturbClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ivDisturbOpen.setVisibility(View.GONE);
                ivDisturbNightOpen.setVisibility(View.GONE);
                ivDisturbClose.setVisibility(View.VISIBLE);
                mSp.edit().putInt("night", 3).commit();
            }
        });

    }

    /**
     * 声音设置
     */
    private void initAudio() {
        // A missing "playvoice" key counts as off. Toggling keeps BaseApplication.isPlayVoice and
        // the stored value in step.
        boolean isAudio = mSp.getBoolean("playvoice", false);
        if (isAudio) {
            slipAudio.setCheck(true);
        } else {
            slipAudio.setCheck(false);
        }
        slipAudio.setOnChangedListener(new SlipButton.OnChangedListener() {

            @Override
            public void OnChanged(boolean CheckState) {
                if (CheckState) {// 选中
                    BaseApplication.isPlayVoice = true;
                    mSp.edit().putBoolean("playvoice", true).commit();
                } else {// 未选中
                    BaseApplication.isPlayVoice = false;
                    mSp.edit().putBoolean("playvoice", false).commit();
                }
            }
        });

        // The label shows the stored sound file name, or "beep.ogg" when none is stored.
        String audio = mSp.getString("voicename", "beep.ogg");
        tvAudio.setText(audio);

        llAudio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The fifth entry is the cancel item, so pos<4 ignores index 4. Otherwise the
                // chosen file is played from assets as a preview, then stored in
                // BaseApplication.voiceName, in "voicename" and in the label. For example, pos 2
                // selects "beep1.wav".
                final String[] arr = new String[]{"beep.ogg", "beep.wav", "beep1.wav", "beep2.wav","取消"};
                AllUtils.getPopDialog(SettingActivity.this, new YebanDialogInterface() {
                    @Override
                    public void itemClick(int pos) {
                        if(pos<4) {
                            AllUtils.playVoice(SettingActivity.this, getAssets(), arr[pos]);
                            BaseApplication.voiceName = arr[pos];
                            mSp.edit().putString("voicename", arr[pos]).commit();
                            tvAudio.setText(arr[pos]);

                        }
                    }
                }, arr, "设置声音", -1);
            }
        });
    }

    /**
     * 震动设置
     */
    private void initVibration() {
        // Follows the same pattern as the sound switch, with "vabrute" defaulting to off and
        // mirrored into BaseApplication.isVabarute.
        boolean isVibration = mSp.getBoolean("vabrute", false);
        if (isVibration) {
            slipVibration.setCheck(true);
        } else {
            slipVibration.setCheck(false);
        }

        slipVibration.setOnChangedListener(new SlipButton.OnChangedListener() {

            @Override
            public void OnChanged(boolean CheckState) {
                if (CheckState) {// 选中
                    BaseApplication.isVabarute = true;
                    mSp.edit().putBoolean("vabrute", true).commit();
                } else {// 未选中
                    BaseApplication.isVabarute = false;
                    mSp.edit().putBoolean("vabrute", false).commit();
                }
            }
        });
    }

    private void initPasswordUpdate() {
        tvPassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The password screen opens only when AllUtils.isLogin returns true. Otherwise the
                // click does nothing here.
                if (AllUtils.isLogin(SettingActivity.this)) {
                    startActivity(new Intent(SettingActivity.this, PasswordUpdateAcitivty.class));

                }
            }
        });

    }

    /**
     * Takes a View so it can serve as a click handler, and simply closes the screen.
     */
    public void doBack(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_setting_bangding :
                if (AllUtils.isLogin(this)) {
                    // The stored "mobile" value, or "" if it is absent, decides the next screen. A
                    // number that AllUtils.isMobileNO accepts opens BindingMobileAcitivty, and
                    // anything else, including "", opens BindingMobileSendCodeActivity.
                    String mobile = mSp.getString("mobile", "");
                    if (AllUtils.isMobileNO(mobile)) {
                        startActivity(new Intent(this, BindingMobileAcitivty.class));

                    } else {
                        startActivity(new Intent(this, BindingMobileSendCodeActivity.class));
                    }

                }
                break;

            case R.id.ll_setting_typeface :
                changeTypeface();
                break;

            case R.id.tv_setting_clear_dis :
                AllUtils.getPopDialog(this, new YebanDialogInterface() {
                    @Override
                    public void itemClick(int pos) {
                        // Index 0 is the confirm item. Cancel and any other index do nothing, so
                        // no dialog is shown.
                        if (pos == 0) {
                            loadingDialog = AllUtils.createLoadingDialog(SettingActivity.this, "正在清理...");
                            loadingDialog.show();
                            // Both image caches are cleared off the calling thread, and message 1
                            // then tells handler to finish up.
                            BaseApplication.executors.submit(new Runnable() {

                                @Override
                                public void run() {
                                    UniversalImageUtil.clearDisCache(SettingActivity.this);
                                    UniversalImageUtil.clearCach(SettingActivity.this);
                                    handler.sendEmptyMessage(1);
                                }
                            });
                        }
                    }
                }, new String[]{"确定", "取消"}, "确定清除", -1);
                break;

            case R.id.tv_setting_clear :
                AllUtils.getPopDialog(this, new YebanDialogInterface() {

                    @Override
                    public void itemClick(int pos) {
                        if (pos == 0) {
                            loadingDialog = AllUtils.createLoadingDialog(SettingActivity.this, "正在清理...");
                            loadingDialog.show();
                            // The dialog is shown before the work is submitted, and message 2 from
                            // doClearChat dismisses it.
                            doClearChat();
                        }
                    }
                }, new String[]{"确定", "取消"}, "确定清除", -1);
                break;
        }
    }

    /**
     * 更改字体
     */
    private void changeTypeface() {
        AllUtils.getPopDialog(mContext, new YebanDialogInterface() {

            @Override
            public void itemClick(int pos) {
                // size only changes in the three size branches. The default branch returns before
                // anything is stored, so the cancel item at index 3 leaves everything as it was.
                // For example, pos 0 stores Constant.TXT_BIG_SIZE in BaseApplication.txtsize and
                // under "txtsize", and sets the label to 大.
                int size = Constant.TXT_DEFALUT_SIZE;
                switch (pos) {
                    case 0 :
                        size = Constant.TXT_BIG_SIZE;
                        tvTypeface.setText("大");
                        break;

                    case 1 :
                        size = Constant.TXT_DEFALUT_SIZE;
                        tvTypeface.setText("中");
                        break;

                    case 2 :
                        size = Constant.TXT_SMALL_SIZE;
                        tvTypeface.setText("小");
                        break;

                    default :
                        return;
                }
                BaseApplication.txtsize = size;
                mSp.edit().putInt("txtsize", size).commit();
            }
        }, new String[]{"大号字体", "中号字体", "小号字体", "取消"}, "字号设置", -1);
    }

    /**
     * 清除聊天记录
     */
    private void doClearChat() {

        // The tables are cleared and the files deleted on the executor, and only after all of that
        // is message 2 sent to dismiss the dialog.
        BaseApplication.executors.submit(new Runnable() {

            @Override
            public void run() {

                new ChatMessageDao().clearFeedTable();
                new ConversationDao().clearFeedTable();
                // Chat voice files (received and recorded) and the video cache are removed together
                // with the message and conversation tables.
                AllUtils.deleteVoice(Constant.CHAT_DIR);
                AllUtils.deleteVoice(Constant.VOICE_DIR);
                FileUtil.deleteFile(FileCacheUtil.getVideoCacheDir(mContext));
                handler.sendEmptyMessage(2);
            }
        });

    }
}
