/*
 * Shows one post in full. The list header shows the author, the text, a picture grid or a video,
 * and any forwarded post. Below it, the list switches between comment, forward and praise entries.
 * The post comes either as a whole object in the launching intent, which is drawn at once and then
 * re-fetched, or only as an id, which is drawn once the detail request answers. Network answers
 * arrive through mHandler, which fills the three entry lists, their page indices and loaded flags,
 * and only touches the screen for the tab in showType. Broadcasts keep other screens in step:
 * REFRESH_DYNAMIC_LIST goes out after praise, attention and comment changes, and
 * REFRESH_DYNAMIC_INFO brings in new forwards and comments, or closes the screen.
 */
package com.galberix.jdyg.dynamic.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.component.receiver.tools.BaseBroadcastReceiver.OnReceiverListener;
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
import com.galberix.jdyg.common.bean.Image;
import com.galberix.jdyg.common.constants.Action;
import com.galberix.jdyg.common.constants.What;
import com.galberix.jdyg.common.net.PostEngine;
import com.galberix.jdyg.common.net.UserEngine;
import com.galberix.jdyg.common.net.tools.Url;
import com.galberix.jdyg.common.receiver.DynamicRefreshReceiver;
import com.galberix.jdyg.common.utils.FileCacheUtil;
import com.galberix.jdyg.common.utils.UserUtil;
import com.galberix.jdyg.common.views.HeadImageView;
import com.galberix.jdyg.common.views.NetworkImageView;
import com.galberix.jdyg.common.views.NetworkImageView.Level;
import com.galberix.jdyg.common.views.Toast;
import com.galberix.jdyg.dynamic.adapters.DynamicOptionsAdapter;
import com.galberix.jdyg.dynamic.net.DynamicEngine;
import com.galberix.jdyg.ui.DynamicReportActivity;
import com.galberix.jdyg.ui.UserCentreActivity;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.ExParser;
import com.galberix.jdyg.util.http.YebanDialogInterface;
import com.galberix.jdyg.view.ptrf.PullToRefreshBase;
import com.galberix.jdyg.view.ptrf.PullToRefreshBase.OnRefreshListener;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/** 
 *	说明: 动态详细信息 <br>  
 */
public class DynamicInfoObsoleteActivity extends BaseActivity {
	/**
	 * Pull-to-refresh wrapper around lvOptions: pulling down reloads the whole post, pulling up
	 * loads the next page of the selected tab.
	 */
	private PullToRefreshListView prlvOptions;
	private ListView lvOptions;
	private HeadImageView ivHead;			// 用户头像图片
	private ImageView ivAttention;			// 关注标记
	private NetworkImageView ivImageContent;// 图片内容1张
	private NetworkImageView ivOne;			// 图片1
	private NetworkImageView ivTwo;			// 图片2
	private NetworkImageView ivThree;			// 图片3
	private NetworkImageView ivFour;			// 图片4
	private NetworkImageView ivFive;			// 图片5
	private NetworkImageView ivSix;			// 图片6
	private NetworkImageView ivSeven;			// 图片7
	private NetworkImageView ivEight;			// 图片8
	private NetworkImageView ivNine;			// 图片9
	private RelativeLayout rlVideo;
	private TextureView ttvVideoShow;
	private ImageView ivVideoPlay;
	private NetworkImageView ivVideoThumnail;
	private ProgressBar pbVideoPrepaer;
	private LinearLayout llImageContent;	// 图片内容
	private LinearLayout llForward;			// 转发内容块
	private LinearLayout llForwardBg;		// 转发背景
	private TextView tvNickName;			// 用户昵称
	private TextView tvTime;				// 时间
	private TextView tvContent;				// 动态内容
	private TextView tvForwardNickName;		// 转发用户昵称
	private TextView tvForwardContent;		// 转发动态内容
	private RadioGroup rgDynamic;			// 动态选项
	private RadioButton rbComment;			// 评论选项
	private RadioButton rbForward;			// 转发选项
	private RadioButton rbPraise;			// 点赞选项
	private TextView tvPraise;				// 点赞
	/**
	 * Footer shown while a tab's first page is pending; it is added and removed together with
	 * isShowLoadingView, so removeFooterView only runs when the footer is attached.
	 */
	private View loadingOptionsView;
	
	private DynamicOptionsAdapter mOptionsAdapter;	// 动态选项适配器
	/**
	 * These three values serve as showType, as the adapter flag and as the type argument of the
	 * load-finish methods, so they must stay distinct.
	 */
	private final int COMMENT = 1;	// 评论
	private final int FORWARD = 2;	// 转发
	private final int PRAISE = 3;	// 点赞
	private int showType;			// 显示类型: 1.评论 2.转发 3.点赞，默认为评论
	/**
	 * Created once in initDatas and afterwards only changed in place (clear, addAll, add, remove),
	 * so the adapter and the forward, comment and praise methods always work on the same list
	 * objects.
	 */
	private List<DynamicInfo> mComments;
	private List<DynamicInfo> mForwards;
	private List<DynamicInfo> mPraises;
	/**
	 * Set once a tab's first page has arrived; a tab switch then only recomputes the more-data
	 * state instead of adding the footer and requesting again.
	 */
	private boolean hasLoadCommentData = false;
	private boolean hasLoadForwardData = false;
	private boolean hasLoadPraiseData = false;
	/**
	 * True while a first-page request for forwards or praises is in flight, so switching tabs back
	 * and forth sends only one request.
	 */
	private boolean isLoadingForwardData = false;
	private boolean isLoadingPraiseData = false;
	private boolean isShowLoadingView = false;
	/**
	 * Page numbers start at 1, go up before each load-more request and back down when that request
	 * fails, so a failed page is asked for again on the next pull.
	 */
	private int commentPageIndex = 1;
	private int forwardPageIndex = 1;
	private int praisePageIndex = 1;
	
	private DynamicInfo mDynamic;
	private DynamicRefreshReceiver mDynamicRefreshReceiver;
	/**
	 * True only when the screen was opened with a bare id; showInfo then does the full header
	 * render instead of the partial update.
	 */
	private boolean refresh = false;	// 标识是否需要刷新数据
	private MediaPlayer mMediaPlayer;
	/**
	 * False for each new player and set true in onPrepared; the play button uses it to choose
	 * between prepareAsync and a plain start.
	 */
	private boolean isLoading = false;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_dynamic_info_obsolete);
	}

	@SuppressLint("InflateParams") @Override
	protected void findViewByIds() {
		// The header is inflated without a parent (hence the lint suppression) and added as a list
		// header, so it scrolls with the entries; tvPraise is taken from the activity layout, not
		// the header.
		prlvOptions = (PullToRefreshListView)findViewById(R.id.lv_dynamic_options);
		// The two true flags make Universal Image Loader pause loading while the list scrolls and
		// while it flings.
		prlvOptions.setPauseOnscrollListener(new PauseOnScrollListener(
				UniversalImageUtil.getImageLoader(mContext), true, true));
		lvOptions = prlvOptions.getRefreshableView();
		View headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_dynamic_info_obsolete, null);
		ivHead = (HeadImageView)headerView.findViewById(R.id.iv_dynamic_info_head);
		ivAttention = (ImageView)headerView.findViewById(R.id.iv_dynamic_info_attention);
		ivImageContent = (NetworkImageView)headerView.findViewById(R.id.iv_dynamic_info_image_content);
		ivOne = (NetworkImageView)headerView.findViewById(R.id.iv_dynamic_info_image_one);
		ivTwo = (NetworkImageView)headerView.findViewById(R.id.iv_dynamic_info_image_two);
		ivThree = (NetworkImageView)headerView.findViewById(R.id.iv_dynamic_info_image_three);
		ivFour = (NetworkImageView)headerView.findViewById(R.id.iv_dynamic_info_image_four);
		ivFive = (NetworkImageView)headerView.findViewById(R.id.iv_dynamic_info_image_five);
		ivSix = (NetworkImageView)headerView.findViewById(R.id.iv_dynamic_info_image_six);
		ivSeven = (NetworkImageView)headerView.findViewById(R.id.iv_dynamic_info_image_seven);
		ivEight = (NetworkImageView)headerView.findViewById(R.id.iv_dynamic_info_image_eight);
		ivNine = (NetworkImageView)headerView.findViewById(R.id.iv_dynamic_info_image_nine);
		// 视频
		rlVideo = (RelativeLayout)headerView.findViewById(R.id.rl_dynamic_info_video);
		ttvVideoShow = (TextureView)headerView.findViewById(R.id.ttv_dynamic_info_video_show);
		ivVideoPlay = (ImageView)headerView.findViewById(R.id.iv_dynamic_info_video_play);
		ivVideoThumnail = (NetworkImageView)headerView.findViewById(R.id.iv_dynamic_info_video_thumbnail);
		pbVideoPrepaer = (ProgressBar)headerView.findViewById(R.id.pb_dynamic_info_video_prepaer);
		
		llImageContent = (LinearLayout)headerView.findViewById(R.id.ll_dynamic_info_image_content);
		llForward = (LinearLayout)headerView.findViewById(R.id.ll_dynamic_info_forward);
		llForwardBg = (LinearLayout)headerView.findViewById(R.id.ll_dynamic_info_forward_bg);
		tvNickName = (TextView)headerView.findViewById(R.id.tv_dynamic_info_nickname);
		tvTime = (TextView)headerView.findViewById(R.id.tv_dynamic_info_time);
		tvContent = (TextView)headerView.findViewById(R.id.tv_dynamic_info_content);
		tvForwardNickName = (TextView)headerView.findViewById(R.id.tv_dynamic_info_forward_nickname);
		tvForwardContent = (TextView)headerView.findViewById(R.id.tv_dynamic_info_forward_content);
		rgDynamic = (RadioGroup)headerView.findViewById(R.id.rg_dynamic_info);
		rbComment = (RadioButton)headerView.findViewById(R.id.rb_dynamic_info_comment);
		rbForward = (RadioButton)headerView.findViewById(R.id.rb_dynamic_info_forward);
		rbPraise = (RadioButton)headerView.findViewById(R.id.rb_dynamic_info_praise);
		lvOptions.addHeaderView(headerView);
		tvPraise = (TextView)findViewById(R.id.tv_dynamic_info_praise);
		loadingOptionsView = LayoutInflater.from(mContext).inflate(R.layout.pull_to_load_footer, null);
	}

	@Override
	protected void setListeners() {
		prlvOptions.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A full reload also brings the first page of comments, which the detail-success
				// case uses to reset the comment list.
				getDynanicInfoForNetwork();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page index is raised before the request. For example, if two forward pages
				// are shown, forwardPageIndex goes from 2 to 3, and it drops back to 2 if the
				// failure case arrives.
				switch (showType) {
				case COMMENT:
					commentPageIndex++;
					getOptions(commentPageIndex, Url.queryMoreDynamicComments);
					break;
				case FORWARD:
					forwardPageIndex++;
					getOptions(forwardPageIndex, Url.queryMoreDynamicForwards);
					break;
				case PRAISE:
					praisePageIndex++;
					getOptions(praisePageIndex, Url.queryMoreDynamicPraises);
					break;
				default:
					break;
				}
			}
		});
	}
	
	@Override
	protected void init() {
		// Both pull directions are enabled; pull-up works by scrolling to the end (scroll-load).
		prlvOptions.setPullRefreshEnabled(true);
		prlvOptions.setScrollLoadEnabled(true);
		lvOptions.setDivider(null);
		// Two launch paths: a serialized post under "dynamic" is drawn at once, with the footer
		// shown until the comments come; otherwise only "dynamicId" is known.
		mDynamic = (DynamicInfo)getIntent().getSerializableExtra("dynamic");
		showType = COMMENT;
		initDatas();
		if (mDynamic != null) {
			initInfo(mDynamic);
			lvOptions.addFooterView(loadingOptionsView);
			isShowLoadingView = true;
			getDynanicInfoForNetwork();
		} else {
			refresh = true;
			// A placeholder holding just the id, so getDynanicInfoForNetwork can send it; the real
			// object replaces it in showInfo.
			mDynamic = new DynamicInfo();
			mDynamic.setDid(getIntent().getStringExtra("dynamicId"));
			// Starts a pull-down refresh, which relies on the pull-down listener above to fetch
			// the detail.
			prlvOptions.doPullRefreshing(false, 0);
		}
	}
	
	private void initDatas() {
		// Must run before any request is sent, since the handler cases and the adapter work on
		// these lists; the adapter starts on the comment list with the COMMENT flag.
		mComments = new ArrayList<DynamicInfo>();
		mForwards = new ArrayList<DynamicInfo>();
		mPraises = new ArrayList<DynamicInfo>();
		mOptionsAdapter = new DynamicOptionsAdapter(mContext, mComments, COMMENT, mDynamic);
		lvOptions.setAdapter(mOptionsAdapter);
	}
	
	/**
	 * 描述：请求动态详情回调后，为界面控件进行赋值
	 * @param dynamic
	 */
	private void showInfo(DynamicInfo dynamic) {
		// The fetched object takes over the channel id of the object it replaces, because
		// everything after this reads mDynamic, including the broadcasts.
		if (mDynamic != null) {
			dynamic.setChannelId(mDynamic.getChannelId());
		}
		mDynamic = dynamic;
		// With a bare id nothing is drawn yet, so the whole header is rendered. Otherwise the
		// header already shows the intent's copy, and only the praise state, the text and the
		// three counts are refreshed.
		if (refresh) {
			initInfo(mDynamic);
		} else {
			showPraise(mDynamic);
			Spannable content = ExParser.getInstance(mContext).addSmileySpans(dynamic.getContent());
			tvContent.setText(content);
			refreshInfo(dynamic.getForwardNum(), dynamic.getCommentNum(), dynamic.getPraiseNum());
		}
	}
	
	/**
	 * 描述：根据动态信息进行界面控件初始化
	 * @param dynamic
	 */
	private void initInfo(final DynamicInfo dynamic) {
		// Draws every header part from one post; it is called from init for the intent copy and
		// from showInfo for a fetched post.
		ivHead.setImageUri(dynamic.getHeadpic());
		Spannable nickName = ExParser.getInstance(mContext).addSmileySpans(dynamic.getUsername());
		tvNickName.setText(nickName);
		// The nickname is red when the author id equals one of the listed values or starts with
		// "2000"; any other id gets the normal name colour.
		if (!StringUtil.isEmpty(dynamic.getYwid())
				&& ("82118532530".equals(dynamic.getYwid())
					|| "84104101472".equals(dynamic.getYwid())
					|| "85133791737".equals(dynamic.getYwid())
					|| "8438591697".equals(dynamic.getYwid())
					|| "81231097748".equals(dynamic.getYwid())
					|| "83314958300".equals(dynamic.getYwid())
					|| dynamic.getYwid().startsWith("2000"))) {
			tvNickName.setTextColor(Color.RED);
		} else {
			tvNickName.setTextColor(mContext.getResources().getColor(R.color.dynamic_name_textColor));
		}
		String defaultTimeStr = "";
		// A post without a time string shows "刚刚" instead.
		if (StringUtil.isEmpty(dynamic.getCtimeStr())) {
			tvTime.setText("刚刚" +"   "+ defaultTimeStr);
		} else {
			tvTime.setText(dynamic.getCtimeStr() +"   "+ defaultTimeStr);
		}
		Spannable content = ExParser.getInstance(mContext).addSmileySpans(dynamic.getContent());
		tvContent.setText(content);
		// A long press opens a one-item menu that copies the plain text of the content, with the
		// smiley spans dropped by toString.
		tvContent.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				AllUtils.getPopDialog(mContext, new YebanDialogInterface() {
					@Override
					public void itemClick(int pos) {
						AllUtils.copy(content.toString(), mContext);
					}
				}, new String[] { "复制" }, "复制内容", -1);
				return false;
			}
		});
		
		// When the post forwards another one, the media shown come from the forwarded post, not
		// from the outer one.
		final DynamicInfo forwardDynamic = dynamic.getRetweetInfo();
		if (forwardDynamic != null) {
			llForward.setVisibility(View.VISIBLE);
			llForwardBg.setBackgroundResource(R.color.dynamic_forward_bg);
			// A 10dp left inset, converted to pixels, sets the forwarded block apart from the
			// outer text.
			int left = ActivityUtil.dip2px(mContext, 10);
			llForwardBg.setPadding(left, 0, 0, 0);
			Spannable forwardNickName = ExParser.getInstance(mContext).addSmileySpans(forwardDynamic.getUsername());
			tvForwardNickName.setText(TextUtils.concat(forwardNickName, ":"));
			Spannable forwardContent = ExParser.getInstance(mContext).addSmileySpans(forwardDynamic.getContent());
			tvForwardContent.setText(forwardContent);
			// 判断该转发动态是否包含视频
			if (forwardDynamic.getPiccount() == -1 && !StringUtil.isEmpty(forwardDynamic.getPic())) {
				// A picture count of -1 with a non-empty pic field marks a video: the video box is
				// shown and the picture grid hidden.
				rlVideo.setVisibility(View.VISIBLE);
				llImageContent.setVisibility(View.GONE);
				// 显示视频内容
				showVideo(forwardDynamic);
			} else {
				rlVideo.setVisibility(View.GONE);
				// 显示图片
				showImage(forwardDynamic);
			}
			// Tapping the forwarded block opens another instance of this screen, which takes the
			// intent path with the forwarded post.
			llForward.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, DynamicInfoObsoleteActivity.class);
					intent.putExtra("dynamic", forwardDynamic);
					mContext.startActivity(intent);
				}
			});
		} else {
			// Without a forward the block is hidden and the background cleared, so a re-render
			// after a forwarded post leaves no grey band.
			llForward.setVisibility(View.GONE);
			llForwardBg.setBackgroundColor(Color.TRANSPARENT);
			// 判断该动态是否包含视频
			if (dynamic.getPiccount() == -1 && !StringUtil.isEmpty(dynamic.getPic())) {
				rlVideo.setVisibility(View.VISIBLE);
				llImageContent.setVisibility(View.GONE);
				// 显示视频内容
				showVideo(dynamic);
			} else {
				rlVideo.setVisibility(View.GONE);
				// 显示图片
				showImage(dynamic);
			}
		}
		// The praise state, the tab counts and the follow icon always describe the outer post, in
		// both branches.
		showPraise(dynamic);
		showOptions(dynamic);
		showAttention(dynamic);
	}
	
	private void showVideo(DynamicInfo dynamic) {
		// The video box is made square, as tall as the screen is wide.
		ViewGroup.LayoutParams params = rlVideo.getLayoutParams();
		int width = ActivityUtil.getScreenPixel(mContext).widthPixels;
		// 设置控件宽高等大
		params.width = LayoutParams.MATCH_PARENT;
		params.height = width;
		rlVideo.setLayoutParams(params);
		// 首先显示视频缩略图
		final String[] urls = dynamic.getPic().split(",");
		ivVideoThumnail.setLevel(Level.ORIGINAL);
		ivVideoThumnail.setImageUri(urls[0]);
		// Any earlier player is released before a new one is made, so a re-render keeps only one
		// player alive.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
		}
		isLoading = false;
		mMediaPlayer = new MediaPlayer();
		// The first tap prepares asynchronously behind a spinner, and onPrepared starts playback;
		// once prepared, later taps just resume. A state error resets the player and brings the
		// button back.
		ivVideoPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
					ivVideoPlay.setVisibility(View.GONE);
					try {
						if (!isLoading) {
							pbVideoPrepaer.setVisibility(View.VISIBLE);
							mMediaPlayer.prepareAsync();
						} else {
							mMediaPlayer.start();
						}
					} catch (IllegalStateException e) {
						e.printStackTrace();
						Toast.show(mContext, e.toString());
						mMediaPlayer.reset();
						pbVideoPrepaer.setVisibility(View.GONE);
						ivVideoPlay.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		// Tapping the picture while it plays pauses it and shows the play button again.
		ttvVideoShow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.pause();
					ivVideoPlay.setVisibility(View.VISIBLE);
				}
			}
		});
		ttvVideoShow.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture surface) {
				
			}
			
			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
				
			}
			
			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
				return false;
			}
			
			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
				// The player can only get a Surface once the TextureView has its SurfaceTexture,
				// so preparing waits for this callback.
				String path = FileCacheUtil.getVideoUrl(urls.length > 1 ? urls[1] : urls[0]);
				prepare(path, surface);
			}
		});
		// If the texture already exists the callback will not fire for it, so the player is set up
		// directly here.
		if (ttvVideoShow.isAvailable()) {
			prepare(FileCacheUtil.getVideoUrl(urls.length > 1 ? urls[1] : urls[0]), ttvVideoShow.getSurfaceTexture());
		}
	}
	
	private void prepare(String path, SurfaceTexture surface) {
		try {
			// reset returns the player to the idle state, where setDataSource is allowed.
			// Preparing itself waits for the play button.
			mMediaPlayer.reset();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setDataSource(path);
			mMediaPlayer.setSurface(new Surface(surface));
			mMediaPlayer.setLooping(false);
			mMediaPlayer.setOnErrorListener(new OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Shows the extra error code, resets the player and restores the thumbnail and
					// button; returning false makes MediaPlayer then call the completion listener.
					Toast.show(mContext, "视频播放错误: 错误码 " + extra);
					mMediaPlayer.reset();
					pbVideoPrepaer.setVisibility(View.GONE);
					ivVideoPlay.setVisibility(View.VISIBLE);
					ivVideoThumnail.setVisibility(View.VISIBLE);
					return false;
				}
			});
			mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Marks the player as prepared, so later play taps call start directly, then
					// hides the spinner and thumbnail and starts playing.
					isLoading = true;
					pbVideoPrepaer.setVisibility(View.GONE);
					ivVideoThumnail.setVisibility(View.GONE);
					mMediaPlayer.start();
				}
			});
			mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					ivVideoPlay.setVisibility(View.VISIBLE);
				}
			});
		} catch (Exception e) {
			// Any setup failure, such as a bad path, leaves the player reset and shows a toast.
			mMediaPlayer.reset();
			Toast.show(mContext, "视频加载失败!");
		}
	}
	
	private void showPraise(DynamicInfo dynamic) {
		// A praise value of 0 means not praised; any other value shows the liked icon. setBounds
		// is needed because setCompoundDrawables draws with the bounds the drawable already has.
		if (dynamic.getPraise() == 0) {
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.toolbar_icon_unlike);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvPraise.setCompoundDrawables(drawable, null, null, null);
			tvPraise.setText("赞");
		} else {
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.toolbar_icon_like);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvPraise.setCompoundDrawables(drawable, null, null, null);
			tvPraise.setText("已赞");
		}
	}
	
	private void showImage(DynamicInfo dynamic) {
		// A count of 0 hides the pictures, 1 uses the single large view, and 2 to 9 fill the grid;
		// any other count, including the video marker -1, leaves the layout untouched.
		switch (dynamic.getPiccount()) {
		case 0:
			llImageContent.setVisibility(View.GONE);
			break;
		case 1:
			llImageContent.setVisibility(View.VISIBLE);
			ivImageContent.setVisibility(View.VISIBLE);
			// The single-picture case hides all nine grid cells, so nothing is left over from an
			// earlier render.
			for (int i = 0; i < 9; i++) {
				getImageView(i).setVisibility(View.GONE);
			}
			ivImageContent.setLevel(Level.Thumbnail);
			showImageContent(ivImageContent, dynamic.getPic());
			// The tags carry the position and the full pic string, which imageClickListener passes
			// on to the viewer.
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
			String[] imageUris = getImageUris(dynamic.getPic());
			int i = 0;
			// If the comma list holds fewer addresses than the count, indexing throws. The catch
			// redraws from the real number of addresses. For example, a count of 4 with "u1,u2,u3"
			// fills cells 0 to 2 and hides 3 to 8.
			try {
				for (; i < dynamic.getPiccount(); i++) {
					initImageContent(i, imageUris[i], dynamic.getPic());
				}
				// Hides the cells from the last one down to the first unused one; a count of 4
				// hides cells 8, 7, 6, 5 and 4.
				for (i = 8; i >= dynamic.getPiccount(); i--) {
					getImageView(i).setVisibility(View.GONE);
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				for (i = 0; i < imageUris.length; i++) {
					initImageContent(i, imageUris[i], dynamic.getPic());
				}
				for (i = 8; i >= imageUris.length; i--) {
					getImageView(i).setVisibility(View.GONE);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 描述：显示图片内容，若图片为非正常方形或者时长形则按照实际尺寸显示，否则按照正常方形显示
	 * @param imageView
	 * @param imageUri
	 */
	protected void showImageContent(NetworkImageView imageView, String imageUri) {
		// The view starts as a 200dp center-cropped square; once the picture loads, the listener
		// may turn it into an upright or a wide box.
		final int imageViewScreen = ActivityUtil.dip2px(mContext, 200);
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.width = imageViewScreen;
		params.height = imageViewScreen;
		imageView.setScaleType(ScaleType.CENTER_CROP);
		imageView.setLayoutParams(params);
		final Image image = FileCacheUtil.getImage(imageUri);
		final LayoutParams imageViewParams = params;
		imageView.setImageUri(image, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// A thumbnail height of 0 means no size is known, and the view stays square.
				if (image.getThumbHeight() != 0) {
					double widthHeight = 1.05;
					// Sides within 5% of each other count as square. For example, 300x310 passes
					// both checks and keeps the square.
					if (image.getThumbHeight() <= image.getThumbWidth() * widthHeight
							&& image.getThumbWidth() <= image.getThumbHeight() * widthHeight) {
						return;
					}
					// Otherwise the longer side gets the full box and the shorter side is scaled.
					// For example, with a box of 400px and a 300x600 thumbnail, scale = 400/600,
					// giving 200x400.
					if (image.getThumbWidth() < image.getThumbHeight()) {
						float scale = imageViewScreen / (image.getThumbHeight() * 1f);
						imageViewParams.width = (int)(image.getThumbWidth() * scale);
						imageViewParams.height = imageViewScreen;
					} else {
						float scale = imageViewScreen / (image.getThumbWidth() * 1f);
						imageViewParams.width = imageViewScreen;
						imageViewParams.height = (int)(image.getThumbHeight() * scale);
					}
					view.setLayoutParams(imageViewParams);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
	}
	
	private void showOptions(DynamicInfo dynamic) {
		// Tab labels show the current counts; refreshInfo, doPraise and the receiver rewrite them
		// later.
		rbComment.setText("评论 " + dynamic.getCommentNum());
		rbForward.setText("转发 " + dynamic.getForwardNum());
		rbPraise.setText("赞 " + dynamic.getPraiseNum());
		rgDynamic.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The footer of the tab being left is removed first, so each tab decides for
				// itself whether to show it.
				if (isShowLoadingView) {
					lvOptions.removeFooterView(loadingOptionsView);
					isShowLoadingView = false;
				}
				switch (checkedId) {
				case R.id.rb_dynamic_info_comment:
					showType = COMMENT;
					notifyDataSetChanged(showType);
					// No request is sent for comments here. The footer stays until the detail
					// response (1023) fills mComments.
					if (!hasLoadCommentData) {
						lvOptions.addFooterView(loadingOptionsView);
						isShowLoadingView = true;
					} else {
						// A loaded tab offers more only when its size is a positive multiple of
						// 10. For example, 20 entries allow loading more; 23 or 7 do not.
						if (mComments.size() < 10 || mComments.size() % 10 != 0) {
							prlvOptions.setHasMoreData(false);
						} else {
							prlvOptions.setHasMoreData(true);
						}
					}
					break;
				case R.id.rb_dynamic_info_forward:
					showType = FORWARD;
					notifyDataSetChanged(showType);
					if (!hasLoadForwardData) {
						lvOptions.addFooterView(loadingOptionsView);
						isShowLoadingView = true;
						// The first forward page is requested only once; the answer clears
						// isLoadingForwardData in the handler.
						if (!isLoadingForwardData) {
							getOptions(forwardPageIndex, Url.queryNewDynamicForwards);
							isLoadingForwardData = true;
						}
					} else {
						if (mForwards.size() < 10 || mForwards.size() % 10 != 0) {
							prlvOptions.setHasMoreData(false);
						} else {
							prlvOptions.setHasMoreData(true);
						}
					}
					break;
				case R.id.rb_dynamic_info_praise:
					showType = PRAISE;
					notifyDataSetChanged(showType);
					if (!hasLoadPraiseData) {
						lvOptions.addFooterView(loadingOptionsView);
						isShowLoadingView = true;
						// Same guard as for forwards: one first-page praise request at a time.
						if (!isLoadingPraiseData) {
							getOptions(praisePageIndex, Url.queryNewDynamicPraises);
							isLoadingPraiseData = true;
						}
					} else {
						if (mPraises.size() < 10 || mPraises.size() % 10 != 0) {
							prlvOptions.setHasMoreData(false);
						} else {
							prlvOptions.setHasMoreData(true);
						}
					}
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * 描述：首次加载或刷新完成
	 * @param obj
	 * @param type
	 * @param options
	 */
	@SuppressWarnings("unchecked")
	/**
	 * The praise pages come as users; the options list shows each as an entry with the user's
	 * head, name and id.
	 */
	private List<DynamicInfo> praiseOptions(Object obj) {
		// A null answer stays null, so the load-finish methods ignore it.
		if (obj == null) {
			return null;
		}
		List<DynamicInfo> options = new ArrayList<DynamicInfo>();
		// Each user becomes an entry with only the op_ fields filled, which is what the praise tab
		// shows.
		for (UserInfo user : (List<UserInfo>) obj) {
			DynamicInfo option = new DynamicInfo();
			option.setOp_ywidf(user.getYwid());
			option.setOp_head(user.getHeadpic());
			option.setOp_name(user.getNikename());
			options.add(option);
		}
		return options;
	}

	private void notifyNewDataLoadFinish(Object obj, int type, List<DynamicInfo> options) {
		// A null answer changes nothing: the flags stay, and so does the footer.
		if (obj != null) {
			switch (type) {
			case COMMENT:
				hasLoadCommentData = true;
				break;
			case FORWARD:
				hasLoadForwardData = true;
				break;
			case PRAISE:
				hasLoadPraiseData = true;
				break;
			default:
				break;
			}
			List<DynamicInfo> dynamics = (List<DynamicInfo>)obj;
			// The list is cleared and refilled rather than replaced, keeping the shared list
			// objects in place.
			options.clear();
			options.addAll(dynamics);
			// Data for a tab that is not showing is only stored; the screen picks it up when that
			// tab is chosen.
			if (showType == type) {
				lvOptions.removeFooterView(loadingOptionsView);
				isShowLoadingView = false;
				mOptionsAdapter.setDynamics(options);
				mOptionsAdapter.notifyDataSetChanged();
				// A first page of fewer than 10 entries means there are no more pages.
				if (dynamics.size() < 10) {
					prlvOptions.setHasMoreData(false);
				} else {
					prlvOptions.setHasMoreData(true);
				}
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	private void notifyMoreDataLoadFinish(Object obj, int type, List<DynamicInfo> options) {
		if (obj != null) {
			List<DynamicInfo> dynamics = (List<DynamicInfo>)obj;
			// Pages are appended. The more-data rule looks only at this page: a page of 10 keeps
			// loading possible, and a page of 4 ends it.
			options.addAll(dynamics);
			if (showType == type) {
				lvOptions.removeFooterView(loadingOptionsView);
				isShowLoadingView = false;
				mOptionsAdapter.setDynamics(options);
				mOptionsAdapter.notifyDataSetChanged();
				if (dynamics.size() < 10) {
					prlvOptions.setHasMoreData(false);
				} else {
					prlvOptions.setHasMoreData(true);
				}
			}
		}
	}
	
	/**
	 * 描述：当切换显示类型，更换相应的List数据源
	 * @param showType
	 */
	private void notifyDataSetChanged(int showType) {
		// The flag is set before the list so the adapter renders the new list in the matching
		// style.
		mOptionsAdapter.setFlag(showType);
		switch (showType) {
		case COMMENT:
			mOptionsAdapter.setDynamics(mComments);
			break;
		case FORWARD:
			mOptionsAdapter.setDynamics(mForwards);
			break;
		case PRAISE:
			mOptionsAdapter.setDynamics(mPraises);
			break;
		default:
			break;
		}
		mOptionsAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 描述：从网络请求动态详细信息
	 */
	private void getDynanicInfoForNetwork() {
		// A new engine is used for each request; it carries the current mDynamic, which may be
		// only an id placeholder.
		DynamicEngine mEngine = new DynamicEngine(mContext, Url.queryDynamicInfo, mHandler);
		mEngine.setDynamic(mDynamic);
		mEngine.sendRequest();
	}
	
	/**
	 * 描述：从网络获取动态评论、转发、点赞数据信息
	 */
	private void getOptions(int pageIndex, Url mUrl) {
		// The URL picks which entries (comments, forwards or praises) and whether it is a first or
		// a later page; the page number and post id go along as parameters.
		DynamicEngine mEngine = new DynamicEngine(mContext, mHandler);
		mEngine.setUrl(mUrl);
		mEngine.setQueryOptionsParams(mDynamic.getDid(), pageIndex);
		mEngine.sendRequest();
	}
	
	/**
	 * 描述：根据关注类型设置当前关注图片显示类型
	 */
	private void showAttention(final DynamicInfo dynamic) {
		// Logged out, the icon leads to login. With contacts "M" or "F", a tap sends a follow
		// request for the author. With any other value the icon is hidden.
		if (!UserUtil.isLogin(mContext)) {
			ivAttention.setImageResource(R.drawable.dynamic_attention_pressed);
			ivAttention.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityUtil.startActivity(mContext, LoginActivity.class);
				}
			});
		} else if ("M".equals(dynamic.getContacts()) 
				|| "F".equals(dynamic.getContacts())) {
			ivAttention.setImageResource(R.drawable.dynamic_attention_pressed);
			ivAttention.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UserEngine mEngine = new UserEngine(mContext, mHandler);
					mEngine.setUrl(Url.attentionUser);
					// The id comes from mDynamic at tap time, not from the post captured when the
					// listener was made.
					mEngine.setUserId(mDynamic.getYwid());
					mEngine.sendRequest();
				}
			});
		} else {
			ivAttention.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 描述：初始化图片内容控件信息
	 * @param index
	 * @param imageUri
	 * @param imageUris
	 */
	private void initImageContent(int index, String imageUri, String imageUris) {
		NetworkImageView imageView = getImageView(index);
		// The position and the full comma list are stored as tags, so the viewer can open at this
		// picture and page through all of them.
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageUri(imageUri);
		imageView.setTag(R.id.tag_first, index);
		imageView.setTag(R.id.tag_second, imageUris);
		imageView.setOnClickListener(imageClickListener);
	}
	
	/**
	 * 描述：根据index获取对应的图片View
	 * @param index
	 * @return
	 */
	private NetworkImageView getImageView(int index) {
		NetworkImageView imageView = null;
		// Indices 0 to 8 map to the nine grid cells; any other index returns null.
		switch (index) {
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
		default:
			break;
		}
		return imageView;
	}
	
	/**
	 * 描述：从服务器获取的所有图片地址拆分各个图片地址
	 * @param imageUri
	 * @return
	 */
	private String[] getImageUris(String imageUri) {
		// For example, "a,b,c" gives three addresses.
		return imageUri.split(",");
	}
	
	/**
	 * 描述：图片点击监听，打开大图浏览
	 */
	private OnClickListener imageClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tags are set by showImage and initImageContent before this listener is attached.
			int index = (Integer)v.getTag(R.id.tag_first);
			String imageUri =(String) v.getTag(R.id.tag_second);
			startImageShow(index, imageUri);
		}
	};

	/**
	 * 描述：当开启图片进行大图浏览时跳转到该Activity
	 * @param index		用户点击的图片索引点
	 * @param imageUri
	 */
	private void startImageShow(int index, String imageUri) {
		Intent intent = new Intent(mContext, ImageShowActivity.class);
		intent.putExtra("index", index);
		intent.putExtra("imageUri", imageUri);
		mContext.startActivity(intent);
	}
	
	/**
	 * 描述：数据刷新完成通知动态列表刷新动态
	 */
	private void refreshData(int type) {
		// Tells the post list which change happened (2 after a praise, 5 after a follow, and
		// refreshComment uses 4), along with the current post.
		Intent intent = new Intent(Action.REFRESH_DYNAMIC_LIST);
		intent.putExtra("type", type);
		intent.putExtra("dynamic", mDynamic);
		sendBroadcast(intent);
	}
	
	public void refreshInfo(int forwardNum, int commentNum, int praiseNum) {
		// Overwrites the three counts and their labels in one go; showInfo uses it on the
		// partial-update path.
		mDynamic.setForwardNum(forwardNum);
		mDynamic.setCommentNum(commentNum);
		mDynamic.setPraiseNum(praiseNum);
		rbComment.setText("评论 " + mDynamic.getCommentNum());
		rbForward.setText("转发 " + mDynamic.getForwardNum());
		rbPraise.setText("赞 " + mDynamic.getPraiseNum());
	}
	
	public void refreshComment(int commentNum) {
		// Updates the comment count and then tells the post list about it with type 4.
		mDynamic.setCommentNum(commentNum);
		rbComment.setText("评论 " + mDynamic.getCommentNum());
		Intent intent = new Intent(Action.REFRESH_DYNAMIC_LIST);
		intent.putExtra("type", 4);
		intent.putExtra("dynamic", mDynamic);
		sendBroadcast(intent);
	}
	
	/**
	 * 描述：头像点击回调方法
	 * @param v
	 */
	public void doInfo(View v) {
		// The stored uid defaults to "" when absent and is compared with the post author: another
		// author opens that user's page, and the logged-in user opens their own page with from =
		// 2.
		String loginUserId = mSp.getString("uid", "");
		if (!loginUserId.equals(mDynamic.getYwid())) {
			UserCentreActivity.lauch(mContext, mDynamic.getYwid());
		} else {
			// 跳转到用户中心，显示该用户基本信息
			Intent intent = new Intent(mContext, UserCentreActivity.class);
			intent.putExtra("ywid", loginUserId);
			intent.putExtra("from", 2);
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * 描述：转发按钮点击回调方法
	 * @param v
	 */
	public void doForward(View v) {
		// Posting a forward needs a login; the post is handed over whole under "forwardDynamic".
		if (UserUtil.isLogin(mContext)) {
			Bundle data = new Bundle();
			data.putSerializable("forwardDynamic", mDynamic);
			startActivity(DynamicForwardActivity.class, data);
		} else {
			startActivity(LoginActivity.class);
		}
	}
	
	/**
	 * 描述：评论按钮点击回调方法
	 * @param v
	 */
	public void doComment(View v) {
		// Same login gate as forwarding; the post goes under "commentDynamic".
		if (UserUtil.isLogin(mContext)) {
			Bundle data = new Bundle();
			data.putSerializable("commentDynamic", mDynamic);
			startActivity(DynamicCommentActivity.class, data);
		} else {
			startActivity(LoginActivity.class);
		}
	}
	
	/**
	 * 描述：赞按钮点击回调方法
	 * @param v
	 */
	public void doPraise(View v) {
		if (UserUtil.isLogin(mContext)) {
			// The praise is applied locally first: the flag flips between 0 and 1 and the count
			// moves by one. For example, 5 unpraised becomes 6 praised, and a second tap returns
			// it to 5.
			v.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.dianzan_anim));
			if (mDynamic.getPraise() == 0) {
				mDynamic.setPraise(1);
				mDynamic.setPraiseNum(mDynamic.getPraiseNum() + 1);
			} else {
				mDynamic.setPraise(0);
				mDynamic.setPraiseNum(mDynamic.getPraiseNum() - 1);
			}
			showPraise(mDynamic);
			rbPraise.setText("赞 " + mDynamic.getPraiseNum());
			// 将这条点赞记录直接显示到点赞列表
			praise(mDynamic.getPraise(), null);
			// 向服务器反馈点赞信息
			PostEngine mEngine = new PostEngine(mContext, Url.addPraise, mHandler);
			mEngine.setDynamicId(mDynamic.getDid());
			mEngine.sendRequest();
		} else {
			startActivity(LoginActivity.class);
		}
	}
	
	/**
	 * 描述：返回按钮点击回调方法
	 * @param v
	 */
	public void doBack(View v) {
		finish();
	}
	
	/**
	 * 描述：举报按钮点击回调方法
	 * @param v
	 */
	public void doReport(View v) {
		if (UserUtil.isLogin(mContext)) {
			// The flag passed to the report screen is true only when contacts is "W", in any case.
			if ("W".equalsIgnoreCase(mDynamic.getContacts())) {
				DynamicReportActivity.launch(mContext, mDynamic.getDid(), true, mDynamic);
			} else {
				DynamicReportActivity.launch(mContext, mDynamic.getDid(), false, mDynamic);
			}
		} else {
			startActivity(LoginActivity.class);
		}
	}

	public void forward(DynamicInfo dynamic) {
		// New entries go to the top; the adapter is told even if another tab is showing, which is
		// harmless because it redraws its current list.
		mForwards.add(0, dynamic);
		mOptionsAdapter.notifyDataSetChanged();
	}
	
	public void comment(DynamicInfo dynamic) {
		mComments.add(0, dynamic);
		mOptionsAdapter.notifyDataSetChanged();
	}
	
	public void praise(int praise, String praiseId) {
		// Removing looks for the first entry whose op_ywidf equals the logged-in uid. Adding puts
		// a "刚刚" entry at the top, built from the stored head url and nickname.
		String userId = mSp.getString("uid", "");
		if (praise == 0) {
			int index = -1;
			for (int i = 0; i < mPraises.size(); i++) {
				DynamicInfo info = mPraises.get(i);
				if (info.getOp_ywidf().equals(userId)) {
					index = i;
					break;
				}
			}
			if (index != -1) {
				mPraises.remove(index);
			}
		} else {
			DynamicInfo info = new DynamicInfo();
			info.setOp_did(praiseId);
			info.setOp_head(mSp.getString("url", ""));
			info.setOp_name(mSp.getString("nickName", ""));
			info.setCtimeStr("刚刚");
			info.setOp_ywidf(userId);
			mPraises.add(0, info);
		}
		mOptionsAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void registerReceivers() {
		super.registerReceivers();
		// 动态发生刷新监听
		mDynamicRefreshReceiver = new DynamicRefreshReceiver(new OnReceiverListener() {
			@Override
			public void onReceiver(Object... objects) {
				// The first argument is the broadcast's Bundle; its "type" picks the action: 3 is
				// a new forward, 4 a new comment, 6 closes this screen.
				Bundle data = (Bundle)objects[0];
				int type = data.getInt("type");
				switch (type) {
				case 3:
					DynamicInfo forwardDynamic = (DynamicInfo)data.getSerializable("dynamic");
					// Only events for the post on screen are applied; each adds the entry and
					// raises the matching count by one.
					if (forwardDynamic.getDid().equals(mDynamic.getDid())) {
						forward(forwardDynamic);
						mDynamic.setForwardNum(mDynamic.getForwardNum() + 1);
						rbForward.setText("转发 " + mDynamic.getForwardNum());
					}
					break;
				case 4:
					DynamicInfo commentDynamic = (DynamicInfo)data.getSerializable("dynamic");
					if (commentDynamic.getDid().equals(mDynamic.getDid())) {
						comment(commentDynamic);
						mDynamic.setCommentNum(mDynamic.getCommentNum() + 1);
						rbComment.setText("评论 " + mDynamic.getCommentNum());
					}
					break;
				case 6:
					finish();
					break;
				default:
					break;
				}
			}
		});
		// Listens on REFRESH_DYNAMIC_INFO only, not on the REFRESH_DYNAMIC_LIST action this screen
		// sends.
		IntentFilter mDynamicRefreshFilter = new IntentFilter(Action.REFRESH_DYNAMIC_INFO);
		registerReceiver(mDynamicRefreshReceiver, mDynamicRefreshFilter);
	}
	
	@Override
	protected void unRegisterReceivers() {
		super.unRegisterReceivers();
		// Unregisters the receiver created in registerReceivers, so the base class must call these
		// two in a matched pair.
		unregisterReceiver(mDynamicRefreshReceiver);
	}
	
	@Override
	protected void onPause() {
		// Playback is paused when the screen leaves the foreground; a play tap resumes it.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops and releases the player, so it frees its decoder and surface.
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
		}
	}
	
	/**
	 * Built from the main thread when the activity is created, so every network answer is handled
	 * on the UI thread and may touch views.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case What.HTTP_REQUEST_QUERY_DYNAMIC_INFO_SUCCESS:		// 接收动态详情成功
				// Both refresh indicators are ended, because the detail request is sent by a
				// pull-down from the header and by init alike.
				prlvOptions.onPullDownRefreshComplete();
				prlvOptions.onPullUpRefreshComplete();
				// The comment tab counts as loaded even when the answer has no object, so a tab
				// switch will not wait for comments again.
				hasLoadCommentData = true;
				if (msg.obj != null) {
					DynamicInfo dynamic = (DynamicInfo)msg.obj;
					showInfo(dynamic);
					mOptionsAdapter.setDynamic(dynamic);
					// The detail carries the first comment page, so a reload restarts comment
					// paging at 1 and replaces the list.
					commentPageIndex = 1;
					notifyNewDataLoadFinish(dynamic.getCommentList(), COMMENT, mComments);
				}
				break;
			case What.HTTP_REQUEST_QUERY_DYNAMIC_INFO_FAILURE:
				prlvOptions.onPullDownRefreshComplete();
				prlvOptions.onPullUpRefreshComplete();
				Toast.show(mContext, "数据加载失败!");
				break;
			// This code ends both refresh indicators and shows the network-status toast.
			case 10005:
				prlvOptions.onPullDownRefreshComplete();
				prlvOptions.onPullUpRefreshComplete();
				Toast.show(mContext, "请检查您的网络状况!");
				break;
			case What.HTTP_REQUEST_PRAISE_SUCCESS:
			case What.HTTP_REQUEST_PRAISE_FAILURE:
				// Both outcomes send the post's current praise state to the post list.
				refreshData(2);
				break;
			case What.HTTP_REQUEST_ATTENTION_FAILURE:
				// 关注失败
				Toast.show(mContext, "关注失败!");
				break;
			case What.HTTP_REQUEST_ATTENTION_SUCCESS:
				// After a follow, contacts becomes "G"; showAttention hides the icon for that
				// value on a later render.
				mDynamic.setContacts("G");
				ivAttention.setImageResource(R.drawable.dynamic_3pot);
				refreshData(5);
				break;
			case What.HTTP_REQUEST_NEW_DYANMIC_FORWARD_SUCCESS:	// 最新转发动态信息加载成功
				prlvOptions.onPullDownRefreshComplete();
				prlvOptions.onPullUpRefreshComplete();
				// Clearing the in-flight flag lets a later tab switch request again if this answer
				// was empty.
				isLoadingForwardData = false;
				hasLoadForwardData = true;
				notifyNewDataLoadFinish(msg.obj, FORWARD, mForwards);
				break;
			case What.HTTP_REQUEST_NEW_DYANMIC_FORWARD_FAILURE:	// 最新转发动态信息加载失败
				prlvOptions.onPullDownRefreshComplete();
				prlvOptions.onPullUpRefreshComplete();
				Toast.show(mContext, "数据加载失败!");
				isLoadingForwardData = false;
				break;
			case What.HTTP_REQUEST_NEW_DYANMIC_PRAISE_SUCCESS:		// 最新点赞动态信息加载成功
				prlvOptions.onPullDownRefreshComplete();
				prlvOptions.onPullUpRefreshComplete();
				isLoadingPraiseData = false;
				hasLoadPraiseData = true;
				// Praise pages arrive as users and are turned into entries before being stored.
				notifyNewDataLoadFinish(praiseOptions(msg.obj), PRAISE, mPraises);
				break;
			case What.HTTP_REQUEST_NEW_DYANMIC_PRAISE_FAILURE:	// 最新点赞动态信息加载失败
				prlvOptions.onPullDownRefreshComplete();
				prlvOptions.onPullUpRefreshComplete();
				Toast.show(mContext, "数据加载失败!");
				isLoadingPraiseData = false;
				break;
			case What.HTTP_REQUEST_MORE_DYANMIC_COMMENT_SUCCESS:	// 更多评论动态信息加载成功
				prlvOptions.onPullDownRefreshComplete();
				prlvOptions.onPullUpRefreshComplete();
				notifyMoreDataLoadFinish(msg.obj, COMMENT, mComments);
				break;
			case What.HTTP_REQUEST_MORE_DYANMIC_COMMENT_FAILURE:	// 更多评论动态信息加载失败
				prlvOptions.onPullDownRefreshComplete();
				prlvOptions.onPullUpRefreshComplete();
				Toast.show(mContext, "数据加载失败!");
				// The page raised by the pull-up is given back, so the same page is requested next
				// time.
				commentPageIndex--;
				break;
			case What.HTTP_REQUEST_MORE_DYANMIC_FORWARD_SUCCESS: // 更多转发动态信息加载成功
				prlvOptions.onPullDownRefreshComplete();
				prlvOptions.onPullUpRefreshComplete();
				notifyMoreDataLoadFinish(msg.obj, FORWARD, mForwards);
				break;
			case What.HTTP_REQUEST_MORE_DYANMIC_FORWARD_FAILURE:	// 更多转发动态信息加载失败
				prlvOptions.onPullDownRefreshComplete();
				prlvOptions.onPullUpRefreshComplete();
				Toast.show(mContext, "数据加载失败!");
				forwardPageIndex--;
				break;
			case What.HTTP_REQUEST_MORE_DYANMIC_PRAISE_SUCCESS:	// 更多点赞动态信息加载成功
				prlvOptions.onPullDownRefreshComplete();
				prlvOptions.onPullUpRefreshComplete();
				notifyMoreDataLoadFinish(praiseOptions(msg.obj), PRAISE, mPraises);
				break;
			case What.HTTP_REQUEST_MORE_DYANMIC_PRAISE_FAILURE:	// 更多点赞动态信息加载失败
				prlvOptions.onPullDownRefreshComplete();
				prlvOptions.onPullUpRefreshComplete();
				Toast.show(mContext, "数据加载失败!");
				praisePageIndex--;
				break;
			default:
				break;
			}
			// Returning false also hands the message to the Handler's own handleMessage, which
			// does nothing here.
			return false;
		}
	});
}
