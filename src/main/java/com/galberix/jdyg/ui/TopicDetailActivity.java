/*
 * Shows the topic passed in the "ywid" extra with its comments, and lets the user post a comment
 * or a reply made of text, emoji and at most one picture. initViews must run before initData,
 * because initViews reads the topic that the comment query sends. A post goes through doComment.
 * The server's answer comes back through onResult, which reloads the comment list when the post
 * succeeds. The pos and com_2 fields choose the target: pos 0 comments on the topic itself, and
 * any other value replies to the comment stored by showBar.
 */
package com.galberix.jdyg.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.TopicDetailAdapter;
import com.galberix.jdyg.adapter.ViewPagerAdapter;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.Comment;
import com.galberix.jdyg.bean.Topic;
import com.galberix.jdyg.common.views.ExpressionView;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.malbum.Bimp;
import com.galberix.jdyg.server.AddCommetnServer;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.QueryCommentServer;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.ToastUtil;
import com.galberix.jdyg.view.ViewPagerSimpleIndicatorView;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TopicDetailActivity extends BaseActivity implements View.OnClickListener,
        BaseDataService.DataServiceResponder {

    private PullToRefreshListView lvDetail;
    private List<Comment> comments;
    private TopicDetailAdapter adapter;
    private EditText et;
    private ImageButton biaoqing;
    private ImageButton tianjia;
    private ImageButton jianpan;
    private TextView send;
    private ViewPager vpExpression;
    private List<View> exList;
    private ViewPagerSimpleIndicatorView dotContainer;
    private ViewPagerAdapter exAdapters;
    private LinearLayout expInfo;
    private LinearLayout picInfo;
    private ImageView pic;
    private Topic topic;
    private Topic mTopic;
    /**
     * Request code for the picture picker, matched again in onActivityResult.
     */
    private int CODE_PIC = 8;
    /**
     * File path of the chosen picture; null or empty means the comment carries no image.
     */
    private String path;
    private Comment com_2;
    /**
     * 0 posts against the topic; any other value replies to com_2, which must then be set.
     */
    private int pos;
    private LinearLayout sendContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_detail);
        initViews();

        // Runs after initViews because topic is only filled from the intent there.
        mTopic = topic;
        pos = 0;

        initData();
    }

    private void initData() {
        try {
            // The request body is two strings in fixed order, user id then topic sub id; a missing
            // uid preference is sent as an empty string.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(PFOutPutStream.writeString(sp.getString(
                    "uid", "")));
            baos.write(PFOutPutStream.writeString(topic.getSubid()));
            // The answer arrives later through onResult under the same action name.
            new QueryCommentServer(this, baos.toByteArray(),
                    "querySubComment.action", this).execute();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {

        expInfo = (LinearLayout) findViewById(R.id.ll_exp_spread);
        vpExpression = (ViewPager) findViewById(R.id.vp_chat_expression);
        dotContainer = (ViewPagerSimpleIndicatorView) findViewById(R.id.vpdv_chat_dot_bar);

        jianpan = (ImageButton) findViewById(R.id.ibt_jianpan);
        jianpan.setOnClickListener(this);

        sendContent = (LinearLayout) findViewById(R.id.ll_send_content);
        et = (EditText) findViewById(R.id.et_content);
        // The expression view inserts picked emoji into et, and its pages feed the pager built by
        // viewPagerInit, so exList must exist before that call.
        ExpressionView expressions = new ExpressionView(this);
        expressions.setEdit(et);
        exList = expressions.initExpressionData(this);
        viewPagerInit();
        pic = (ImageView) findViewById(R.id.iv_pic);
        tianjia = (ImageButton) findViewById(R.id.ibt_tianjia);
        tianjia.setOnClickListener(this);

        biaoqing = (ImageButton) findViewById(R.id.ibt_biaoqing);
        biaoqing.setOnClickListener(this);
        send = (TextView) findViewById(R.id.tv_send);
        send.setOnClickListener(this);

        // Read here rather than in onCreate so the adapter created below already receives the
        // topic.
        topic = getIntent().getParcelableExtra("ywid");

        initHeader(this, "返回", "部落", "", this);

        lvDetail = (PullToRefreshListView) findViewById(R.id.topic_detail);

        // All three loading and refresh modes are off, so the list only changes when onResult
        // replaces its contents.
        lvDetail.setPullLoadEnabled(false);
        lvDetail.setScrollLoadEnabled(false);
        lvDetail.setPullRefreshEnabled(false);

        comments = new ArrayList<Comment>();
        adapter = new TopicDetailAdapter(this, comments, topic, sp);
        lvDetail.getRefreshableView().setAdapter(adapter);
        lvDetail.getRefreshableView().setDivider(
                getResources().getDrawable(R.color.gray_light));
        lvDetail.getRefreshableView().setDividerHeight(24);

        // Touching the list hides the keyboard and the emoji panel; returning false leaves the
        // touch to the list, so scrolling and clicks still work.
        lvDetail.getRefreshableView().setOnTouchListener(
                new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        AllUtils.closeKey(TopicDetailActivity.this);
                        expInfo.setVisibility(View.GONE);
                        return false;
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ibt_tianjia:
                // Limits the picker to one photo and empties the shared selection list before
                // launching, so earlier picks do not carry over.
                Constant.MAX_PHOTO = 1;
                Bimp.drr.clear();
                ChangePictureActivity.launch(this, false, CODE_PIC, new Point(90, 90));
                break;

            case R.id.ibt_biaoqing:
                // Swaps the emoji button for the keyboard button while the emoji panel is open;
                // the ibt_jianpan case reverses this.
                expInfo.setVisibility(View.VISIBLE);
                biaoqing.setVisibility(View.GONE);
                jianpan.setVisibility(View.VISIBLE);
                AllUtils.closeKey(this);
                break;

            case R.id.tv_send:
                // Nothing happens when the user is not logged in. The picture preview is hidden as
                // soon as a send is tried, even if the checks below then stop it.
                if (AllUtils.isLogin(this)) {
                    pic.setVisibility(View.GONE);

                    String content = et.getText().toString().trim();
                    // The limit applies to trimmed text, so leading and trailing spaces do not
                    // count toward the 500 characters.
                    if (content.length() > 500) {
                        ToastUtil.showToast(this, "回复字数最多500字");
                        return;
                    }
                    // A send needs text or a picture; with neither, the tap is ignored without a
                    // message.
                    if (TextUtils.isEmpty(content) && TextUtils.isEmpty(path)) {
                        return;
                    }
                    if (pos == 0) {
                        doComment(topic.getSubid(), topic.getYwid(), "", content);
                    } else {
                        // A reply uses the stored comment's getYwidF as the target id and its
                        // getSucid as the reply id.
                        doComment(topic.getSubid(), com_2.getYwidF(), com_2.getSucid(), content);
                    }

                }
                break;

            case R.id.ibt_jianpan:
                expInfo.setVisibility(View.GONE);
                biaoqing.setVisibility(View.VISIBLE);
                jianpan.setVisibility(View.GONE);
                AllUtils.showKey(this, et);
                break;

            case R.id.tv_top_bar_left:
                AllUtils.closeKey(this);
                finish();
                break;

            default:
                break;
        }
    }

    public static void launch(Topic top, Context context) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("ywid", top);
        context.startActivity(intent);
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onResult(BaseDataService.DataServiceResult result) {
        // Responses are told apart by action name, since this activity starts both the query and
        // the add requests with itself as responder.
        if ("querySubComment.action".equals(result.action)) {
            if ("1".equals(result.code)) {
                List<Comment> cms = (List<Comment>) (result.result);
                // Only a non-empty list replaces the shown comments; an empty or null result
                // leaves the previous ones in place.
                if (cms != null && cms.size() > 0) {
                    comments.clear();
                    comments.addAll(cms);
                    adapter.notifyDataSetChanged();
                }
            }

        } else if ("addSubjectComment.action".equals(result.action)) {
            if ("1".equals(result.code)) {
                // After a successful post the list is fetched again and the input is reset, with
                // pos back to 0 so the next send goes to the topic.
                initData();

                et.setText("");
                AllUtils.closeKey(this);
                path = "";
                expInfo.setVisibility(View.GONE);
                et.setHint("");
                pos = 0;
            }
        }
    }

    /**
     * Stores the comment to reply to; onClick only uses com_2 when pos is non-zero. The hint names
     * that comment's author.
     */
    public void showBar(Comment com_2, int pos) {
        this.com_2 = com_2;
        this.pos = pos;
        et.setHint("回复" + com_2.getFnickname() + ":");
        AllUtils.showKey(this, et);
    }

    public void showBar(Topic t, int pos) {
        this.mTopic = t;
        this.pos = pos;
        et.setHint("");
        AllUtils.showKey(this, et);
    }

    /**
     * Body fields in order: sub id, user id, target id, reply id, text, the fixed "jpg" string,
     * then the picture bytes. When no picture is set an empty byte stream is written instead, so
     * the field count stays the same.
     */
    private void doComment(String subId, String ywid_t, String ywid_f, String content) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(PFOutPutStream.writeString(subId));
            baos.write(PFOutPutStream.writeString(sp.getString(
                    "uid", "")));
            baos.write(PFOutPutStream.writeString(ywid_t));
            baos.write(PFOutPutStream.writeString(ywid_f));
            baos.write(PFOutPutStream.writeString(content));
            baos.write(PFOutPutStream.writeString("jpg"));
            if (!TextUtils.isEmpty(path)) {
                baos.write(PFOutPutStream.writeByteStream(AllUtils
                        .getBytesFromFile(new File(path))));
            } else {
                baos.write(PFOutPutStream.writeByteStream("".getBytes()));
            }

            new AddCommetnServer(this, baos.toByteArray(),
                    "addSubjectComment.action", this).execute();
            // The selection and path are cleared as soon as the request starts, before its outcome
            // is known.
            Bimp.drr.clear();
            path = "";
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled picker or any other request code leaves path unchanged.
        if (CODE_PIC == requestCode && resultCode == RESULT_OK) {
            path = data.getStringExtra("path");
            pic.setVisibility(View.VISIBLE);
            // The preview is decoded from the file with 256 passed to decodeFile; doComment still
            // sends the whole file.
            pic.setImageBitmap(AllUtils.decodeFile(new File(path), 256));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void viewPagerInit() {
        exAdapters = new ViewPagerAdapter(exList);
        vpExpression.setAdapter(exAdapters);
        // One indicator dot per emoji page, moved to the selected page on each page change.
        dotContainer.setSize(exList.size());
        vpExpression.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                dotContainer.setCurItem(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AllUtils.closeKey(this);
        // Resets picture state held in static fields, so the next screen starts with no selected
        // pictures.
        BaseApplication.picCount = 0;
        Bimp.drr.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
