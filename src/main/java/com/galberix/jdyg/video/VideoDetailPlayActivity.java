/*
 * Full-screen player for one video whose path and cover image come in as intent extras. It starts
 * playback at once with no controller and shows the cover until the player is prepared. A touch
 * toggles pause and play, the play icon resumes playback, and completion restarts the video so it
 * loops. onStop pauses playback and onDestroy stops it.
 */
package com.galberix.jdyg.video;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.ui.BaseActivity;

public class VideoDetailPlayActivity extends BaseActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener {

	private VideoView vide;
	private ImageView imagePlay, firstImg;
	private String path ,img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_video_play);
		init();
	}
	
	/**
	 * The extras "path" and "imagePath" are read back in init; note the image path is the first
	 * argument.
	 */
	public static void launch(Context cxt, String imgPath, String videoPath) {
		Intent intent = new Intent(cxt, VideoDetailPlayActivity.class);
		intent.putExtra("path", videoPath);
		intent.putExtra("imagePath", imgPath);
		cxt.startActivity(intent);
	}

	private void init() {

		mShowDialog();
		vide = (VideoView) findViewById(R.id.vv);

		// 不显示控制条
		MediaController mediaController = new MediaController(this);
		mediaController.setVisibility(View.GONE);
 		vide.setMediaController(null);

		initHeader(this, "返回", "视频播放", "", this);

		path = getIntent().getStringExtra("path");
		img = getIntent().getStringExtra("imagePath");
		DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		// 设置视频地址
		Uri videoUri = Uri.parse(path);
		vide.setVideoURI(videoUri);
		
		// The loading dialog is dismissed in onPrepared. VideoView keeps a start() made before
		// preparation as a target state, so playback begins once it is prepared.
		mShowDialog();
		// 开始播放视频
		vide.start();
		imagePlay = (ImageView) findViewById(R.id.previre_play);
		firstImg = (ImageView) findViewById(R.id.iv_first_img);
		// The cover stays over the video until onPrepared hides it.
		firstImg.setVisibility(View.VISIBLE);
		
		UniversalImageUtil.mDisplay(img, firstImg, this);
		imagePlay.setOnClickListener(this);
		vide.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mDismissDialog();
				firstImg.setVisibility(View.GONE);
			}

		});
		vide.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Only ACTION_DOWN toggles playback. Returning true consumes the whole gesture, so
				// later events do nothing.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// 如果正在播放
					if (vide.isPlaying()) {
						vide.pause();
						imagePlay.setVisibility(View.VISIBLE);
					} else {
						imagePlay.setVisibility(View.GONE);
						vide.start();
					}
				}
				return true;
			}
		});
		vide.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Restarting on completion makes the video loop instead of stopping.
				vide.start();
			}
		});
	}

	@Override
	protected void onStop() {
		// 如果正在播放
		if (vide.isPlaying()) {
			vide.pause();
			imagePlay.setVisibility(View.VISIBLE);
		}
		super.onStop();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_top_bar_left:
			finish();
			break;
		case R.id.previre_play:

			// start runs only when paused, and the icon is hidden in either case.
			if (!vide.isPlaying()) {
				vide.start();
			}
			imagePlay.setVisibility(View.GONE);
			break;
		}

	}
	
	@Override
	protected void onDestroy() {
		// stopPlayback releases the player before the activity goes away.
		if(vide!=null){
			vide.pause();
			vide.stopPlayback();
			vide.destroyDrawingCache();
		}
		super.onDestroy();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		imagePlay.setVisibility(View.VISIBLE);

	}
}
