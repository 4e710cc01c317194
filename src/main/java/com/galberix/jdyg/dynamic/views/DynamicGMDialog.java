/*
 * Shows one DynamicInfo post in a popup dialog 80% of the screen wide: avatar, nickname, time,
 * text, and then either a video or up to nine images. onCreate inflates the layout, binds views in
 * findViewByIds, and then init fills them. init chooses showVideo when piccount is -1 and pic is
 * non-empty; otherwise it calls showImage. For video, the TextureView's surface callback feeds
 * prepare. Play taps call prepareAsync or start depending on isLoading, and dismissing the dialog
 * releases the player. Image views carry their index and the full URL list as tags, so one shared
 * listener can open ImageShowActivity.
 */
package com.galberix.jdyg.dynamic.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.galberix.jdyg.common.bean.Image;
import com.galberix.jdyg.common.utils.FileCacheUtil;
import com.galberix.jdyg.common.views.HeadImageView;
import com.galberix.jdyg.common.views.NetworkImageView;
import com.galberix.jdyg.common.views.Toast;
import com.galberix.jdyg.dynamic.activities.DynamicInfoActivity;
import com.galberix.jdyg.my.activities.TaDynamicActivity;
import com.galberix.jdyg.ui.UserCentreActivity;
import com.galberix.jdyg.util.ExParser;

public class DynamicGMDialog extends Dialog {

	/**
	 * Post that supplies every displayed value; all three constructors set it, and the root click
	 * passes it whole to DynamicInfoActivity.
	 */
	private DynamicInfo mDynamic;

	/**
	 * Used to read preferences, convert dp to pixels, show toasts and start activities; every
	 * constructor sets it from its context argument.
	 */
	private Context mContext;

	public DynamicGMDialog(Context context, boolean cancelable, OnCancelListener cancelListener, DynamicInfo info) {
		super(context, cancelable, cancelListener);
		mDynamic = info;
		mContext = context;
	}

	public DynamicGMDialog(Context context, int theme, DynamicInfo info) {
		super(context, theme);
		mDynamic = info;
		mContext = context;
	}

	/**
	 * Convenience constructor that applies the R.style.dialog theme.
	 */
	public DynamicGMDialog(Context context, DynamicInfo info) {
		super(context, R.style.dialog);
		mDynamic = info;
		mContext = context;
	}

	private TextureView ttvVideoShow;
	private ImageView ivVideoPlay;
	private ProgressBar pbVideoPrepaer;
	private NetworkImageView ivVideoThumbnail;
	/**
	 * Created only in showVideo, so it stays null for image posts; the dismiss listener releases
	 * it and sets it back to null.
	 */
	private MediaPlayer mMediaPlayer;
	/**
	 * True once the player has reached onPrepared; the play button then calls start instead of
	 * prepareAsync, and onError sets it back to false.
	 */
	private boolean isLoading = false;
	private LinearLayout llGM;
	private ImageView ivCancel;
	private TextView tvMore;
	private HeadImageView ivHead;
	private TextView tvNickName;
	private TextView tvTime;
	private TextView tvContent;
	private NetworkImageView ivImageContent, ivOne, ivTwo, ivThree, ivFour, ivFive, ivSix, ivSeven, ivEight, ivNine;
	private RelativeLayout rlVideo;
	private LinearLayout llImageContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the window rejects the
		// feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_dynamic_gm_info);
		findViewByIds();
		int width = ActivityUtil.getScreenPixel(mContext).widthPixels;
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		// Example: a 1080-pixel-wide screen gives a dialog 864 pixels wide.
		params.width = (int) (width * 0.8);
		dialogWindow.setAttributes(params);
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Releasing frees the native player; setting the field to null makes a late
				// onPrepared callback return without starting playback.
				if (mMediaPlayer != null) {
					if (mMediaPlayer.isPlaying()) {
						mMediaPlayer.stop();
					}
					mMediaPlayer.release();
					mMediaPlayer = null;
				}
			}
		});
		init();
	}

	protected void findViewByIds() {
		llGM = (LinearLayout) findViewById(R.id.ll_dynamic_gm);
		ivCancel = (ImageView) findViewById(R.id.iv_dynamic_gm_info_cancel);
		tvMore = (TextView) findViewById(R.id.tv_dynamic_gm_info_more);
		ivHead = (HeadImageView) findViewById(R.id.iv_dynamic_gm_info_head);
		ivImageContent = (NetworkImageView) findViewById(R.id.iv_dynamic_gm_info_image_content);
		ivOne = (NetworkImageView) findViewById(R.id.iv_dynamic_gm_info_image_one);
		ivTwo = (NetworkImageView) findViewById(R.id.iv_dynamic_gm_info_image_two);
		ivThree = (NetworkImageView) findViewById(R.id.iv_dynamic_gm_info_image_three);
		ivFour = (NetworkImageView) findViewById(R.id.iv_dynamic_gm_info_image_four);
		ivFive = (NetworkImageView) findViewById(R.id.iv_dynamic_gm_info_image_five);
		ivSix = (NetworkImageView) findViewById(R.id.iv_dynamic_gm_info_image_six);
		ivSeven = (NetworkImageView) findViewById(R.id.iv_dynamic_gm_info_image_seven);
		ivEight = (NetworkImageView) findViewById(R.id.iv_dynamic_gm_info_image_eight);
		ivNine = (NetworkImageView) findViewById(R.id.iv_dynamic_gm_info_image_nine);
		llImageContent = (LinearLayout) findViewById(R.id.ll_dynamic_gm_info_image_content);
		tvNickName = (TextView) findViewById(R.id.tv_dynamic_gm_info_nickname);
		tvTime = (TextView) findViewById(R.id.tv_dynamic_gm_info_time);
		tvContent = (TextView) findViewById(R.id.tv_dynamic_gm_info_content);
		rlVideo = (RelativeLayout) findViewById(R.id.rl_dynamic_gm_info_video);
		ttvVideoShow = (TextureView) findViewById(R.id.ttv_dynamic_gm_info_video_show);
		ivVideoPlay = (ImageView) findViewById(R.id.iv_dynamic_gm_info_video_play);
		ivVideoThumbnail = (NetworkImageView) findViewById(R.id.iv_dynamic_gm_info_video_thumbnail);
		pbVideoPrepaer = (ProgressBar) findViewById(R.id.pb_dynamic_gm_info_video_prepaer);
	}

	protected void init() {
		ivHead.setImageUri(mDynamic.getHeadpic());
		ivHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Compares the stored login uid with the poster's ywid; with no stored uid the
				// default empty string is used.
				String loginUserId = ActivityUtil.getSharedPreferences(mContext).getString("uid", "");
				if (!loginUserId.equals(mDynamic.getYwid())) {
					UserCentreActivity.lauch(mContext, mDynamic.getYwid());
				} else {// 点击的是自己
					Intent userCentre = new Intent(mContext, UserCentreActivity.class);
					userCentre.putExtra("ywid", loginUserId);
					userCentre.putExtra("from", 2);
					mContext.startActivity(userCentre);
				}
			}
		});
		Spannable nickName = ExParser.getInstance(mContext).addSmileySpans(mDynamic.getUsername());
		tvNickName.setText(nickName);
		// An empty time string is shown as the fixed "just now" text.
		if (StringUtil.isEmpty(mDynamic.getCtimeStr())) {
			tvTime.setText("刚刚");
		} else {
			tvTime.setText(mDynamic.getCtimeStr());
		}
		String contentStr = mDynamic.getContent();
		// Text is cut to 150 characters before smiley parsing, e.g. a 200-character post keeps
		// characters 0 to 149.
		if (contentStr.length() >= 150) {
			contentStr = contentStr.substring(0, 150);
		}
		Spannable content = ExParser.getInstance(mContext).addSmileySpans(contentStr);
		tvContent.setText(content);
		tvContent.setTextSize(BaseApplication.txtsize);
		// piccount -1 with a non-empty pic marks a video post; the image block is hidden so only
		// the video container shows.
		if (mDynamic.getPiccount() == -1 && !StringUtil.isEmpty(mDynamic.getPic())) {// 视频
			rlVideo.setVisibility(View.VISIBLE);
			llImageContent.setVisibility(View.GONE);
			showVideo(mDynamic);
		} else {
			rlVideo.setVisibility(View.GONE);
			showImage(mDynamic);
		}
		ivCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		tvMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TaDynamicActivity.class);
				intent.putExtra("ywid", "82118532530");
				mContext.startActivity(intent);
				dismiss();
			}
		});
		llGM.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, DynamicInfoActivity.class);
				intent.putExtra("dynamic", mDynamic);
				mContext.startActivity(intent);
				dismiss();
			}
		});
	}

	/**
	 * 显示视频
	 * 
	 * @param dynamic
	 */
	private void showVideo(DynamicInfo dynamic) {
		// urls[0] is loaded as the thumbnail; the video URL is urls[1] when present, else urls[0]
		// again.
		final String[] urls = dynamic.getPic().split(",");
		// 设置缩略图属性
		ivVideoThumbnail.setLevel(NetworkImageView.Level.ORIGINAL);
		final Image image = FileCacheUtil.getImage(urls[0]);
		// The container is resized only when the thumbnail is more than 5% away from square.
		// Example: a 300x600 thumbnail at density 2 gives 400 px tall and a scale of 400/600, so
		// the width is 200 px. A near-square thumbnail keeps the layout's size.
		if (image.getThumbHeight() != 0 && (image.getThumbHeight() > image.getThumbWidth() * 1.05 || image.getThumbWidth() > image.getThumbHeight() * 1.05)) {
			if (image.getThumbWidth() < image.getThumbHeight()) {
				int imageViewScreen = ActivityUtil.dip2px(mContext, 200f);
				float scale = imageViewScreen / (image.getThumbHeight() * 1.0f);
				int width = (int) (image.getThumbWidth() * scale);
				ViewGroup.LayoutParams rootParams = rlVideo.getLayoutParams();
				rootParams.width = width;
				rootParams.height = imageViewScreen;
				rlVideo.setLayoutParams(rootParams);
			} else {
				int imageViewScreen = ActivityUtil.dip2px(mContext, 200f);
				float scale = imageViewScreen / (image.getThumbWidth() * 1.0f);
				int height = (int) (image.getThumbHeight() * scale);
				ViewGroup.LayoutParams rootParams = rlVideo.getLayoutParams();
				rootParams.width = imageViewScreen;
				rootParams.height = height;
				rlVideo.setLayoutParams(rootParams);
			}
		}
		ivVideoThumbnail.setImageUri(image);
		// 设置播放器
		mMediaPlayer = new MediaPlayer();
		ivVideoPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps are ignored while playback is running or after dismiss has nulled the
				// player.
				if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
					ivVideoPlay.setVisibility(View.GONE);
					try {
						// The first tap prepares asynchronously and onPrepared starts playback;
						// later taps resume after a pause or replay after completion.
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
		ttvVideoShow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the running video pauses it and shows the play button again; isLoading
				// stays true so the next tap resumes.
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
				// Returning false keeps the SurfaceTexture from being released by the TextureView
				// while the player still renders into it.
				return false;
			}

			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
				// Runs each time the surface becomes available, rebuilding the player's source and
				// output surface.
				String path = FileCacheUtil.getVideoUrl(urls.length > 1 ? urls[1] : urls[0]);
				prepare(path, surface);
			}
		});
	}

	private void prepare(final String path, final SurfaceTexture surface) {
		try {
			// reset returns the player to its idle state, so setDataSource is valid on repeat
			// calls such as the retry from onError.
			mMediaPlayer.reset();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setDataSource(path);
			mMediaPlayer.setSurface(new Surface(surface));
			mMediaPlayer.setLooping(false);
			mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Rebuilds the player with the same path and surface, and clears isLoading, so
					// the next tap prepares again from scratch.
					Toast.show(mContext, "视频播放错误: 错误码 " + extra);
					isLoading = false;
					prepare(path, surface);
					pbVideoPrepaer.setVisibility(View.GONE);
					ivVideoPlay.setVisibility(View.VISIBLE);
					ivVideoThumbnail.setVisibility(View.VISIBLE);
					// Returning false makes MediaPlayer also invoke the completion listener.
					return false;
				}
			});
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					// The prepare may finish after the dialog was dismissed and the player
					// released.
					if (mMediaPlayer == null) {
						return;
					}
					isLoading = true;
					pbVideoPrepaer.setVisibility(View.GONE);
					ivVideoThumbnail.setVisibility(View.GONE);
					mMediaPlayer.start();
				}
			});
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// Only the play button is shown again; since isLoading is still true, a tap
					// calls start, which replays from the beginning.
					ivVideoPlay.setVisibility(View.VISIBLE);
				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
			Toast.show(mContext, e1.toString());
			mMediaPlayer.reset();
		}
	}

	/**
	 * 显示图片
	 * 
	 * @param dynamic
	 */
	private void showImage(DynamicInfo dynamic) {
		// piccount picks the layout; values outside 0 to 9 match no case and leave the image block
		// as it was.
		switch (dynamic.getPiccount()) {
			case 0:
				llImageContent.setVisibility(View.GONE);
				break;
			case 1:
				llImageContent.setVisibility(View.VISIBLE);
				ivImageContent.setVisibility(View.VISIBLE);
				// A single picture uses the large view, so all nine grid cells are hidden.
				for (int i = 0; i < 9; i++) {
					getImageView(i).setVisibility(View.GONE);
				}
				ivImageContent.setLevel(NetworkImageView.Level.Thumbnail);
				showImageContent(ivImageContent, dynamic.getPic());
				// Same tag pair the grid cells use: index 0 plus the full pic string for the
				// viewer.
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
				// Declared outside the loops so the catch block can reuse it.
				int i = 0;
				String[] imageUris = getImageUris(dynamic.getPic());
				try {
					// If pic has fewer URLs than piccount, e.g. piccount 4 with 3 URLs,
					// imageUris[3] throws and the catch block redraws with the 3 URLs. More URLs
					// than piccount shows only piccount of them.
					for (; i < dynamic.getPiccount(); i++) {
						initImageContent(i, imageUris[i], dynamic.getPic());
					}
					// Counts down from the last cell and hides every cell from index 8 to
					// piccount.
					for (i = 8; i >= dynamic.getPiccount(); i--) {
						getImageView(i).setVisibility(View.GONE);
					}
				} catch (ArrayIndexOutOfBoundsException e) {// 图片数和图片链接数不一致时，会报这个异常
					for (i = 0; i < imageUris.length; i++) {
						initImageContent(i, imageUris[i], dynamic.getPic());
					}
					// Hides every cell past the real URL count, e.g. cells 3 to 8 when there are 3
					// URLs.
					for (i = 8; i >= imageUris.length; i--) {
						getImageView(i).setVisibility(View.GONE);
					}
				}
				break;
		}
	}

	/**
	 * Shows one grid cell and tags it with its position and the whole comma-separated list, which
	 * imageClickListener reads.
	 */
	private void initImageContent(int index, String imageUri, String imageUris) {
		NetworkImageView imageView = getImageView(index);
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageUri(imageUri);
		imageView.setTag(R.id.tag_first, index);
		imageView.setTag(R.id.tag_second, imageUris);
		imageView.setOnClickListener(imageClickListener);
	}

	/**
	 * The view starts as a 200dp center-cropped square. Once the image loads, the view is resized
	 * by aspect ratio with a 10% tolerance.
	 */
	protected void showImageContent(final NetworkImageView imageView, String imageUri) {
		final ViewGroup.LayoutParams params = imageView.getLayoutParams();
		final int imageViewScreen = ActivityUtil.dip2px(mContext, 200f);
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
				// Example: an 800x400 thumbnail has a width above 440, so it gets the full 200dp
				// width and half that height; a 420x400 one stays square.
				if (image.getThumbHeight() != 0 && (image.getThumbHeight() > image.getThumbWidth() * 1.1 || image.getThumbWidth() > image.getThumbHeight() * 1.1)) {
					if (image.getThumbWidth() < image.getThumbHeight()) {
						float scale = imageViewScreen / (image.getThumbHeight() * 1.0f);
						params.width = (int) (image.getThumbWidth() * scale);
						params.height = imageViewScreen;
					} else {
						float scale = imageViewScreen / (image.getThumbWidth() * 1.0f);
						params.width = imageViewScreen;
						params.height = (int) (image.getThumbHeight() * scale);
					}
					// view is the same image view whose params were changed above, so the new size
					// is applied to it.
					view.setLayoutParams(params);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
	}

	/**
	 * Maps grid positions 0 to 8 to the nine cells; any other index returns null.
	 */
	private NetworkImageView getImageView(int index) {
		NetworkImageView imageView = null;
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
		}
		return imageView;
	}

	private String[] getImageUris(String imageUri) {
		// String.split drops trailing empty strings, so "a,b," gives two entries.
		return imageUri.split(",");
	}

	private View.OnClickListener imageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Relies on both tags having been set by showImage or initImageContent on every view
			// this listener is attached to.
			int index = (Integer) v.getTag(R.id.tag_first);
			String imageUri = (String) v.getTag(R.id.tag_second);
			startImageShow(index, imageUri);
		}
	};

	/**
	 * Opens the viewer at the tapped index, passing the full comma-separated URL string.
	 */
	private void startImageShow(int index, String imageUri) {
		Intent intent = new Intent(mContext, ImageShowActivity.class);
		intent.putExtra("index", index);
		intent.putExtra("imageUri", imageUri);
		mContext.startActivity(intent);
	}
}
