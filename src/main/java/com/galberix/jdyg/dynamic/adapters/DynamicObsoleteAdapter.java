/*
 * Binds a list of DynamicInfo posts to feed rows and handles every tap on those rows. getView
 * inflates or reuses a row, caches its child views in a ViewHolder, then calls showView to fill in
 * the author, status line, text, an optional forwarded post, media, counters and the follow/report
 * icon. Per-row state lives on the DynamicInfo items: sending progress, praise, contacts flag and
 * video state. Callbacks, network handlers and video events change an item and then call
 * notifyDataSetChanged, so getView runs again and redraws from that state. Taps start detail,
 * image, forward, comment, report, user or login screens.
 */
package com.galberix.jdyg.dynamic.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.component.utils.ActivityUtil;
import com.android.component.utils.StringUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galberix.jdyg.R;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.DynamicInfo;
import com.galberix.jdyg.common.activities.ImageShowActivity;
import com.galberix.jdyg.common.activities.LoginActivity;
import com.galberix.jdyg.common.bean.Image;
import com.galberix.jdyg.common.constants.Action;
import com.galberix.jdyg.common.net.PostEngine;
import com.galberix.jdyg.common.net.UserEngine;
import com.galberix.jdyg.common.net.tools.Url;
import com.galberix.jdyg.common.utils.FileCacheUtil;
import com.galberix.jdyg.common.utils.UserUtil;
import com.galberix.jdyg.common.views.HeadImageView;
import com.galberix.jdyg.common.views.NetworkImageView;
import com.galberix.jdyg.common.views.Toast;
import com.galberix.jdyg.contactor.entity.Friend;
import com.galberix.jdyg.db.dao.AttentionDao;
import com.galberix.jdyg.db.dao.DynamicCacheDao;
import com.galberix.jdyg.dynamic.activities.DynamicCommentActivity;
import com.galberix.jdyg.dynamic.activities.DynamicForwardActivity;
import com.galberix.jdyg.dynamic.activities.DynamicInfoActivity;
import com.galberix.jdyg.dynamic.net.DynamicEngine;
import com.galberix.jdyg.dynamic.utils.VideoPlayer;
import com.galberix.jdyg.dynamic.views.VideoTextureView;
import com.galberix.jdyg.ui.DynamicReportActivity;
import com.galberix.jdyg.ui.UserCentreActivity;
import com.galberix.jdyg.util.ExParser;

import java.util.List;

/**
 * Adapter over the caller's DynamicInfo list. Because views are recycled, every branch in showView
 * must set each visibility, text and listener it relies on, or a reused row keeps another post's
 * values.
 */
public class DynamicObsoleteAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Stored by reference, so the count and items are read from the caller's list on every call.
     * Items are changed in place here before notifyDataSetChanged is called.
     */
    private List<DynamicInfo> mDynamics;

    public DynamicObsoleteAdapter(Context context, List<DynamicInfo> dynamics) {
        mContext = context;
        mDynamics = dynamics;
    }

    @Override
    public int getCount() {
        return mDynamics.size();
    }

    @Override
    public Object getItem(int position) {
        return mDynamics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position. It does not identify the post.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views are looked up only when no recycled view is
        // supplied. Reused rows get their ViewHolder back from the view tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_dynamic_obsolete_item, null);
            findViewByIds(view, holder);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();

        showView(position, holder);

        // The listener is replaced on every bind, so it reads progress when tapped. Only posts in
        // progress 2 open the detail screen; rows that are sending or failed ignore the tap.
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDynamics.get(position).getProgress() == 2) {
                    startDynamicInfo(mDynamics.get(position));
                }
            }
        });
        return view;
    }

    /**
     * Looks up each child view once per inflated row and stores it in the holder, so later binds
     * avoid findViewById.
     */
    private void findViewByIds(View view, ViewHolder holder) {
        holder.ivHead = (HeadImageView) view.findViewById(R.id.iv_dynamic_item_head);
        holder.ivAttention = (ImageView) view.findViewById(R.id.iv_dynamic_item_attention);
        holder.ivImageContent = (NetworkImageView) view.findViewById(R.id.iv_dynamic_item_image_content);
        holder.ivOne = (NetworkImageView) view.findViewById(R.id.iv_dynamic_item_image_one);
        holder.ivTwo = (NetworkImageView) view.findViewById(R.id.iv_dynamic_item_image_two);
        holder.ivThree = (NetworkImageView) view.findViewById(R.id.iv_dynamic_item_image_three);
        holder.ivFour = (NetworkImageView) view.findViewById(R.id.iv_dynamic_item_image_four);
        holder.ivFive = (NetworkImageView) view.findViewById(R.id.iv_dynamic_item_image_five);
        holder.ivSix = (NetworkImageView) view.findViewById(R.id.iv_dynamic_item_image_six);
        holder.ivSeven = (NetworkImageView) view.findViewById(R.id.iv_dynamic_item_image_seven);
        holder.ivEight = (NetworkImageView) view.findViewById(R.id.iv_dynamic_item_image_eight);
        holder.ivNine = (NetworkImageView) view.findViewById(R.id.iv_dynamic_item_image_nine);
        holder.llImageContent = (LinearLayout) view.findViewById(R.id.ll_dynamic_item_image_content);
        holder.llForward = (LinearLayout) view.findViewById(R.id.ll_dynamic_item_forward);
        holder.tvNickName = (TextView) view.findViewById(R.id.tv_dynamic_item_nickname);
        holder.tvTime = (TextView) view.findViewById(R.id.tv_dynamic_item_time);
        holder.tvContent = (TextView) view.findViewById(R.id.tv_dynamic_item_content);
        holder.llForwardBg = (LinearLayout) view.findViewById(R.id.ll_dynamic_item_forward_bg);
        holder.tvForwardNickName = (TextView) view.findViewById(R.id.tv_dynamic_item_forward_nickname);
        holder.tvForwardContent = (TextView) view.findViewById(R.id.tv_dynamic_item_forward_content);
        holder.tvSeeInfo = (TextView) view.findViewById(R.id.tv_dynamic_item_see_info);
        holder.tvForward = (TextView) view.findViewById(R.id.tv_dynamic_item_forward);
        holder.tvComment = (TextView) view.findViewById(R.id.tv_dynamic_item_comment);
        holder.tvPraise = (TextView) view.findViewById(R.id.tv_dynamic_item_praise);
        holder.rlVideo = (RelativeLayout) view.findViewById(R.id.rl_dynamic_item_video);
        holder.ttvVideoShow = (VideoTextureView) view.findViewById(R.id.ttv_dynamic_item_video_show);
        holder.ivVideoPlay = (ImageView) view.findViewById(R.id.iv_dynamic_item_video_play);
        holder.ivVideoThumbnail = (NetworkImageView) view.findViewById(R.id.iv_dynamic_item_video_thumbnail);
        holder.pbVideoPrepaer = (ProgressBar) view.findViewById(R.id.pb_dynamic_item_video_prepaer);
    }

    /**
     * Fills one row from mDynamics at position. Later steps reset the views that earlier binds of
     * a recycled row may have changed, such as the forward background, padding and the time
     * listener.
     */
    private void showView(final int position, final ViewHolder holder) {
        final DynamicInfo dynamic = mDynamics.get(position);

        holder.ivHead.setImageUri(dynamic.getHeadpic());
        holder.ivHead.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The logged-in user id comes from the "uid" shared preference and defaults to
                // empty.
                String loginUserId = ActivityUtil.getSharedPreferences(mContext).getString("uid", "");
                // If the author is the logged-in user, UserCentreActivity is started directly with
                // the user's own id and a "from" extra of 2. Any other author goes through
                // UserCentreActivity.lauch.
                if (!StringUtil.isEmpty(loginUserId) && dynamic.getYwid().equals(loginUserId)) {
                    Intent userCentre = new Intent(mContext, UserCentreActivity.class);
                    userCentre.putExtra("ywid", loginUserId);
                    userCentre.putExtra("from", 2);
                    mContext.startActivity(userCentre);
                } else
                    UserCentreActivity.lauch(mContext, dynamic.getYwid());

            }
        });

        Spannable nickName = ExParser.getInstance(mContext).addSmileySpans(dynamic.getUsername());
        holder.tvNickName.setText(nickName);
        // A fixed set of author ids, plus any id starting with "2000", gets a red nickname. Every
        // other author gets the theme colour, which also resets a recycled row.
        if ("82118532530".equals(dynamic.getYwid())
                || "84104101472".equals(dynamic.getYwid())
                || "85133791737".equals(dynamic.getYwid())
                || "8438591697".equals(dynamic.getYwid())
                || "81231097748".equals(dynamic.getYwid())
                || "83314958300".equals(dynamic.getYwid())
                || dynamic.getYwid().startsWith("2000")) {
            holder.tvNickName.setTextColor(Color.RED);
        } else {
            holder.tvNickName.setTextColor(mContext.getResources().getColor(
                    R.color.dynamic_name_textColor));
        }

        // Progress drives the status line. 2 shows the creation time, or "刚刚" when it is empty. 1
        // shows a sending label and hides the attention icon. -1 shows a resend prompt that is
        // itself the resend button.
        if (dynamic.getProgress() == 2) {
            String defaultTimeStr = "";
            if (StringUtil.isEmpty(dynamic.getCtimeStr())) {
                holder.tvTime.setText("刚刚" + "   " + defaultTimeStr);
            } else
                holder.tvTime.setText(dynamic.getCtimeStr() + "   " + defaultTimeStr);
            // The listener is cleared because a recycled row may still carry the resend listener
            // set for a failed post.
            holder.tvTime.setOnClickListener(null);
            holder.ivAttention.setVisibility(View.VISIBLE);
        } else if (dynamic.getProgress() == 1) {
            holder.tvTime.setText("发送中...");
            holder.tvTime.setOnClickListener(null);
            holder.ivAttention.setVisibility(View.GONE);
        } else if (dynamic.getProgress() == -1) {
            // Tapping the status text calls resendDynamic, which moves this post back to progress
            // 1.
            holder.tvTime.setText("！点击重发");
            holder.ivAttention.setVisibility(View.VISIBLE);
            holder.tvTime.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    resendDynamic(dynamic);
                }
            });
        }
        // The body is cut to its first 150 characters. For example, a 200-character post shows
        // characters 0 to 149, and since 150 ≥ 70, the "see more" link also appears.
        String contentStr = dynamic.getContent();
        if (contentStr.length() >= 150) {
            contentStr = contentStr.substring(0, 150);
        }
        Spannable content = ExParser.getInstance(mContext).addSmileySpans(contentStr);
        holder.tvContent.setText(content);
        holder.tvContent.setTextSize(BaseApplication.txtsize);
        // The more link shows once the text, after cutting, is at least 70 characters. A
        // 69-character post shows in full with no link.
        if (contentStr.length() >= 70) {
            holder.tvSeeInfo.setVisibility(View.VISIBLE);
        } else {
            holder.tvSeeInfo.setVisibility(View.GONE);
        }
        holder.tvSeeInfo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startDynamicInfo(dynamic);
            }
        });
        // The forwarded layout is used only when forwardId has more than one character and retweet
        // info is present. In that case the media shown come from the forwarded post, not the
        // outer one.
        final DynamicInfo forwardDynamic = dynamic.getRetweetInfo();
        if (!StringUtil.isEmpty(dynamic.getForwardId()) && dynamic.getForwardId().length() > 1
                && forwardDynamic != null) {
            holder.llForward.setVisibility(View.VISIBLE);
            holder.llForwardBg.setBackgroundResource(R.color.dynamic_forward_bg);
            int left = ActivityUtil.dip2px(mContext, 10);
            // A 10 dp left inset with the forward background marks the quoted block. The else
            // branch below resets both to zero and transparent for recycled rows.
            holder.llForwardBg.setPadding(left, 0, 0, 0);
            Spannable forwardNickName = ExParser.getInstance(mContext).addSmileySpans(
                    forwardDynamic.getUsername());
            holder.tvForwardNickName.setText(TextUtils.concat(forwardNickName, ":"));
            Spannable forwardContent = ExParser.getInstance(mContext).addSmileySpans(
                    forwardDynamic.getContent());
            holder.tvForwardContent.setText(forwardContent);
            holder.tvForwardContent.setTextSize(BaseApplication.txtsize);
            // A piccount of -1 with a non-empty pic means video. Anything else goes to showImage,
            // which itself shows nothing for a count of 0.
            if (forwardDynamic.getPiccount() == -1 && !StringUtil.isEmpty(forwardDynamic.getPic())) {
                /* 视 频 */
                holder.rlVideo.setVisibility(View.VISIBLE);
                holder.llImageContent.setVisibility(View.GONE);
                showVideo(position, forwardDynamic, holder);
            } else {
                /* 图 片 */
                holder.rlVideo.setVisibility(View.GONE);
                showImage(forwardDynamic, holder);
            }
            // Tapping the quoted block opens the forwarded post's detail, not the outer post's.
            holder.llForward.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    startDynamicInfo(forwardDynamic);
                }
            });
        } else {
            holder.llForward.setVisibility(View.GONE);
            holder.llForwardBg.setBackgroundColor(Color.TRANSPARENT);
            holder.llForwardBg.setPadding(0, 0, 0, 0);
            // Same video-or-image choice as above, applied to the post's own media.
            if (dynamic.getPiccount() == -1 && !StringUtil.isEmpty(dynamic.getPic())) {
                /* 视 频 */
                holder.rlVideo.setVisibility(View.VISIBLE);
                holder.llImageContent.setVisibility(View.GONE);
                showVideo(position, dynamic, holder);
            } else {
                /* 图 片 */
                holder.rlVideo.setVisibility(View.GONE);
                showImage(dynamic, holder);
            }
        }

        // The counters are labelled from the item's current numbers. The forward and comment taps
        // check login in their start methods.
        holder.tvForward.setText("转发(" + dynamic.getForwardNum() + ")");
        holder.tvForward.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startForwardDynamic(dynamic);
            }
        });
        holder.tvComment.setText("评论(" + dynamic.getCommentNum() + ")");
        holder.tvComment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startCommenDynamic(dynamic);
            }
        });
        showPraise(dynamic, holder);
        showAttention(dynamic, holder);
    }

    /**
     * Shows the video cover and the overlay that matches the item's videoState. The play button
     * starts playback, and the player's callbacks write the new state back to the item.
     */
    private void showVideo(final int position, final DynamicInfo dynamic,
                           final ViewHolder holder) {
        // pic holds "thumbnail,video". For example, "a.jpg,b.mp4" gives cover a.jpg and video
        // b.mp4, while a single entry "v.mp4" is used for both.
        String[] urls = dynamic.getPic().split(",");
        String thumbnailUrl = urls[0];
        final String videoUrl = urls.length > 1 ? urls[1] : urls[0];
        holder.ivVideoThumbnail.setLevel(NetworkImageView.Level.ORIGINAL);
        holder.ivVideoThumbnail.setImageUri(thumbnailUrl);
        // States are 0 (cover and play button), 1 (cover and spinner), 2 (play button over the
        // video) and 3 (nothing over the video). Any other value leaves the overlay as it was.
        switch (dynamic.getVideoState()) {
            case 0:/*关闭*/
                holder.ivVideoThumbnail.setVisibility(View.VISIBLE);
                holder.ivVideoPlay.setVisibility(View.VISIBLE);
                holder.pbVideoPrepaer.setVisibility(View.GONE);
                break;
            case 1:/*加载中*/
                holder.ivVideoThumbnail.setVisibility(View.VISIBLE);
                holder.ivVideoPlay.setVisibility(View.GONE);
                holder.pbVideoPrepaer.setVisibility(View.VISIBLE);
                break;
            case 2:/*暂停*/
                holder.ivVideoThumbnail.setVisibility(View.GONE);
                holder.ivVideoPlay.setVisibility(View.VISIBLE);
                holder.pbVideoPrepaer.setVisibility(View.GONE);
                break;
            case 3:/*播放*/
                holder.ivVideoThumbnail.setVisibility(View.GONE);
                holder.ivVideoPlay.setVisibility(View.GONE);
                holder.pbVideoPrepaer.setVisibility(View.GONE);
                break;
        }
        holder.ivVideoPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is passed to VideoPlayer along with the cached video URL from
                // FileCacheUtil and this row's texture view.
                VideoPlayer.play(position, FileCacheUtil.getVideoUrl(videoUrl), holder.ttvVideoShow,
                        new VideoTextureView.VideoPlayerListener() {
                            @Override
                            public void onStart() {
                                Log.e("onStart", "onStart");
                                // Each callback only updates the item's videoState and rebinds.
                                // The redraw then picks the overlay in the switch above, so state
                                // survives view recycling.
                                dynamic.setVideoState(1);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onPrepared() {
                                Log.e("onPrepared", position + "  :  " + "onPrepared");
                                dynamic.setVideoState(3);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onPause() {
                                Log.e("onPause", position + "  :  " + "onPause");
                                dynamic.setVideoState(2);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onError() {
                                Log.e("onError", position + "  :  " + "onError");
                                dynamic.setVideoState(0);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onCompletion() {
                                Log.e("onCompletion", position + "  :  "
                                        + "onCompletion");
                                dynamic.setVideoState(0);
                                notifyDataSetChanged();
                            }
                        });
            }
        });
    }

    /**
     * Chooses the liked or unliked icon and label from praise: 0 means not liked, any other value
     * means liked. setBounds is required because setCompoundDrawables does not size the drawable
     * itself.
     */
    private void showPraise(final DynamicInfo dynamic, final ViewHolder holder) {
        if (dynamic.getPraise() == 0) {
            Drawable drawable = mContext.getResources().getDrawable(
                    R.drawable.toolbar_icon_unlike);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            holder.tvPraise.setCompoundDrawables(drawable, null, null, null);
            holder.tvPraise.setText("赞(" + dynamic.getPraiseNum() + ")");
        } else {
            Drawable drawable = mContext.getResources().getDrawable(
                    R.drawable.toolbar_icon_like);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            holder.tvPraise.setCompoundDrawables(drawable, null, null, null);
            holder.tvPraise.setText("已赞(" + dynamic.getPraiseNum() + ")");
        }
        // The tap passes this holder so praise can animate the label before the list redraws.
        holder.tvPraise.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                praise(holder, dynamic);
            }
        });
    }

    /**
     * Sets the icon next to the author and what tapping it does. This depends on login and on the
     * item's contacts code.
     */
    private void showAttention(final DynamicInfo dynamic, ViewHolder holder) {
        // When logged out, the follow icon is shown, but a tap only opens the login screen.
        if (!UserUtil.isLogin(mContext)) {
            holder.ivAttention.setImageResource(R.drawable.dynamic_attention_pressed);
            holder.ivAttention.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ActivityUtil.startActivity(mContext, LoginActivity.class);
                }
            });
        } else if ("M".equalsIgnoreCase(dynamic.getContacts())
                || "F".equalsIgnoreCase(dynamic.getContacts())) {

            // Contacts "M" or "F", in either case, show the follow icon and call attention on tap.
            holder.ivAttention.setImageResource(R.drawable.dynamic_attention_pressed);
            holder.ivAttention.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    attention(dynamic);
                }
            });
        } else if ("W".equalsIgnoreCase(dynamic.getContacts())) {
            // Contacts "W" shows the report icon and launches the report screen with true as its
            // flag.
            holder.ivAttention.setImageResource(R.drawable.dynamic_report);
            holder.ivAttention.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    DynamicReportActivity.launch(mContext, dynamic.getDid(), true, dynamic);
                }
            });

        } else {
            // Any other code, including the "G" that attention sets, shows the report icon and
            // passes false.
            holder.ivAttention.setImageResource(R.drawable.dynamic_report);
            holder.ivAttention.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    DynamicReportActivity.launch(mContext, dynamic.getDid(), false, dynamic);
                }
            });
        }

    }

    /**
     * Shows images by piccount: 0 hides the area, 1 uses the single large view, and 2 to 9 use the
     * grid. Counts outside 0 to 9 match no case, so the image views keep whatever visibility they
     * had.
     */
    private void showImage(DynamicInfo dynamic, ViewHolder holder) {
        switch (dynamic.getPiccount()) {
            case 0:/*
                     * 不 显 示 图 片
					 */
                holder.llImageContent.setVisibility(View.GONE);
                break;
            case 1:/*
                     * 只 显 示 一 张 图 片
					 */
                holder.llImageContent.setVisibility(View.VISIBLE);
                holder.ivImageContent.setVisibility(View.VISIBLE);
                // The nine grid cells are hidden so a recycled multi-image row does not show
                // through behind the single image.
                for (int i = 0; i < 9; i++) {
                    getImageView(i, holder).setVisibility(View.GONE);
                }
                showImageContent(holder.ivImageContent, dynamic.getPic());
                // The tags carry the start index and the whole pic string, which
                // imageClickListener reads to open the viewer.
                holder.ivImageContent.setTag(R.id.tag_first, 0);
                holder.ivImageContent.setTag(R.id.tag_second, dynamic.getPic());
                holder.ivImageContent.setOnClickListener(imageClickListener);
                break;

            // For 2 to 9 images, the cells are filled from the comma-separated pic string, not
            // from piccount.
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:/*
                * 显 示 多 张 图
				*/

                holder.llImageContent.setVisibility(View.VISIBLE);
                holder.ivImageContent.setVisibility(View.GONE);

                String[] imageUris = getImageUris(dynamic.getPic());
                int i;
                // initImageContent skips indices past 8 because getImageView returns null for
                // them. Only the first nine URIs can appear.
                for (i = 0; i < imageUris.length; i++) {
                    initImageContent(i, holder, imageUris[i], dynamic.getPic());
                }
                // Hides the unused cells from the end. With 4 URIs, cells 4 to 8 are hidden. With
                // 9 or more URIs, the loop does not run.
                for (i = 8; i >= imageUris.length; i--)
                    getImageView(i, holder).setVisibility(View.GONE);

                break;
        }
    }

    /**
     * Starts the single image as a 200 dp square with centre crop, then reshapes the view after
     * loading from the thumbnail size recorded for that URI.
     */
    protected void showImageContent(NetworkImageView imageView,
                                    String imageUri) {
        // The params are reset to a square on every bind, because a recycled view may still hold
        // the shape set for another image.
        final ViewGroup.LayoutParams params = imageView.getLayoutParams();
        final int imageViewScreen = ActivityUtil.dip2px(mContext, 200);
        params.width = imageViewScreen;
        params.height = imageViewScreen;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(params);
        // The Image from FileCacheUtil supplies the thumb width and height used in the callback.
        final Image image = FileCacheUtil.getImage(imageUri);
        imageView.setImageUri(image, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Resizes only when the thumb size is known and one side is more than 5% longer
                // than the other. For example, 500×510 fails both tests (510 < 525 and 500 <
                // 535.5) and stays square.
                if (image.getThumbHeight() != 0
                        && (image.getThumbHeight() > image.getThumbWidth() * 1.05
                        || image.getThumbWidth() > image.getThumbHeight() * 1.05)) {
                    float scale;
                    // The long side is scaled to fill the square. With a 400 px target and a
                    // 300×600 thumb, scale = 400/600, so width = 200 and height = 400.
                    if (image.getThumbWidth() < image.getThumbHeight()) {
                        scale = imageViewScreen / (image.getThumbHeight() * 1.0f);
                        params.width = (int) (image.getThumbWidth() * scale);
                        params.height = imageViewScreen;
                    } else {
                        scale = imageViewScreen / (image.getThumbWidth() * 1.0f);
                        params.width = imageViewScreen;
                        params.height = (int) (image.getThumbHeight() * scale);
                    }
                    // The same params object is reused, so setLayoutParams applies the new size.
                    view.setLayoutParams(params);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * The viewer receives the tapped index and the full comma-separated URI string.
     */
    private void startImageShow(int index, String imageUri) {
        Intent intent = new Intent(mContext, ImageShowActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("imageUri", imageUri);
        mContext.startActivity(intent);
    }

    /**
     * Detail receives the whole DynamicInfo as an intent extra.
     */
    private void startDynamicInfo(DynamicInfo dynamic) {
        Intent intent = new Intent(mContext, DynamicInfoActivity.class);
        intent.putExtra("dynamic", dynamic);
        mContext.startActivity(intent);
    }

    /**
     * Forwarding is gated on login. A logged-out user gets the login screen, and the post is not
     * attached.
     */
    private void startForwardDynamic(DynamicInfo dynamic) {
        Intent intent = new Intent();
        if (UserUtil.isLogin(mContext)) {
            intent.setClass(mContext, DynamicForwardActivity.class);
            intent.putExtra("forwardDynamic", dynamic);
        } else
            intent.setClass(mContext, LoginActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Comments use the same login gate, passing the post as "commentDynamic".
     */
    private void startCommenDynamic(DynamicInfo dynamic) {
        Intent intent = new Intent();
        if (UserUtil.isLogin(mContext)) {
            intent.setClass(mContext, DynamicCommentActivity.class);
            intent.putExtra("commentDynamic", dynamic);
        } else
            intent.setClass(mContext, LoginActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 加关注
     */
    private void attention(final DynamicInfo dynamic) {
        // The post is marked "G" and a REFRESH_DYNAMIC_LIST broadcast of type 5 is sent before the
        // request. The next bind therefore shows the report icon with a false flag.
        dynamic.setContacts("G");
        Intent it = new Intent(Action.REFRESH_DYNAMIC_LIST);
        it.putExtra("type", 5);
        it.putExtra("dynamic", dynamic);
        mContext.sendBroadcast(it);
        // The handler runs on the thread that builds it. This code runs from a click, so that is
        // the UI thread, and the toast and database call run there.
        UserEngine mEngine = new UserEngine(mContext, new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // Message 1005 with a Friend stores it through AttentionDao.insertIfCanBe and
                    // broadcasts "attchange" with type 2. With a null obj, nothing happens.
                    case 1005:
                        if (msg.obj != null) {
                            Friend friend = (Friend) msg.obj;
                            Intent mIntent = new Intent("attchange");
                            mIntent.putExtra("type", 2);
                            mIntent.putExtra("data", friend);
                            new AttentionDao().insertIfCanBe(friend);
                            mContext.sendBroadcast(mIntent);
                        }
                        break;
                    // Message 10005 shows a network-check toast. The "G" set earlier stays in
                    // place.
                    case 10005:
                        Toast.show(mContext, "请检查您的网络状况!");
                        break;

                }
                return false;
            }
        }));
        // The request targets the author's ywid.
        mEngine.setUrl(Url.attentionUser);
        mEngine.setUserId(dynamic.getYwid());
        mEngine.sendRequest();
    }

    /**
     * 点赞
     */
    private void praise(final ViewHolder holder, final DynamicInfo dynamic) {
        // Logged-out users are sent to login, and nothing is toggled.
        if (UserUtil.isLogin(mContext)) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.dianzan_anim);
            holder.tvPraise.startAnimation(animation);
            // Toggles praise locally and adjusts the count. For example, praise 0 with 5 likes
            // becomes praise 1 with 6, and the label reads "已赞(6)".
            if (dynamic.getPraise() == 0) {
                dynamic.setPraise(1);
                dynamic.setPraiseNum(dynamic.getPraiseNum() + 1);
            } else {
                dynamic.setPraise(0);
                dynamic.setPraiseNum(dynamic.getPraiseNum() - 1);
            }
            // The list redraws before the request is sent, so the new state shows immediately.
            notifyDataSetChanged();
            // The same addPraise request with the post id is sent for both directions. The handler
            // does not read the reply.
            PostEngine mEngine = new PostEngine(mContext, Url.addPraise, new Handler(
                    new Handler.Callback() {

                        @Override
                        public boolean handleMessage(Message msg) {
                            return false;
                        }
                    }));
            mEngine.setDynamicId(dynamic.getDid());
            mEngine.sendRequest();
        } else
            ActivityUtil.startActivity(mContext, LoginActivity.class);
    }

    /**
     * One shared listener serves every image view. It reads the start index from tag_first and the
     * full URI string from tag_second.
     */
    private OnClickListener imageClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag(R.id.tag_first);
            String imageUri = (String) v.getTag(R.id.tag_second);
            startImageShow(index, imageUri);
        }
    };

    /**
     * Binds grid cell index to one URI, but tags it with the whole list string so the viewer can
     * page through all images.
     */
    private void initImageContent(int index, ViewHolder holder, String imageUri, String imageUris) {
        NetworkImageView imageView = getImageView(index, holder);
        if (imageView != null) {
            // The default size is set before setImageUri.
            imageView.setImageDefaultSize(200);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageUri(imageUri);
            imageView.setTag(R.id.tag_first, index);
            imageView.setTag(R.id.tag_second, imageUris);
            imageView.setOnClickListener(imageClickListener);
        }
    }

    /**
     * Maps 0 to 8 onto the nine grid views. Any other index returns null.
     */
    private NetworkImageView getImageView(int index, ViewHolder holder) {
        NetworkImageView imageView = null;
        switch (index) {
            case 0:
                imageView = holder.ivOne;
                break;
            case 1:
                imageView = holder.ivTwo;
                break;
            case 2:
                imageView = holder.ivThree;
                break;
            case 3:
                imageView = holder.ivFour;
                break;
            case 4:
                imageView = holder.ivFive;
                break;
            case 5:
                imageView = holder.ivSix;
                break;
            case 6:
                imageView = holder.ivSeven;
                break;
            case 7:
                imageView = holder.ivEight;
                break;
            case 8:
                imageView = holder.ivNine;
                break;
        }
        return imageView;
    }

    /**
     * Splits the comma-separated pic field into single URIs.
     */
    private String[] getImageUris(String imageUri) {
        return imageUri.split(",");
    }

    /**
     * 重发动态
     */
    private void resendDynamic(final DynamicInfo dynamic) {
        // The post first shows the sending state (progress 1), then the handler sets the final
        // state.
        dynamic.setProgress(1);
        notifyDataSetChanged();
        DynamicEngine mEngine = new DynamicEngine(mContext, Url.addDynamic, new Handler(
                new Handler.Callback() {

                    @Override
                    public boolean handleMessage(Message msg) {
                        switch (msg.what) {
                            // Message 10010 moves the post to progress 2 and removes its
                            // DynamicCacheDao entry by did.
                            case 10010:
                                dynamic.setProgress(2);
                                new DynamicCacheDao().deleteCache(dynamic.getDid());
                                notifyDataSetChanged();
                                break;
                            // Message 10011 returns the post to progress -1, so the resend prompt
                            // shows again. Other messages leave it in the sending state.
                            case 10011:
                                dynamic.setProgress(-1);
                                notifyDataSetChanged();
                                break;
                        }
                        return false;
                    }
                }));
        mEngine.setDynamic(dynamic);
        mEngine.sendRequest();
    }

    /**
     * Per-row cache of child views, stored in the row's tag by getView and filled once by
     * findViewByIds.
     */
    static class ViewHolder {
        LinearLayout llForward;/* 动态转发信息区 */
        LinearLayout llImageContent;/* 图片区 */
        ImageView ivAttention;
        ImageView ivVideoPlay;/*播放视频按钮*/
        TextView tvNickName;
        TextView tvTime;
        TextView tvContent;
        TextView tvComment;/* 评论 */
        TextView tvPraise;/* 点赞 */
        TextView tvForward;/* 转发 */
        TextView tvForwardNickName;/* 转发用户的名字 */
        TextView tvForwardContent;/* 转发内容 */
        TextView tvSeeInfo; /* 更多 */
        LinearLayout llForwardBg;
        HeadImageView ivHead;
        NetworkImageView ivImageContent;
        NetworkImageView ivOne;
        NetworkImageView ivTwo;
        NetworkImageView ivThree;
        NetworkImageView ivFour;
        NetworkImageView ivFive;
        NetworkImageView ivSix;
        NetworkImageView ivSeven;
        NetworkImageView ivEight;
        NetworkImageView ivNine;
        RelativeLayout rlVideo;/* 视频控件父布局 */
        NetworkImageView ivVideoThumbnail;/*视频封面*/
        ProgressBar pbVideoPrepaer;/*加载中进度条*/
        /**
         * TextureView，用来播放视频
         */
        VideoTextureView ttvVideoShow;
    }

}
