/*
 * Lets the user compose and publish a post of text plus either a set of images or one recorded
 * video, on a chosen channel. init reads the intent extras, and setListeners wires the editor,
 * panels and video controls. Images come back through onActivityResult from the static Bimp.drr
 * path list and are processed on BaseApplication.executors, then posted to mHandler. A video
 * arrives by broadcast in VideoRecorderReceiver, which sets videoUri. doSend builds mDynamic in
 * initDynamic, starts DynamicEngine with mHandler, caches the post, broadcasts a refresh and
 * finishes; codes 10010 and 10011 in mHandler later update that same mDynamic.
 */
package com.galberix.jdyg.dynamic.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.component.utils.ActivityUtil;
import com.android.component.utils.ImageUtil;
import com.android.component.utils.StringUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.DynamicInfo;
import com.galberix.jdyg.common.activities.BaseActivity;
import com.galberix.jdyg.common.activities.VideoChooseActivity;
import com.galberix.jdyg.common.bean.Image;
import com.galberix.jdyg.common.constants.Action;
import com.galberix.jdyg.common.net.tools.Url;
import com.galberix.jdyg.common.views.ExpressionView;
import com.galberix.jdyg.common.views.NetworkImageView;
import com.galberix.jdyg.common.views.ResizeLayout;
import com.galberix.jdyg.common.views.ResizeLayout.OnResizeListener;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.db.dao.DynamicCacheDao;
import com.galberix.jdyg.dynamic.adapters.ImageAdapter;
import com.galberix.jdyg.dynamic.bean.Channel;
import com.galberix.jdyg.dynamic.net.DynamicEngine;
import com.galberix.jdyg.dynamic.views.DynamicChannelView;
import com.galberix.jdyg.dynamic.views.DynamicChannelView.OnChannelSelectedListener;
import com.galberix.jdyg.malbum.Bimp;
import com.galberix.jdyg.malbum.FileUtils;
import com.galberix.jdyg.ui.ChangePictureActivity;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.ExParser;
import com.galberix.jdyg.util.http.YebanDialogInterface;
import com.galberix.jdyg.video.FFmpegRecorderActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The overridden hooks dereference the view fields, so findViewByIds has to run before
 * setListeners, init and any doXxx handler.
 */
public class DynamicPublishActivity extends BaseActivity {
	
	// View
	private EditText etContent;
	private TextView tvSend;
	private GridView gvImageContent;
	private DynamicChannelView channelView;
	private ResizeLayout llRoot;
	private ExpressionView expressionView;
	private RelativeLayout rlVideo;
	private VideoView vvVideoShow;
	private ImageView ivVideoPlay,ivVideoDelete;
	private NetworkImageView ivVideoThumbnail;
	
	// Global Variable
	private final int KEYBOARD_CLOSE = 1;
	/**
	 * KEYBOARD_CLOSE (1) and KEYBOARD_OPEN (2) are message codes for mHandler. REQUEST_IMAGE and
	 * REQUEST_DELETE_IMAGE are activity request codes, so equal values in the two groups do not
	 * clash.
	 */
	private final int KEYBOARD_OPEN = KEYBOARD_CLOSE+1;
	/**
	 * Public so that code outside this class can start the delete screen with a code that
	 * onActivityResult recognises.
	 */
	public final static int REQUEST_DELETE_IMAGE = 2;
	private final int REQUEST_IMAGE = 1;
	/**
	 * Created once in initImage and handed to ImageAdapter. Later updates clear and refill this
	 * same list and then call notifyDataSetChanged, instead of assigning a new list.
	 */
	private List<Image> mImages;
	private ImageAdapter mImageAdapter;
	/**
	 * Set on the first doSend that gets past the guard. No shown code resets it, because the
	 * activity finishes right after sending.
	 */
	private boolean isRequesting = false;
	private Channel mChannel;
	private DynamicInfo mDynamic;
	private VideoRecorderReceiver videoRecorderReceiver;
	/**
	 * Holds "thumbnailPath,videoPath" joined by a comma, as set by VideoRecorderReceiver; null or
	 * empty means no video. It blocks doImage, unblocks doVideo's chooser, and becomes the pic
	 * value when publishing.
	 */
	private String videoUri;
	/**
	 * True once the user has paused playback. The play button uses it to decide whether the
	 * thumbnail still has to be swapped for the VideoView.
	 */
	private boolean isVideoPause = false;
	private String prefix;
	
	// Handler
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Returns false, so under Handler.Callback rules the Handler's own handleMessage also
			// runs after this switch.
			switch (msg.what) {
				case KEYBOARD_CLOSE:
					// The grid is only shown again when images exist, so an empty selection stays
					// hidden after the keyboard closes.
					if(mImages != null && mImages.size() > 0 ){
						gvImageContent.setVisibility(View.VISIBLE) ;
					}
					break;
				case KEYBOARD_OPEN:
					gvImageContent.setVisibility(View.GONE) ;
					break;
				// Removes the cached copy of the sent post, marks progress 2 and broadcasts
				// refresh type 7 so lists can show the new state.
				case 10010:
					DynamicCacheDao dao = new DynamicCacheDao() ;
					dao.deleteCache(mDynamic.getDid()) ;
					mDynamic.setProgress(2) ;
					refreshData(7) ;
					break ;
				case 10011:
					mDynamic.setProgress(-1) ;
					refreshData(7) ;
					break ;
			}
			return false;
		}
	});

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_dynamic_publish) ;
	}

	@Override
	protected void findViewByIds() {
		llRoot = (ResizeLayout) findViewById(R.id.ll_dynamic_publish);
		tvSend = (TextView) findViewById(R.id.tv_dynamic_publish_send);
		etContent = (EditText) findViewById(R.id.et_dynamic_publish_content);
		gvImageContent = (GridView) findViewById(R.id.gv_dynamic_publish_image_content);
		channelView = (DynamicChannelView) findViewById(R.id.ll_channel_view);
		expressionView = (ExpressionView) findViewById(R.id.ll_expression_view);
		expressionView.setEdit(etContent);
		rlVideo = (RelativeLayout)findViewById(R.id.rl_dynamic_publish_video);
		vvVideoShow = (VideoView)findViewById(R.id.vv_dynamic_publish_video_show);
		ivVideoPlay = (ImageView)findViewById(R.id.iv_dynamic_publish_video_play);
		ivVideoDelete = (ImageView)findViewById(R.id.iv_dynamic_publish_video_delete);
		ivVideoThumbnail = (NetworkImageView)findViewById(R.id.iv_dynamic_public_video_thumbnail);
	}

	@Override
	protected void setListeners() {
		// 内容监听器
		etContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Send is enabled when any one of trimmed text, images or a video is present. For
				// example, text of only spaces with no media leaves it disabled and unclickable.
				if(StringUtil.isEmpty(etContent.getText().toString().trim()) && (mImages == null || mImages.size() == 0) && StringUtil.isEmpty(videoUri)){
					tvSend.setTextColor(getResources().getColor(R.color.top_bar_button_enable_textColor)) ;
					tvSend.setClickable(false) ;
				}else{
					tvSend.setTextColor(getResources().getColor(R.color.top_bar_button_textColor)) ;
					tvSend.setClickable(true) ;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		// 内容编辑框点击事件
		etContent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				expressionView.setVisibility(View.GONE);
				rlVideo.setVisibility(View.GONE) ;
				// Pausing here and showing the overlay buttons lets the user resume later.
				// isVideoPause keeps the VideoView visible for that resume.
				if(vvVideoShow.isPlaying()){
					ivVideoPlay.setVisibility(View.VISIBLE);
					ivVideoDelete.setVisibility(View.VISIBLE);
					vvVideoShow.pause();
					isVideoPause = true ;
				}
			}
		});
		
		// 频道选择监听器
		channelView.setOnChannelSelectedListener(new OnChannelSelectedListener() {
			
			@Override
			public void onSelected(Channel channel) {
				mChannel = channel;
			}
		});
		
		// 消费掉Touch事件,不再往上层传递
		gvImageContent.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		}) ;
		
		// 软键盘监听
		llRoot.setOnResizeListener(new OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				//h小的时候说明软键盘弹出
				if(h < oldh){
					// Sending a message queues the visibility change, so it runs after this resize
					// callback returns instead of during it.
					mHandler.sendEmptyMessage(KEYBOARD_OPEN);
				}else{
					mHandler.sendEmptyMessage(KEYBOARD_CLOSE);
				}
			}
		}) ;
		
		// 视频点击暂停
		vvVideoShow.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN pauses playback. Returning false lets the VideoView continue
                // its own touch handling.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	ivVideoPlay.setVisibility(View.VISIBLE);
                	ivVideoDelete.setVisibility(View.VISIBLE);
                    vvVideoShow.pause();
                    isVideoPause = true;
                }
                return false;
            }
        }); 
		
		// 视频播放完毕事件
		vvVideoShow.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				ivVideoDelete.setVisibility(View.VISIBLE);
				ivVideoPlay.setVisibility(View.VISIBLE);
			}
		});
		
		// 视频删除事件
		ivVideoDelete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Send is only disabled when the text is also empty; otherwise the post still has
				// content.
				if(StringUtil.isEmpty(etContent.getText().toString().trim())){
					tvSend.setClickable(false);
					tvSend.setTextColor(getResources().getColor(R.color.top_bar_button_enable_textColor));
				}
				if(vvVideoShow.isPlaying()){
					vvVideoShow.stopPlayback();
				}
				// Puts the video widgets back to their initial state (thumbnail shown, VideoView
				// hidden, buttons visible) for the next video. Clearing videoUri lets doImage work
				// again.
				rlVideo.setVisibility(View.GONE);
				ivVideoDelete.setVisibility(View.VISIBLE);
				ivVideoPlay.setVisibility(View.VISIBLE);
				ivVideoThumbnail.setVisibility(View.VISIBLE);
				vvVideoShow.setVisibility(View.GONE);
				videoUri = null;
				isVideoPause = false;
			}
		});
		
		// 视频播放
		ivVideoPlay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ivVideoPlay.setVisibility(View.GONE);
				ivVideoDelete.setVisibility(View.GONE);
				// On the first play the thumbnail is replaced by the VideoView. After a pause the
				// VideoView is already showing, so start() only resumes.
				if(isVideoPause == false){
					ivVideoThumbnail.setVisibility(View.GONE);
					vvVideoShow.setVisibility(View.VISIBLE);
				}
				vvVideoShow.requestFocus();
				vvVideoShow.start();
			}
		});
	}

	@Override
	protected void init() {
		// With no channelId extra, the attention channel is used.
		long channelId = getIntent().getLongExtra("channelId", com.galberix.jdyg.common.constants.Channel.attention.getChannel()) ;
		prefix = getIntent().getStringExtra("prefix");
		if(!StringUtil.isEmpty(prefix)){
			Spannable prefixSp = ExParser.getInstance(mContext).addSmileySpans(prefix);
			// The prefix gets smiley spans and a blue text appearance over its whole length, and
			// the cursor is placed right after it.
			prefixSp.setSpan(new TextAppearanceSpan(mContext, R.style.dynamicContentBlueTextColor), 0,prefixSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			etContent.setText(prefixSp, TextView.BufferType.SPANNABLE);
			etContent.setSelection(prefix.length());
		}
		
		mChannel = new Channel() ;
		mChannel.setId(channelId) ;
		channelView.init(channelId) ;
		initImage() ;
		
		// The recorder is launched immediately. Its result comes back through the VIDEO_RECORDER
		// broadcast handled by VideoRecorderReceiver, not through onActivityResult.
		if(getIntent().getBooleanExtra("video", false)){
			Intent intent = new Intent(mContext, FFmpegRecorderActivity.class);
			intent.putExtra("isPreview", true);
			startActivity(intent);
		}
	}
	
	@Override
	protected void registerReceivers() {
		super.registerReceivers() ;
		videoRecorderReceiver = new VideoRecorderReceiver();
        IntentFilter videoRecordReceiver = new IntentFilter(Action.VIDEO_RECORDER);
        // The receiver stays registered between these two hooks. Under the Android API,
        // unregisterReceiver throws if the receiver was never registered, so the two calls must
        // stay paired.
        registerReceiver(videoRecorderReceiver, videoRecordReceiver);
	}
	
	@Override
	protected void unRegisterReceivers() {
		super.unRegisterReceivers() ;
		unregisterReceiver(videoRecorderReceiver);
	}

	/**
	 * 初始化图片
	 */
	private void initImage(){
		// Called once from init. Every later image update reuses this list.
		mImages = new ArrayList<Image>() ;
		mImageAdapter = new ImageAdapter(this, mImages, 1) ;
		gvImageContent.setAdapter(mImageAdapter);
	}
	
	/**
	 * 刷新动态数据
	 * @param type 刷新类型
	 */
	private void refreshData(int type){
		// Broadcasts the current mDynamic with a type: 1 right after sending, and 7 after a 10010
		// or 10011 result.
		Intent refreshIntent = new Intent(Action.REFRESH_DYNAMIC_LIST);
		refreshIntent.putExtra("type", type);
		refreshIntent.putExtra("dynamic", mDynamic);
		sendBroadcast(refreshIntent);
	}
	
	/**
	 * 初始化动态
	 */
	private void initDynamic(){
		// An existing instance is reused, but every field below is rewritten, including a fresh
		// did from AllUtils.getId() on each call.
		if(mDynamic == null){
			mDynamic = new DynamicInfo() ;
		}
		mDynamic.setDid(AllUtils.getId()) ;
		mDynamic.setSource("0") ;
		mDynamic.setSourcetext("夜班") ;
		mDynamic.setPostType((byte)1) ;
		// Stored age and sex strings default to "0". Integer.valueOf throws NumberFormatException
		// if a stored value is not numeric.
		mDynamic.setAge(Integer.valueOf(mSp.getString("age", "0"))) ;
		mDynamic.setSex(Integer.valueOf(mSp.getString("sex", "0"))) ;
		int identity = mSp.getInt("identify", -1) ;
		// An identity matching none of the three constants leaves the user type unchanged.
		switch (identity) {
			case Constant.IDENTIFY_DOCTOR: mDynamic.setUserType("D"); break ;
			case Constant.IDENTIFY_NURSE: mDynamic.setUserType("H"); break ;
			case Constant.IDENTIFY_STUDENT: mDynamic.setUserType("S"); break ;
			default:break ;
		}
		mDynamic.setHeadpic(mSp.getString("url", "")) ;
		mDynamic.setUsername(mSp.getString("nickName", "")) ;
		mDynamic.setPraiseNum(0) ;
		mDynamic.setCommentNum(0) ;
		mDynamic.setForwardNum(0) ;
		mDynamic.setContacts("W") ;
		// Creation time is whole seconds as a string; for example, 12345 ms gives "12".
		mDynamic.setCtime(System.currentTimeMillis()/1000 + "") ;
		mDynamic.setYwid(mSp.getString("uid", "0")) ;
		mDynamic.setContent(etContent.getText().toString()) ;
		
		// With no video, the thumbnail paths are joined by commas and piccount is the image count.
		// With a video, piccount -1 marks it and pic holds the whole videoUri pair.
		if(StringUtil.isEmpty(videoUri)){
			StringBuilder imageBuilder = new StringBuilder() ;
			for(int i=0;i<mImages.size();i++){
				// The last path gets no trailing comma: paths a, b, c give "a,b,c". No images give
				// "" with piccount 0.
				if(i==mImages.size()-1){
					imageBuilder.append(mImages.get(i).getThumbUri()) ;
				}else{
					imageBuilder.append(mImages.get(i).getThumbUri()).append(",") ;
				}
			}
			
			mDynamic.setPiccount(mImages.size()) ;
			mDynamic.setPic(imageBuilder.toString()) ;
			mDynamic.setImages(mImages) ;
		}else{
			mDynamic.setPiccount(-1) ;
			mDynamic.setPic(videoUri) ;
		}
		mDynamic.setChannelId(mChannel.getId()) ;
		mDynamic.setChannel(mChannel) ;
		// Progress 1 is set before sending; mHandler later changes it to 2 on 10010 or -1 on
		// 10011.
		mDynamic.setProgress(1) ;
	}

	/**
	 * 软键盘
	 * @param v
	 */
	public void doKeybord(View v){
		// Toggling the keyboard also hides the expression and video panels so they do not sit
		// under it.
		ActivityUtil.toggleKeyboard(mContext);
		expressionView.setVisibility(View.GONE);
		rlVideo.setVisibility(View.GONE) ;
	}
	
	/**
	 * 表情
	 * @param v
	 */
	public void doExpression(View v){
		ActivityUtil.closeKeyboard(mContext);
		rlVideo.setVisibility(View.GONE) ;
		// The expression panel toggles, with the keyboard always closed first.
		if(expressionView.getVisibility() == View.VISIBLE){
			expressionView.setVisibility(View.GONE);
		}else{
			expressionView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 图片
	 * @param v
	 */
	public void doImage(View v){
		if(StringUtil.isEmpty(videoUri)){
			ActivityUtil.closeKeyboard(mContext);
			expressionView.setVisibility(View.GONE);
			// Sets the shared Constant.MAX_PHOTO limit to 9 before opening the picker. The picker
			// is only opened when no video is attached.
			Constant.MAX_PHOTO = 9;
			ChangePictureActivity.launch(this, false,REQUEST_IMAGE, new Point(90,90));
		}
	}
	
	/**
	 * 视频
	 * @param v
	 */
	public void doVideo(View v){
		// A video can only be added when no images are selected. If one already exists, its panel
		// is simply shown again.
		if(mImages == null || mImages.size() == 0){
			ActivityUtil.closeKeyboard(mContext);
			expressionView.setVisibility(View.GONE);
			
			if(StringUtil.isEmpty(videoUri)){
				Intent intent = new Intent(mContext, VideoChooseActivity.class);
				intent.putExtra("isPreview", true);
				startActivity(intent);
			}else{
				rlVideo.setVisibility(View.VISIBLE) ;
			}
		}
	}
	
	/**
	 * 发送动态
	 * @param v
	 */
	public void doSend(View v){
		ActivityUtil.closeKeyboard(mContext);
		
		initDynamic() ;
		
		// mDynamic is rebuilt before the duplicate-send guard, and playback is stopped before
		// leaving.
		if(!StringUtil.isEmpty(videoUri) && vvVideoShow.isPlaying()){
			vvVideoShow.stopPlayback() ;
		}
		
		// 防止重复发送
		if(!isRequesting){
			isRequesting = true ;
			// mHandler is passed to the engine. Its 10010 and 10011 cases act on the same mDynamic
			// set here.
			DynamicEngine mEngine = new DynamicEngine(mContext, Url.addDynamic, mHandler) ;
			mEngine.setDynamic(mDynamic) ;
			mEngine.sendRequest();
			
			// The post is cached and a type 1 refresh is broadcast at once, without waiting for a
			// response. The activity then finishes.
			DynamicCacheDao dao = new DynamicCacheDao() ;
			dao.insertCache(mDynamic) ;
			refreshData(1) ;
			finish();
		}
	}
	
	/**
	 * 取消发表
	 * @param v
	 */
	public void doBack(View v){
		// With nothing entered, the screen just closes. Otherwise a dialog asks first, and item 0,
		// the first label, confirms leaving.
		if(StringUtil.isEmpty(etContent.getText().toString().trim()) && (mImages == null || mImages.size() == 0) && StringUtil.isEmpty(videoUri)){
			finish() ;
		}else{
			AllUtils.getPopDialog(this, new YebanDialogInterface() {
				
				@Override
				public void itemClick(int id) {
					if(id == 0){
						finish() ;
					}
				}
			}, new String[] { "确定", "取消" }, "退出编辑",-1) ;
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes the expression panel. Only a second press goes through the discard
		// check used by doBack.
		if (expressionView.getVisibility() == View.VISIBLE) {
			expressionView.setVisibility(View.GONE);
		} else {
			if(StringUtil.isEmpty(etContent.getText().toString().trim()) && (mImages == null || mImages.size() == 0) && StringUtil.isEmpty(videoUri)){
				finish() ;
			}else{
				AllUtils.getPopDialog(this, new YebanDialogInterface() {
					
					@Override
					public void itemClick(int id) {
						if(id == 0){
							finish() ;
						}
					}
				}, new String[] { "确定", "取消" }, "退出编辑",-1) ;
			}
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,final  Intent data) {
		// Only RESULT_OK results are handled here. Every result, including RESULT_OK, is still
		// passed to super afterwards.
		if (resultCode == Activity.RESULT_OK){
			if(requestCode == REQUEST_IMAGE) { // 选择图片
				tvSend.setClickable(true);
				tvSend.setTextColor(getResources().getColor(R.color.top_bar_button_textColor));
				// Bimp.drr holds the full selected path list. Decoding and saving run on the
				// executor, and the finished list is posted to mHandler so mImages and the adapter
				// change only on the main thread.
				BaseApplication.executors.submit(new Runnable() {
					
					@Override
					public void run() {
						final List<Image> images = new ArrayList<Image>() ;
						for (int i = 0; i < Bimp.drr.size(); i++) {
							String picPath = Bimp.drr.get(i);
							Image image = new Image() ;
							image.setImageType(ImageUtil.getImageType(new File(picPath)));
							//gif不需要做压缩处理
							if(image.getImageType()==ImageUtil.ImageType.GIF){
								image.setThumbUri(picPath) ;
								image.setImageUri(picPath) ;
							}else{
								Bitmap bitmap = Bimp.revitionImageSize(picPath);
								String filename = FileUtils.saveBitmap(picPath, bitmap);
								image.setThumbUri(filename) ;
								image.setImageUri(filename) ;
							}
							images.add(image) ;
						}
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								// The list is replaced as a whole, because Bimp.drr is the full
								// current selection rather than a change list. picCount mirrors
								// the new size.
								mImages.clear();
								mImages.addAll(images);
								BaseApplication.picCount = mImages.size();
								mImageAdapter.notifyDataSetChanged();
								gvImageContent.setVisibility(View.VISIBLE);
							}
						});
					}
				});
				
			} else if (requestCode == REQUEST_DELETE_IMAGE ){ //删除图片
				// When every image was deleted, the list is cleared and the grid hidden, and send
				// is disabled only if the text is empty too.
				if(Bimp.drr.size() == 0){
					mImages.clear();
					if(StringUtil.isEmpty(etContent.getText().toString().trim())){
						tvSend.setClickable(false);
						tvSend.setTextColor(getResources().getColor(R.color.top_bar_button_enable_textColor));
					}
					BaseApplication.picCount = mImages.size();
					mImageAdapter.notifyDataSetChanged();
					gvImageContent.setVisibility(View.GONE);
				}else{
					BaseApplication.executors.submit(new Runnable() {
						
						@Override
						public void run() {
							final List<Image> images = new ArrayList<Image>() ;
							// The remaining paths are used as they stand, without the resize step
							// used on first selection.
							for (int i = 0; i < Bimp.drr.size(); i++) {
								String picPath = Bimp.drr.get(i);
								Image image = new Image() ;
								image.setThumbUri(picPath) ;
								image.setImageUri(picPath) ;
								image.setImageType(ImageUtil.getImageType(new File(picPath)));
								images.add(image) ;
							}
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									mImages.clear();
									mImages.addAll(images);
									BaseApplication.picCount = mImages.size();
									mImageAdapter.notifyDataSetChanged();
								}
							});
						}
					});
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// picCount and Bimp.drr are static, so they are reset here so that the next compose screen
		// starts with no images.
		BaseApplication.picCount = 0;
		Bimp.drr.clear();
	}
	
	@Override
	public void finish() {
		super.finish();
		// After super.finish(), any playing video is stopped and the keyboard is closed.
		if(!StringUtil.isEmpty(videoUri) && vvVideoShow.isPlaying()){
			vvVideoShow.stopPlayback() ;
		}
		ActivityUtil.closeKeyboard(mContext);
	}
	
	/**
	 * 录制视频回调
	 */
	class VideoRecorderReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Makes the video area a square as wide as the screen; for example, a 1080 px wide
			// screen gives a 1080 × 1080 area.
			rlVideo.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = rlVideo.getLayoutParams();
			int width = ActivityUtil.getScreenPixel(mContext).widthPixels;
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = width;  
			rlVideo.setLayoutParams(params);
			
			// A video counts as content, so send is enabled even with empty text.
			tvSend.setClickable(true);
			tvSend.setTextColor(getResources().getColor(R.color.top_bar_button_textColor));
			
			String imagePath = intent.getStringExtra("imagePath");
			String path = intent.getStringExtra("path");
			// The thumbnail path and the video path are stored together as one comma-joined
			// videoUri. The thumbnail is shown now, and the VideoView only gets its path for later
			// playback.
			videoUri = imagePath + "," + path;
			ivVideoThumbnail.setImageUri(imagePath) ;
			vvVideoShow.setVideoPath(path);
		}
	}
}
