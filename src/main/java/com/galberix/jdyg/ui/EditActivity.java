/*
 * Edits one profile or group field chosen by the "type" intent extra, sends the new value to the
 * server and hands it back to the caller as an activity result. onCreate calls initUI to read the
 * intent extras and then setData, which picks the title, hint, length limit and a layout style for
 * the type; initStyle then shows or hides the text box, the four marital-status choices and the
 * hide switch. The right header button checks the text and calls requestData (user,
 * "updateUser.action") or requestGroupData (group, "updateGroup.action"), while toggling the hide
 * switch calls setShowOrGone at once. onResult closes the screen only on server code "1", and the
 * back key or left button returns the current defValue without sending it.
 */
package com.galberix.jdyg.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.UserInfo;
import com.galberix.jdyg.common.constants.Action;
import com.galberix.jdyg.common.views.city.LocationSelectorDialogBuilder;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.contactor.Group;
import com.galberix.jdyg.malbum.Bimp;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.SetShowServer;
import com.galberix.jdyg.server.UpdataInfoServer;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.DateTimePickerDialog;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.ToastUtil;
import com.galberix.jdyg.util.http.YebanDialogInterface;
import com.galberix.jdyg.view.SlipButton;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class EditActivity extends BaseActivity implements View.OnClickListener, BaseDataService.DataServiceResponder,
        CompoundButton.OnCheckedChangeListener {

    /**
     * The four marital-status choices; onClick sets marrid to N, L, Y or B from them and
     * setMarrCheck highlights the one picked.
     */
    private TextView rbn, rbl, rby, rbb;// 婚姻状态
    /**
     * type selects the field being edited and ywid is written first in every user request;
     * defValue starts as the incoming value and is overwritten with the text to save, so it is
     * what doFinish and onResult hand back.
     */
    private String type, ywid, defValue;// 传过来的东东
    private EditText content;// 内容
    /**
     * Request code passed to ChangePictureActivity.launch together with the picker size.
     */
    private int CODE_PIC = 6;
    /**
     * One of "N", "Y", "B" or "L"; requestData sends it instead of defValue when type is
     * "married", and onResult copies it into defValue after the server accepts it.
     */
    private String marrid = "N";// 婚姻状态id
    /**
     * Sent instead of defValue when type is "sex"; onCheckedChanged sets it to "0" or "1".
     */
    private String sex = "0";// 性别
    /**
     * Group record edited when the "settype" extra is not "2"; requestGroupData writes all its
     * fields into the request.
     */
    private Group group;// 组
    private TextView spHint;// 隐藏模块
    private TextView mTitle;// 大标题
    private TextView mHint;// 小提示
    private LinearLayout marr;// 婚姻状态
    private RelativeLayout rlSp;// 隐藏开关
    private SlipButton slRefuse;// 隐藏
    private TextView tvSpTip;// 设置提示
    /**
     * setData assigns a limit per type; the length checks in onClick use fixed numbers of their
     * own.
     */
    private int sizeNum = Integer.MAX_VALUE;// 字数上限
    /**
     * title, hintStr and hintTip must be set by a setData branch before initStyle reads them for
     * the header, the box hint and the tip line.
     */
    private String title = "";// 头部标题
    private String hintStr = "";// hint
    private String hintTip = "";// 提示
    /**
     * Read by initSlidButton to choose the hide switch's start state; when it is null the switch
     * starts on.
     */
    private UserInfo info;// 个人信息
    /**
     * "2" means a personal profile field; any other value sends the edit as a group update.
     */
    private String setType;// 是否为群组参数
    private int exType;// 获取方式

    /**
     * 1 while the hide switch is on, 0 otherwise; returned to the caller under "isc".
     */
    private int curIsCheck = 0;// 隐藏状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initUI must run before setData, because setData reads defValue, type and the views that
        // initUI fills.
        super.onCreate(savedInstanceState);
        marrid = "N";
        setContentView(R.layout.edit_activity);
        initUI();
        setData();
    }

    /**
     * defValue split on commas; appendMos rebuilds the book, film or music list from it plus the
     * new entry.
     */
    private String[] arrs;

    /**
     * Each type branch sets the texts before calling initStyle so the style can show them; "name",
     * "hobbies" and "jobs" only change sizeNum and leave the header title empty, and "sex" and
     * "relation" change nothing.
     */
    private void setData() {
        // info has to be read here, before initStyle(1) calls initSlidButton.
        info = (UserInfo) getIntent().getSerializableExtra("uinfo");
        type = getIntent().getStringExtra("type");
        exType = getIntent().getIntExtra("ex", 1);
        // defValue must be non-null here; "a,b" gives ["a","b"], and an empty string gives one
        // empty item, which appendMos treats as an empty list.
        arrs = defValue.split(",");
        content.setText(defValue);
        if (type.equals("depart")) {// 科室（显示隐藏）
            title = "科室/部门";
            hintStr = "填写科室/部门名称";
            hintTip = "科室/部门可设置隐藏或显示";
            sizeNum = 20;
            initStyle(1);
        } else if (type.equals("local")) {// 常出没地
            title = "常出没地";
            hintStr = "填写你常出没的地点名称";
            hintTip = "";
            sizeNum = 20;
            initStyle(4);
        } else if (type.equals("bks")) {// 常读书籍
            title = "添加书籍";
            hintStr = "添加书籍名称";
            hintTip = "分享你平时喜欢的书籍";
            sizeNum = 20;
            initStyle(0);
            // The box starts empty because the existing items stay in arrs and only the new entry
            // is typed.
            content.setText("");
        } else if (type.equals("waddr")) {// 工作地点
            title = "工作地点";
            hintStr = "填写你工作的办公楼";
            hintTip = "";
            sizeNum = 20;
            initStyle(4);
        } else if (type.equals("laddr")) {// 生活地点
            title = "生活地点";
            hintStr = "填写你生活的地点名称";
            hintTip = "";
            sizeNum = 20;
            initStyle(4);
        } else if (type.equals("company")) {// 单位
            title = "单位";
            hintStr = "填写单位名称";
            hintTip = "单位名称可设置隐藏或显示";
            initStyle(1);
            sizeNum = 100;
        } else if (type.equals("specialty")) {// 学科专业
            title = "学科专业";
            hintStr = "输入学科活专业名称";
            hintTip = "";
            initStyle(4);
            sizeNum = 20;
        } else if (type.equals("birthday")) {// 生日
            // Birthday is picked, not typed: the box takes no focus or keyboard, and a tap reaches
            // the et_content case in onClick, which opens DateTimePickerDialog.
            content.setFocusable(false);
            title = "生日";
            hintStr = "选择自己的生日";
            hintTip = "系统会根据你的生日自动算出年龄和星座";
            initStyle(0);
            content.setClickable(true);
            content.setOnClickListener(this);
            content.setInputType(InputType.TYPE_NULL);
        } else if (type.equals("nickname")) {// 昵称
            title = "昵称";
            hintStr = "填写昵称";
            hintTip = "给自己起个有趣的昵称吧";
            initStyle(0);
            content.setVisibility(View.VISIBLE);
            sizeNum = 20;
        } else if (type.equals("sign")) {// 个性签名
            title = "个性签名";
            hintStr = "填写个性签名";
            hintTip = "";
            initStyle(-1);
            sizeNum = 100;
        } else if (type.equals("name")) {
            sizeNum = 32;
        } else if (type.equals("hobbies")) {
            sizeNum = 60;
        } else if (type.equals("summary")) {// 个人说明
            title = "个人说明";
            hintStr = "填写个人说明";
            hintTip = "";
            initStyle(-1);
            sizeNum = 400;
        } else if (type.equals("married")) {// 婚姻状态
            title = "情感状态";
            hintStr = "";
            hintTip = "";
            initStyle(2);
            // Start from the incoming status code and highlight it.
            marrid = defValue;
            setMarrCheck();
        } else if (type.equals("sex")) {// 性别
        } else if (type.equals("jobs")) {// 职位
            sizeNum = 20;
        } else if (type.equals("title")) {// 头衔
            title = "头衔";
            hintStr = "填写头衔";
            hintTip = "头衔可以设置隐藏或显示";
            initStyle(1);
            sizeNum = 100;
        } else if (type.equals("truename")) {// 真实姓名
            title = "真实姓名";
            hintStr = "填写真实姓名";
            hintTip = "真实姓名可以设置隐藏或显示";
            initStyle(1);
            sizeNum = 20;
        } else if (type.equals("relation")) {// 关系类型
        } else if (type.equals("mus")) {// 音乐
            title = "添加音乐";
            hintStr = "添加音乐";
            hintTip = "分享你平时喜欢的音乐";
            sizeNum = 30;
            initStyle(0);
            content.setText("");
        } else if (type.equals("username")) {// 夜班号
            title = "夜班号";
            hintStr = "输入夜班号";
            hintTip = "夜班号是你在夜班的唯一身份ID，只能修改一次，可使用夜班号直接登录";
            initStyle(0);
            sizeNum = 20;
            content.setVisibility(View.VISIBLE);
        } else if (type.equals("school")) {
            title = "毕业院校";
            hintStr = "输入院校名称";
            hintTip = "";
            initStyle(4);
            sizeNum = 100;
        } else if ("city".equals(type)) {
            title = "居住城市";
            hintStr = "填写居住城市";
            hintTip = "";
            initStyle(4);
            // Tapping the box reopens the city picker, and the picker also opens once right away.
            content.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    chooseCity();
                }
            });
            chooseCity();
        } else if ("mos".endsWith(type)) {
            title = "添加电影";
            hintStr = "填写电影名称";
            hintTip = "分享你平时喜欢的电影";
            sizeNum = 30;
            initStyle(0);
            content.setText("");
        }
        // Built last because it needs the title from the branch above; both the left button and
        // the "完成" button are routed to onClick.
        initHeader(EditActivity.this, "", title, "完成", this);
    }

    /**
     * Finds the views, wires the four status choices to onClick and reads the intent extras; the
     * "defvaulue" key is spelled the same way in doFinish and onResult.
     */
    private void initUI() {
        rlSp = (RelativeLayout) findViewById(R.id.rl_sp);
        slRefuse = (SlipButton) findViewById(R.id.sp);
        marr = (LinearLayout) findViewById(R.id.ll_mar);
        spHint = (TextView) findViewById(R.id.tv_sp_hint);
        mTitle = (TextView) findViewById(R.id.tv_mtitle);
        tvSpTip = (TextView) findViewById(R.id.tv_sp_tip);
        mHint = (TextView) findViewById(R.id.tv_mhint);
        rbl = (TextView) findViewById(R.id.rb_l);
        rbl.setOnClickListener(this);
        rbn = (TextView) findViewById(R.id.rb_n);
        rbn.setOnClickListener(this);
        rby = (TextView) findViewById(R.id.rb_y);
        rby.setOnClickListener(this);
        rbb = (TextView) findViewById(R.id.rb_b);
        rbb.setOnClickListener(this);
        content = (EditText) findViewById(R.id.et_content);
        defValue = getIntent().getStringExtra("defvaulue");
        type = getIntent().getStringExtra("type");
        ywid = getIntent().getStringExtra("ywid");
        setType = getIntent().getStringExtra("settype");
        group = (Group) getIntent().getSerializableExtra("group");
    }

    /**
     * Styles: -1 is a tall box alone, 2 the status choices alone, 0 title, tip and box, 4 title
     * and box, 1 everything plus the hide switch; any other value changes no view.
     */
    private void initStyle(int style) {
        if (style == -1) {// 文本框
            content.setHint(hintStr);
            marr.setVisibility(View.GONE);
            mTitle.setVisibility(View.GONE);
            mHint.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            // Sets the box height to 200 dp converted to pixels.
            content.setHeight(AllUtils.dip2px(this, 200));
            tvSpTip.setVisibility(View.GONE);
            rlSp.setVisibility(View.GONE);
        } else if (style == 2) {// 婚姻状态
            marr.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.GONE);
            mHint.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            rlSp.setVisibility(View.GONE);
            tvSpTip.setVisibility(View.GONE);
        } else if (style == 0) {// 只输入框
            content.setHint(hintStr);
            marr.setVisibility(View.GONE);
            mTitle.setVisibility(View.VISIBLE);
            mHint.setVisibility(View.VISIBLE);
            content.setVisibility(View.VISIBLE);
            rlSp.setVisibility(View.GONE);
            tvSpTip.setVisibility(View.GONE);
            mTitle.setText(title);
            mHint.setText(hintTip);
        } else if (style == 4) {// 输入框和标题
            content.setHint(hintStr);
            marr.setVisibility(View.GONE);
            mTitle.setVisibility(View.VISIBLE);
            mHint.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            rlSp.setVisibility(View.GONE);
            tvSpTip.setVisibility(View.GONE);
            mTitle.setText(title);
        } else if (style == 1) {// 全部显示
            content.setHint(hintStr);
            tvSpTip.setVisibility(View.VISIBLE);
            marr.setVisibility(View.GONE);
            mTitle.setVisibility(View.VISIBLE);
            mHint.setVisibility(View.VISIBLE);
            content.setVisibility(View.VISIBLE);
            rlSp.setVisibility(View.VISIBLE);

            mTitle.setText(title);
            mHint.setText(hintTip);
            // Switch label and tip are built from the title, so the title "单位" gives the label
            // "隐藏单位".
            spHint.setText("隐藏" + title);
            tvSpTip.setText("开启 \"隐藏" + title + "\" 将不会显示在个人主页");
            // The start state comes from info before the change listener below is attached.
            initSlidButton();
            slRefuse.setOnChangedListener(new SlipButton.OnChangedListener() {

                @Override
                public void OnChanged(boolean CheckState) {
                    // Field code sent to the server: company 1, depart 2, title 3, truename 4, as
                    // listed in setShowOrGone; any other type sends 0.
                    int mt = 0;
                    if ("depart".equals(type)) {
                        mt = 2;
                    } else if ("title".equals(type)) {
                        mt = 3;
                    } else if ("truename".equals(type)) {
                        mt = 4;
                    } else if ("company".equals(type)) {
                        mt = 1;
                    }
                    // Each toggle sends its own request at once, apart from the Done button, and
                    // records the state in curIsCheck for the result.
                    if (CheckState) {
                        curIsCheck = 1;
                        setShowOrGone(mt, 1);
                    } else {
                        curIsCheck = 0;
                        setShowOrGone(mt, 0);
                    }
                }
            });
        }
    }

    /**
     * For each of the four hideable types, the switch starts off only when info exists and its
     * flag is 0; missing info or any nonzero flag turns it on and sets curIsCheck to 1, and other
     * types leave it untouched.
     */
    private void initSlidButton() {
        if ("depart".equals(type)) {
            if (info != null && info.getDisdp() == 0) {
                slRefuse.setCheck(false);
            } else {
                slRefuse.setCheck(true);
                curIsCheck = 1;
            }
        } else if ("title".equals(type)) {
            if (info != null && info.getDistitle() == 0) {
                slRefuse.setCheck(false);
            } else {
                slRefuse.setCheck(true);
                curIsCheck = 1;
            }
        } else if ("truename".equals(type)) {
            if (info != null && info.getDistn() == 0) {
                slRefuse.setCheck(false);
            } else {
                slRefuse.setCheck(true);
                curIsCheck = 1;
            }
        } else if ("company".equals(type)) {
            if (info != null && info.getDiscp() == 0) {
                slRefuse.setCheck(false);
            } else {
                slRefuse.setCheck(true);
                curIsCheck = 1;
            }
        }
    }

    /**
     * The picked option gets the highlight background and white text and the other three get a
     * white background with grey text; a marrid outside the four codes leaves every color as it
     * was.
     */
    private void setMarrCheck() {
        if ("N".equals(marrid)) {
            rbn.setBackgroundColor(Color.parseColor("#6491DF"));
            rbn.setTextColor(Color.WHITE);

            rby.setBackgroundColor(Color.WHITE);
            rby.setTextColor(Color.parseColor("#8C8C8C"));
            rbb.setBackgroundColor(Color.WHITE);
            rbb.setTextColor(Color.parseColor("#8C8C8C"));
            rbl.setBackgroundColor(Color.WHITE);
            rbl.setTextColor(Color.parseColor("#8C8C8C"));
        } else if ("Y".equals(marrid)) {
            rby.setBackgroundColor(Color.parseColor("#6491DF"));
            rby.setTextColor(Color.WHITE);

            rbn.setBackgroundColor(Color.WHITE);
            rbn.setTextColor(Color.parseColor("#8C8C8C"));
            rbb.setBackgroundColor(Color.WHITE);
            rbb.setTextColor(Color.parseColor("#8C8C8C"));
            rbl.setBackgroundColor(Color.WHITE);
            rbl.setTextColor(Color.parseColor("#8C8C8C"));
        } else if ("B".equals(marrid)) {
            rbb.setBackgroundColor(Color.parseColor("#6491DF"));
            rbb.setTextColor(Color.WHITE);

            rby.setBackgroundColor(Color.WHITE);
            rby.setTextColor(Color.parseColor("#8C8C8C"));
            rbn.setBackgroundColor(Color.WHITE);
            rbn.setTextColor(Color.parseColor("#8C8C8C"));
            rbl.setBackgroundColor(Color.WHITE);
            rbl.setTextColor(Color.parseColor("#8C8C8C"));
        } else if ("L".equals(marrid)) {
            rbl.setBackgroundColor(Color.parseColor("#6491DF"));
            rbl.setTextColor(Color.WHITE);

            rby.setBackgroundColor(Color.WHITE);
            rby.setTextColor(Color.parseColor("#8C8C8C"));
            rbb.setBackgroundColor(Color.WHITE);
            rbb.setTextColor(Color.parseColor("#8C8C8C"));
            rbn.setBackgroundColor(Color.WHITE);
            rbn.setTextColor(Color.parseColor("#8C8C8C"));
        }
    }

    /**
     * 选择城市
     */
    private void chooseCity() {
        // The dialog reports province, city and their ids; only the two names go into the box as
        // "province city", and the text is later sent through the Done button like any other
        // field.
        LocationSelectorDialogBuilder locationDialog = LocationSelectorDialogBuilder.getInstance_2(EditActivity.this);
        locationDialog.setOnSaveLocationLister(new LocationSelectorDialogBuilder.OnSaveLocationLister() {
            @Override
            public void onSaveLocation(String p, String c, String pid, String cid) {
                content.setText(p + " " + c);
            }
        });
        locationDialog.show();
    }

    @Override
    public void onClick(View v) {
        // One handler for the header buttons, the birthday box, the picture button and the status
        // choices.
        switch (v.getId()) {
        case R.id.et_content:
            // Only the birthday branch routes box taps here, since the city branch sets its own
            // listener; the picker writes the chosen date into content.
            DateTimePickerDialog birthday = new DateTimePickerDialog(this);
            birthday.dateTimePicKDialog(content, 1, 0);
            break;
        case R.id.tv_top_bar_left:// 返回
            doFinish();
            break;
        case R.id.tv_top_bar_right:// 确定
            if ("username".equals(type)) {
                // A confirm dialog comes first; index 0 is "确定", and the text is sent only when it
                // is non-empty and at most 10 characters, whatever settype holds.
                AllUtils.getPopDialog(EditActivity.this, new YebanDialogInterface() {

                    @Override
                    public void itemClick(int index) {
                        if (index == 0) {
                            String text = content.getText().toString().trim();
                            if (text.length() > 10) {
                                ToastUtil.showToast(EditActivity.this, "字数长度最多10个字");
                            } else if (TextUtils.isEmpty(text)) {
                                ToastUtil.showToast(EditActivity.this, "请输入内容");
                            } else {
                                defValue = text;
                                requestData();
                            }
                        }
                    }
                }, new String[] { "确定", "取消" }, "夜班号只能修改一次且具有唯一性,请慎重操作", -1);

            } else if ("mos".equals(type) || "bks".equals(type) || "mus".equals(type)) {
                // The new entry is added to arrs by appendMos and the list is sent as a user
                // update; no length or empty check happens on this path.
                String ct = content.getText().toString().trim();
                appendMos(ct);
                requestData();
            } else {
                // defValue is updated only after the checks below pass, so rejected text is not
                // returned if the user then leaves through doFinish.
                String text = content.getText().toString().trim();
                // Limits are 50 for title, school and sign, 16 for name, 200 for summary and 10
                // for every other type; break leaves the switch without sending, so a 12-character
                // nickname is refused.
                if ("title".equals(type) || "school".equals(type) || "sign".equals(type)) {
                    if (text.length() > 50) {
                        ToastUtil.showToast(EditActivity.this, "字数长度最多50个字");
                        break;
                    }
                } else if ("name".equals(type)) {
                    if (text.length() > 16) {
                        ToastUtil.showToast(EditActivity.this, "字数长度最多16个字");
                        break;
                    }
                } else if ("summary".equals(type)) {
                    if (text.length() > 200) {
                        ToastUtil.showToast(EditActivity.this, "字数长度最多200个字");
                        break;
                    }
                } else {
                    if (text.length() > 10) {
                        ToastUtil.showToast(EditActivity.this, "字数长度最多10个字");
                        break;
                    }
                }
                // "married" has no text box, so empty text is let through and requestData sends
                // marrid instead.
                if (TextUtils.isEmpty(text) && !"married".equals(type)) {
                    ToastUtil.showToast(EditActivity.this, "请输入内容");
                    break;
                }
                defValue = text;
                // "2" sends a user update; any other value updates the group, which needs the
                // "group" extra.
                if (setType.equals("2")) {// 个人
                    requestData();
                } else {// 群
                    requestGroupData();
                }
            }
            break;
        case R.id.iv_add:// 图像
            // Limits the picker to one photo and clears the shared selection list Bimp.drr first
            // so earlier picks do not carry over.
            Constant.MAX_PHOTO = 1;// 单选
            Bimp.drr.clear();
            ChangePictureActivity.launch(this, false, CODE_PIC, new Point(90, 90));
            break;
        case R.id.rb_n:
            marrid = "N";
            setMarrCheck();
            break;
        case R.id.rb_l:// 恋爱中
            marrid = "L";
            setMarrCheck();
            break;
        case R.id.rb_y:
            marrid = "Y";
            setMarrCheck();
            break;
        case R.id.rb_b:// 保密
            marrid = "B";
            setMarrCheck();
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doFinish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Result code -1 equals Activity.RESULT_OK; "isc" lets the caller show the hide state even
     * when no text was saved.
     */
    private void doFinish() {
        Intent intent = new Intent();
        intent.putExtra("defvaulue", defValue);
        intent.putExtra("type", type);
        intent.putExtra("isc", curIsCheck);
        setResult(-1, intent);
        finish();
    }

    /**
     * Keeps at most three items: [""] gives "x", ["a"] gives "a,x", ["a","b"] gives "a,b,x", and
     * ["a","b","c"] gives "a,b,x" with the third replaced; a longer list leaves defValue as it
     * was.
     */
    private void appendMos(String ct) {// 添加数据
        if (arrs.length == 1) {
            if (TextUtils.isEmpty(arrs[0])) {
                defValue = ct;
            } else {
                defValue = arrs[0] + "," + ct;
            }
        } else if (arrs.length == 2) {
            defValue = arrs[0] + "," + arrs[1] + "," + ct;
        } else if (arrs.length == 3) {
            defValue = arrs[0] + "," + arrs[1] + "," + ct;
        }
    }

    /**
     * The payload is ywid, type and then the value, each through PFOutPutStream.writeString in
     * that order; the dialog shown first is dismissed in onResult.
     */
    private void requestData() {
        try {
            mShowDialog();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(PFOutPutStream.writeString(ywid));
            baos.write(PFOutPutStream.writeString(type));
            // "married" sends marrid and "sex" sends sex; every other type sends defValue.
            if (type.equals("married")) {
                baos.write(PFOutPutStream.writeString(marrid));
            } else if ("sex".equals(type)) {
                baos.write(PFOutPutStream.writeString(sex));
            } else {
                baos.write(PFOutPutStream.writeString(defValue));
            }

            new UpdataInfoServer(this, baos.toByteArray(), "updateUser.action", this).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The payload is ywid, the field code and the status (1 hide, 0 show) as 32-bit ints; onResult
     * only dismisses the dialog for this action.
     */
    private void setShowOrGone(int type, int status) {// 设置隐藏和显示
        try {
            mShowDialog();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(PFOutPutStream.writeString(ywid));
            baos.write(PFOutPutStream.writeInt32(type));// 1-工作单位 2-科室 3-头衔 4-真实姓名
            baos.write(PFOutPutStream.writeInt32(status));

            new SetShowServer(this, baos.toByteArray(), "enableUserField_4.action", this).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * "sign" stores the text as the group summary with tp 2, "name" stores it as the name with tp
     * 1, and other types send tp 1 with the group unchanged; the whole record follows the uid read
     * from sp, which defaults to "".
     */
    private void requestGroupData() {
        mShowDialog();
        try {
            int tp = 1;
            if ("sign".equals(type)) {
                group.setSummary(defValue);
                tp = 2;
            } else if ("name".equals(type)) {
                tp = 1;
                group.setName(defValue);
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
            baos.write(PFOutPutStream.writeInt32(tp));// 1-名称 2-个人说明
            baos.write(PFOutPutStream.writeString(group.getGid()));
            baos.write(PFOutPutStream.writeString(group.getName()));
            baos.write(PFOutPutStream.writeString(group.getArea()));
            baos.write(PFOutPutStream.writeString(group.getSummary()));
            baos.write(PFOutPutStream.writeString(group.getGtypeid()));

            new UpdataInfoServer(this, baos.toByteArray(), "updateGroup.action", this).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onResult(BaseDataService.DataServiceResult result) {
        mDismissDialog();
        if (!"enableUserField_4.action".equals(result.action)) {
            if ("updateUser.action".equals(result.action)) {
                if ("1".equals(result.code)) {
                    Intent intent = new Intent();
                    // The new nickname is stored under "nickName" and REFRESH_USER_INFO is
                    // broadcast so other screens reload it.
                    if ("nickname".equals(type)) {
                        setSp("nickName", defValue);
                        sendBroadcast(new Intent(Action.REFRESH_USER_INFO));
                    } else if ("married".equals(type)) {
                        // For "married" and "sex" the caller gets the stored code, not displayed
                        // text.
                        defValue = marrid;
                    } else if ("sex".equals(type)) {
                        defValue = sex;
                    } else if ("birthday".equals(type)) {
                        // For birthday the server sends the age in result and the star sign in
                        // extra; each is added to the intent only when non-empty.
                        String age = (String) result.result;
                        if (!TextUtils.isEmpty(age)) {
                            intent.putExtra("age", age);
                        }
                        String star = result.extra;
                        if (!TextUtils.isEmpty(star)) {
                            intent.putExtra("star", star);
                        }
                    }
                    // The keyboard is closed before the result is set and the screen finishes.
                    AllUtils.closeKey(EditActivity.this);
                    intent.putExtra("defvaulue", defValue);
                    intent.putExtra("type", type);
                    intent.putExtra("isc", curIsCheck);
                    setResult(-1, intent);
                    finish();
                }
            } else if ("updateGroup.action".equals(result.action)) {
                if ("1".equals(result.code)) {
                    AllUtils.closeKey(EditActivity.this);
                    Intent intent = new Intent();
                    // The group reply returns no "isc", since group fields have no hide switch.
                    intent.putExtra("defvaulue", defValue);
                    intent.putExtra("type", type);
                    setResult(-1, intent);
                    finish();
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean checked) {
        switch (view.getId()) {
        case R.id.rb_n:
            if (checked) {
                if ("married".equals(type)) {
                    marrid = "N";
                } else if ("sex".equals(type)) {
                    sex = "0";
                }
            }
            break;
        case R.id.rb_y:
            if (checked) {
                if ("married".equals(type)) {
                    marrid = "Y";
                } else if ("sex".equals(type)) {
                    sex = "1";
                }
            }
            break;
        case R.id.rb_b:
            if (checked) {
                marrid = "B";
            }
            break;
        }
    }

    /** ---------------------生命周期-------------------- **/
    @Override
    protected void onDestroy() {
        // Resets the shared picture counter and selection list so the next picker starts empty.
        super.onDestroy();
        BaseApplication.picCount = 0;
        Bimp.drr.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent session tracking, paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
