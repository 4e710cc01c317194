/*
 * Binds a list of DynamicInfo posts to reusable list rows and handles every tap inside a row.
 * getView inflates or reuses a row, caches its child views in a ViewHolder, then calls showView.
 * showView fills the header, content, forwarded post, pictures or video, counters and labels for
 * that position. User actions change fields on the DynamicInfo objects themselves (praise, send
 * progress, video state), then call notifyDataSetChanged, so the next getView pass redraws the row
 * from that state. Other taps open activities through mContext, sometimes after a login check.
 */
package com.galberix.jdyg.dynamic.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.android.component.utils.ActivityUtil;
import com.android.component.utils.StringUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galberix.jdyg.R;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.DynamicInfo;
import com.galberix.jdyg.common.activities.ImageShowActivity;
import com.galberix.jdyg.common.activities.LoginActivity;
import com.galberix.jdyg.common.activities.ReportChooseActivity;
import com.galberix.jdyg.common.bean.Image;
import com.galberix.jdyg.common.net.PostEngine;
import com.galberix.jdyg.common.net.tools.Url;
import com.galberix.jdyg.common.utils.FileCacheUtil;
import com.galberix.jdyg.common.utils.UserUtil;
import com.galberix.jdyg.common.views.HeadImageView;
import com.galberix.jdyg.common.views.NetworkImageView;
import com.galberix.jdyg.common.views.NetworkImageView.Level;
import com.galberix.jdyg.db.dao.DynamicCacheDao;
import com.galberix.jdyg.dynamic.activities.DynamicCommentActivity;
import com.galberix.jdyg.dynamic.activities.DynamicDeleteChooseActivity;
import com.galberix.jdyg.dynamic.activities.DynamicForwardActivity;
import com.galberix.jdyg.dynamic.activities.DynamicInfoActivity;
import com.galberix.jdyg.dynamic.net.DynamicEngine;
import com.galberix.jdyg.dynamic.utils.VideoPlayer;
import com.galberix.jdyg.dynamic.views.VideoTextureView;
import com.galberix.jdyg.dynamic.views.VideoTextureView.VideoPlayerListener;
import com.galberix.jdyg.ui.UserCentreActivity;
import com.galberix.jdyg.util.ExParser;

import java.util.List;

/**
 * 动态列表
 * 
 */
public class DynamicAdapter extends BaseAdapter {

	/**
	 * Used to inflate layouts, load resources, read shared preferences and start every activity
	 * this adapter opens, so it must be able to start activities.
	 */
	private Context mContext;
	/**
	 * The list object passed in by the caller, not a copy; rows read it by position and taps
	 * change its items in place, so it must stay in step with what the list shows.
	 */
	private List<DynamicInfo> mDynamics;
	/**
	 * Read once at construction; showLabelText compares it with 16 to choose between setBackground
	 * and setBackgroundColor.
	 */
	private int mSDKVersion;

	public DynamicAdapter(Context context, List<DynamicInfo> dynamics) {
		this.mContext = context;
		this.mDynamics = dynamics;
		this.mSDKVersion = ActivityUtil.getAndroidSDKVersion();
	}

	@Override
	public int getCount() {
		// One row per post; the list must not be null.
		return mDynamics.size();
	}

	@Override
	public Object getItem(int position) {
		return mDynamics.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, not a post id, so ids change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a reused convertView still shows the previous post, so showView must
		// reset every view whose state differs between posts.
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			// Inflation and the findViewById lookups run only for new rows; the holder stored in
			// the tag lets reused rows skip both.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_dynamic_item, null);
			findViewByIds(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		showView(position, holder);
		return convertView;
	}
	
	/**
	 * find View By Ids
	 * @param view
	 * @param holder
	 */
	private void findViewByIds(View view, ViewHolder holder) {
		// Each field is cast to the type the layout is expected to hold; a mismatched view type in
		// the layout throws ClassCastException here, once per new row.
		holder.ivHead = (HeadImageView) view.findViewById(R.id.iv_dynamic_item_head);
		holder.tvNickName = (TextView) view.findViewById(R.id.tv_dynamic_item_nickname);
		holder.tvAge = (TextView) view.findViewById(R.id.tv_dynamic_item_age);
		holder.tvUserType = (TextView) view.findViewById(R.id.tv_dynamic_item_type);
		holder.tvVip = (TextView) view.findViewById(R.id.tv_dynamic_item_vip);
		holder.tvTime = (TextView) view.findViewById(R.id.tv_dynamic_item_time);
		holder.ivGrade = (ImageView) view.findViewById(R.id.iv_dynamic_item_grade);
		holder.tvIndustry = (TextView) view.findViewById(R.id.tv_dynamic_item_industry);
		holder.ivOptions = (ImageView) view.findViewById(R.id.iv_dynamic_item_options);
		holder.ivsVipIcon = (ImageView) view.findViewById(R.id.iv_dynamic_item_svip_icon);
		holder.tvLabelOne = (TextView) view.findViewById(R.id.tv_dynamic_item_label_one);
		holder.tvLabelTwo = (TextView) view.findViewById(R.id.tv_dynamic_item_label_two);
		holder.tvLabelThree = (TextView) view.findViewById(R.id.tv_dynamic_item_label_three);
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
	 * show View
	 * @param position
	 * @param holder
	 */
	private void showView(int position, ViewHolder holder) {
		// The post is final so that the click listeners created below capture it; each rebind
		// replaces those listeners, so a recycled row never acts on its old post.
		final DynamicInfo dynamic = mDynamics.get(position);
		holder.ivHead.setImageUri(dynamic.getHeadpic());
		holder.ivHead.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty stored uid means no logged-in user, and then the else branch opens the
				// profile through lauch.
				String loginUserId = ActivityUtil.getSharedPreferences(mContext).getString("uid", "");
				// Only the user's own avatar opens UserCentreActivity directly with the extras
				// ywid and from=2; other users' avatars go through UserCentreActivity.lauch.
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
		// Smiley codes in the user name become image spans before the name is shown.
		Spannable nickName = ExParser.getInstance(mContext).addSmileySpans(dynamic.getUsername());
		holder.tvNickName.setText(nickName);
		// A fixed set of ywid values, plus any ywid that starts with "2000", gets a red nickname;
		// getYwid must not be null here. The SVIP block below runs later and overwrites this color
		// for SVIP users.
		if ("82118532530".equals(dynamic.getYwid()) 
				|| "84104101472".equals(dynamic.getYwid()) 
				|| "85133791737".equals(dynamic.getYwid()) 
				|| "8438591697".equals(dynamic.getYwid()) 
				|| "81231097748".equals(dynamic.getYwid()) 
				|| "83314958300".equals(dynamic.getYwid())
				|| dynamic.getYwid().startsWith("2000")) { 
			holder.tvNickName.setTextColor(Color.RED); // 编辑账号
		} else {
			holder.tvNickName.setTextColor(mContext.getResources().getColor(
					R.color.dynamic_name_textColor));
		}
		// Appending "" turns the int into a String; setText(int) would treat the number as a
		// string resource id.
		holder.tvAge.setText(dynamic.getAge() + "");
		Drawable drawable = null;
		// Sex 0 gets the male icon and background, and every other value gets the female ones.
		if (dynamic.getSex() == 0) { // 男
			drawable = mContext.getResources().getDrawable(R.drawable.sex_mant);
			holder.tvAge.setBackgroundResource(R.drawable.dynamic_boy_age_bg);
		} else { // 女
			drawable = mContext.getResources().getDrawable(R.drawable.sex_women);
			holder.tvAge.setBackgroundResource(R.drawable.dynamic_girl_age_bg);
		}
		// setCompoundDrawables draws the drawable at its own bounds, so the bounds must be set
		// first or the icon has zero size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		holder.tvAge.setCompoundDrawables(drawable, null, null, null);

		String userType = dynamic.getUserType();
		// D, H and S (any case) show a one-character badge with its own background, while P or an
		// empty value hides it.
		if (!StringUtil.isEmpty(userType)) {
			if (userType.equalsIgnoreCase("D")) {
				holder.tvUserType.setVisibility(View.VISIBLE);
				holder.tvUserType.setText("医");
				holder.tvUserType.setBackgroundResource(R.drawable.dynamic_doctor_bg);
			} else if (userType.equalsIgnoreCase("H")) {
				holder.tvUserType.setVisibility(View.VISIBLE);
				holder.tvUserType.setText("护");
				holder.tvUserType.setBackgroundResource(R.drawable.dynamic_nurse_bg);
			} else if (userType.equalsIgnoreCase("S")) {
				holder.tvUserType.setVisibility(View.VISIBLE);
				holder.tvUserType.setText("学");
				holder.tvUserType.setBackgroundResource(R.drawable.dynamic_student_bg);
			} else if (userType.equalsIgnoreCase("P")) {
				holder.tvUserType.setVisibility(View.GONE);
			}
		} else {
			holder.tvUserType.setVisibility(View.GONE);
		}

		// SVIP users get the SVIP nickname color, the crown icon and an "svip" tag; other users
		// have both views hidden, which also clears them on recycled rows.
		if (dynamic.isIssVip()) {
			holder.tvNickName.setTextColor(mContext.getResources().getColor(
					R.color.dynamic_svip_name_textColor));
			holder.ivsVipIcon.setVisibility(View.VISIBLE);
			holder.tvVip.setVisibility(View.VISIBLE);
			holder.tvVip.setText("svip");
		} else {
			holder.ivsVipIcon.setVisibility(View.GONE);
			holder.tvVip.setVisibility(View.GONE);
		}

		// Level 0 hides the grade icon, levels 1 to 5 each have their own icon, and higher levels
		// fall into ranges checked in ascending order. For example, level 20 fails the <12 and <18
		// tests and matches <24 (ex203), and level 7000 passes every test and reaches the final
		// else (ex505).
		if (dynamic.getUserLevel() == 0) {
			holder.ivGrade.setVisibility(View.GONE);
		} else {
			holder.ivGrade.setVisibility(View.VISIBLE);
			if (dynamic.getUserLevel() == 1) {
				holder.ivGrade.setImageResource(R.drawable.ex101);
			} else if (dynamic.getUserLevel() == 2) {
				holder.ivGrade.setImageResource(R.drawable.ex102);
			} else if (dynamic.getUserLevel() == 3) {
				holder.ivGrade.setImageResource(R.drawable.ex103);
			} else if (dynamic.getUserLevel() == 4) {
				holder.ivGrade.setImageResource(R.drawable.ex104);
			} else if (dynamic.getUserLevel() == 5) {
				holder.ivGrade.setImageResource(R.drawable.ex105);
			} else if (dynamic.getUserLevel() < 12) {
				holder.ivGrade.setImageResource(R.drawable.ex201);
			} else if (dynamic.getUserLevel() < 18) {
				holder.ivGrade.setImageResource(R.drawable.ex202);
			} else if (dynamic.getUserLevel() < 24) {
				holder.ivGrade.setImageResource(R.drawable.ex203);
			} else if (dynamic.getUserLevel() < 30) {
				holder.ivGrade.setImageResource(R.drawable.ex204);
			} else if (dynamic.getUserLevel() < 36) {
				holder.ivGrade.setImageResource(R.drawable.ex205);
			} else if (dynamic.getUserLevel() < 72) {
				holder.ivGrade.setImageResource(R.drawable.ex601);
			} else if (dynamic.getUserLevel() < 108) {
				holder.ivGrade.setImageResource(R.drawable.ex602);
			} else if (dynamic.getUserLevel() < 144) {
				holder.ivGrade.setImageResource(R.drawable.ex603);
			} else if (dynamic.getUserLevel() < 180) {
				holder.ivGrade.setImageResource(R.drawable.ex604);
			} else if (dynamic.getUserLevel() < 216) {
				holder.ivGrade.setImageResource(R.drawable.ex605);
			} else if (dynamic.getUserLevel() < 432) {
				holder.ivGrade.setImageResource(R.drawable.ex401);
			} else if (dynamic.getUserLevel() < 648) {
				holder.ivGrade.setImageResource(R.drawable.ex402);
			} else if (dynamic.getUserLevel() < 864) {
				holder.ivGrade.setImageResource(R.drawable.ex403);
			} else if (dynamic.getUserLevel() < 1080) {
				holder.ivGrade.setImageResource(R.drawable.ex404);
			} else if (dynamic.getUserLevel() < 1296) {
				holder.ivGrade.setImageResource(R.drawable.ex405);
			} else if (dynamic.getUserLevel() < 2591) {
				holder.ivGrade.setImageResource(R.drawable.ex501);
			} else if (dynamic.getUserLevel() < 3887) {
				holder.ivGrade.setImageResource(R.drawable.ex502);
			} else if (dynamic.getUserLevel() < 5183) {
				holder.ivGrade.setImageResource(R.drawable.ex503);
			} else if (dynamic.getUserLevel() < 6479) {
				holder.ivGrade.setImageResource(R.drawable.ex504);
			} else {
				holder.ivGrade.setImageResource(R.drawable.ex505);
			}
		}
		// Progress 2 shows the post time, 1 means sending and -1 means the send failed.
		if (dynamic.getProgress() == 2) {
			if (StringUtil.isEmpty(dynamic.getCtimeStr())) {
				holder.tvTime.setText("");
			} else {
				holder.tvTime.setText(dynamic.getCtimeStr());
			}
			holder.tvTime.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A logged-in author gets the delete chooser with the whole post; any other
					// logged-in user gets the report chooser with only the post id; a logged-out
					// user is sent to login.
					if (UserUtil.isLogin(mContext)) {
						if (dynamic
								.getYwid()
								.equals(ActivityUtil.getSharedPreferences(
										mContext).getString("uid", ""))) {
							Intent intent = new Intent(mContext,
									DynamicDeleteChooseActivity.class);
							intent.putExtra("dynamic", dynamic);
							mContext.startActivity(intent);
						} else {
							Intent intent = new Intent(mContext,
									ReportChooseActivity.class);
							intent.putExtra("dynamicId", dynamic.getDid());
							mContext.startActivity(intent);
						}
					} else {
						mContext.startActivity(new Intent(mContext,
								LoginActivity.class));
					}
				}
			});
		} else if (dynamic.getProgress() == 1) {
			holder.tvTime.setText("发送中...");
			// The listener is cleared so a post being sent cannot be tapped for delete or report.
			holder.tvTime.setOnClickListener(null);
		} else if (dynamic.getProgress() == -1) {
			holder.tvTime.setText("！点击重发");
			// A tap on the failed-send text resends the post; resendDynamic sets progress to 1 at
			// once, so this branch is left on the next redraw.
			holder.tvTime.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					resendDynamic(dynamic);
				}
			});
		}

		holder.tvIndustry.setText(dynamic.getIndustry());

		String contentStr = dynamic.getContent();
		// Content is cut to its first 150 characters before smiley parsing; the full text is
		// reached through the see-more link or the detail screen.
		if(contentStr.length() >= 150) {
			contentStr = contentStr.substring(0, 150);
		}
		Spannable content = ExParser.getInstance(mContext).addSmileySpans(contentStr);
		// Only the two listed topic prefixes are highlighted. The search for the closing '#'
		// starts at index 1 to skip the opening one. For "#医院奇葩事#abc" the closing '#' is at index
		// 6, so characters 0 to 6 get the blue style and the rest gets the normal style.
		if (content.toString().startsWith("#医院突发事#") 
				|| content.toString().startsWith("#医院奇葩事#")) {
			int index = content.toString().indexOf("#", 1);
			if (index != -1) {
				content.setSpan(new TextAppearanceSpan(mContext, R.style.dynamicContentBlueTextColor), 0, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				content.setSpan(new TextAppearanceSpan(mContext, R.style.dynamicContentTextColor), index + 1, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				content.setSpan(new TextAppearanceSpan(mContext, R.style.dynamicContentTextColor), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} 
		holder.tvContent.setText(content, BufferType.SPANNABLE);
		// The text size comes from the shared BaseApplication.txtsize value, so a change there
		// affects rows bound after it.
		holder.tvContent.setTextSize(BaseApplication.txtsize);
		// The length is measured after truncation, so the see-more link appears for any content of
		// 70 or more characters, including every post cut to 150.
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

		// A post counts as a forward only when forwardId is longer than one character and the
		// retweeted post is present; otherwise the else branch clears the forward box.
		final DynamicInfo forwardDynamic = dynamic.getRetweetInfo();
		if (!StringUtil.isEmpty(dynamic.getForwardId())
				&& dynamic.getForwardId().length() > 1
				&& null != forwardDynamic) {
			holder.llForward.setVisibility(View.VISIBLE);
			// The grey background and the 10dp left padding mark the forwarded area; the else
			// branch resets both because recycled rows may still have them.
			holder.llForwardBg.setBackgroundResource(R.color.dynamic_forward_bg);
			int left = ActivityUtil.dip2px(mContext, 10f);
			holder.llForwardBg.setPadding(left, 0, 0, 0);
			Spannable forwardNickName = ExParser.getInstance(mContext)
					.addSmileySpans(forwardDynamic.getUsername());
			// TextUtils.concat appends ":" and keeps the smiley spans.
			holder.tvForwardNickName.setText(TextUtils.concat(forwardNickName, ":"));
			Spannable forwardContent = ExParser.getInstance(mContext)
					.addSmileySpans(forwardDynamic.getContent());
			// Unlike the main content, a forwarded post's text is highlighted for any topic that
			// starts with '#' and has a second '#'.
			if (forwardContent.toString().startsWith("#")) {
				int index = forwardContent.toString().indexOf("#", 1);
				if (index != -1) {
					forwardContent.setSpan(new TextAppearanceSpan(mContext,
							R.style.dynamicContentBlueTextColor), 0, index + 1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					forwardContent.setSpan(new TextAppearanceSpan(mContext,
							R.style.dynamicContentTextColor), index + 1,
							forwardContent.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					forwardContent.setSpan(new TextAppearanceSpan(mContext,
							R.style.dynamicContentTextColor), 0,
							forwardContent.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			holder.tvForwardContent.setText(forwardContent,
					BufferType.SPANNABLE);
			holder.tvForwardContent.setTextSize(BaseApplication.txtsize);
			
			// A piccount of -1 with a non-empty pic string marks a video post. When the post is a
			// forward, the retweet's media is shown in this row instead of the outer post's.
			if(forwardDynamic.getPiccount() == -1 && !StringUtil.isEmpty(forwardDynamic.getPic())) {
				holder.rlVideo.setVisibility(View.VISIBLE);
				holder.llImageContent.setVisibility(View.GONE);
				showVideo(position, forwardDynamic, holder);
			} else {
				holder.rlVideo.setVisibility(View.GONE);
				showImage(forwardDynamic, holder);
			}
			// Tapping the forward box opens the forwarded post's details, not the outer post's.
			holder.llForward.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startDynamicInfo(forwardDynamic);
				}
			});
		} else {
			holder.llForward.setVisibility(View.GONE);
			holder.llForwardBg.setBackgroundColor(0);
			holder.llForwardBg.setPadding(0, 0, 0, 0);
			// The same video-or-image choice as above, applied to the post itself when it is not a
			// forward.
			if(dynamic.getPiccount() == -1 && !StringUtil.isEmpty(dynamic.getPic())) {
				holder.rlVideo.setVisibility(View.VISIBLE);
				holder.llImageContent.setVisibility(View.GONE);
				showVideo(position, dynamic, holder);
			} else {
				holder.rlVideo.setVisibility(View.GONE);
				showImage(dynamic, holder);
			}
		}

		// The counts come straight from the item, so praise() must change praiseNum before
		// notifyDataSetChanged for the new number to appear.
		holder.tvPraise.setText(dynamic.getPraiseNum() + " 赞");
		holder.tvComment.setText(dynamic.getCommentNum() + " 评论");
		holder.tvForward.setText(dynamic.getForwardNum() + " 转发");

		showLabel(holder, dynamic);
		// The options popup is anchored to the tapped icon so it opens next to that row.
		holder.ivOptions.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showOptions(v, dynamic);
			}
		});
	}
	
	/**
	 * 显示标签
	 * @param holder
	 * @param dynamic
	 */
	private void showLabel(ViewHolder holder, DynamicInfo dynamic) {
		// Labels are comma-separated entries, each "text" or "text|color". For "A|#FF0000,B" two
		// labels show: A with a red rounded background and B with a rounded background that has no
		// fill color set. One, two or three entries show that many label views, and four or more
		// hide all three.
		if (!StringUtil.isEmpty(dynamic.getLabel())) {
			String[] labels = dynamic.getLabel().split(",");
			switch (labels.length) {
			case 1:
				holder.tvLabelOne.setVisibility(View.VISIBLE);
				holder.tvLabelTwo.setVisibility(View.GONE);
				holder.tvLabelThree.setVisibility(View.GONE);
				showLabelText(holder.tvLabelOne, labels[0]);
				break;
			case 2:
				holder.tvLabelOne.setVisibility(View.VISIBLE);
				holder.tvLabelTwo.setVisibility(View.VISIBLE);
				holder.tvLabelThree.setVisibility(View.GONE);
				showLabelText(holder.tvLabelOne, labels[0]);
				showLabelText(holder.tvLabelTwo, labels[1]);
				break;
			case 3:
				holder.tvLabelOne.setVisibility(View.VISIBLE);
				holder.tvLabelTwo.setVisibility(View.VISIBLE);
				holder.tvLabelThree.setVisibility(View.VISIBLE);
				showLabelText(holder.tvLabelOne, labels[0]);
				showLabelText(holder.tvLabelTwo, labels[1]);
				showLabelText(holder.tvLabelThree, labels[2]);
				break;
			default:
				holder.tvLabelOne.setVisibility(View.GONE);
				holder.tvLabelTwo.setVisibility(View.GONE);
				holder.tvLabelThree.setVisibility(View.GONE);
				break;
			}
		} else {
			holder.tvLabelOne.setVisibility(View.GONE);
			holder.tvLabelTwo.setVisibility(View.GONE);
			holder.tvLabelThree.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置 Label 文字 以及 背景颜色
	 * @param tvLabel
	 * @param label
	 */
	@SuppressLint("NewApi")
	private void showLabelText(TextView tvLabel, String label) {
		// The pipe is wrapped in a character class because a bare "|" in a regex is an empty
		// alternation and would not split on the character.
		String[] labelStrs = label.split("[|]"); 
		tvLabel.setText(labelStrs[0]);
		// setBackground exists only from API 16, which is why the method suppresses NewApi. Older
		// devices get a flat color with no rounded corners, and keep their old background when no
		// color is given.
		if(mSDKVersion >= 16) {
			GradientDrawable gd = new GradientDrawable();
			gd.setCornerRadius(5f);
			if(labelStrs.length == 2) {
				// The color part must be a string that Color.parseColor accepts, such as
				// "#FF8800"; any other text makes parseColor throw IllegalArgumentException.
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
	 * 显示视频
	 * @param position
	 * @param dynamic
	 * @param holder
	 */
	private void showVideo(final int position, final DynamicInfo dynamic, final ViewHolder holder) {
		// The pic string holds "thumbnail,video". The first entry is always the thumbnail key, and
		// the second, when present, is the video URL; with a single entry both use it.
		String[] urls = dynamic.getPic().split(",");
		String videoUrl = "";
		if(urls.length > 1) {
			videoUrl = urls[1];
		} else {
			videoUrl = urls[0];
		}
		// Set before the thumbnail is loaded so that the thumbnail view loads at the ORIGINAL
		// level.
		holder.ivVideoThumbnail.setLevel(Level.ORIGINAL);
		final int imageViewScreen = ActivityUtil.dip2px(mContext, 200f);
		final Image image = FileCacheUtil.getImage(urls[0]);
		final LayoutParams rootParams = holder.rlVideo.getLayoutParams();
		// Size comes from the cached thumbnail metadata, not the loaded bitmap. An unknown height
		// (0), or sides within 5% of each other, gives a square box of 200dp on each side.
		if (image.getThumbHeight() == 0
				|| (image.getThumbHeight() <= image.getThumbWidth() * 1.05
				        && image.getThumbWidth() <= image.getThumbHeight() * 1.05)) {
			rootParams.width = imageViewScreen;
			rootParams.height = imageViewScreen;
		} else {
			// The longer side is set to 200dp and the other is scaled by the same factor. For
			// example, at density 3 the box is 600px, and a 400x800 thumbnail gives scale 0.75, so
			// the box is 300x600.
			if (image.getThumbWidth() < image.getThumbHeight()) { // 长方形竖放
				final float scale = (float) imageViewScreen
						/ (float) image.getThumbHeight();
				int width = (int) (image.getThumbWidth() * scale);
				rootParams.width = width;
				rootParams.height = imageViewScreen;
			} else { // 长方形横放
				final float scale = (float) imageViewScreen
						/ (float) image.getThumbWidth();
				int height = (int) (image.getThumbHeight() * scale);
				rootParams.width = imageViewScreen;
				rootParams.height = height;
			}
		}
		// The video box is resized before the thumbnail is set, so the thumbnail is laid out at
		// the new size.
		holder.rlVideo.setLayoutParams(rootParams);
		holder.ivVideoThumbnail.setImageUri(image);
		// The video state is kept on the DynamicInfo item, not on the row, so a recycled row shows
		// the state of the post it is now bound to. Values outside 0 to 3 leave the three views as
		// they were.
		switch (dynamic.getVideoState()) {
		case 0: //停止或者出错状态
			holder.ivVideoThumbnail.setVisibility(View.VISIBLE);
			holder.ivVideoPlay.setVisibility(View.VISIBLE);
			holder.pbVideoPrepaer.setVisibility(View.GONE);
			break;
		case 1: //加载状态
			holder.ivVideoThumbnail.setVisibility(View.VISIBLE);
			holder.ivVideoPlay.setVisibility(View.GONE);
			holder.pbVideoPrepaer.setVisibility(View.VISIBLE);
			break;
		case 2: //暂停状态
			holder.ivVideoThumbnail.setVisibility(View.GONE);
			holder.ivVideoPlay.setVisibility(View.VISIBLE);
			holder.pbVideoPrepaer.setVisibility(View.GONE);
			break;
		case 3: //播放状态
			holder.ivVideoThumbnail.setVisibility(View.GONE);
			holder.ivVideoPlay.setVisibility(View.GONE);
			holder.pbVideoPrepaer.setVisibility(View.GONE);
			break;
		}
		final String playUrl = videoUrl;
		holder.ivVideoPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each player callback writes the new state to the post and triggers a redraw,
				// which runs the switch above: start goes to 1 (loading), prepared to 3 (playing),
				// pause to 2, and error and completion back to 0. The position and the texture
				// view of the row that was tapped go to VideoPlayer.play.
				VideoPlayer.play(position, FileCacheUtil.getVideoUrl(playUrl), holder.ttvVideoShow, new VideoPlayerListener() {
					@Override
					public void onStart() {
						dynamic.setVideoState(1);
						notifyDataSetChanged();
					}
					@Override
					public void onPrepared() {
						dynamic.setVideoState(3);
						notifyDataSetChanged();
					}
					@Override
					public void onPause() {
						dynamic.setVideoState(2);
						notifyDataSetChanged();
					}
					@Override
					public void onError() {
						dynamic.setVideoState(0);
						notifyDataSetChanged();
					}
					@Override
					public void onCompletion() {
						dynamic.setVideoState(0);
						notifyDataSetChanged();
					}
				});
			}
		});
	}
	
	/**
	 * 显示图片
	 * @param dynamic
	 * @param holder
	 */
	private void showImage(DynamicInfo dynamic, ViewHolder holder) {
		// Piccount 0 hides the picture area. Piccount 1 uses the single large view, and 2 to 9 use
		// the grid of nine.
		switch (dynamic.getPiccount()) {
		case 0:
			holder.llImageContent.setVisibility(View.GONE);
			break;
		case 1:
			holder.llImageContent.setVisibility(View.VISIBLE);
			holder.ivImageContent.setVisibility(View.VISIBLE);
			// All nine grid cells are hidden because a recycled row may still show a previous
			// post's grid.
			for (int i = 0; i < 9; i++) {
				getImageView(i, holder).setVisibility(View.GONE);
			}
			showImageContent(holder.ivImageContent, dynamic.getPic());
			// The click tags hold the tapped index and the full pic string, which
			// imageClickListener sends to ImageShowActivity.
			holder.ivImageContent.setTag(R.id.tag_first, 0);
			holder.ivImageContent.setTag(R.id.tag_second, dynamic.getPic());
			holder.ivImageContent.setOnClickListener(imageClickListener);
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
			holder.llImageContent.setVisibility(View.VISIBLE);
			holder.ivImageContent.setVisibility(View.GONE);
			// The grid follows the number of URLs in pic, not piccount. With four URLs, cells 0 to
			// 3 are filled and the second loop hides cells 8 down to 4. URLs past the ninth are
			// skipped because getImageView returns null for them.
			String[] imageUris = getImageUris(dynamic.getPic());
			for (int i = 0; i < imageUris.length; i++) {
				initImageContent(i, holder, imageUris[i], dynamic.getPic());
			}
			for (int i = 8; i >= imageUris.length; i--) {
				getImageView(i, holder).setVisibility(View.GONE);
			}
			break;
		}
	}
	
	/**
	 * 显示空间大图
	 * @param imageView
	 * @param imageUri
	 */
	protected void showImageContent(final NetworkImageView imageView, String imageUri) {
		// The view starts as a 200dp square so rows keep a stable height while loading. The same
		// params object is reshaped when loading finishes.
		final LayoutParams params = imageView.getLayoutParams();
		final int imageViewScreen = ActivityUtil.dip2px(mContext, 200f);
		params.width = params.height = imageViewScreen;
		imageView.setLayoutParams(params);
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
			public void onLoadingCancelled(String imageUri, View view) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// This uses the same sizing rule as showVideo, with the cached thumbnail size.
				// Near-square or unknown sizes keep the square; otherwise the longer side stays
				// 200dp and the shorter side is scaled.
				if (image.getThumbHeight() == 0
						|| (image.getThumbHeight() <= image.getThumbWidth() * 1.05
						        && image.getThumbWidth() <= image.getThumbHeight() * 1.05)) {
					return;
				}
				if (image.getThumbWidth() < image.getThumbHeight()) { // 长方形竖放
					final float scale = (float) imageViewScreen
							/ (float) image.getThumbHeight();
					int width = (int) (image.getThumbWidth() * scale);
					params.width = width;
					params.height = imageViewScreen;
				} else { // 长方形横放
					final float scale = (float) imageViewScreen
							/ (float) image.getThumbWidth();
					int height = (int) (image.getThumbHeight() * scale);
					params.width = imageViewScreen;
					params.height = height;
				}
				view.setLayoutParams(params);
			}
		});
	}

	/**
	 * One listener is shared by every picture view; each view carries its own index and URL list
	 * in tags tag_first and tag_second.
	 */
	private View.OnClickListener imageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag(R.id.tag_first); // 点击图片的位置
			String imageUri = (String) v.getTag(R.id.tag_second);
			startImageShow(index, imageUri);
		}
	};

	/**
	 * 查看大图 
	 * @param index
	 * @param imageUri
	 */
	private void startImageShow(int index, String imageUri) {
		// ImageShowActivity receives the start index and the whole comma-separated URL string, not
		// just the tapped URL.
		Intent intent = new Intent(mContext, ImageShowActivity.class);
		intent.putExtra("index", index);
		intent.putExtra("imageUri", imageUri);
		mContext.startActivity(intent);
	}

	/**
	 * 开始动态详情
	 * @param dynamic
	 */
	private void startDynamicInfo(DynamicInfo dynamic) {
		// The whole post goes into the intent as an extra, so DynamicInfo must be Parcelable or
		// Serializable.
		Intent intent = new Intent(mContext, DynamicInfoActivity.class);
		intent.putExtra("dynamic", dynamic);
		mContext.startActivity(intent);
	}

	/**
	 * 开始转发动态
	 * @param dynamic
	 */
	private void startForwardDynamic(DynamicInfo dynamic) {
		// Logged-out users are sent to login instead, and the forward screen is not opened.
		Intent intent = new Intent();
		if (UserUtil.isLogin(mContext)) {
			intent.setClass(mContext, DynamicForwardActivity.class);
			intent.putExtra("forwardDynamic", dynamic);
		} else {
			intent.setClass(mContext, LoginActivity.class);
		}
		mContext.startActivity(intent);
	}

	/**
	 * 开始评论动态
	 * @param dynamic
	 */
	private void startCommenDynamic(DynamicInfo dynamic) {
		// Like startForwardDynamic, but opens the comment screen with the extra "commentDynamic".
		Intent intent = new Intent();
		if (UserUtil.isLogin(mContext)) {
			intent.setClass(mContext, DynamicCommentActivity.class);
			intent.putExtra("commentDynamic", dynamic);
		} else {
			intent.setClass(mContext, LoginActivity.class);
		}
		mContext.startActivity(intent);
	}

	/**
	 * 赞
	 * @param ivPraise
	 * @param popWindow
	 * @param dynamic
	 */
	private void praise(final ImageView ivPraise, final PopupWindow popWindow, final DynamicInfo dynamic) {
		// Praising adds a like only when the animation ends, while un-praising takes effect at
		// once. In both cases one addPraise request with the post id is sent right away, and the
		// same request serves both directions.
		if (UserUtil.isLogin(mContext)) {
			Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.dianzan_anim);
			animation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					ivPraise.setImageResource(R.drawable.praise_anim);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					// praise and praiseNum change together, so the popup icon and the row's
					// counter stay in step after the redraw.
					dynamic.setPraise(1);
					dynamic.setPraiseNum(dynamic.getPraiseNum() + 1);
					ivPraise.setImageResource(R.drawable.toolbar_icon_like);
					notifyDataSetChanged();
					popWindow.dismiss();
				}
			});
			// A praise value of 0 means not yet liked: the animation plays and its end listener
			// records the like. Any other value removes the like immediately and lowers the count
			// by one.
			if (dynamic.getPraise() == 0) {
				ivPraise.startAnimation(animation);
			} else {
				dynamic.setPraise(0);
				dynamic.setPraiseNum(dynamic.getPraiseNum() - 1);
				ivPraise.setImageResource(R.drawable.toolbar_icon_unlike);
				popWindow.dismiss();
				notifyDataSetChanged();
			}
			PostEngine mEngine = new PostEngine(mContext, Url.addPraise, null);
			mEngine.setDynamicId(dynamic.getDid());
			mEngine.sendRequest();
		} else {
			ActivityUtil.startActivity(mContext, LoginActivity.class);
		}
	}

	private void initImageContent(int i, ViewHolder holder, String imageUri,
			String imageUris) {
		// Sets the fallback size before the URI so the image loads with it. The index and the full
		// URL string are stored as click tags for the image viewer.
		NetworkImageView imageView = getImageView(i, holder);
		if (null != imageView) {
			imageView.setImageDefaultSize(200);
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageUri(imageUri);
			imageView.setTag(R.id.tag_first, i);
			imageView.setTag(R.id.tag_second, imageUris);
			imageView.setOnClickListener(imageClickListener);
		}
	}

	/**
	 * Maps indexes 0 to 8 to the nine grid cells in order and returns null for any other index, so
	 * callers that go past 8 must check for null.
	 */
	private NetworkImageView getImageView(int i, ViewHolder holder) {
		NetworkImageView imageView = null;
		switch (i) {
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

	private String[] getImageUris(String pic) {
		// An empty string splits into one empty entry, so the grid would get one cell with an
		// empty URI.
		return pic.split(",");
	}
	
	private void resendDynamic(final DynamicInfo dynamic) {
		// Progress is set to 1 and redrawn before the request starts, so the row shows the sending
		// text and its time view stops responding to taps.
		dynamic.setProgress(1);
		notifyDataSetChanged();
		// Handler(Callback) binds to the calling thread's Looper. Called from a click, that is the
		// main thread, so the result callbacks can change the views.
		DynamicEngine mEngine = new DynamicEngine(mContext, Url.addDynamic, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				// On success the post is marked as sent, and its local cached copy, keyed by post
				// id, is deleted.
				case 10010: // 发送成功
					dynamic.setProgress(2);
					new DynamicCacheDao().deleteCache(dynamic.getDid());
					notifyDataSetChanged();
					break;
				case 10011: // 发送失败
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
	 * Builds a new popup on each tap, with comment, forward and praise buttons, each acting on
	 * this post.
	 */
	private void showOptions(View parent, final DynamicInfo dynamic) {
		View popView = LayoutInflater.from(mContext).inflate(R.layout.pop_dynamic_options, null);
		final int popWindowWidth = ActivityUtil.dip2px(mContext, 180f);
		final PopupWindow popWindow = new PopupWindow(popView, popWindowWidth, LayoutParams.WRAP_CONTENT);
		ImageView ivComment = (ImageView) popView.findViewById(R.id.iv_pop_dynamic_options_comment);
		ImageView ivForward = (ImageView) popView.findViewById(R.id.iv_pop_dynamic_options_forward);
		final ImageView ivPraise = (ImageView) popView.findViewById(R.id.iv_pop_dynamic_options_praise);
		// The praise icon shows the current praise state before any tap.
		if (dynamic.getPraise() == 1) {
			ivPraise.setImageResource(R.drawable.toolbar_icon_like);
		} else {
			ivPraise.setImageResource(R.drawable.toolbar_icon_unlike);
		}
		ivComment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				startCommenDynamic(dynamic);
			}
		});
		ivForward.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				startForwardDynamic(dynamic);
			}
		});
		ivPraise.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				praise(ivPraise, popWindow, dynamic);
			}
		});
		
		popWindow.setAnimationStyle(R.style.popDynamicOptionsAnimation);
		// PopupWindow needs a background drawable for outside touches to dismiss it; an empty
		// BitmapDrawable provides one without a visible image.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		// The 180dp popup is shown just to the left of the options icon, with its top level with
		// the icon's top: x is the icon's screen x minus the popup width.
		popWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] - popWindowWidth, location[1]);
	}

	/**
	 * Caches one row's child views so reused rows skip findViewById. Rebinding must reset every
	 * field's visibility, text and listener, because a recycled row keeps the previous post's
	 * state.
	 */
	static class ViewHolder {
		HeadImageView ivHead;
		TextView tvNickName;
		TextView tvAge;
		TextView tvUserType;
		TextView tvVip;
		ImageView ivGrade;
		TextView tvIndustry;
		ImageView ivOptions;
		ImageView ivsVipIcon;

		private TextView tvLabelOne;
		private TextView tvLabelTwo;
		private TextView tvLabelThree;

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

		LinearLayout llImageContent;

		LinearLayout llForward;
		TextView tvContent;
		LinearLayout llForwardBg;
		TextView tvForwardNickName;
		TextView tvForwardContent;
		TextView tvSeeInfo;

		TextView tvPraise;
		TextView tvComment;
		TextView tvForward;
		TextView tvTime;
		
		RelativeLayout rlVideo;
		VideoTextureView ttvVideoShow;
		ImageView ivVideoPlay;
		NetworkImageView ivVideoThumbnail;
		ProgressBar pbVideoPrepaer;
	}

}
