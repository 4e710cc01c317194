/*
 * Shows a form for forwarding a square dynamic passed in the intent, with a preview of the
 * forwarded item's first listed image and text and an optional "comment at the same time" toggle.
 * When the passed dynamic is itself a forward, the preview shows its inner item and the text box
 * is prefilled with the forwarder's words. Sending posts an addDynamic request, posts an
 * addComment request too if the toggle is on, broadcasts a count update and closes. An emoji panel
 * feeds inserts and deletions back through callBack, which rebuilds the text with smiley spans.
 */
package com.galberix.jdyg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.component.utils.UniversalImageUtil;
import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.DynamicInfo;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.CommitDynamicServer;
import com.galberix.jdyg.server.RetweetDynamicServer;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.ExParser;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.view.ButtomView;

import java.io.ByteArrayOutputStream;

/**
 * 功能:广场动态转发页面
 *
 */
public class RetweetDynamicActivity extends BaseActivity implements
        BaseDataService.DataServiceResponder, View.OnClickListener, ButtomView.ContentCallBack {
    private ImageView iv_isselect, iv_own_head;
    private EditText tv_msg;
    private TextView tv_own_content, right, toName;
    /**
     * Toggled between 0 and 1 by the checkbox image. 1 makes retweetDynamic also post a comment.
     */
    private int isselect = 0;// 是否同时评论
    private DynamicInfo di = null;// 传入的动态
    /**
     * The item shown in the preview. It is the inner retweet of di when di is a forward, otherwise
     * di itself.
     */
    private DynamicInfo tempInfo = null;// 转发内容实体
    private DynamicInfo replyInfo;// 回复内容实体
    /**
     * Sent back in the "notiftrendcount" broadcast as "pos" so the list can update that row's
     * forward count.
     */
    private int retPosition;// 转发广播更新位置
    private static final int RETWEET_CODE = 1001;// 请求码
    private String opid;
    private ButtomView bv;// 底部布局
    /**
     * Each flag is set only when its response reports code "1". Both start false.
     */
    private boolean RETWEET_END_FLAG = false;
    private boolean COMMIT_END_FLAG = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_retweet);
        // The right header button is "发送" and its click lands in onClick as tv_top_bar_right.
        initHeader(this, "取消", "转发", "发送", this);
        initUi();
    }

    public void initUi() {
        right = (TextView) findViewById(R.id.tv_top_bar_right);
        toName = (TextView) findViewById(R.id.tv_to_name);
        bv = (ButtomView) findViewById(R.id.mcv_chat_below);
        bv.setCallBack(this);
        tv_msg = (EditText) findViewById(R.id.retweet_dynamic_info);
        // The emoji panel receives the edit box so it can work on the same text that callBack
        // edits.
        bv.setActivity(this, tv_msg);
        // Hides the emoji panel when the text box gains focus. The listener set further down
        // replaces this one.
        tv_msg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFoce) {
                if (isFoce) {
                    bv.gone();
                }
            }
        });
        iv_own_head = (ImageView) findViewById(R.id.retweet_dynamic_own_head);
        tv_own_content = (TextView) findViewById(R.id.retweet_dynamic_own_content);
        iv_isselect = (ImageView) findViewById(R.id.retweet_dynamic_isselect);
        iv_isselect.setOnClickListener(this);

        Intent dataIt = getIntent();
        dataIt.getStringExtra("dynamicId");
        // Defaults to 0 if the caller did not pass a list position.
        retPosition = dataIt.getIntExtra("position", 0);
        di = (DynamicInfo) dataIt.getSerializableExtra("di");

        replyInfo = (DynamicInfo) dataIt.getSerializableExtra("replydi");

        if (di != null) {
            toName.setText("同时评论给" + di.getUsername());
        } else {
            toName.setText("同时评论给");
        }

        if (di != null) {
            // A forward ID longer than one character marks di as a forward. Example: di by user A
            // with content "nice" gives the prefilled text "||A:nice".
            if (di.getForwardId() != null && di.getForwardId().length() > 1) {
                tempInfo = di.getRetweetInfo();
                String txtinfo = "||" + di.getUsername() + ":" + di.getContent();
                Spannable ifs = ExParser.getInstance(this)
                        .addSmileySpans(txtinfo);
                tv_msg.setText(ifs);
            } else {
                tempInfo = di;
                tv_msg.setHint("转发心得....");
            }


            tv_msg.requestFocus();
            // 定位光标
            Editable etable = tv_msg.getText();
            // The cursor goes to position 0, so new words are typed before the kept "||A:..."
            // chain.
            Selection.setSelection(etable, 0);// 将光标移至文字开头
        }

        // Shows the current hint as a toast on each focus change. It clears the placeholder hint
        // on focus when the box is empty and puts it back on blur when the hint is empty.
        tv_msg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean flag) {

                tv_msg = (EditText) view;
                CharSequence currCs = tv_msg.getHint();
                String currMsg = "";
                //获取提示内容
                if (currCs != null) {
                    currMsg = currCs.toString();
                }
                Toast.makeText(getApplicationContext(), currMsg, Toast.LENGTH_SHORT).show();
                //如果获得焦点
                if (flag) {
                    if ("转发心得....".equals(currMsg) && tv_msg.getText().length() == 0) {
                        tv_msg.setHint("");
                        tv_msg.setText("");
                    }
                } else {
                    //如果失去焦点且提示为空  恢复提示
                    if ("".equals(currMsg)) {
                        tv_msg.setHint("转发心得....");
                    }
                }
            }
        });

        // Pic holds comma-separated entries. An entry with three or more "|" parts uses the third
        // part, a single-part entry is used whole, and a two-part entry is skipped. Example:
        // "a|b|c,d" gives "c" and then "d", so the last usable entry wins.
        String url = "";
        if (tempInfo.getPic() != null && !"".equals(tempInfo.getPic())) {
            String[] urls = tempInfo.getPic().split(",");

            for (int i = 0; i < urls.length; i++) {
                if (urls[i] != null && !"".equals(urls[i])) {
                    String[] u = urls[i].split("\\|");
                    if (u.length > 2) {
                        url = urls[i].split("\\|")[2];
                    } else if (u.length == 1) {
                        url = u[0];
                    }
                }
            }
        }

        // The preview image is hidden when no usable URL was found.
        if ("".equals(url)) {
            iv_own_head.setVisibility(View.GONE);
        } else {
            UniversalImageUtil.mDisplay(url, iv_own_head, this);
        }

        // The preview text is hidden when the content is empty. Otherwise it is shown with smiley
        // spans.
        if (!"".equals(tempInfo.getContent())
                && tempInfo.getContent() != null) {
            tv_own_content.setText(ExParser.getInstance(this).addSmileySpans(
                    tempInfo.getContent()));
        } else {
            tv_own_content.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_top_bar_left:// 取消并返回
                AllUtils.closeKey(this);
                finish();
                break;
            case R.id.tv_top_bar_right:// 转发请求
                //禁用
                right.setEnabled(false);
                retweetDynamic();
                // 发送广播,更新转发数
                Intent intent = new Intent("notiftrendcount");
                intent.putExtra("type", 1);
                intent.putExtra("pos", retPosition);
                sendBroadcast(intent);
                finish();
                break;
            case R.id.retweet_dynamic_isselect:// 选中同时评论
                if (isselect == 0) {
                    isselect = 1;
                } else {
                    isselect = 0;
                }
                if (isselect == 1) {
                    iv_isselect.setImageResource(R.drawable.checked);
                } else {
                    iv_isselect.setImageResource(R.drawable.uncheck);
                }
                break;
        }
    }

    @Override
    public void onResult(BaseDataService.DataServiceResult result) {
        // Each successful response sets its own flag. The flags keep their values between calls,
        // so the two responses may arrive in either order.
        if ("addDynamic.action".equals(result.action)) { // 转发
            if ("1".equals(result.code)) {
                RETWEET_END_FLAG = true;
            }
        }
        if ("addComment.action".equals(result.action)) {
            if ("1".equals(result.code)) {
                COMMIT_END_FLAG = true;
            }
        }

        if ((COMMIT_END_FLAG && RETWEET_END_FLAG) || isselect == 0) {

            boolean isDetail = false;
            if ("detail".equals(opid)) {
                isDetail = true;
            }
        }
    }

    @Override
    public void onFailure() {
    }

    /**
     * 转发动态
     */
    private void retweetDynamic() {
        // The typed text is used both as the forward text and as the comment text.
        String retweetText = tv_msg.getText() + "";
        Byte type = 1;
        DynamicInfo tempRetDi = null;
        // sourcetext points at the innermost item while forwardID is always di's own ID. Example:
        // forwarding D2, which forwards D1, sends forwardID D2 and sourcetext D1.
        if (di.getRetweetInfo() != null) {
            tempRetDi = di.getRetweetInfo();
        } else {
            tempRetDi = di;
        }
        String forwardID = di.getDid();
        String source = "1";
        String sourcetext = tempRetDi.getDid();
        String piccount = "0";
        // 收起键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(tv_msg.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // Field order is user ID, then a type byte of 1, forward ID, text, source "1", source
            // ID and picture count "0". The user ID defaults to "0" when none is stored.
            baos.write(PFOutPutStream.writeString(sp.getString("uid", "0")));
            baos.write(PFOutPutStream.writeByte(type));
            baos.write(PFOutPutStream.writeString(forwardID));
            baos.write(PFOutPutStream.writeString(retweetText));
            baos.write(PFOutPutStream.writeString(source));
            baos.write(PFOutPutStream.writeString(sourcetext));
            baos.write(PFOutPutStream.writeString(piccount));
            new RetweetDynamicServer(this, baos.toByteArray(),
                    "addDynamic.action", this).execute();
            // The comment request is started right after the forward request, without waiting for
            // the forward's result.
            if (isselect == 1) {
                // 同时评论
                if (!"detail".equals(opid)) {
                    String dynamicId = di.getDid();
                    String fid = di.getYwid();
                    String did = "0";
                    ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
                    baos1.write(PFOutPutStream.writeString(sp
                            .getString("uid", "0")));
                    baos1.write(PFOutPutStream.writeString(fid));
                    baos1.write(PFOutPutStream.writeString(dynamicId));
                    baos1.write(PFOutPutStream.writeString(did));
                    baos1.write(PFOutPutStream.writeString(retweetText));
                    new CommitDynamicServer(this, baos1.toByteArray(),
                            "addComment.action", this).execute();
                } else { // 同时评论
                    String dynamicId = di.getDid();
                    String fid = di.getOp_ywidf();
                    String did = di.getOp_did();
                    ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
                    baos1.write(PFOutPutStream.writeString(sp
                            .getString("uid", "0")));
                    baos1.write(PFOutPutStream.writeString(fid));
                    baos1.write(PFOutPutStream.writeString(dynamicId));
                    baos1.write(PFOutPutStream.writeString(did));
                    baos1.write(PFOutPutStream.writeString(retweetText));
                    new CommitDynamicServer(this, baos1.toByteArray(),
                            "addComment.action", this).execute();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 插入表情回调
     */
    @Override
    public void callBack(String content, int positon) {
        // The text is trimmed before editing, so a cursor index read from the untrimmed box can be
        // past its end. initExp then appends instead of inserting.
        String str = tv_msg.getText().toString().trim();
        int index = tv_msg.getSelectionStart();

        // Position 23 is treated as a delete. AllUtils works out how many characters before the
        // cursor to remove, and the cursor moves back by that many, clamped at 0. Example: index 5
        // with length 3 gives a new index of 2.
        if (positon == 23) {
            if (!TextUtils.isEmpty(str)) {
                int endLen = AllUtils.getSubExpression(str, index);
                str = AllUtils.getSubStr(str, index, endLen);
                initExp("", str, index - endLen < 0 ? 0 : index - endLen);
            }
        } else {
            // Any other position inserts content at the cursor.
            initExp(content, str, index);
        }
    }

    private void initExp(String content, String str, int index) {
        StringBuilder sb = new StringBuilder();
        sb.append(str);
        // Inserts only when the index is inside the text. An index equal to the length or out of
        // range appends, which gives the same result when the index equals the length.
        if (index >= 0 && index < str.length()) {
            sb.insert(index, content);
        } else {
            sb.append(content);
        }
        Spannable span = ExParser.getInstance(this).addSmileySpans(
                sb.toString());
        tv_msg.setText(span);
        tv_msg.requestFocus();
        // 定位光标
        Editable etable = tv_msg.getText();
        // Example: text "abc", index 1 and content "xy" give "axybc" with the cursor at 3. The min
        // keeps the cursor inside the text.
        Selection.setSelection(etable, Math.min(content.length() + index, etable.length()));// 将光标移至插入内容之后
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics pairs this onResume call with the onPause call below to time the page.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
