/*
 * Collects a consultation title and optional content, then sends them with the "oId" extra through
 * CreatQuestionServer. The right header button starts the request, and an empty title stops it
 * with a toast. On reply, code "1" shows success, sets BaseApplication.isFromHuizhen to true and
 * closes the screen. Any other code sets it to false and stays open.
 */
package com.galberix.jdyg.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.CreatQuestionServer;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.ToastUtil;
import com.galberix.jdyg.util.http.YebanDialogInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 发布会诊的aty
 */
public class PublishConsultationAty extends BaseActivity implements View.OnClickListener, BaseDataService.DataServiceResponder {
    private EditText title;
    private EditText content;
    /**
     * Read once from the "oId" extra in initViews and sent as the second request field.
     */
    private String oId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_consultation);
        initViews();
    }

    private void initViews() {
        // The right header button is the publish_right_sel drawable, and its clicks arrive as
        // ib_top_bar_right.
        initHeader(this, "", "发布会诊", R.drawable.publish_right_sel, this);
        oId = getIntent().getStringExtra("oId");
        title = (EditText) findViewById(R.id.et_title);
        content = (EditText) findViewById(R.id.et_content);
    }

    public void doPublishTopic(String title, String content) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_top_bar_left:
                AllUtils.getPopDialog(this, new YebanDialogInterface() {
                    @Override
                    public void itemClick(int po) {
                        // Option 0 ("放弃") closes the screen; option 1 keeps editing.
                        if (po == 0) {
                            finish();
                        }

                    }
                }, new String[]{"放弃", "取消"}, "确定要放弃编辑吗？", -1);
                break;
            case R.id.ib_top_bar_right:
                String titile = title.getText().toString().trim();
                String con = content.getText().toString().trim();
                // Only the title is required; empty content is sent as an empty string.
                if (TextUtils.isEmpty(titile)) {
                    ToastUtil.showToast(PublishConsultationAty.this, "请输入标题");
                    return;
                }
                sendQuestion(titile, con);
                break;
        }

    }

    private void sendQuestion(String titile, String con) {
        try {
            // The progress dialog opened here is closed in onResult for this action.
            mShowDialog();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The field order is the request layout for addOfficesMeeting.action: user id, the
            // department id (DepartChildAty's "oId"; empty from the D2D list), title, then content.
            baos.write(PFOutPutStream.writeString(sp.getString("uid", "0")));
            baos.write(PFOutPutStream.writeString(oId));
            baos.write(PFOutPutStream.writeString(titile));
            baos.write(PFOutPutStream.writeString(con));
            new CreatQuestionServer(this, baos.toByteArray(),
                    "addOfficesMeeting.action", this).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override

    public void onFailure() {
    }

    @Override
    public void onResult(BaseDataService.DataServiceResult result) {
        // Replies for other actions are ignored, and the dialog stays up.
        if ("addOfficesMeeting.action".equals(result.action)) {
            mDismissDialog();
            if ("1".equals(result.code)) {
                ToastUtil.showToast(this, "发起会诊成功");
                // Static flag recording whether the last consultation was created; it is also set
                // to false on failure.
                BaseApplication.isFromHuizhen=true;
                finish();
            } else {
                BaseApplication.isFromHuizhen=false;
                ToastUtil.showToast(this, "发起会诊失败");

            }
        }
    }

    @Override
    protected void onResume() {
        // Resume and pause report this screen's session to MobclickAgent in matching pairs.
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
