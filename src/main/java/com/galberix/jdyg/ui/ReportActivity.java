/*
 * Shows a list of report reasons and sends the one the user taps as a report about the item named
 * in the launch intent. Each reason's visible text is the report content. The flag extra chooses
 * the server call: 0 for a chat group, 1 for a topic, 9 for a user, and any other value for a
 * comment report that uses the comment extras. onResult closes the page only when the matching
 * action comes back with code "1". Umeng analytics brackets each visible session.
 */
package com.galberix.jdyg.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.ReportServer;
import com.galberix.jdyg.server.ReportUserServer;
import com.galberix.jdyg.server.ReportcComServer;
import com.galberix.jdyg.server.TopicReportServer;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 *
 * @ClassName: ReportActivity
 * @Description: 举报页面
 *
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener,
        BaseDataService.DataServiceResponder {

    /**
     * Each reason view sends its own trimmed label text as the report content, so changing a label
     * in the layout changes what is sent.
     */
    private TextView cancle, illegal, sex, fraud, adversting, sensitive, tort;

    /**
     * Defaults to 0 when the intent has no flag extra, so such a launch reports a chat group.
     */
    private int flag;
    private String gid;
    /**
     * Set only by launchFromComment. After launch() they are all null, and gid is null after
     * launchFromComment.
     */
    private String toid, retype, pid, cid, cContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_pop);
        // The target ID travels under the key "ywid", which launch() also uses.
        gid = getIntent().getStringExtra("ywid");
        flag = getIntent().getIntExtra("flag", 0);

        // 添加评论举报
        toid = getIntent().getStringExtra("toid");
        retype = getIntent().getStringExtra("retype");
        pid = getIntent().getStringExtra("pid");
        cid = getIntent().getStringExtra("cid");
        cContent = getIntent().getStringExtra("ccontent");
        initViews();
    }

    /**
     * 此方法用于举报
     *
     * @param context
     * @param flag    举报的类型 0--社区聊吧 1--话题 9--用户
     * @param gid     被举报对象的ID
     */
    public static void launch(Context context, int flag, String gid) {
        // The flag must be 0, 1 or 9 to reach a specific report call, because doReport sends any
        // other value to the comment report.
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("ywid", gid);
        context.startActivity(intent);
    }


    /**
     * Flag 99 matches none of doReport's explicit cases, so these launches always take the comment
     * report branch.
     */
    public static void launchFromComment(Context context, String toId, String reType,
                                         String pid, String cId, String cContent) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("toid", toId);
        intent.putExtra("retype", reType);
        intent.putExtra("pid", pid);
        intent.putExtra("cid", cId);
        intent.putExtra("flag", 99);
        intent.putExtra("ccontent", cContent);
        context.startActivity(intent);
    }

    /**
     * Every reason view and the cancel view share this activity as their click listener, and
     * onClick tells them apart by view ID.
     */
    private void initViews() {
        cancle = (TextView) findViewById(R.id.tv_cancle);
        cancle.setOnClickListener(this);
        illegal = (TextView) findViewById(R.id.tv_illegal);// 违法
        illegal.setOnClickListener(this);
        sex = (TextView) findViewById(R.id.tv_sex);// 含有色情
        sex.setOnClickListener(this);
        fraud = (TextView) findViewById(R.id.tv_fraud);// 欺诈
        fraud.setOnClickListener(this);
        adversting = (TextView) findViewById(R.id.tv_adversting);// 广告
        adversting.setOnClickListener(this);
        sensitive = (TextView) findViewById(R.id.tv_sensitive);// 敏感信息
        sensitive.setOnClickListener(this);
        tort = (TextView) findViewById(R.id.tv_tort);// 侵权
        tort.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle:
                finish();
                break;
            case R.id.tv_illegal:
                doReport(illegal.getText().toString().trim());
                break;
            case R.id.tv_sex:
                doReport(sex.getText().toString().trim());
                break;
            case R.id.tv_fraud:
                doReport(fraud.getText().toString().trim());
                break;
            case R.id.tv_adversting:
                doReport(adversting.getText().toString().trim());
                break;
            case R.id.tv_sensitive:
                doReport(sensitive.getText().toString().trim());
                break;
            case R.id.tv_tort:
                doReport(tort.getText().toString().trim());
                break;
            default:
                break;
        }

    }

    /**
     * Builds a payload of user ID, target ID, reason text and a trailing "1", written in that
     * order by PFOutPutStream.writeString, and posts it to the action chosen by flag. An
     * IOException while writing is only printed, so nothing is sent and the page stays open.
     */
    private void doReport(String content) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The user ID comes from the inherited sp store and is empty if no "uid" is stored.
            baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));//用户ID
            baos.write(PFOutPutStream.writeString(gid));//举报对象ID
            baos.write(PFOutPutStream.writeString(content));//内容
            baos.write(PFOutPutStream.writeString("1"));

            // Example: launch(ctx, 9, id) makes flag 9, so the payload goes to
            // "reportUser.action".
            if (flag == 0) {
                new ReportServer(this, baos.toByteArray(), "reportChatgroup.action",
                        this).execute();
            } else if (flag == 9) {// 举报用户
                new ReportUserServer(this, baos.toByteArray(), "reportUser.action", this)
                        .execute();
            } else if(flag == 1){//话题举报
                new TopicReportServer(this, baos.toByteArray(), "reportSubject.action",
                        this).execute();
            } else {
                // The comment branch ignores baos and builds its own field order. It passes "0" as
                // the anonymous flag and the tapped reason as the report content.
                doReportCom(toid, retype, pid, cid, cContent, "0", content);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     *
     * @param toId 主题ID
     * @param type 评论类型
     * @param pid 父评论Id
     * @param cid 评论ID
     * @param comContent 举报的评论内容
     * @param niming 是否匿名
     * @param reportContent 举报内容
     *
     * @throws IOException
     */
    private void doReportCom(String toId, String type, String pid, String cid,
                             String comContent, String niming, String reportContent) throws IOException {

        // Field order is topic ID, comment type, parent ID, user ID, comment ID, comment text,
        // anonymous flag, report reason. The user ID sits fourth here, unlike doReport where it
        // comes first.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        baos.write(PFOutPutStream.writeString(toId));
        baos.write(PFOutPutStream.writeString(type));
        baos.write(PFOutPutStream.writeString(pid));
        baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
        baos.write(PFOutPutStream.writeString(cid));
        baos.write(PFOutPutStream.writeString(comContent));
        baos.write(PFOutPutStream.writeString(niming));
        baos.write(PFOutPutStream.writeString(reportContent));

        new ReportcComServer(this, baos.toByteArray(), "addCommentReport.action", this)
                .execute();
    }

    @Override
    public void onResult(BaseDataService.DataServiceResult result) {

        // Each action finishes the page only on code "1". Any other code leaves it open and shows
        // no tip.
        if ("reportChatgroup.action".equals(result.action)) {
            if ("1".equals(result.code)) {// 成功处理

                ToastUtil.showToast(this, result.tips);
                finish();
            }
        } else if ("reportUser.action".equals(result.action)) {
            if ("1".equals(result.code)) {// 成功处理
                ToastUtil.showToast(this, result.tips);
                finish();
            }
        } else if ("reportSubject.action".equals(result.action)) {
            if ("1".equals(result.code)) {// 成功处理

                ToastUtil.showToast(this, result.tips);
                finish();
            }
        } else if ("addCommentReport.action".equals(result.action)) {
            if ("1".equals(result.code)) {// 成功处理

                ToastUtil.showToast(this, result.tips);
                finish();
            }
        }
    }

    @Override
    public void onFailure() {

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
