/*
 * Shows the detail page of one funding post, passed in as a serialized bean under the "micro"
 * extra, with a comment list below it. The post itself sits in a list header. It is drawn at once
 * from the intent bean, and then a viewRaise.action request fetches the live state: praise flag,
 * joined flag, avatar lists and the first comments. Every request body is a run of
 * PFOutPutStream-encoded strings that starts with the saved uid and the post's raiseid. All
 * replies return through onResult, which dispatches on the action name. infoBean stays null until
 * the first successful detail reply, and the praise, join and avatar-row actions check it before
 * acting.
 */
package com.galberix.jdyg.weizhu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.component.utils.ActivityUtil;
import com.android.component.utils.StringUtil;
import com.android.component.utils.UniversalImageUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.galberix.jdyg.R;
import com.galberix.jdyg.common.activities.BaseActivity;
import com.galberix.jdyg.common.activities.ImageShowActivity;
import com.galberix.jdyg.common.activities.LoginActivity;
import com.galberix.jdyg.common.bean.Image;
import com.galberix.jdyg.common.utils.FileCacheUtil;
import com.galberix.jdyg.common.utils.UserUtil;
import com.galberix.jdyg.common.views.HeadImageView;
import com.galberix.jdyg.common.views.NetworkImageView;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.MicroCommentListServer;
import com.galberix.jdyg.server.MicroInfoServer;
import com.galberix.jdyg.server.MicroJoinServer;
import com.galberix.jdyg.server.MicroRaiseListServer;
import com.galberix.jdyg.server.MicroRaiseServer;
import com.galberix.jdyg.server.MicroSupporListServer;
import com.galberix.jdyg.ui.ShareActivity;
import com.galberix.jdyg.ui.UserCentreActivity;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.ExParser;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.ToastUtil;
import com.galberix.jdyg.util.http.YebanDialogInterface;
import com.galberix.jdyg.view.RoundImageView;
import com.galberix.jdyg.view.ptrf.PullToRefreshBase;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;
import com.galberix.jdyg.weizhu.adapter.MicroInfoAdapter;
import com.galberix.jdyg.weizhu.bean.MicroBean;
import com.galberix.jdyg.weizhu.bean.MicroCommentBean;
import com.galberix.jdyg.weizhu.bean.MicroInfoBean;
import com.galberix.jdyg.weizhu.bean.MicroRaiseBean;
import com.galberix.jdyg.weizhu.bean.MicroSupporBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 微助详情界面
 * 
 * 
 */
public class MicroInfoActivity extends BaseActivity implements BaseDataService.DataServiceResponder {

	/**
	 * Inner ListView of prlvOptions; its header holds the whole post and its rows come from
	 * mComments through microInfoAdapter.
	 */
	private ListView lvOptions;// 评论的listview
	/**
	 * Inflated in findViewByIds but attached only when the intent carried a bean; initComment
	 * shows it and replies hide it when isShowLoadingView is set.
	 */
	private View loadingOptionsView;// 加载更多时的view
	private PullToRefreshListView prlvOptions;
	private MicroInfoAdapter microInfoAdapter;
	/** 声明评论的集合 **/
	private List<MicroCommentBean> mComments;
	/** 声明点赞的集合 **/
	private List<MicroRaiseBean> raiseBeans;
	/** 声明支持者的集合 **/
	private List<MicroSupporBean> supporBeans;
	/** 显示评论列表 **/
	private final int COMMENT = 1;
	/** 显示转发列表 **/
	private final int FORWARD = 2;
	/** 显示点赞列表 **/
	private final int PRAISE = 3;
	/** 当前界面显示的是评论还是转发还是点赞的详情 **/
	private int showType;
	private TextView tvTitle;
	/**
	 * z* are five praiser avatar slots and s* five supporter slots, filled from slot 1 upward by
	 * showPraiseView and showSupporView.
	 */
	private RoundImageView zHeadView1, zHeadView2, zHeadView3, zHeadView4, zHeadView5, sHeadView1, sHeadView2, sHeadView3, sHeadView4,
			sHeadView5;
	/**
	 * The RelativeLayouts are the clickable avatar rows; zHeadView and sHeadView are extra images
	 * made visible only when exactly five avatars are drawn.
	 */
	private RelativeLayout zHeadRl, sHeadRl;
	private ImageView zHeadView, sHeadView;
	private TextView tvMicroTextView;

	@Override
	protected void setContentView() {
		setContentView(R.layout.micro_info_activity);
	}

	/**
	 * Header and footer are inflated with a null parent, which is what the lint suppression
	 * covers.
	 */
	@SuppressLint("InflateParams")
	@Override
	protected void findViewByIds() {

		prlvOptions = (PullToRefreshListView) findViewById(R.id.lv_micro_options);
		// Both flags pause image loading while the list scrolls and while it flings, resuming when
		// it stops.
		prlvOptions.setPauseOnscrollListener(new PauseOnScrollListener(UniversalImageUtil.getImageLoader(mContext), true, true));
		lvOptions = prlvOptions.getRefreshableView();
		// Every post view below is looked up inside this header, so the post scrolls together with
		// the comments.
		View headerView = LayoutInflater.from(mContext).inflate(R.layout.micro_info_headview, null);
		ivHead = (HeadImageView) headerView.findViewById(R.id.iv_micro_item_head);
		ivJubao = (ImageView) headerView.findViewById(R.id.iv_micro_item_attention);
		ivImageContent = (NetworkImageView) headerView.findViewById(R.id.iv_micro_item_image_content);
		ivOne = (NetworkImageView) headerView.findViewById(R.id.iv_micro_item_image_one);
		ivTwo = (NetworkImageView) headerView.findViewById(R.id.iv_micro_item_image_two);
		ivThree = (NetworkImageView) headerView.findViewById(R.id.iv_micro_item_image_three);
		ivFour = (NetworkImageView) headerView.findViewById(R.id.iv_micro_item_image_four);
		ivFive = (NetworkImageView) headerView.findViewById(R.id.iv_micro_item_image_five);
		ivSix = (NetworkImageView) headerView.findViewById(R.id.iv_micro_item_image_six);
		ivSeven = (NetworkImageView) headerView.findViewById(R.id.iv_micro_item_image_seven);
		ivEight = (NetworkImageView) headerView.findViewById(R.id.iv_micro_item_image_eight);
		ivNine = (NetworkImageView) headerView.findViewById(R.id.iv_micro_item_image_nine);
		llImageContent = (LinearLayout) headerView.findViewById(R.id.ll_micro_item_image_content);
		tvNickName = (TextView) headerView.findViewById(R.id.tv_micro_item_nickname);
		tvTime = (TextView) headerView.findViewById(R.id.tv_micro_item_time);
		tvContent = (TextView) headerView.findViewById(R.id.tv_micro_item_content);
		tvSeeInfo = (TextView) headerView.findViewById(R.id.tv_micro_item_see_info);
		tvComment = (TextView) headerView.findViewById(R.id.tv_micro_item_comment);
		tvPraiseCount = (TextView) headerView.findViewById(R.id.tv_micro_item_zan);
		zHeadView1 = (RoundImageView) headerView.findViewById(R.id.micro_manage_zan_head1);
		zHeadView2 = (RoundImageView) headerView.findViewById(R.id.micro_manage_zan_head2);
		zHeadView3 = (RoundImageView) headerView.findViewById(R.id.micro_manage_zan_head3);
		zHeadView4 = (RoundImageView) headerView.findViewById(R.id.micro_manage_zan_head4);
		zHeadView5 = (RoundImageView) headerView.findViewById(R.id.micro_manage_zan_head5);
		zHeadRl = (RelativeLayout) headerView.findViewById(R.id.micro_manage_zan);
		zHeadView = (ImageView) headerView.findViewById(R.id.micro_manage_zan_head);

		/**
		 * 支持者
		 */

		tvTitle = (TextView) headerView.findViewById(R.id.tv_micro_item_title);
		sHeadView1 = (RoundImageView) headerView.findViewById(R.id.micro_manage_zhici_head1);
		sHeadView2 = (RoundImageView) headerView.findViewById(R.id.micro_manage_zhici_head2);
		sHeadView3 = (RoundImageView) headerView.findViewById(R.id.micro_manage_zhici_head3);
		sHeadView4 = (RoundImageView) headerView.findViewById(R.id.micro_manage_zhici_head4);
		sHeadView5 = (RoundImageView) headerView.findViewById(R.id.micro_manage_zhici_head5);
		sHeadRl = (RelativeLayout) headerView.findViewById(R.id.micro_manage_zhici);
		sHeadView = (ImageView) headerView.findViewById(R.id.micro_manage_zhici_head);

		tvBaifenBi = (TextView) headerView.findViewById(R.id.tv_micro_item_progress);
		tvJifen = (TextView) headerView.findViewById(R.id.tv_micro_item_jifen);
		tvSatus = (TextView) headerView.findViewById(R.id.tv_micro_item_status);
		tvSex = (TextView) headerView.findViewById(R.id.tv_item_sex);
		tvSupporCount = (TextView) headerView.findViewById(R.id.tv_micro_item_zhichi);
		tvSyTime = (TextView) headerView.findViewById(R.id.tv_micro_item_sy_time);
		tvType = (TextView) headerView.findViewById(R.id.tv_micro_item_type);
		ivStar = (ImageView) headerView.findViewById(R.id.iv_item_star);
		ivVip = (ImageView) headerView.findViewById(R.id.iv_item_vip);
		ivType = (ImageView) headerView.findViewById(R.id.iv_item_leibie);

		ivSVip = (ImageView) headerView.findViewById(R.id.iv_micro_svip);

		pbJindu = (ProgressBar) headerView.findViewById(R.id.pb_micro_jindu);
		// The header is added here, before initDatas sets the adapter, which fits older Android
		// versions that require headers to be added before setAdapter.
		lvOptions.addHeaderView(headerView);
		// The praise and join buttons are looked up on the activity layout rather than the header,
		// so they stay outside the scrolling list.
		tvPraise = (TextView) findViewById(R.id.tv_micro_info_praise);
		tvMicroTextView = (TextView) findViewById(R.id.tv_micro_info_weizhu);
		loadingOptionsView = LayoutInflater.from(mContext).inflate(R.layout.pull_to_load_footer, null);
	}

	@Override
	protected void setListeners() {
		// Pull-down reloads the comments once the detail has loaded, and otherwise retries the
		// detail request itself.
		prlvOptions.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (infoBean != null) {
					// With page at 1, the comment reply clears mComments before adding the new
					// batch instead of appending.
					page = 1;
					initComment();
				} else {
					initMicroInfo();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Only COMMENT has a case here; for any other showType value, pulling up sends
				// nothing.
				switch (showType) {
				case COMMENT:
					// page is not put in the request; onResult reads it to decide whether a reply
					// replaces or extends the list.
					page++;
					initComment();
					break;
				}
			}
		});

		zHeadRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (infoBean != null) {
					// Opens the full praiser list only when the detail reply held at least five
					// praisers, which is when all five slots are full.
					if (infoBean.getPlist() != null && infoBean.getPlist().size() >= 5) {
						Bundle data = new Bundle();
						data.putString("microId", "" + microBean.getRaiseid());
						ActivityUtil.startActivity(mContext, MicroRaiseActivity.class, data);
					}
				}
			}
		});

		sHeadRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (infoBean != null) {
					// Same gate for supporters, this time on the length of the avatar URL array.
					if (infoBean.getgHpics() != null && infoBean.getgHpics().length >= 5) {
						Bundle data = new Bundle();
						data.putString("microId", "" + microBean.getRaiseid());
						ActivityUtil.startActivity(mContext, MicroSupporterActivity.class, data);
					}
				}
			}
		});
		ivJubao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MicroReportChooseActivity.class);
				// Here raiseid goes into the extra with its own type, while the avatar rows pass
				// it as a string in a Bundle.
				intent.putExtra("microId", microBean.getRaiseid());
				mContext.startActivity(intent);
			}

		});
	}

	/**
	 * 加载评论
	 * */
	protected void initComment() {
		// Tells the reply handler to hide the footer again.
		isShowLoadingView = true;
		loadingOptionsView.setVisibility(View.VISIBLE);
		try {
			// The body is the saved uid (or "0" if none is saved) followed by the raiseid, each
			// encoded and concatenated. The catch exists because OutputStream.write(byte[])
			// declares IOException; on failure the trace is printed and no request goes out.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(mSp.getString("uid", "0")));
			baos.write(PFOutPutStream.writeString("" + microBean.getRaiseid()));
			// The reply comes back in onResult under raiseCommentList.action.
			new MicroCommentListServer(this, baos.toByteArray(), "raiseCommentList.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载微助内容
	 * */
	protected void initMicroInfo() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(mSp.getString("uid", "0")));
			baos.write(PFOutPutStream.writeString("" + microBean.getRaiseid()));
			// A successful reply sets infoBean and redraws the live state in upDataView.
			new MicroInfoServer(this, baos.toByteArray(), "viewRaise.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void init() {
		prlvOptions.setPullRefreshEnabled(true);
		prlvOptions.setScrollLoadEnabled(true);
		lvOptions.setDivider(null);
		// May be null if the extra is missing; initDatas still hands the value to the adapter.
		microBean = (MicroBean) getIntent().getSerializableExtra("micro");
		initDatas();
		if (microBean != null) {
			// Fills the header from the intent bean straight away, so the post shows before any
			// network reply.
			initInfo(microBean);
			lvOptions.addFooterView(loadingOptionsView);
			isShowLoadingView = true;
		}
		// Sent every time, because praise state, join state, avatars and the first comments come
		// only from this reply.
		initMicroInfo();
	}

	/**
	 * 初始化数据
	 * */
	private void initDatas() {
		/** 初始化评论集合 **/
		mComments = new ArrayList<MicroCommentBean>();
		/** 初始化点赞的集合 **/
		raiseBeans = new ArrayList<MicroRaiseBean>();
		/** 初始化支持者的集合 **/
		supporBeans = new ArrayList<MicroSupporBean>();
		/** 评论的适配器 **/
		microInfoAdapter = new MicroInfoAdapter(mContext, mComments, microBean);
		// onResult and upDataView change mComments and then call notifyDataSetChanged on this
		// adapter.
		lvOptions.setAdapter(microInfoAdapter);
	}

	/**
	 * 初始化内容等
	 * */
	private void initInfo(MicroBean microInfo) {
		// Fills the author, time and text views, then the images and the project figures.
		ivHead.setImageUri(microInfo.getHpic());
		Spannable nickName = ExParser.getInstance(mContext).addSmileySpans(microInfo.getUname());
		tvNickName.setText(nickName);
		tvNickName.setTextColor(mContext.getResources().getColor(R.color.dynamic_name_textColor));
		tvTime.setText(microInfo.getPtime());
		// Declared final so the long-click listener below can copy the same text.
		final Spannable content = ExParser.getInstance(mContext).addSmileySpans(microInfo.getContent());
		tvContent.setText(content);
		tvContent.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The popup has a single item, and itemClick copies the text whatever index it
				// receives.
				AllUtils.getPopDialog(mContext, new YebanDialogInterface() {
					@Override
					public void itemClick(int i) {
						AllUtils.copy(content.toString(), mContext);
					}
				}, new String[] { "复制" }, "复制内容", -1);
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		showImage(microInfo);
		showPro(microInfo);
	}

	/**
	 * 微助项目信息
	 */
	private void showPro(MicroBean micro) {
		tvTitle.setText(micro.getTitle());
		tvJifen.setText(micro.getScore() + "积分");
		tvSyTime.setText(micro.getRtime() + "");
		DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
		// Support ratio as a percent with two decimals, e.g. pj 3 of 8 peoples gives 3.0/8 =
		// 0.375, shown as "37.50%".
		String bfb = df.format((micro.getPj() * 1.0 / micro.getPeoples()) * 100) + "%";// 返回的是String类型的
		tvBaifenBi.setText(bfb);
		tvSupporCount.setText(micro.getPj() + "支持");
		tvType.setText(micro.getJobs());
		// The bar gets the same ratio truncated to int, so the 37.5 above becomes progress 37.
		pbJindu.setProgress((int) ((micro.getPj() * 1.0 / micro.getPeoples()) * 100));
		// Both v and svip set the same svip drawable on ivVip; svip also shows the second badge
		// ivSVip.
		if (micro.getV() > 0) {
			ivVip.setVisibility(View.VISIBLE);
			ivVip.setImageResource(R.drawable.svip);
		}
		if (micro.getSvip() > 0) {
			ivVip.setVisibility(View.VISIBLE);
			ivSVip.setVisibility(View.VISIBLE);
			ivVip.setImageResource(R.drawable.svip);
		}
		// Level bands: 1–3 use type_hu, 4–7 type_yi, 8–15 type_si and 16 or more type_other; level
		// 10, for example, passes the first two tests and lands on type_si.
		if (micro.getLevel() > 0) {
			ivStar.setVisibility(View.VISIBLE);
			if (micro.getLevel() > 0 && micro.getLevel() < 4) {
				ivStar.setImageResource(R.drawable.type_hu);
			} else if (micro.getLevel() >= 4 && micro.getLevel() < 8) {
				ivStar.setImageResource(R.drawable.type_yi);
			} else if (micro.getLevel() >= 0 && micro.getLevel() < 16) {
				ivStar.setImageResource(R.drawable.type_si);
			} else {
				ivStar.setImageResource(R.drawable.type_other);
			}
		}
		// getUt() must not be null here; any code other than the four listed hides the type icon.
		if (micro.getUt().equals("D")) { // D:医生H:护士S:学生B:商务
			ivType.setVisibility(View.VISIBLE);
			ivType.setImageResource(R.drawable.type_yi);
		} else if (micro.getUt().equals("H")) {
			ivType.setVisibility(View.VISIBLE);
			ivType.setImageResource(R.drawable.type_hu);
		}

		else if (micro.getUt().equals("S")) {
			ivType.setVisibility(View.VISIBLE);
			ivType.setImageResource(R.drawable.type_study);
		} else if (micro.getUt().equals("B")) {
			ivType.setVisibility(View.VISIBLE);
			ivType.setImageResource(R.drawable.type_businss);
		} else {
			ivType.setVisibility(View.GONE);
		}
		// Statuses 0 and 1 share one label; values outside 0–5 leave the view's existing text.
		switch (micro.getStatus()) {
		case 0:
		case 1:
			tvSatus.setText("进行中");
			break;
		case 2:
			tvSatus.setText("已完成");
			break;
		case 3:
			tvSatus.setText("已失败");
			break;
		case 4:
			tvSatus.setText("已过期");
			break;
		case 5:
			tvSatus.setText("已关闭");
			break;
		default:
			break;
		}
		// 0 selects the blue background and boy icon; every other value selects the red background
		// and girl icon.
		if (micro.getSex() == 0) {
			tvSex.setBackgroundResource(R.drawable.tolove_text_blue_bg);
			Drawable leftImage = mContext.getResources().getDrawable(R.drawable.yue_sex_boy);
			// 这一步必须要做,否则不会显示.
			leftImage.setBounds(0, 0, leftImage.getMinimumWidth(), leftImage.getMinimumHeight());
			tvSex.setCompoundDrawables(leftImage, null, null, null);
		} else {

			tvSex.setBackgroundResource(R.drawable.tolove_text_red_bg);
			Drawable leftImage = mContext.getResources().getDrawable(R.drawable.yue_sex_girl);
			leftImage.setBounds(0, 0, leftImage.getMinimumWidth(), leftImage.getMinimumHeight());
			tvSex.setCompoundDrawables(leftImage, null, null, null);

		}
		tvSex.setText(micro.getAge());
		tvComment.setText(micro.getCnum() + "个评论");
		tvPraiseCount.setText(micro.getPnum() + "个赞");
	}

	/**
	 * 显示赞状态
	 * */
	private void showPraise(MicroInfoBean microInfo) {
		// Praise 0 shows the empty icon with the label enabled; any other value shows the filled
		// icon and disables the label.
		if (microInfo.getPraise() == 0) {
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.toolbar_icon_unlike);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvPraise.setCompoundDrawables(drawable, null, null, null);
			tvPraise.setEnabled(true);
			tvPraise.setText("赞");
		} else {
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.toolbar_icon_like);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvPraise.setCompoundDrawables(drawable, null, null, null);
			tvPraise.setEnabled(false);
			tvPraise.setText("已赞");
		}
	}

	/**
	 * 展示图片内容
	 * 
	 * @param micro
	 */
	private void showImage(MicroBean micro) {
		// One picture uses the single large view, 2 to 9 use the grid, and any other count changes
		// nothing here.
		switch (micro.getPiccount()) {
		case 0:// 无图片内容
			llImageContent.setVisibility(View.GONE);
			break;
		case 1:// 内容有一张图片
				llImageContent.setVisibility(View.VISIBLE);
				ivImageContent.setVisibility(View.VISIBLE);
				// Hides all nine grid cells so that only the large view shows.
				for (int i = 0; i < 9; i++) {
					getImageView(i).setVisibility(View.GONE);
				}
				ivImageContent.setLevel(NetworkImageView.Level.Thumbnail);
				showImageContent(ivImageContent, micro.getPic());
				// Click tags hold the picture index and the full picture string;
				// imageClickListener reads them back.
				ivImageContent.setTag(R.id.tag_first, 0);
				ivImageContent.setTag(R.id.tag_second, micro.getPic());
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
			int i;
			String[] imageUris = getImageUris(micro.getPic());
			try {
				// If pic has fewer comma-separated entries than piccount, imageUris[i] throws
				// partway through. The catch then redoes the fill from the array's real length:
				// with piccount 4 and "a,b,c", cells 0–2 are filled and cells 3–8 are hidden.
				for (i = 0; i < micro.getPiccount(); i++) {
					initImageContent(i, imageUris[i], micro.getPic());
				}
				// Hides the unused cells, counting down from the ninth to piccount.
				for (i = 8; i >= micro.getPiccount(); i--) {
					getImageView(i).setVisibility(View.GONE);
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				for (i = 0; i < imageUris.length; i++) {
					initImageContent(i, imageUris[i], micro.getPic());
				}
				for (i = 8; i >= imageUris.length; i--) {
					getImageView(i).setVisibility(View.GONE);
				}
			}
			break;
		}
	}

	/**
	 * 展示图片内容
	 * 
	 * @param imageView
	 * @param imageUri
	 */
	protected void showImageContent(final NetworkImageView imageView, String imageUri) {
		// The view starts as a square box of 200dp and is reshaped after loading if the
		// thumbnail's aspect ratio calls for it.
		final ViewGroup.LayoutParams params = imageView.getLayoutParams();
		final int imageViewScreen = ActivityUtil.dip2px(mContext, 200);
		params.width = imageViewScreen;
		params.height = imageViewScreen;
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(params);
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
				// 宽高比相差超过5%时按比例缩放
				if (image.getThumbHeight() != 0
						&& (image.getThumbHeight() > image.getThumbWidth() * 1.05 || image.getThumbWidth() > image.getThumbHeight() * 1.05)) {
					float temp;
					if (image.getThumbWidth() < image.getThumbHeight()) {
						// The long side is fitted to the box. A 300×600 thumbnail with a 400px box
						// gives temp 400/600, so the width becomes 200px and the height 400px.
						temp = imageViewScreen / (1.0f * (image.getThumbHeight()));
						params.width = (int) (image.getThumbWidth() * temp);
						params.height = imageViewScreen;
					} else {
						temp = imageViewScreen / (1.0f * (image.getThumbWidth()));
						params.width = imageViewScreen;
						params.height = (int) (image.getThumbHeight() * temp);
					}
					// params is the same object set above; setting it again makes the view lay out
					// with the new size.
					view.setLayoutParams(params);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	/**
	 * 初始化图片
	 * 
	 * @param index
	 *            位置
	 * @param imageUri
	 *            图片链接
	 * @param imageUris
	 *            所有图片集合
	 */
	private void initImageContent(int index, String imageUri, String imageUris) {
		NetworkImageView imageView = getImageView(index);
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageUri(imageUri);
		imageView.setTag(R.id.tag_first, index);
		// Every cell carries the whole comma-separated string plus its own position, so the viewer
		// gets all pictures and a starting index.
		imageView.setTag(R.id.tag_second, imageUris);
		imageView.setOnClickListener(imageClickListener);
	}

	/**
	 * 根据角标形成得到ImageView
	 * 
	 * @param i
	 *            角标
	 * @return
	 */
	private NetworkImageView getImageView(int i) {
		// Indices 0–8 map to the nine grid cells; any other index returns null.
		NetworkImageView imageView = null;
		switch (i) {
		case 0:
			imageView = ivOne;
			break;
		case 1:
			imageView = ivTwo;
			break;
		case 2:
			imageView = ivThree;
			break;
		case 3:
			imageView = ivFour;
			break;
		case 4:
			imageView = ivFive;
			break;
		case 5:
			imageView = ivSix;
			break;
		case 6:
			imageView = ivSeven;
			break;
		case 7:
			imageView = ivEight;
			break;
		case 8:
			imageView = ivNine;
			break;
		}
		return imageView;
	}

	/**
	 * 得到所有的图片的url
	 * 
	 * @param imageUri
	 * @return
	 */
	private String[] getImageUris(String imageUri) {
		// Java's split drops trailing empty strings, so "a,b," yields two entries; a null pic
		// would throw here.
		return imageUri.split(",");
	}

	/**
	 * 点击图片进行的事件
	 */
	private View.OnClickListener imageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Relies on the tags set by showImage or initImageContent; a view without them would
			// fail on the Integer unboxing.
			int index = (Integer) v.getTag(R.id.tag_first);
			String imageUri = (String) v.getTag(R.id.tag_second);
			startImageShow(index, imageUri);
		}
	};

	/**
	 * 启动imageshow界面
	 * 
	 * @param index
	 * @param imageUri
	 */
	private void startImageShow(int index, String imageUri) {
		Intent intent = new Intent(mContext, ImageShowActivity.class);
		intent.putExtra("index", index);
		intent.putExtra("imageUri", imageUri);
		mContext.startActivity(intent);
	}

	/**
	 * 查看详情
	 * 
	 * @param v
	 */
	public void doInfo(View v) {
		String loginUserId = mSp.getString("uid", "");
		// The saved uid, defaulting to "", is compared with the author id; a different id opens
		// that user's page through lauch.
		if (!loginUserId.equals(microBean.getYwid())) {
			UserCentreActivity.lauch(mContext, "" + microBean.getYwid());
		} else {
			// 打开个人中心界面
			Intent userCentre = new Intent(mContext, UserCentreActivity.class);
			// Viewing one's own post opens the user centre with the uid and a from value of 2.
			userCentre.putExtra("ywid", loginUserId);
			userCentre.putExtra("from", 2);
			mContext.startActivity(userCentre);
		}
	}

	/**
	 * 评论跳转
	 * 
	 * @param v
	 */
	public void doComment(View v) {
		if (UserUtil.isLogin(mContext)) {
			Bundle data = new Bundle();
			data.putSerializable("micro", microBean);
			// COMMENT doubles as the request code; onActivityResult refreshes the comments when
			// this returns RESULT_OK.
			startActivityForResult(MicroCommentActivity.class, COMMENT, data);
		} else {
			startActivity(LoginActivity.class);
		}
	}

	/**
	 * 赞操作
	 * 
	 * @param v
	 */
	public void doPraise(View v) {
		if (UserUtil.isLogin(mContext)) {
			if (infoBean == null) {
				return;
			}
			// The click animation plays before the state flips, and only for logged-in users once
			// the detail has loaded.
			v.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.dianzan_anim));
			// The praise flag is flipped before the request is sent. onResult flips it back if the
			// server does not answer "1". The count shown is the loaded pnum plus one, whichever
			// way the flag went, until a failed reply restores it. Nothing is sent until
			// infoBean has been set by a successful viewRaise.action.
			if (infoBean.getPraise() == 0) {
				infoBean.setPraise(1);
			} else {
				infoBean.setPraise(0);
			}
			tvPraiseCount.setText(infoBean.getPnum() + 1 + "个赞");
			showPraise(infoBean);
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				baos.write(PFOutPutStream.writeString(mSp.getString("uid", "0")));
				baos.write(PFOutPutStream.writeString("" + microBean.getRaiseid()));
				new MicroRaiseServer(this, baos.toByteArray(), "addRaisePraise.action", this).execute();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			startActivity(LoginActivity.class);
		}
	}

	/**
	 * 微助操作
	 * 
	 * @param v
	 */
	public void doMicro(View v) {
		String loginId = mSp.getString("uid", "0");
		// The saved uid (default "0") is compared with the author id as text, so the author is
		// refused before the login check.
		if (loginId.equals("" + microBean.getYwid())) {// 不能微助自己的活动
			ToastUtil.showToast(this, "您不能微助自己的活动");
		} else {
			if (UserUtil.isLogin(mContext)) {
				// joins is set to 1 before sending, so further taps send nothing while the request
				// is pending; a failed reply sets it back to 0.
				if (infoBean != null && infoBean.getJoins() == 0) {// ==0 未加入
					infoBean.setJoins(1);
					try {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						baos.write(PFOutPutStream.writeString(mSp.getString("uid", "0")));
						baos.write(PFOutPutStream.writeString("" + microBean.getRaiseid()));
						// The third field is score divided by peoples, sent as text.
						baos.write(PFOutPutStream.writeString((infoBean.getScore() / infoBean.getPeoples()) + ""));
						new MicroJoinServer(this, baos.toByteArray(), "joinClubRaise.action", this).execute();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				startActivity(LoginActivity.class);
			}
		}
	}

	public void doBack(View v) {
		finish();
	}

	/**
	 * 分享
	 * 
	 * @param v
	 */
	public void doReport(View v) {
		if (UserUtil.isLogin(mContext)) {
			String url = "http://www.share.example/dynamic.do?id=" + microBean.getRaiseid();
			// Empty post text is replaced by the word for picture, so the share text is never
			// blank.
			String shareContent = StringUtil.isEmpty(microBean.getContent()) ? "图片" : microBean.getContent();
			// The last two arguments are the raiseid and "0", both as strings.
			ShareActivity.launch(mContext, url, shareContent, microBean.getPic(), "夜班[微助]", microBean.getRaiseid() + "", 0 + "");
		} else {
			startActivity(LoginActivity.class);
		}
	}

	@Override
	protected void unRegisterReceivers() {
		super.unRegisterReceivers();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * A failed request makes no change to the screen.
	 */
	@Override
	public void onFailure() {

	}

	/** 声明对象 **/
	HeadImageView ivHead;// 头像
	ImageView ivJubao;// 举报
	NetworkImageView ivImageContent;// 内容图片
	NetworkImageView ivOne;// 第一张图片
	NetworkImageView ivTwo;// 第二张图片
	NetworkImageView ivThree;// 第三张图片
	NetworkImageView ivFour;// 第四张图片
	NetworkImageView ivFive;// 第五张图片
	NetworkImageView ivSix;// 第六张图片
	NetworkImageView ivSeven;// 第七张图片
	NetworkImageView ivEight;// 第八张图片
	NetworkImageView ivNine;// 第九张图片
	LinearLayout llImageContent;// 图片内容
	TextView tvNickName;// 昵称
	TextView tvTime;// 时间
	TextView tvContent;// 内容
	TextView tvSeeInfo;// 查看详情
	TextView tvPraiseCount;// 赞的数量
	TextView tvBaifenBi, tvJifen, tvSatus, tvSex, tvSupporCount, tvType, tvSyTime;
	TextView tvComment;// 评论的数量
	TextView tvPraise;// 赞
	ProgressBar pbJindu;
	/**
	 * Null until a successful viewRaise.action reply; later replies replace it only on the next
	 * successful detail load.
	 */
	private MicroInfoBean infoBean;
	/**
	 * The intent bean. Its raiseid is in every request body and its author id drives doInfo and
	 * doMicro.
	 */
	private MicroBean microBean;
	ImageView ivStar;

	ImageView ivType;

	ImageView ivVip, ivSVip;

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// Each branch matches the action string passed to the server object that sent the request.
		if (result.action.equals("viewRaise.action")) {// 加载活动内容
			// Both refresh indicators are stopped whatever the result code is, so a failed reply
			// still ends the pull.
			prlvOptions.onPullDownRefreshComplete();
			prlvOptions.onPullUpRefreshComplete();
			if ("1".equals(result.code)) {
				infoBean = (MicroInfoBean) result.result;
				upDataView();
			}
		} else if (result.action.equals("addRaisePraise.action")) {// 赞
			if ("1".equals(result.code)) {
				// infoBean is set here, because doPraise returns before sending until it is
				// loaded. The praiser avatars are fetched again only while the loaded plist had
				// five or fewer entries.
				if (infoBean.getPlist().size() <= 5) {
					initPlist();
				}
			} else {
				// Undoes doPraise's flip and restores the count to the loaded pnum.
				if (infoBean.getPraise() == 0) {
					infoBean.setPraise(1);
				} else {
					infoBean.setPraise(0);
				}
				tvPraiseCount.setText(infoBean.getPnum() + "个赞");
				showPraise(infoBean);
			}
		} else if (result.action.equals("joinClubRaise.action")) {// 加入活动
			String code = result.code;
			if ("1".equals(code)) {
				infoBean.setJoins(1);
				tvMicroTextView.setText("已微助");
				// The supporter avatars are fetched again when the loaded array is missing or has
				// at most five entries.
				if (infoBean.getgHpics() == null || infoBean.getgHpics().length <= 5) {
					initRaiseList();
				}
			} else {
				infoBean.setJoins(0);
				tvMicroTextView.setText("微助一下");
			}
		} else if (result.action.equals("raiseCommentList.action")) {// 评论
			prlvOptions.onPullDownRefreshComplete();
			prlvOptions.onPullUpRefreshComplete();
			if (isShowLoadingView) {
				loadingOptionsView.setVisibility(View.GONE);
			}
			if ("1".equals(result.code)) {
				List<MicroCommentBean> data = (List<MicroCommentBean>) result.result;
				// Exactly 10 items means there may be another page; 7 items, or null, ends paging.
				if (data != null && data.size() == 10) {
					prlvOptions.setHasMoreData(true);
				} else {
					prlvOptions.setHasMoreData(false);
				}
				if (page == 1) {
					mComments.clear();
				}
				if (data != null) {
					mComments.addAll(data);
				}
			} else {
				// On failure paging stops, but the comments already shown are kept.
				prlvOptions.setHasMoreData(false);
			}
			microInfoAdapter.notifyDataSetChanged();
		} else if (result.action.equals("qjrUserList.action")) {// 支持者
			if ("1".equals(result.code)) {
				// The server list replaces the field and is drawn through the list overload.
				supporBeans = (List<MicroSupporBean>) result.result;
				showSupporView(supporBeans);
			}
		} else if (result.action.equals("raisePraisePage.action")) {// 赞
			if ("1".equals(result.code)) {
				raiseBeans = (List<MicroRaiseBean>) result.result;
				showPraiseView(raiseBeans);
			}
		}
	}

	private void initRaiseList() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(mSp.getString("uid", "0")));
			baos.write(PFOutPutStream.writeString("" + microBean.getRaiseid()));
			// Besides uid and raiseid, the body has "1" and "5"; the five matches the five slots
			// filled from the reply.
			baos.write(PFOutPutStream.writeString("1"));
			baos.write(PFOutPutStream.writeString("5"));
			new MicroSupporListServer(this, baos.toByteArray(), "qjrUserList.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void initPlist() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(mSp.getString("uid", "0")));
			baos.write(PFOutPutStream.writeString("" + microBean.getRaiseid()));
			baos.write(PFOutPutStream.writeString("1"));
			baos.write(PFOutPutStream.writeString("5"));
			new MicroRaiseListServer(this, baos.toByteArray(), "raisePraisePage.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Redraws the live state from infoBean; showPraise, showSuppor and the avatar methods can each
	 * run again on a later reload.
	 */
	private void upDataView() {
		showPraise(infoBean);
		showSuppor(infoBean);
		showSupporView(infoBean);
		showPraiseView(infoBean);
		// The first comments arrive inside the detail reply and are appended without clearing the
		// list; later pages come from raiseCommentList.action.
		mComments.addAll(infoBean.getClist());
		if (isShowLoadingView) {
			loadingOptionsView.setVisibility(View.GONE);
		}
		microInfoAdapter.notifyDataSetChanged();
	}

	/**
	 * 参与活动
	 * 
	 * @param microInfo
	 */
	private void showSuppor(MicroInfoBean microInfo) {
		// Joined disables the button and shows the joined label; otherwise only the label is set
		// and the enabled state is untouched.
		if (microInfo.getJoins() == 1) {// 1参与 0 未参与
			tvMicroTextView.setEnabled(false);
			tvMicroTextView.setText("已微助");
		} else {
			tvMicroTextView.setText("微助一下");
		}
	}

	/**
	 * 赞页面展示
	 * */
	private void showPraiseView(MicroInfoBean microInfo) {

		// plist must not be null here, since only microInfo itself is checked.
		if (microInfo != null && microInfo.getPlist().size() > 0) {
			// 从最后一个头像依次向前显示，超过5个时不显示
			switch (microInfo.getPlist().size()) {
			case 1:

				break;
			case 5:
				zHeadView.setVisibility(View.VISIBLE);
				zHeadView5.setVisibility(View.VISIBLE);
				UniversalImageUtil.mDisplay(microInfo.getPlist().get(4).getHeadpic(), zHeadView5, this);
			case 4:
				zHeadView4.setVisibility(View.VISIBLE);
				UniversalImageUtil.mDisplay(microInfo.getPlist().get(3).getHeadpic(), zHeadView4, this);
			case 3:
				zHeadView3.setVisibility(View.VISIBLE);
				UniversalImageUtil.mDisplay(microInfo.getPlist().get(2).getHeadpic(), zHeadView3, this);
			case 2:
				zHeadView2.setVisibility(View.VISIBLE);
				UniversalImageUtil.mDisplay(microInfo.getPlist().get(1).getHeadpic(), zHeadView2, this);
				break;
			default:
				return;
			}
			zHeadView1.setVisibility(View.VISIBLE);
			UniversalImageUtil.mDisplay(microInfo.getPlist().get(0).getHeadpic(), zHeadView1, this);
		}

	}

	/**
	 * 赞页面展示
	 * */
	private void showPraiseView(List<MicroRaiseBean> list) {

		// Same fill as the MicroInfoBean overload, but for the fetched praiser list; it draws only
		// once infoBean is loaded, and list must not be null.
		if (infoBean != null && list.size() > 0) {
			switch (list.size()) {
			case 1:

				break;
			case 5:
				zHeadView.setVisibility(View.VISIBLE);
				zHeadView5.setVisibility(View.VISIBLE);
				UniversalImageUtil.mDisplay(list.get(4).getHeadpic(), zHeadView5, this);
			case 4:
				zHeadView4.setVisibility(View.VISIBLE);
				UniversalImageUtil.mDisplay(list.get(3).getHeadpic(), zHeadView4, this);
			case 3:
				zHeadView3.setVisibility(View.VISIBLE);
				UniversalImageUtil.mDisplay(list.get(2).getHeadpic(), zHeadView3, this);
			case 2:
				zHeadView2.setVisibility(View.VISIBLE);
				UniversalImageUtil.mDisplay(list.get(1).getHeadpic(), zHeadView2, this);
				break;
			default:
				return;
			}
			zHeadView1.setVisibility(View.VISIBLE);
			UniversalImageUtil.mDisplay(list.get(0).getHeadpic(), zHeadView1, this);
		}

	}

	private void showSupporView(MicroInfoBean microInfo) {

		// Same fall-through fill for supporters from the detail reply's URL array, with sHeadView
		// shown only at exactly five.
		if (microInfo != null && microInfo.getgHpics() != null && microInfo.getgHpics().length > 0) {
			switch (microInfo.getgHpics().length) {
			case 1:// 一个

				break;
			case 5:
				sHeadView.setVisibility(View.VISIBLE);
				sHeadView5.setVisibility(View.VISIBLE);
				UniversalImageUtil.mDisplay(microInfo.getgHpics()[4], sHeadView5, this);
			case 4:
				sHeadView4.setVisibility(View.VISIBLE);
				UniversalImageUtil.mDisplay(microInfo.getgHpics()[3], sHeadView4, this);
			case 3:// 三个
				sHeadView3.setVisibility(View.VISIBLE);
				UniversalImageUtil.mDisplay(microInfo.getgHpics()[2], sHeadView3, this);
			case 2:// 两个
				sHeadView2.setVisibility(View.VISIBLE);
				UniversalImageUtil.mDisplay(microInfo.getgHpics()[1], sHeadView2, this);
				break;
			default:
				return;
			}
			sHeadView1.setVisibility(View.VISIBLE);
			UniversalImageUtil.mDisplay(microInfo.getgHpics()[0], sHeadView1, this);
		}

	}

	private void showSupporView(List<MicroSupporBean> list) {

		// The fetched supporter list, drawn through the same slots using each bean's getHpic.
		if (infoBean != null && list.size() > 0) {
			switch (list.size()) {
			case 1:// 一个

				break;
			case 5:
				sHeadView.setVisibility(View.VISIBLE);
				sHeadView5.setVisibility(View.VISIBLE);
				UniversalImageUtil.mDisplay(list.get(4).getHpic(), sHeadView5, this);
			case 4:
				sHeadView4.setVisibility(View.VISIBLE);
				UniversalImageUtil.mDisplay(list.get(3).getHpic(), sHeadView4, this);
			case 3:// 三个
				sHeadView3.setVisibility(View.VISIBLE);
				UniversalImageUtil.mDisplay(list.get(2).getHpic(), sHeadView3, this);
			case 2:// 两个
				sHeadView2.setVisibility(View.VISIBLE);
				UniversalImageUtil.mDisplay(list.get(1).getHpic(), sHeadView2, this);
				break;
			default:
				return;
			}
			sHeadView1.setVisibility(View.VISIBLE);
			UniversalImageUtil.mDisplay(list.get(0).getHpic(), sHeadView1, this);
		}

	}

	/**
	 * Starts at 1; pull-down resets it and pull-up increments it.
	 */
	private int page = 1;
	private boolean hasLoadCommentData = false;
	/**
	 * Set when the footer is attached or shown, and checked before replies hide it.
	 */
	private boolean isShowLoadingView = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a comment is posted, this starts the list's pull-down refresh so the comments are
		// loaded again.
		if (resultCode == RESULT_OK && requestCode == COMMENT) {
			prlvOptions.doPullRefreshing(false, 0);
		}
	}
}
