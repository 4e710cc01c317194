/*
 * Shows one dynamic post: its author header, text, images or video, forwarded post, praise avatars
 * and a paged comment list. It also lets the user comment, reply, delete their own comments,
 * praise, forward, share and report. The post arrives either as a serialized DynamicInfo extra,
 * which is drawn at once and then refetched, or as a bare id that is fetched before anything is
 * drawn. DynamicEngine requests report back as messages to mHandler, which updates mDynamic, the
 * mComments list behind the adapter and the counters in the list header. The isRequesting flag is
 * shared by the detail query and comment posting, and pageIndex tracks comment paging. Praise and
 * comment changes are broadcast with REFRESH_DYNAMIC_LIST, and a registered receiver raises the
 * forward count when a matching REFRESH_DYNAMIC_INFO broadcast arrives.
 */
package com.galberix.jdyg.dynamic.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.component.receiver.tools.BaseBroadcastReceiver;
import com.android.component.utils.ActivityUtil;
import com.android.component.utils.StringUtil;
import com.android.component.utils.UniversalImageUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.DynamicInfo;
import com.galberix.jdyg.bean.UserInfo;
import com.galberix.jdyg.common.activities.BaseActivity;
import com.galberix.jdyg.common.activities.ImageShowActivity;
import com.galberix.jdyg.common.activities.LoginActivity;
import com.galberix.jdyg.common.activities.ReportChooseActivity;
import com.galberix.jdyg.common.bean.Image;
import com.galberix.jdyg.common.constants.Action;
import com.galberix.jdyg.common.constants.What;
import com.galberix.jdyg.common.net.PostEngine;
import com.galberix.jdyg.common.net.tools.Url;
import com.galberix.jdyg.common.receiver.DynamicRefreshReceiver;
import com.galberix.jdyg.common.utils.FileCacheUtil;
import com.galberix.jdyg.common.utils.UserUtil;
import com.galberix.jdyg.common.views.ExpressionView;
import com.galberix.jdyg.common.views.HeadImageView;
import com.galberix.jdyg.common.views.LoadingDialog;
import com.galberix.jdyg.common.views.NetworkImageView;
import com.galberix.jdyg.common.views.Toast;
import com.galberix.jdyg.dynamic.adapters.DynamicCommentAdapter;
import com.galberix.jdyg.dynamic.net.DynamicEngine;
import com.galberix.jdyg.ui.ShareActivity;
import com.galberix.jdyg.ui.UserCentreActivity;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.ExParser;
import com.galberix.jdyg.util.http.YebanDialogInterface;
import com.galberix.jdyg.video.VideoDetailPlayActivity;
import com.galberix.jdyg.view.ptrf.PullToRefreshBase;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the BaseActivity hooks setContentView, findViewByIds, setListeners, init and the
 * receiver hooks; the later hooks use view fields that are only assigned in findViewByIds.
 */
public class DynamicInfoActivity extends BaseActivity {

    private PullToRefreshListView prlvDynamicInfo;
    private ListView lvDynamicComment;

    private ProgressBar pbLoading;

    /**
     * Comment page last requested. A pull-up adds one before the request, a failed page takes it
     * back, and a successful detail query resets it to 1 because that reply replaces the whole
     * comment list.
     */
    private int pageIndex = 1;
    private boolean isLoading = false;
    /**
     * Set while the detail query or a comment post is in flight. It blocks a second detail query,
     * a second comment send and the options popup, and is cleared by the matching success, failure
     * or 10005 message.
     */
    private boolean isRequesting = false;
    /**
     * Becomes true after the first initInfo call has drawn the forward block and the images or
     * video; later calls then update only text, labels and counters.
     */
    private boolean refresh = false;
    /**
     * SDK level read once, used by showLabelText to choose between a rounded GradientDrawable and
     * a plain background colour.
     */
    private int mSDKVersion = ActivityUtil.getAndroidSDKVersion();

    /**
     * The post on screen. Handler success messages, praise toggles, comment adds and deletes and
     * forward broadcasts all change it in place, and it is the object sent with each
     * REFRESH_DYNAMIC_LIST broadcast.
     */
    private DynamicInfo mDynamic;
    /**
     * Backing list shared with mCommentAdapter; every change to it is followed by
     * notifyDataSetChanged. Row position p in the ListView maps to index p - 1 because the header
     * view takes position 0.
     */
    private ArrayList<DynamicInfo> mComments;

    private DynamicRefreshReceiver mDynamicRefreshReceiver;

    /**
     * Author header views, filled by initInfo from the header layout inflated in findViewByIds.
     */
    private HeadImageView ivHead;
    private ImageView ivsVipIcon;
    private TextView tvNickName;
    private TextView tvUserType;
    private TextView tvAge;
    private TextView tvVip;
    private TextView tvTime;
    private ImageView ivGrade;
    private TextView tvIndustry;

    private ExpressionView expressionView;
    private EditText etComment;
    private TextView tvCommentSend;

    private TextView tvContent;
    /**
     * Shown alone when a post has exactly one picture; ivOne to ivNine below form the grid used
     * for two to nine pictures and are reached by index through getImageView.
     */
    private NetworkImageView ivImageContent;
    private NetworkImageView ivOne;
    private NetworkImageView ivTwo;
    private NetworkImageView ivThree;
    private NetworkImageView ivFour;
    private NetworkImageView ivFive;
    private NetworkImageView ivSix;
    private NetworkImageView ivSeven;
    private NetworkImageView ivEight;
    private NetworkImageView ivNine;
    private LinearLayout llImageContent;
    private RelativeLayout rlVideo;
    private ImageView ivVideoPlay;
    private NetworkImageView ivVideoThumbnail;

    private TextView tvComment;
    private TextView tvForward;
    private TextView tvPraise;
    private ImageView ivOptions;
    private LinearLayout llForward;
    private LinearLayout llForwardBg;
    private TextView tvForwardNickName;
    private TextView tvForwardContent;

    /**
     * Up to four praising users' avatars; tvPraiseMore and a click through to the full praise list
     * are only used when four are shown and the post has more than four praises.
     */
    private LinearLayout llPraiseList;
    private HeadImageView ivPraiseOne;
    private HeadImageView ivPraiseTwo;
    private HeadImageView ivPraiseThree;
    private HeadImageView ivPraiseFour;
    private TextView tvPraiseMore;

    /**
     * Label chips filled from the comma-separated label string by showLabel.
     */
    private TextView tvLabelOne;
    private TextView tvLabelTwo;
    private TextView tvLabelThree;

    private DynamicCommentAdapter mCommentAdapter;

    /**
     * Comment being replied to. It is set by tapping someone else's comment, cleared by tapping
     * one's own comment, and consumed and cleared after a successful post in refreshAddComment; a
     * failed post keeps it.
     */
    private DynamicInfo replyDynamic;
    /**
     * Comment text exactly as built in comment(), kept until the success message so
     * refreshAddComment can show it locally without refetching.
     */
    private String commentStr;

    /**
     * Receives every DynamicEngine reply on the main thread. Returning false leaves the message
     * unconsumed, so Handler's own handleMessage also runs afterwards.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case What.HTTP_REQUEST_COMMENT_DELETE_SUCCESS:
                    {
                        // Finds the deleted comment by op_did. Entries with a null op_did are
                        // skipped, and if none matches, the list, count and broadcast are left
                        // unchanged.
                        int index = -1;
                        for (int i = 0; i < mComments.size(); i++) {
                            if (mComments.get(i).getOp_did() != null && mComments.get(i).getOp_did()
                                    .equals(((DynamicInfo) msg.obj).getOp_did())) {
                                index = i;
                                break;
                            }
                        }
                        if (index != -1) {
                            mComments.remove(index);
                            mCommentAdapter.notifyDataSetChanged();
                            // The comment count is only lowered when a local entry was really
                            // removed. The type 4 broadcast then passes the updated post to
                            // listeners of REFRESH_DYNAMIC_LIST.
                            mDynamic.setCommentNum(mDynamic.getCommentNum() - 1);
                            tvComment.setText(mDynamic.getCommentNum() + " 评论");
                            // 刷新列表
                            refreshList(4);
                        }
                    }
                    break;
                case What.HTTP_REQUEST_COMMENT_DELETE_FAILURE:
                    if (msg.obj != null) {
                        Toast.show(mContext, msg.obj.toString());
                    }
                    break;
                case What.HTTP_REQUEST_QUERY_DYNAMIC_INFO_SUCCESS:
                    // A finished detail query clears the busy flag and stops both pull animations,
                    // whether it was started by a pull-down or from init.
                    isRequesting = false;
                    // The reply's comment list becomes page 1, so later pull-ups continue from
                    // page 2.
                    pageIndex = 1;
                    pbLoading.setVisibility(View.GONE);
                    prlvDynamicInfo.onPullDownRefreshComplete();
                    prlvDynamicInfo.onPullUpRefreshComplete();
                    // A null payload leaves the header and list as they were, apart from hiding
                    // the spinner.
                    if (msg.obj != null) {
                        mDynamic = (DynamicInfo) msg.obj;
                        refreshInfo();
                    }
                    break;
                case What.HTTP_REQUEST_QUERY_DYNAMIC_INFO_FAILURE:
                    isRequesting = false;
                    pbLoading.setVisibility(View.GONE);
                    prlvDynamicInfo.onPullDownRefreshComplete();
                    prlvDynamicInfo.onPullUpRefreshComplete();
                    Toast.show(mContext, StringUtil.isEmpty(msg.obj.toString()) ? "数据加载错误！" : msg.obj.toString());
                    break;
                case What.HTTP_REQUEST_MORE_DYANMIC_COMMENT_SUCCESS:
                    prlvDynamicInfo.onPullDownRefreshComplete();
                    prlvDynamicInfo.onPullUpRefreshComplete();
                    if (msg.obj != null) {
                        // Each further page is appended after the comments already shown.
                        List<DynamicInfo> dynamics = (List<DynamicInfo>) msg.obj;
                        mComments.addAll(dynamics);
                        mCommentAdapter.notifyDataSetChanged();

                        // Fewer than 10 comments means this was the last page. For example, a page
                        // of 7 disables loading on pull-up, while a full page of 10 keeps it on.
                        if (dynamics.size() < 10) {
                            prlvDynamicInfo.setHasMoreData(false);
                        } else {
                            prlvDynamicInfo.setHasMoreData(true);
                        }
                    }
                    break;
                case What.HTTP_REQUEST_MORE_DYANMIC_COMMENT_FAILURE:
                    prlvDynamicInfo.onPullDownRefreshComplete();
                    prlvDynamicInfo.onPullUpRefreshComplete();
                    Toast.show(mContext, StringUtil.isEmpty(msg.obj.toString()) ? "数据加载错误！" : msg.obj.toString());
                    // The page number was raised before the request, so it is lowered again and
                    // the next pull-up asks for the same page.
                    pageIndex--;
                    break;
                // Reply from a comment post that could not reach the network: the loading dialog
                // goes away and the busy flag is cleared so the user can send again.
                case 10005:
                    LoadingDialog.dissmissDialog();
                    isRequesting = false;
                    Toast.show(getApplicationContext(), "请检查您的网络状况!");
                    break;
                // A successful comment post. msg.obj carries the new comment's id, which
                // refreshAddComment stores as op_did so the entry can later be matched for
                // deletion.
                case 10010:
                    LoadingDialog.dissmissDialog();
                    isRequesting = false;
                    Toast.show(getApplicationContext(), "评论成功", true);
                    etComment.setText("");
                    etComment.setHint("请输入评论");
                    // The count is raised here, before refreshAddComment writes it into tvComment
                    // and broadcasts the post.
                    mDynamic.setCommentNum(mDynamic.getCommentNum() + 1);
                    refreshAddComment(msg.obj.toString());
                    break;
                // A failed comment post shows the server text when present. The input and the
                // reply target are kept so the user can retry.
                case 10011:
                    LoadingDialog.dissmissDialog();
                    isRequesting = false;
                    Toast.show(getApplicationContext(), msg.obj != null ? msg.obj.toString() : "评论失败", false);
                    break;
            }
            return false;
        }
    });

    // 点赞
    private View.OnClickListener praiseUserClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the UserInfo that showPraise attached to this avatar.
            startUserInfo((UserInfo) v.getTag());
        }
    };
    // 图片点击
    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // tag_first holds the picture's position and tag_second the post's whole
            // comma-separated pic string, as set by showImage and initImageContent.
            int index = (Integer) v.getTag(R.id.tag_first);
            String imageUri = (String) v.getTag(R.id.tag_second);
            startImageShow(index, imageUri);
        }
    };

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_dynamic_info);
    }

    @Override
    protected void findViewByIds() {
        // The activity layout holds only the list, spinner, comment bar and expression panel;
        // everything about the post lives in the header view inflated below.
        prlvDynamicInfo = (PullToRefreshListView) findViewById(R.id.lv_dynamic_options);
        // Image loading is paused during scroll and fling, so the list does not start decoding
        // pictures while it moves.
        prlvDynamicInfo.setPauseOnscrollListener(new PauseOnScrollListener(UniversalImageUtil.getImageLoader(mContext),
                true, true));
        // The inner ListView carries the header, the adapter and the item click handlers.
        lvDynamicComment = prlvDynamicInfo.getRefreshableView();
        // The header is inflated without a parent and attached with addHeaderView below. That is
        // why comment rows start at list position 1.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_dynamic_info, null);
        ivHead = (HeadImageView) headerView.findViewById(R.id.iv_dynamic_info_head);
        ivsVipIcon = (ImageView) headerView.findViewById(R.id.iv_dynamic_info_svip_icon);
        tvNickName = (TextView) headerView.findViewById(R.id.tv_dynamic_info_nickname);
        tvAge = (TextView) headerView.findViewById(R.id.tv_dynamic_info_age);
        tvUserType = (TextView) headerView.findViewById(R.id.tv_dynamic_info_type);
        tvVip = (TextView) headerView.findViewById(R.id.tv_dynamic_info_vip);
        tvTime = (TextView) headerView.findViewById(R.id.tv_dynamic_info_time);
        ivGrade = (ImageView) headerView.findViewById(R.id.iv_dynamic_info_grade);
        tvIndustry = (TextView) headerView.findViewById(R.id.tv_dynamic_info_industry);

        // The spinner is in the activity layout rather than the header, so it stays visible while
        // the header is still empty.
        pbLoading = (ProgressBar) findViewById(R.id.pb_dynamic_info_loading);
        ivImageContent = (NetworkImageView) headerView.findViewById(R.id.iv_dynamic_info_image_content);
        ivOne = (NetworkImageView) headerView.findViewById(R.id.iv_dynamic_info_image_one);
        ivTwo = (NetworkImageView) headerView.findViewById(R.id.iv_dynamic_info_image_two);
        ivThree = (NetworkImageView) headerView.findViewById(R.id.iv_dynamic_info_image_three);
        ivFour = (NetworkImageView) headerView.findViewById(R.id.iv_dynamic_info_image_four);
        ivFive = (NetworkImageView) headerView.findViewById(R.id.iv_dynamic_info_image_five);
        ivSix = (NetworkImageView) headerView.findViewById(R.id.iv_dynamic_info_image_six);
        ivSeven = (NetworkImageView) headerView.findViewById(R.id.iv_dynamic_info_image_seven);
        ivEight = (NetworkImageView) headerView.findViewById(R.id.iv_dynamic_info_image_eight);
        ivNine = (NetworkImageView) headerView.findViewById(R.id.iv_dynamic_info_image_nine);
        rlVideo = (RelativeLayout) headerView.findViewById(R.id.rl_dynamic_info_video);
        ivVideoPlay = (ImageView) headerView.findViewById(R.id.iv_dynamic_info_video_play);
        ivVideoThumbnail = (NetworkImageView) headerView.findViewById(R.id.iv_dynamic_info_video_thumbnail);
        llImageContent = (LinearLayout) headerView.findViewById(R.id.ll_dynamic_info_image_content);
        llForward = (LinearLayout) headerView.findViewById(R.id.ll_dynamic_info_forward);
        llForwardBg = (LinearLayout) headerView.findViewById(R.id.ll_dynamic_info_forward_bg);
        tvContent = (TextView) headerView.findViewById(R.id.tv_dynamic_info_content);
        tvForwardNickName = (TextView) headerView.findViewById(R.id.tv_dynamic_info_forward_nickname);
        tvForwardContent = (TextView) headerView.findViewById(R.id.tv_dynamic_info_forward_content);
        tvComment = (TextView) headerView.findViewById(R.id.tv_dynamic_info_comment);
        tvForward = (TextView) headerView.findViewById(R.id.tv_dynamic_info_forward);
        tvPraise = (TextView) headerView.findViewById(R.id.tv_dynamic_info_praise);
        ivOptions = (ImageView) headerView.findViewById(R.id.iv_dynamic_info_options);
        llPraiseList = (LinearLayout) headerView.findViewById(R.id.ll_dynamic_info_praise_list);
        ivPraiseOne = (HeadImageView) headerView.findViewById(R.id.iv_dynamic_info_praise_one);
        ivPraiseTwo = (HeadImageView) headerView.findViewById(R.id.iv_dynamic_info_praise_two);
        ivPraiseThree = (HeadImageView) headerView.findViewById(R.id.iv_dynamic_info_praise_three);
        ivPraiseFour = (HeadImageView) headerView.findViewById(R.id.iv_dynamic_info_praise_four);
        tvPraiseMore = (TextView) headerView.findViewById(R.id.tv_dynamic_info_praise_more);
        tvLabelOne = (TextView) headerView.findViewById(R.id.tv_dynamic_info_label_one);
        tvLabelTwo = (TextView) headerView.findViewById(R.id.tv_dynamic_info_label_two);
        tvLabelThree = (TextView) headerView.findViewById(R.id.tv_dynamic_info_label_three);
        // The header must be added before initListView calls setAdapter in init.
        lvDynamicComment.addHeaderView(headerView);

        etComment = (EditText) findViewById(R.id.et_dynamic_info_comment);
        expressionView = (ExpressionView) findViewById(R.id.ll_expression_view);
        // The expression panel inserts its chosen smileys into etComment.
        expressionView.setEdit(etComment);
        tvCommentSend = (TextView) findViewById(R.id.tv_dynamic_info_comment_send);
    }

    @Override
    protected void setListeners() {
        prlvDynamicInfo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down refetches the whole post and its first comment page. While a request
                // is in flight it only closes the pull animation.
                getDynamicInfoForServer();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is raised before the request; a failed reply lowers it again in
                // mHandler.
                pageIndex++;
                getDynamicComments();
            }
        });

        // 更多的点击事件
        ivOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a request is in flight, so praise and forward cannot start during
                // the first load.
                if (!isRequesting) {
                    showOptions();
                }
            }
        });

        // EditText的点击事件
        etComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the input hides the expression panel so the keyboard and panel are not
                // open together.
                expressionView.setVisibility(View.GONE);
            }
        });

        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is shown only while the trimmed text is non-empty, so input made
                // only of spaces hides it.
                if (StringUtil.isEmpty(etComment.getText().toString().trim())) {
                    tvCommentSend.setVisibility(View.GONE);
                } else {
                    tvCommentSend.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        tvCommentSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending needs a logged-in user; otherwise the login screen is opened and the
                // text stays in the box.
                if (UserUtil.isLogin(mContext)) {
                    comment();
                } else {
                    startActivity(LoginActivity.class);
                }
            }
        });

        lvDynamicComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header view and does nothing. A comment row becomes a reply
                // target only if it was written by someone other than the stored uid.
                if (position != 0) {
                    DynamicInfo dynamic = mComments.get(position - 1);
                    if (UserUtil.isLogin(mContext)) {
                        // Comparing with the stored uid means tapping one's own comment clears any
                        // reply target instead of replying to oneself.
                        if (!dynamic.getOp_ywidf().equals(mSp.getString("uid", ""))) {
                            replyDynamic = dynamic;
                            etComment.setHint("回复 " + dynamic.getOp_name());
                            ActivityUtil.openKeyboard(etComment);
                        } else {
                            replyDynamic = null;
                            etComment.setHint("请输入评论");
                        }
                    } else {
                        startActivity(LoginActivity.class);
                    }
                }
            }
        });

        lvDynamicComment.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    DynamicInfo dynamic = mComments.get(position - 1);
                    // Only the author of a comment, while logged in, gets the delete dialog.
                    // Returning false leaves the long press unconsumed.
                    if (UserUtil.isLogin(mContext) && dynamic.getOp_ywidf().equals(mSp.getString("uid", ""))) {
                        showDeleteCommentDialog(dynamic);
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void init() {
        // The adapter must exist before either branch, because the detail reply fills mComments
        // through it.
        initListView();
        // A full DynamicInfo passed by the caller is drawn at once, so the header is not empty
        // while the fresh copy loads.
        mDynamic = (DynamicInfo) getIntent().getSerializableExtra("dynamic");
        if (mDynamic != null) {
            pbLoading.setVisibility(View.VISIBLE);
            initInfo(mDynamic);
            getDynamicInfoForServer();
        } else {
            // With only an id, a placeholder post carrying just that did is built. The detail
            // reply later replaces it, and because refresh is still false the media section is
            // drawn then.
            mDynamic = new DynamicInfo();
            mDynamic.setDid(getIntent().getStringExtra("dynamicId"));
            // Starts the list's pull refresh instead of calling the fetch directly; the pull-down
            // listener set in setListeners issues the request.
            prlvDynamicInfo.doPullRefreshing(false, 0);
        }
    }

    private void initListView() {
        prlvDynamicInfo.setPullRefreshEnabled(true);
        prlvDynamicInfo.setScrollLoadEnabled(true);
        // Rows have no divider and no selection highlight, and the header and rows share the
        // praise background colour.
        lvDynamicComment.setDivider(null);
        lvDynamicComment.setSelector(android.R.color.transparent);
        lvDynamicComment.setBackgroundResource(R.color.dynamic_info_praise_bg);
        // A fresh list is built for each init, and the adapter keeps a reference to this same list
        // object.
        mComments = new ArrayList<DynamicInfo>();
        mCommentAdapter = new DynamicCommentAdapter(mContext, mComments);
        lvDynamicComment.setAdapter(mCommentAdapter);
    }

    private void initInfo(final DynamicInfo dynamic) {
        ivHead.setImageUri(dynamic.getHeadpic());
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String loginUserId = ActivityUtil.getSharedPreferences(mContext).getString("uid", "");
                // The current user's own avatar opens their user centre with from = 2; any other
                // author goes through UserCentreActivity.lauch. An empty stored uid always takes
                // the second path.
                if (!StringUtil.isEmpty(loginUserId) && dynamic.getYwid().equals(loginUserId)) {
                    Intent userCentre = new Intent(mContext, UserCentreActivity.class);
                    userCentre.putExtra("ywid", loginUserId);
                    userCentre.putExtra("from", 2);
                    mContext.startActivity(userCentre);
                } else {
                    UserCentreActivity.lauch(mContext, dynamic.getYwid());
                }
            }
        });

        Spannable nickName = ExParser.getInstance(mContext).addSmileySpans(dynamic.getUsername());
        tvNickName.setText(nickName);
        // A fixed set of ywid values, and any ywid starting with "2000", get a red nickname. The
        // svip branch further down sets another colour and so overrides this one.
        if (!StringUtil.isEmpty(dynamic.getYwid()) && ("82118532530".equals(dynamic.getYwid())
                || "84104101472".equals(dynamic.getYwid()) || "85133791737".equals(dynamic.getYwid())
                || "8438591697".equals(dynamic.getYwid()) || "81231097748".equals(dynamic.getYwid())
                || "83314958300".equals(dynamic.getYwid()) || dynamic.getYwid().startsWith("2000"))) {
            tvNickName.setTextColor(Color.RED);
        } else {
            tvNickName.setTextColor(mContext.getResources().getColor(R.color.dynamic_name_textColor));
        }

        // sex 0 picks one icon and background for the age badge, and any other value picks the
        // other pair. Bounds are set by hand because setCompoundDrawables does not size the
        // drawable.
        tvAge.setText(dynamic.getAge() + "");
        Drawable drawable;
        if (dynamic.getSex() == 0) {
            drawable = mContext.getResources().getDrawable(R.drawable.sex_mant);
            tvAge.setBackgroundResource(R.drawable.dynamic_boy_age_bg);
        } else {
            drawable = mContext.getResources().getDrawable(R.drawable.sex_women);
            tvAge.setBackgroundResource(R.drawable.dynamic_girl_age_bg);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvAge.setCompoundDrawables(drawable, null, null, null);
        String userType = dynamic.getUserType();
        // D, H and S, in any case, show a one-character badge with its own background, and P hides
        // it. Any other non-empty value leaves the badge as it was.
        if (!StringUtil.isEmpty(userType)) {
            if (userType.equalsIgnoreCase("D")) {
                tvUserType.setVisibility(View.VISIBLE);
                tvUserType.setText("医");
                tvUserType.setBackgroundResource(R.drawable.dynamic_doctor_bg);
            } else if (userType.equalsIgnoreCase("H")) {
                tvUserType.setVisibility(View.VISIBLE);
                tvUserType.setText("护");
                tvUserType.setBackgroundResource(R.drawable.dynamic_nurse_bg);
            } else if (userType.equalsIgnoreCase("S")) {
                tvUserType.setVisibility(View.VISIBLE);
                tvUserType.setText("学");
                tvUserType.setBackgroundResource(R.drawable.dynamic_student_bg);
            } else if (userType.equalsIgnoreCase("P")) {
                tvUserType.setVisibility(View.GONE);
            }
        } else {
            tvUserType.setVisibility(View.GONE);
        }
        // svip users get the svip name colour, the icon and the "svip" tag, replacing the red or
        // default colour set above.
        if (dynamic.isIssVip()) {
            tvNickName.setTextColor(mContext.getResources().getColor(R.color.dynamic_svip_name_textColor));
            ivsVipIcon.setVisibility(View.VISIBLE);
            tvVip.setVisibility(View.VISIBLE);
            tvVip.setText("svip");
        } else {
            ivsVipIcon.setVisibility(View.GONE);
            tvVip.setVisibility(View.GONE);
        }
        // Level 0 hides the grade icon. Levels 1 to 5 each have their own drawable; above that,
        // the first upper bound the level is below picks the drawable. For example, 7 gives ex201,
        // 100 is below 108 and gives ex602, 1500 is below 2591 and gives ex501, and 7000 falls
        // through to ex505.
        if (dynamic.getUserLevel() == 0) {
            ivGrade.setVisibility(View.GONE);
        } else if (dynamic.getUserLevel() == 1) {
            ivGrade.setImageResource(R.drawable.ex101);
        } else if (dynamic.getUserLevel() == 2) {
            ivGrade.setImageResource(R.drawable.ex102);
        } else if (dynamic.getUserLevel() == 3) {
            ivGrade.setImageResource(R.drawable.ex103);
        } else if (dynamic.getUserLevel() == 4) {
            ivGrade.setImageResource(R.drawable.ex104);
        } else if (dynamic.getUserLevel() == 5) {
            ivGrade.setImageResource(R.drawable.ex105);
        } else if (dynamic.getUserLevel() < 12) {
            ivGrade.setImageResource(R.drawable.ex201);
        } else if (dynamic.getUserLevel() < 18) {
            ivGrade.setImageResource(R.drawable.ex202);
        } else if (dynamic.getUserLevel() < 24) {
            ivGrade.setImageResource(R.drawable.ex203);
        } else if (dynamic.getUserLevel() < 30) {
            ivGrade.setImageResource(R.drawable.ex204);
        } else if (dynamic.getUserLevel() < 36) {
            ivGrade.setImageResource(R.drawable.ex205);
        } else if (dynamic.getUserLevel() < 72) {
            ivGrade.setImageResource(R.drawable.ex601);
        } else if (dynamic.getUserLevel() < 108) {
            ivGrade.setImageResource(R.drawable.ex602);
        } else if (dynamic.getUserLevel() < 144) {
            ivGrade.setImageResource(R.drawable.ex603);
        } else if (dynamic.getUserLevel() < 180) {
            ivGrade.setImageResource(R.drawable.ex604);
        } else if (dynamic.getUserLevel() < 216) {
            ivGrade.setImageResource(R.drawable.ex605);
        } else if (dynamic.getUserLevel() < 432) {
            ivGrade.setImageResource(R.drawable.ex401);
        } else if (dynamic.getUserLevel() < 648) {
            ivGrade.setImageResource(R.drawable.ex402);
        } else if (dynamic.getUserLevel() < 864) {
            ivGrade.setImageResource(R.drawable.ex403);
        } else if (dynamic.getUserLevel() < 1080) {
            ivGrade.setImageResource(R.drawable.ex404);
        } else if (dynamic.getUserLevel() < 1296) {
            ivGrade.setImageResource(R.drawable.ex405);
        } else if (dynamic.getUserLevel() < 2591) {
            ivGrade.setImageResource(R.drawable.ex501);
        } else if (dynamic.getUserLevel() < 3887) {
            ivGrade.setImageResource(R.drawable.ex502);
        } else if (dynamic.getUserLevel() < 5183) {
            ivGrade.setImageResource(R.drawable.ex503);
        } else if (dynamic.getUserLevel() < 6479) {
            ivGrade.setImageResource(R.drawable.ex504);
        } else {
            ivGrade.setImageResource(R.drawable.ex505);
        }

        if (StringUtil.isEmpty(dynamic.getCtimeStr())) {
            tvTime.setText("");
        } else {
            tvTime.setText(dynamic.getCtimeStr());
        }
        tvIndustry.setText(dynamic.getIndustry());

        final Spannable content = ExParser.getInstance(mContext).addSmileySpans(dynamic.getContent());
        // Only posts starting with one of these two tags get coloured. For "#医院突发事#..." the next
        // "#" is at index 6, so characters 0 to 6 get the blue style and the rest the normal
        // style.
        if (content.toString().startsWith("#医院突发事#") || content.toString().startsWith("#医院奇葩事#")) {
            // The search starts at 1 to skip the opening "#". With no closing "#" the whole text
            // gets the normal style.
            int index = content.toString().indexOf("#", 1);
            if (index != -1) {
                content.setSpan(new TextAppearanceSpan(this, R.style.dynamicContentBlueTextColor), 0, index + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                content.setSpan(new TextAppearanceSpan(this, R.style.dynamicContentTextColor), index + 1, content
                        .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                content.setSpan(new TextAppearanceSpan(this, R.style.dynamicContentTextColor), 0, content.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        tvContent.setText(content, TextView.BufferType.SPANNABLE);
        // A long press offers a single copy item that copies the plain text without spans.
        // Returning false does not consume the long click.
        tvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AllUtils.getPopDialog(mContext, new YebanDialogInterface() {
                    @Override
                    public void itemClick(int pos) {
                        AllUtils.copy(content.toString(), mContext);
                    }
                }, new String[]{"复制"}, "复制内容", -1);
                return false;
            }
        });

        // The forward block and the pictures or video are drawn only on the first call. Later
        // detail replies refresh counts and text but keep the media views as first drawn.
        if (!refresh) {
            // For a forward, the media shown are the forwarded post's own, inside a tinted block
            // indented by 10dp; otherwise the post's own media are shown on a cleared background.
            final DynamicInfo forwardDynamic = dynamic.getRetweetInfo();
            if (forwardDynamic != null) {
                llForward.setVisibility(View.VISIBLE);
                llForwardBg.setBackgroundResource(R.color.dynamic_forward_bg);
                int left = ActivityUtil.dip2px(mContext, 10);
                llForwardBg.setPadding(left, 0, 0, 0);

                Spannable forwardNickName = ExParser.getInstance(mContext).addSmileySpans(forwardDynamic.getUsername());
                tvForwardNickName.setText(TextUtils.concat(forwardNickName, ":"));
                Spannable forwardContent = ExParser.getInstance(mContext).addSmileySpans(forwardDynamic.getContent());
                // Any forwarded text starting with "#" is split at the next "#" the same way as
                // the main content, which here is not limited to the two tags.
                if (forwardContent.toString().startsWith("#")) {
                    int index = forwardContent.toString().indexOf("#", 1);
                    if (index != -1) {
                        forwardContent.setSpan(new TextAppearanceSpan(this, R.style.dynamicContentBlueTextColor), 0,
                                index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        forwardContent.setSpan(new TextAppearanceSpan(this, R.style.dynamicContentTextColor), index + 1,
                                forwardContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        forwardContent.setSpan(new TextAppearanceSpan(this, R.style.dynamicContentTextColor), 0,
                                forwardContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                tvForwardContent.setText(forwardContent, TextView.BufferType.SPANNABLE);

                // piccount -1 with a non-empty pic marks a video. Every other case is passed to
                // showImage, which hides the picture area for 0 and ignores counts outside 0 to 9.
                if (forwardDynamic.getPiccount() == -1 && !StringUtil.isEmpty(forwardDynamic.getPic())) {
                    rlVideo.setVisibility(View.VISIBLE);
                    llImageContent.setVisibility(View.GONE);
                    showVideo(forwardDynamic);
                } else {
                    rlVideo.setVisibility(View.GONE);
                    showImage(forwardDynamic);
                }

                llForward.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the forwarded block opens another instance of this screen with
                        // the forwarded post as its "dynamic" extra.
                        Intent intent = new Intent(mContext, DynamicInfoActivity.class);
                        intent.putExtra("dynamic", forwardDynamic);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                llForward.setVisibility(View.GONE);
                // 0 is a fully transparent colour, so the forward background is removed.
                llForwardBg.setBackgroundColor(0);
                if (dynamic.getPiccount() == -1 && !StringUtil.isEmpty(dynamic.getPic())) {
                    rlVideo.setVisibility(View.VISIBLE);
                    llImageContent.setVisibility(View.GONE);
                    showVideo(dynamic);
                } else {
                    rlVideo.setVisibility(View.GONE);
                    showImage(dynamic);
                }
            }
            // Set only after the branch above completes, so the media section is built exactly
            // once per activity.
            refresh = true;
        }
        // The counters are written on every call, so each detail reply updates them.
        tvPraise.setText(dynamic.getPraiseNum() + " 赞");
        tvComment.setText(dynamic.getCommentNum() + " 评论");
        tvForward.setText(dynamic.getForwardNum() + " 转发");
        showLabel(dynamic);
    }

    private void showLabel(DynamicInfo dynamic) {
        if (!StringUtil.isEmpty(dynamic.getLabel())) {
            // The label string is comma-separated with at most three chips, each "text|colour".
            // For example, "A|#FF0000,B" shows A on red and B with no colour set. Empty strings,
            // or more than three labels, hide every chip.
            String[] labels = dynamic.getLabel().split(",");
            switch (labels.length) {
                case 1:
                    tvLabelOne.setVisibility(View.VISIBLE);
                    tvLabelTwo.setVisibility(View.GONE);
                    tvLabelThree.setVisibility(View.GONE);

                    showLabelText(tvLabelOne, labels[0]);
                    break;
                case 2:
                    tvLabelOne.setVisibility(View.VISIBLE);
                    tvLabelTwo.setVisibility(View.VISIBLE);
                    tvLabelThree.setVisibility(View.GONE);

                    showLabelText(tvLabelOne, labels[0]);
                    showLabelText(tvLabelTwo, labels[1]);
                    break;
                case 3:
                    tvLabelOne.setVisibility(View.VISIBLE);
                    tvLabelTwo.setVisibility(View.VISIBLE);
                    tvLabelThree.setVisibility(View.VISIBLE);

                    showLabelText(tvLabelOne, labels[0]);
                    showLabelText(tvLabelTwo, labels[1]);
                    showLabelText(tvLabelThree, labels[2]);
                    break;
                default:
                    tvLabelOne.setVisibility(View.GONE);
                    tvLabelTwo.setVisibility(View.GONE);
                    tvLabelThree.setVisibility(View.GONE);
                    break;
            }
        } else {
            tvLabelOne.setVisibility(View.GONE);
            tvLabelTwo.setVisibility(View.GONE);
            tvLabelThree.setVisibility(View.GONE);
        }
    }

    @SuppressLint("NewApi")
    private void showLabelText(TextView tvLabel, String label) {
        // The "|" is in a character class because split takes a regex. Only the part before it is
        // shown, and a colour is applied only when exactly two parts exist.
        String[] labelStrs = label.split("[|]");
        tvLabel.setText(labelStrs[0]);
        // From SDK 16 the chip gets a GradientDrawable with a 5-pixel corner radius, coloured when
        // a colour part is present. Older devices get a flat colour, or keep their background when
        // there is none.
        if (mSDKVersion >= 16) {
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(5);
            if (labelStrs.length == 2) {
                gd.setColor(Color.parseColor(labelStrs[1]));
            }
            tvLabel.setBackground(gd);
        } else {
            if (labelStrs.length == 2) {
                tvLabel.setBackgroundColor(Color.parseColor(labelStrs[1]));
            }
        }
    }

    /**
     * Asks for confirmation before deleting; only the positive button starts the request, and both
     * buttons dismiss the dialog first.
     */
    public void showDeleteCommentDialog(final DynamicInfo dynamic) {
        new AlertDialog.Builder(mContext).setMessage("确定删除该评论?").setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteComment(dynamic);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    private void refreshInfo() {
        initInfo(mDynamic);
        showPraise(mDynamic);
        // A reply of exactly 10 comments is treated as a full first page, so pull-up loading stays
        // on; any other size turns it off.
        List<DynamicInfo> infos = mDynamic.getCommentList();
        if (infos.size() == 10) {
            prlvDynamicInfo.setHasMoreData(true);
        } else {
            prlvDynamicInfo.setHasMoreData(false);
        }
        // The list is cleared and refilled in the same object so the adapter, which holds this
        // list, sees the new rows.
        mComments.clear();
        mComments.addAll(infos);
        mCommentAdapter.notifyDataSetChanged();
    }

    private void deleteComment(DynamicInfo dynamic) {
        // The delete reply comes back to mHandler, which removes the row by op_did. This request
        // does not touch isRequesting.
        DynamicEngine mEngine = new DynamicEngine(mContext, Url.deleteComment, mHandler);
        mEngine.setDynamic(dynamic);
        mEngine.sendRequest();
    }

    private void getDynamicInfoForServer() {
        // This check and the flag set after sendRequest keep a second detail query from starting
        // before the first one answers.
        if (!isRequesting) {
            DynamicEngine engine = new DynamicEngine(mContext, Url.queryDynamicInfo, mHandler);
            engine.setDynamic(mDynamic);
            engine.sendRequest();
            isRequesting = true;
        } else {
            prlvDynamicInfo.onPullDownRefreshComplete();
        }
    }

    private void getDynamicComments() {
        // Asks for the current pageIndex of comments for this post's did. It does not check or set
        // isRequesting, so it can run beside a detail query.
        DynamicEngine engine = new DynamicEngine(mContext, Url.queryMoreDynamicComments, mHandler);
        engine.setQueryOptionsParams(mDynamic.getDid(), pageIndex);
        engine.sendRequest();
    }

    private void showVideo(final DynamicInfo dynamic) {
        // pic holds comma-separated entries: the first is the thumbnail and, when there is a
        // second, it names the video; otherwise the first is used for both.
        final String[] urls = dynamic.getPic().split(",");
        ivVideoThumbnail.setLevel(NetworkImageView.Level.ORIGINAL);
        final Image image = FileCacheUtil.getImage(urls[0]);
        // A thumb height of 0 or a near-square shape keeps the container's current size. Otherwise
        // the longer side becomes 200dp and the other side keeps the ratio.
        if (image.getThumbHeight() != 0) {
            // Shapes within 5 percent of square count as square. For example, 100 x 104 is left
            // alone, while 300 x 600 is resized.
            if (image.getThumbHeight() > image.getThumbWidth() * 1.05
                    || image.getThumbWidth() > image.getThumbHeight() * 1.05) {
                if (image.getThumbWidth() < image.getThumbHeight()) {
                    int imageViewScreen = ActivityUtil.dip2px(mContext, 200);
                    // Tall case: at 2x density 200dp is 400px, so a 300 x 600 thumb gives scale
                    // 400 / 600 and a container 200px wide and 400px tall.
                    float scale = imageViewScreen / (image.getThumbHeight() * 1.0f);
                    int width = (int) (image.getThumbWidth() * scale);
                    ViewGroup.LayoutParams rootParams = rlVideo.getLayoutParams();
                    rootParams.width = width;
                    rootParams.height = imageViewScreen;
                    rlVideo.setLayoutParams(rootParams);
                } else {
                    int imageViewScreen = ActivityUtil.dip2px(mContext, 200);
                    float scale = imageViewScreen / (image.getThumbWidth() * 1.0f);
                    int height = (int) (image.getThumbHeight() * scale);
                    ViewGroup.LayoutParams rootParams = rlVideo.getLayoutParams();
                    rootParams.width = imageViewScreen;
                    rootParams.height = height;
                    rlVideo.setLayoutParams(rootParams);
                }
            }
        }
        // The thumbnail is loaded at ORIGINAL level, set before the load starts.
        ivVideoThumbnail.setImageUri(image);
        ivVideoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The thumbnail URI from the cache and the video address for the second entry, or
                // the first when there is only one, are passed to the player.
                VideoDetailPlayActivity.launch(mContext, image.getImageUri(), FileCacheUtil.getVideoUrl(urls.length > 1 ? urls[1] : urls[0]));
            }
        });
    }

    private void showPraise(DynamicInfo dynamic) {
        List<UserInfo> praiseUsers = dynamic.getPraiseUsers();
        // The avatar row is hidden when the count is zero or no users were sent, even if praiseNum
        // is non-zero. Only list sizes 1 to 4 are handled by the switch.
        if (dynamic.getPraiseNum() == 0 || praiseUsers == null || praiseUsers.size() == 0) {
            llPraiseList.setVisibility(View.GONE);
        } else {
            llPraiseList.setVisibility(View.VISIBLE);
            // Each shown avatar gets its user as its tag for praiseUserClickListener. Unused slots
            // are hidden, and the row's own click is removed unless the "more" case applies.
            switch (praiseUsers.size()) {
                case 1:
                    ivPraiseOne.setVisibility(View.VISIBLE);
                    ivPraiseTwo.setVisibility(View.GONE);
                    ivPraiseThree.setVisibility(View.GONE);
                    ivPraiseFour.setVisibility(View.GONE);
                    tvPraiseMore.setVisibility(View.GONE);
                    llPraiseList.setOnClickListener(null);
                    ivPraiseOne.setImageUri(praiseUsers.get(0).getHeadpic());
                    ivPraiseOne.setTag(praiseUsers.get(0));
                    ivPraiseOne.setOnClickListener(praiseUserClickListener);
                    break;
                case 2:
                    ivPraiseOne.setVisibility(View.VISIBLE);
                    ivPraiseTwo.setVisibility(View.VISIBLE);
                    ivPraiseThree.setVisibility(View.GONE);
                    ivPraiseFour.setVisibility(View.GONE);
                    tvPraiseMore.setVisibility(View.GONE);
                    llPraiseList.setOnClickListener(null);
                    ivPraiseOne.setImageUri(praiseUsers.get(0).getHeadpic());
                    ivPraiseOne.setTag(praiseUsers.get(0));
                    ivPraiseOne.setOnClickListener(praiseUserClickListener);
                    ivPraiseTwo.setImageUri(praiseUsers.get(1).getHeadpic());
                    ivPraiseTwo.setTag(praiseUsers.get(1));
                    ivPraiseTwo.setOnClickListener(praiseUserClickListener);
                    break;
                case 3:
                    ivPraiseOne.setVisibility(View.VISIBLE);
                    ivPraiseTwo.setVisibility(View.VISIBLE);
                    ivPraiseThree.setVisibility(View.VISIBLE);
                    ivPraiseFour.setVisibility(View.GONE);
                    tvPraiseMore.setVisibility(View.GONE);
                    llPraiseList.setOnClickListener(null);
                    ivPraiseOne.setImageUri(praiseUsers.get(0).getHeadpic());
                    ivPraiseOne.setTag(praiseUsers.get(0));
                    ivPraiseOne.setOnClickListener(praiseUserClickListener);

                    ivPraiseTwo.setImageUri(praiseUsers.get(1).getHeadpic());
                    ivPraiseTwo.setTag(praiseUsers.get(1));
                    ivPraiseTwo.setOnClickListener(praiseUserClickListener);

                    ivPraiseThree.setImageUri(praiseUsers.get(2).getHeadpic());
                    ivPraiseThree.setTag(praiseUsers.get(2));
                    ivPraiseThree.setOnClickListener(praiseUserClickListener);
                    break;
                case 4:
                    // Four users with more than four praises in total shows the "more" text, and
                    // the whole row then opens the full praise list for this did.
                    if (dynamic.getPraiseNum() > 4) {
                        ivPraiseOne.setVisibility(View.VISIBLE);
                        ivPraiseTwo.setVisibility(View.VISIBLE);
                        ivPraiseThree.setVisibility(View.VISIBLE);
                        ivPraiseFour.setVisibility(View.VISIBLE);
                        ivPraiseOne.setImageUri(praiseUsers.get(0).getHeadpic());
                        ivPraiseOne.setTag(praiseUsers.get(0));
                        ivPraiseOne.setOnClickListener(praiseUserClickListener);
                        ivPraiseTwo.setImageUri(praiseUsers.get(1).getHeadpic());
                        ivPraiseTwo.setTag(praiseUsers.get(1));
                        ivPraiseTwo.setOnClickListener(praiseUserClickListener);
                        ivPraiseThree.setImageUri(praiseUsers.get(2).getHeadpic());
                        ivPraiseThree.setTag(praiseUsers.get(2));
                        ivPraiseThree.setOnClickListener(praiseUserClickListener);
                        ivPraiseFour.setImageUri(praiseUsers.get(3).getHeadpic());
                        ivPraiseFour.setTag(praiseUsers.get(3));
                        ivPraiseFour.setOnClickListener(praiseUserClickListener);
                        tvPraiseMore.setVisibility(View.VISIBLE);
                        llPraiseList.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, DynamicPraiseListActivity.class);
                                intent.putExtra("dynamicId", mDynamic.getDid());
                                startActivity(intent);
                            }
                        });
                    } else {
                        ivPraiseOne.setVisibility(View.VISIBLE);
                        ivPraiseTwo.setVisibility(View.VISIBLE);
                        ivPraiseThree.setVisibility(View.VISIBLE);
                        ivPraiseFour.setVisibility(View.VISIBLE);
                        tvPraiseMore.setVisibility(View.GONE);
                        llPraiseList.setOnClickListener(null);
                        ivPraiseOne.setImageUri(praiseUsers.get(0).getHeadpic());
                        ivPraiseOne.setTag(praiseUsers.get(0));
                        ivPraiseOne.setOnClickListener(praiseUserClickListener);
                        ivPraiseTwo.setImageUri(praiseUsers.get(1).getHeadpic());
                        ivPraiseTwo.setTag(praiseUsers.get(1));
                        ivPraiseTwo.setOnClickListener(praiseUserClickListener);
                        ivPraiseThree.setImageUri(praiseUsers.get(2).getHeadpic());
                        ivPraiseThree.setTag(praiseUsers.get(2));
                        ivPraiseThree.setOnClickListener(praiseUserClickListener);
                        ivPraiseFour.setImageUri(praiseUsers.get(3).getHeadpic());
                        ivPraiseFour.setTag(praiseUsers.get(3));
                        ivPraiseFour.setOnClickListener(praiseUserClickListener);
                    }
                    break;
            }
        }
    }

    private void startUserInfo(UserInfo user) {
        String loginUserId = mSp.getString("uid", "");
        // The current user's own entry opens their user centre with from = 2; everyone else is
        // opened through UserCentreActivity.lauch.
        if (!loginUserId.equals(user.getYwid())) {
            UserCentreActivity.lauch(mContext, user.getYwid());
        } else {
            Intent userCentre = new Intent(mContext, UserCentreActivity.class);
            userCentre.putExtra("ywid", loginUserId);
            userCentre.putExtra("from", 2);
            mContext.startActivity(userCentre);
        }
    }

    /**
     * 展示图片
     */
    private void showImage(DynamicInfo dynamic) {
        // piccount decides the layout. 0 hides the area, 1 uses the single large view, and 2 to 9
        // use the grid. Other values, such as -1 when there is no video pic, change nothing here.
        switch (dynamic.getPiccount()) {
            case 0:
                llImageContent.setVisibility(View.GONE);
                break;
            case 1:
                llImageContent.setVisibility(View.VISIBLE);
                ivImageContent.setVisibility(View.VISIBLE);
                // The grid views are hidden so only the single picture shows.
                for (int i = 0; i < 9; i++) {
                    getImageView(i).setVisibility(View.GONE);
                }
                // The single picture uses the Thumbnail level and is sized by showImageContent.
                // Its tags give index 0 and the pic string for the viewer.
                ivImageContent.setLevel(NetworkImageView.Level.Thumbnail);
                showImageContent(ivImageContent, dynamic.getPic());
                ivImageContent.setTag(R.id.tag_first, 0);
                ivImageContent.setTag(R.id.tag_second, dynamic.getPic());
                ivImageContent.setOnClickListener(imageClickListener);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                llImageContent.setVisibility(View.VISIBLE);
                ivImageContent.setVisibility(View.GONE);
                // Grid cells use the split entries in order. Each cell carries its own index and
                // the full pic string so the viewer can open at that picture.
                String[] imageUris = getImageUris(dynamic.getPic());
                try {
                    // Fills the first piccount cells and hides the rest from 8 down. For example,
                    // a piccount of 4 fills cells 0 to 3 and hides 4 to 8.
                    for (int i = 0; i < dynamic.getPiccount(); i++) {
                        initImageContent(i, imageUris[i], dynamic.getPic());
                    }
                    for (int i = 8; i >= dynamic.getPiccount(); i--) {
                        getImageView(i).setVisibility(View.GONE);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    // Reached when pic has fewer entries than piccount. The grid is redone from
                    // the number of entries actually present: for example, 3 entries with a
                    // piccount of 5 fill 0 to 2 and hide 3 to 8.
                    for (int i = 0; i < imageUris.length; i++) {
                        initImageContent(i, imageUris[i], dynamic.getPic());
                    }
                    for (int i = 8; i >= imageUris.length; i--) {
                        getImageView(i).setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * 导入图片
     */
    protected void showImageContent(final NetworkImageView imageView, String imageUri) {
        // The view starts as a 200dp center-cropped square. After loading it may be narrowed to
        // the cached thumb's shape; the loaded bitmap's own size is not used.
        final ViewGroup.LayoutParams params = imageView.getLayoutParams();
        final int imageViewScreen = ActivityUtil.dip2px(mContext, 200);
        params.width = imageViewScreen;
        params.height = imageViewScreen;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(params);
        // The same params object is reused in the listener, so the resize edits the layout that
        // was just set.
        final Image image = FileCacheUtil.getImage(imageUri);
        imageView.setImageUri(image, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Same 5 percent rule as showVideo. For example, an 800 x 400 thumb with 200dp =
                // 400px gives scale 0.5 and a 400 x 200 view, while a thumb height of 0 keeps the
                // square.
                if (image.getThumbHeight() != 0) {
                    if (image.getThumbHeight() > image.getThumbWidth() * 1.05
                            || image.getThumbWidth() > image.getThumbHeight() * 1.05) {
                        if (image.getThumbWidth() < image.getThumbHeight()) {
                            float scale = imageViewScreen / (image.getThumbHeight() * 1.0f);
                            params.width = (int) (image.getThumbWidth() * scale);
                            params.height = imageViewScreen;
                        } else {
                            float scale = imageViewScreen / (image.getThumbWidth() * 1.0f);
                            params.width = imageViewScreen;
                            params.height = (int) (image.getThumbHeight() * scale);
                        }
                        view.setLayoutParams(params);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    /**
     * 初始化图片
     */
    private void initImageContent(int index, String imageUri, String imageUris) {
        // Shows grid cell index with its picture URI. The tags and the shared click listener let a
        // tap open the viewer at this index.
        NetworkImageView imageView = getImageView(index);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageUri(imageUri);
        imageView.setTag(R.id.tag_first, index);
        imageView.setTag(R.id.tag_second, imageUris);
        imageView.setOnClickListener(imageClickListener);
    }

    /**
     * 获取图片控件
     */
    private NetworkImageView getImageView(int index) {
        // Maps 0 to 8 onto the nine grid views and returns null for any other index; callers pass
        // only 0 to 8.
        NetworkImageView ivOne = null;
        switch (index) {
            case 0:
                ivOne = this.ivOne;
                break;
            case 1:
                ivOne = ivTwo;
                break;
            case 2:
                ivOne = ivThree;
                break;
            case 3:
                ivOne = ivFour;
                break;
            case 4:
                ivOne = ivFive;
                break;
            case 5:
                ivOne = ivSix;
                break;
            case 6:
                ivOne = ivSeven;
                break;
            case 7:
                ivOne = ivEight;
                break;
            case 8:
                ivOne = ivNine;
                break;
        }
        return ivOne;
    }

    /**
     * 获取图片地址
     */
    private String[] getImageUris(String imageUri) {
        // Splits the pic string on commas; a string with no comma gives a one-element array.
        return imageUri.split(",");
    }

    /**
     * 图片的浏览
     */
    private void startImageShow(int index, String imageUri) {
        // The viewer gets the tapped index and the whole comma-separated string, not just the one
        // picture.
        Intent intent = new Intent(mContext, ImageShowActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("imageUri", imageUri);
        mContext.startActivity(intent);
    }

    /**
     * 列表刷新
     *
     * @param type 2、点赞 4、评论
     */
    protected void refreshList(int type) {
        // Sends the whole current post with the type code on REFRESH_DYNAMIC_LIST, so receivers
        // get the updated counts and lists at once.
        Intent praise = new Intent(Action.REFRESH_DYNAMIC_LIST);
        praise.putExtra("type", type);
        praise.putExtra("dynamic", mDynamic);
        sendBroadcast(praise);
    }

    /**
     * 查看用户详细信息
     */
    public void doInfo(View v) {
        // Same own-profile check as startUserInfo, applied to the post's author.
        String loginUserId = mSp.getString("uid", "");
        if (!loginUserId.equals(mDynamic.getYwid())) {
            UserCentreActivity.lauch(mContext, mDynamic.getYwid());
        } else {
            Intent userCentre = new Intent(mContext, UserCentreActivity.class);
            userCentre.putExtra("ywid", loginUserId);
            userCentre.putExtra("from", 2);
            mContext.startActivity(userCentre);
        }
    }

    /**
     * 转发动态
     */
    private void startForwardDynamic() {
        // Logged-in users go to the forward screen with the current post; everyone else goes to
        // login.
        Intent intent = new Intent();
        if (UserUtil.isLogin(mContext)) {
            intent.setClass(mContext, DynamicForwardActivity.class);
            intent.putExtra("forwardDynamic", mDynamic);
        } else {
            intent.setClass(mContext, LoginActivity.class);
        }
        mContext.startActivity(intent);
    }

    /**
     * 点赞
     */
    private void praise(final ImageView ivPraise, final PopupWindow popWindow) {
        // Toggles praise. Liking plays an animation and updates the state when it ends; unliking
        // updates at once. Both paths then send the same addPraise request with no handler, so its
        // result is not processed.
        if (UserUtil.isLogin(mContext)) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.dianzan_anim);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    ivPraise.setImageResource(R.drawable.praise_anim);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ivPraise.setImageResource(R.drawable.toolbar_icon_like);
                    // 点赞动画执行完毕
                    mDynamic.setPraise(1);
                    mDynamic.setPraiseNum(mDynamic.getPraiseNum() + 1);
                    tvPraise.setText(mDynamic.getPraiseNum() + " 赞");
                    popWindow.dismiss();

                    UserInfo user = new UserInfo();
                    user.setYwid(mSp.getString("uid", ""));
                    user.setHeadpic(mSp.getString("url", ""));
                    user.setNikename(mSp.getString("nickName", ""));
                    if (mDynamic.getPraiseUsers() == null) {
                        mDynamic.setPraiseUsers(new ArrayList<UserInfo>());
                    }
                    mDynamic.getPraiseUsers().add(0, user);
                    showPraise(mDynamic);

                    // 刷新列表
                    refreshList(2);
                }
            });
            // praise 0 means not yet praised. The state, count, avatar row and broadcast change
            // only in onAnimationEnd, while the request below is sent right away.
            if (mDynamic.getPraise() == 0) {
                ivPraise.startAnimation(animation);
            } else {
                // Unpraising lowers the count and removes a UserInfo built from the stored uid and
                // url. Whether an entry is removed depends on UserInfo's equals, which the list's
                // remove uses.
                mDynamic.setPraise(0);
                mDynamic.setPraiseNum(mDynamic.getPraiseNum() - 1);
                ivPraise.setImageResource(R.drawable.toolbar_icon_unlike);
                tvPraise.setText(mDynamic.getPraiseNum() + " 赞");
                if (mDynamic.getPraiseUsers() == null) {
                    mDynamic.setPraiseUsers(new ArrayList<UserInfo>());
                }
                UserInfo user = new UserInfo();
                user.setYwid(mSp.getString("uid", ""));
                user.setHeadpic(mSp.getString("url", ""));
                mDynamic.getPraiseUsers().remove(user);
                showPraise(mDynamic);
                popWindow.dismiss();
                // 刷新列表
                refreshList(2);
            }
            // Sent on every call, both before the like animation ends and after an unlike; the
            // same address serves both directions.
            PostEngine mEngine = new PostEngine(mContext, Url.addPraise, null);
            mEngine.setDynamicId(mDynamic.getDid());
            mEngine.sendRequest();
        } else {
            ActivityUtil.startActivity(mContext, LoginActivity.class);
        }
    }

    /**
     * 显示更多
     */
    private void showOptions() {
        // A 120dp popup with forward and praise buttons. The praise icon shows the current praise
        // state when the popup opens.
        View popView = LayoutInflater.from(mContext).inflate(R.layout.pop_dynamic_info_options, null);
        int popWindowWidth = ActivityUtil.dip2px(mContext, 120);
        final PopupWindow popWindow = new PopupWindow(popView, popWindowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView ivForward = (ImageView) popView.findViewById(R.id.iv_pop_dynamic_options_info_forward);
        final ImageView ivPraise = (ImageView) popView.findViewById(R.id.iv_pop_dynamic_options_info_praise);

        // praise 1 shows the liked icon; any other value shows the unliked one.
        if (mDynamic.getPraise() == 1) {
            ivPraise.setImageResource(R.drawable.toolbar_icon_like);
        } else {
            ivPraise.setImageResource(R.drawable.toolbar_icon_unlike);
        }

        ivForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                startForwardDynamic();
            }
        });

        ivPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                praise(ivPraise, popWindow);
            }
        });

        popWindow.setAnimationStyle(R.style.popDynamicOptionsAnimation);
        // A background drawable plus focusable and outside-touchable settings let a touch outside
        // the popup, or back, dismiss it.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        int[] location = new int[2];
        ivOptions.getLocationOnScreen(location);
        // Places the popup's left edge one popup width left of the options icon, level with its
        // top. For example, an icon at x = 600 with a 240px popup opens at x = 360.
        popWindow.showAtLocation(ivOptions, Gravity.NO_GRAVITY, location[0] - popWindowWidth, location[1]);
    }

    /**
     * 返回
     */
    public void doBack(View v) {
        finish();
    }

    /**
     * 分享
     */
    public void doShare(View v) {
        // Sharing needs login. An empty content is replaced by "图片" as the share text, and the pic
        // string is passed as the image.
        if (mDynamic != null) {
            if (UserUtil.isLogin(mContext)) {
                String imageUri = mDynamic.getPic();
                ShareActivity.launch(mContext, "http://www.app.example/dynamic.do?id=" + mDynamic.getDid(),
                        StringUtil.isEmpty(mDynamic.getContent()) ? "图片" : mDynamic.getContent(), imageUri,
                        "夜班[动态]", mDynamic.getDid(), "0");
            } else {
                startActivity(LoginActivity.class);
            }
        }
    }

    /**
     * 表情
     */
    public void doExpression(View v) {
        // The keyboard is closed each time, then the expression panel is toggled.
        ActivityUtil.closeKeyboard(mContext);
        if (expressionView.getVisibility() == View.VISIBLE) {
            expressionView.setVisibility(View.GONE);
        } else {
            expressionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 选择更多
     */
    public void doOptions(View v) {
        if (UserUtil.isLogin(mContext)) {
            // Logged-in users can report only posts by other people; tapping on one's own post
            // does nothing.
            if (!mDynamic.getYwid().equals(mSp.getString("uid", ""))) {
                Intent intent = new Intent(mContext, ReportChooseActivity.class);
                intent.putExtra("dynamicId", mDynamic.getDid());
                mContext.startActivity(intent);
            }
        } else {
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
        }
    }

    /**
     * 评论
     */
    public void comment() {
        // Guarded by the busy flag and a non-empty check. It sets isRequesting and shows the
        // loading dialog; mHandler clears both on reply.
        if (!isRequesting) {
            if (checkComment()) {
                if (mDynamic != null) {
                    ActivityUtil.closeKeyboard(mContext);
                    expressionView.setVisibility(View.GONE);
                    LoadingDialog.showDialog(mContext);
                    isRequesting = true;

                    DynamicEngine mEngine = new DynamicEngine(mContext, Url.addComment, mHandler);
                    String toUserId = mDynamic.getYwid();
                    // A plain comment goes to the post's author with an empty reply id. A reply
                    // goes to the replied comment's writer and op_did instead.
                    String replayDynamicId = "";
                    commentStr = etComment.getText().toString();
                    if (replyDynamic != null) {
                        toUserId = replyDynamic.getOp_ywidf();
                        replayDynamicId = replyDynamic.getOp_did();
                        // A reply is prefixed with "回复@name:" and ends with a newline. The server
                        // gets the trimmed text, while commentStr keeps the newline for the local
                        // entry.
                        String forwardInfo = "回复@" + replyDynamic.getOp_name() + ":";
                        commentStr = forwardInfo + commentStr + "\n";
                    }
                    mEngine.setAddCommentParams(mDynamic.getDid(), toUserId, replayDynamicId, commentStr.trim());
                    mEngine.sendRequest();
                }
            }
        }

    }

    /**
     * Rejects input that is empty after trimming, with a toast; comment() sends nothing then.
     */
    private boolean checkComment() {
        boolean flag = true;
        if (StringUtil.isEmpty(etComment.getText().toString().trim())) {
            Toast.show(mContext, "请输入评论内容!");
            flag = false;
        }
        return flag;
    }

    /**
     * 评论刷新
     */
    private void refreshAddComment(String dynamicId) {
        // 刷新列表
        refreshList(4);
        // Builds the new comment locally from the stored uid, nickName and url, the server's id
        // and commentStr, instead of refetching. It is inserted at index 0 so it shows first.
        DynamicInfo info = new DynamicInfo();
        info.setOp_did(dynamicId);
        info.setDid(mDynamic.getDid());
        info.setOp_ywidf(mSp.getString("uid", ""));
        info.setOp_name(mSp.getString("nickName", ""));
        info.setOp_head(mSp.getString("url", ""));
        info.setCtime(System.currentTimeMillis() + "");
        info.setCtimeStr("刚刚");
        // When replying, the target's name and ywid are copied and replyDynamic is cleared, so the
        // next comment goes to the post again.
        info.setOp_content(commentStr);
        if (replyDynamic != null) {
            info.setOp_tusername(replyDynamic.getOp_name());
            info.setOp_ywidt(replyDynamic.getOp_ywidf());
            replyDynamic = null;
        }
        // Adding at the head lets a later delete match this row by the op_did from the server
        // reply.
        mComments.add(0, info);
        mCommentAdapter.notifyDataSetChanged();
        tvComment.setText(mDynamic.getCommentNum() + " 评论");
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open expression panel, and only leaves the screen when the panel is
        // already hidden.
        if (expressionView.getVisibility() == View.VISIBLE) {
            expressionView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void registerReceivers() {
        super.registerReceivers();
        // Listens for REFRESH_DYNAMIC_INFO. Only type 3 is handled, and only for the post shown
        // here, by raising the forward count by one.
        mDynamicRefreshReceiver = new DynamicRefreshReceiver(new BaseBroadcastReceiver.OnReceiverListener() {
            @Override
            public void onReceiver(Object... objects) {
                Bundle data = (Bundle) objects[0];
                // Other types on this action are ignored.
                if (data.getInt("type") == 3) {
                    DynamicInfo dynamic = (DynamicInfo) data.getSerializable("dynamic");
                    // Posts are matched by did, so a forward of another post does not change this
                    // screen.
                    if (dynamic.getDid().equals(mDynamic.getDid())) {
                        // 刷新转发数
                        mDynamic.setForwardNum(mDynamic.getForwardNum() + 1);
                        tvForward.setText(mDynamic.getForwardNum() + " 转发");
                    }
                }
            }
        });
        IntentFilter mDynamicRefreshFilter = new IntentFilter(Action.REFRESH_DYNAMIC_INFO);
        registerReceiver(mDynamicRefreshReceiver, mDynamicRefreshFilter);
    }

    @Override
    protected void unRegisterReceivers() {
        super.unRegisterReceivers();
        // Unregisters the receiver created in registerReceivers; the two hooks must stay paired.
        unregisterReceiver(mDynamicRefreshReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The keyboard is closed after super.onDestroy.
        ActivityUtil.closeKeyboard(mContext);
    }
}
