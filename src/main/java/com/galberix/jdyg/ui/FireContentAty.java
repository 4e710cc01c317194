/*
 * Shows one burn-after-reading chat message (text, image or voice) behind a hint screen and
 * destroys it after viewing. onCreate reads the content type and the ChatMessage from the intent.
 * onResume either fills the content views or shows the already-burned hint. Pressing the screen
 * reveals the content and starts a five-second countdown driven by handler messages, or plays the
 * voice clip instead. Lifting the finger, the countdown ending, voice completion, a confirmed exit
 * or pausing after an image load sends message 0, which hides the content, marks the message
 * burned in the database and finishes with RESULT_OK half a second later.
 */
package com.galberix.jdyg.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galberix.jdyg.R;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.ChatMessage;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.db.dao.ChatMessageDao;
import com.galberix.jdyg.emjoy.EmojiUtils;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.http.YebanDialogInterface;
import com.galberix.jdyg.view.GifView;
import com.galberix.jdyg.view.ReminderDialog;

import java.io.File;
import java.io.FileInputStream;

/**
 * ClassName: FireContentAty <br/>
 * Function: 阅后即焚消息查看
 */
@SuppressLint("HandlerLeak")
public class FireContentAty extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {

	private RelativeLayout contentLayout, fireHintLayout;
	private ImageView contentImage, logoImage;
	private GifView gifView;
	private TextView contentText, contentVoice, fireContentTime,
			fireContentHint, logoText, logoBtn;
	/**
	 * Pixel sizes for voice padding are read from dimension resources in onCreate; title is the
	 * content type from the intent (0 text, 2 image, 3 voice) and is checked in onTouch separately
	 * from the message's own type.
	 */
	private int leftPadding, maxRecodeLength, title;

	/**
	 * Zero means the countdown has not started; touch and image completion set it to 5 only when
	 * it is zero, so repeated presses don't restart it.
	 */
	private int upTime;// 倒计时秒数
	/**
	 * isStart marks that viewing has begun, the message is already burned or the image failed, and
	 * it lets exit skip the give-up dialog; isLoadOk is set only by the image loader; isPlayOk
	 * records that the voice clip played to the end so it is not played again.
	 */
	private boolean isStart, isLoadOk, isPlayOk;

	private ChatMessage chatMessage;
	private ChatMessageDao dao;
	private MediaPlayer mPlayer;// 媒体播放

	/**
	 * Created on the main thread, so every message runs on the UI thread; codes 1, 3 and 2 form a
	 * countdown loop that ends in 0, which burns the message, and 5 closes the activity.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 计时开始
				handler.sendEmptyMessage(3);
				break;

			case 2:// 显示倒计时
				gifView.setVisibility(View.GONE);
				fireContentTime.setText(upTime + "");
				fireContentTime.setVisibility(View.VISIBLE);
				upTime--;
				break;

			// Message 2 is only queued here, so the check below sees upTime before it is
			// decremented. Starting from 5 the screen shows 5, 4, 3, 2, 1 a second apart; on the
			// next tick upTime is 0, so 2 shows 0 and then 0 burns, about five seconds after the
			// press.
			case 3:
				handler.sendEmptyMessage(2);
				if (upTime > 0) {
					handler.sendEmptyMessageDelayed(1, 1000);
				} else {
					handler.sendEmptyMessage(0);
				}
				break;

			case 4:
				gifView.setStop();
				gifView.setVisibility(View.GONE);
				fireContentTime.setVisibility(View.GONE);
				fireContentHint.setVisibility(View.GONE);
				break;

			case 5:
				setResult(RESULT_OK, getIntent());
				finish();
				break;

			case 0:// 焚烧内容，结束查看
				// Clearing pending messages, including a second queued 0, stops a late tick from
				// redrawing the time or burning again.
				handler.removeMessages(0);
				handler.removeMessages(1);
				handler.removeMessages(2);
				handler.removeMessages(3);
				isStart = false;
				if (chatMessage.getMessageTpye() == 3) {
					stopPlayingAnim(contentVoice);
					stopPlaying();
				}
				contentLayout.setOnTouchListener(null);
				fireHintLayout.setOnTouchListener(null);
				contentLayout.setVisibility(View.GONE);
				fireHintLayout.setVisibility(View.VISIBLE);
				logoText.setVisibility(View.VISIBLE);
				logoText.setText("您已查看过本消息,内容已焚烧");
				logoBtn.setVisibility(View.GONE);
				// 标记阅后即焚消息为已焚烧
				chatMessage.setExtraType(Constant.EXTRA_TYPE_FIRE_OK);
				// The burned state is saved through the DAO, and the in-memory copy is set too, so
				// if onResume runs again it takes the FIRE_OK branch.
				dao.updateExtype(chatMessage);
				// The 500 ms delay keeps the burned notice visible before message 5 finishes with
				// RESULT_OK and the original intent.
				handler.sendEmptyMessageDelayed(5, 500);
				break;

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fire_content);
		// 获取当前内容类型 0文字 2图片 3语音
		title = getIntent().getIntExtra("title", 0);
		// 获取阅后即焚消息内容
		chatMessage = getIntent().getParcelableExtra("data");

		// getDimension returns pixels for the current density, truncated to int here.
		maxRecodeLength = (int) getResources().getDimension(
				R.dimen.recode_max_length);
		leftPadding = (int) getResources()
				.getDimension(R.dimen.chat_voice_padding);

		dao = new ChatMessageDao();
		// initView must run first because initHeader writes to logoImage and logoText.
		initView();
		initHeader(title);
	}

	/**
	 * 初始化头部和界面数据
	 */
	private void initHeader(int type) {

		// Type 2 leaves logoText unset here because the image loader's callbacks write the loading
		// status into it; an unknown type sets no header at all.
		switch (type) {

		case 0:// 文字
			initHeader(this, "聊天", "文字即焚", "", this);
			logoImage.setImageResource(R.drawable.fire_t_content_logo);
			logoText.setText("文字已经获取");
			break;
		case 2:// 图片
			initHeader(this, "聊天", "图片即焚", "", this);
			logoImage.setImageResource(R.drawable.fire_i_content_logo);
			break;
		case 3:// 语音
			initHeader(this, "聊天", "语音即焚", "", this);
			logoImage.setImageResource(R.drawable.fire_v_content_logo);
			logoText.setText("语音已经获取");
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// initData runs on every resume, so returning to the activity rebuilds the content views
		// and, for images, requests the image again.
		if (chatMessage.getExtraType() == Constant.EXTRA_TYPE_FIRE) {
			initData(chatMessage);

		} else if (chatMessage.getExtraType() == Constant.EXTRA_TYPE_FIRE_OK) {
			contentLayout.setOnTouchListener(null);
			fireHintLayout.setOnTouchListener(null);
			contentLayout.setVisibility(View.GONE);
			fireHintLayout.setVisibility(View.VISIBLE);
			logoText.setVisibility(View.VISIBLE);
			logoText.setText("您已查看过本消息,内容已焚烧");
			logoBtn.setVisibility(View.GONE);
			// isStart is true so that back or the top-left button finishes without the give-up
			// dialog.
			isStart = true;
		}
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		contentLayout = (RelativeLayout) findViewById(R.id.activity_fire_content_relat);
		fireHintLayout = (RelativeLayout) findViewById(R.id.activity_fire_hint);
		logoImage = (ImageView) findViewById(R.id.activity_fire_content_hint_imageview);
		logoText = (TextView) findViewById(R.id.activity_fire_content_hint_textview);
		logoBtn = (TextView) findViewById(R.id.activity_fire_content_hint_btn);
		contentText = (TextView) findViewById(R.id.fire_text);
		contentVoice = (TextView) findViewById(R.id.fire_voice);
		fireContentTime = (TextView) findViewById(R.id.fire_content_time);
		fireContentHint = (TextView) findViewById(R.id.fire_content_hint);
		contentImage = (ImageView) findViewById(R.id.fire_image);
		gifView = (GifView) findViewById(R.id.fire_gif);

		// Both layouts listen for touches from the start, so a press anywhere on the hint screen
		// can begin viewing.
		fireHintLayout.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
		fireHintLayout.setOnTouchListener(this);
		contentLayout.setOnTouchListener(this);

	}

	/**
	 * 初始化数据
	 */
	private void initData(ChatMessage sendMsg) {

		switch (sendMsg.getMessageTpye()) {
		case 0:
			// Emoji codes are converted before the text is set, and the text size comes from the
			// app-wide setting.
			String str = EmojiUtils.codingEmoji(this, sendMsg.getContent());

			contentText.setVisibility(View.VISIBLE);
			contentImage.setVisibility(View.GONE);
			contentVoice.setVisibility(View.GONE);
			contentText.setTextSize(BaseApplication.txtsize);
			EmojiUtils.setEmojiForTextView(this, contentText,str);
			break;
		// 图片
		case 2:
			contentImage.setVisibility(View.VISIBLE);
			contentText.setVisibility(View.GONE);
			contentVoice.setVisibility(View.GONE);

			// 下载图片
			UniversalImageUtil.mDisplay(sendMsg.getContent(), this,
					contentImage, R.drawable.image_unloder, true,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							logoText.setText("正在获取图片...");
							isLoadOk = false;
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							logoText.setText("获取图片失败");
							isLoadOk = false;
							isStart=true;
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							logoText.setText("获取图片成功");
							isLoadOk = true;
							// When viewing is already marked as started, the content appears and
							// the countdown begins as soon as the image arrives, without another
							// press.
							if (isStart) {
								fireHintLayout.setVisibility(View.INVISIBLE);
								contentLayout.setVisibility(View.VISIBLE);
								contentLayout.setOnTouchListener(FireContentAty.this);
								if (upTime == 0) {
									upTime = 5;
									handler.sendEmptyMessage(1);
								}
							}

						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});

			break;
		// 语音
		case 3:
			contentText.setVisibility(View.GONE);
			contentImage.setVisibility(View.GONE);
			contentVoice.setVisibility(View.VISIBLE);
			// The regex [|] matches a literal pipe, where a bare | would mean alternation. Voice
			// content has the form "path|seconds", so "a.amr|8" shows 8''.
			String[] arr = sendMsg.getContent().split("[|]");
			if (arr.length > 1) {
				String time = arr[1];
				contentVoice.setText(time + "''");
			}
			setPadding(sendMsg, contentVoice);
			break;
		}
	}

	/**
	 * setPadding 根据语音时长设置padding
	 * 
	 * @param msg
	 * @param tv
	 */
	private void setPadding(ChatMessage msg, TextView tv) {
		String[] arr = msg.getContent().split("[|]");
		int time = 1;
		if (arr.length > 1) {
			// For "a.amr|12" time is 12, giving a padding of 12 * 7 = 84 px, capped at
			// maxRecodeLength.
			time = Integer.parseInt(arr[1]);
		} else if (arr.length == 1) {
			// Without a pipe, the duration is taken from the last character of the content as a
			// single digit.
			time = Integer.parseInt(arr[0].substring(arr[0].length() - 1,
					arr[0].length()));
		}
		int length = time * 7;
		length = Math.min(maxRecodeLength, length);

		// Chat type 1 puts the fixed padding on the left and the duration-based padding on the
		// right; every other type mirrors this.
		if (1 == msg.getChatType()) {
			tv.setPadding(leftPadding, 0, length, 0);
		} else {
			tv.setPadding(length, 0, leftPadding, 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_bar_left:
			// Before viewing starts, leaving forfeits the message, so the user must confirm;
			// choosing item 1 ("放弃") burns it.
			if (!isStart) {
				AllUtils.getPopDialog(
						this,
						new YebanDialogInterface() {

							@Override
							public void itemClick(int pos) {
								if (pos == 1) {
									handler.sendEmptyMessage(0);
								}
							}
						},
						new String[] { "取消", "放弃" },
						"内容已经获取成功，退出将放弃查看机会，是否放弃",
						-1);
			} else {
				finish();
			}
			break;
		// These ids are the reminder dialog's buttons: the negative one only dismisses, the
		// positive one burns the message.
		case R.id.dialog_layout_negative:
			ReminderDialog.dismiss();
			break;
		case R.id.dialog_layout_Positive:
			handler.sendEmptyMessage(0);
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 图片未加载完成时不处理，其余直接开始
			if (title == 2 && !isLoadOk) {
				break;
			}
			isStart = true;
			fireHintLayout.setVisibility(View.INVISIBLE);
			contentLayout.setVisibility(View.VISIBLE);
			contentLayout.setOnTouchListener(this);
			// The zero check starts the countdown or the voice only on the first press; for voice,
			// upTime is set to 5 although no countdown runs.
			if (upTime == 0) {
				upTime = 5;
				if (chatMessage.getMessageTpye() == 3) {
					startVoice();
				} else {
					handler.sendEmptyMessage(1);
				}
			}

			break;

		// Lifting the finger burns the content at once, even mid-countdown; for images it waits
		// until the image has loaded, because before that the press started nothing.
		case MotionEvent.ACTION_UP:
			// 文字、语音直接停止
			if (title == 2) {
				if (isLoadOk) {
					handler.sendEmptyMessage(0);
				}
			} else {
				handler.sendEmptyMessage(0);
			}
			break;
		}
		// Returning true for every event keeps this view as the touch target, so the matching
		// ACTION_UP arrives after ACTION_DOWN.
		return true;
	}

	/**
	 * startVoice 开始播放语音
	 */
	private void startVoice() {

		// isPlayOk blocks replaying a clip that has already finished.
		if (!isPlaying() && !isPlayOk) {
			startPlayingAnim(contentVoice);
			startPlaying(contentVoice, chatMessage);
		}
	}

	/**
	 * Determines if there is an audio that is playing (including repeating).
	 * 
	 * @return true if there is a current audio and it is playing, false
	 *         otherwise.
	 */
	private boolean isPlaying() {
		boolean playing = false;
		// mPlayer is null until the first play and after stopPlaying, so the call throws and the
		// catch reports false.
		try {
			playing = mPlayer.isPlaying();
		} catch (Exception ex) {

		}
		return playing;
	}

	/**
	 * stopPlaying 停止播放语音
	 */
	public void stopPlaying() {
		if (mPlayer != null) {
			// Releasing frees the native player; setting the field to null makes isPlaying and
			// later calls treat the player as absent.
			mPlayer.release();
			mPlayer = null;
			stopPlayingAnim(contentVoice);
		}
	}

	/**
	 * startPlaying 启动播放语音
	 * 
	 * @param v
	 *            TextView视图
	 * @param chatMessage
	 *            消息实体类
	 */
	private void startPlaying(View v, ChatMessage chatMessage) {

		String path = chatMessage.getContent();
		// Stored content may be "path|seconds", and only the path is opened.
		if (path.contains("|")) {
			path = path.split("[|]")[0];
		}

		if (mPlayer != null) {
			mPlayer.release();
		}

		FileInputStream fis = null;
		try {
			mPlayer = new MediaPlayer();
			File file = new File(path);
			fis = new FileInputStream(file);
			// setDataSource takes the descriptor during the call, so closing the stream in the
			// finally block after prepare does not stop playback.
			mPlayer.setDataSource(fis.getFD());
			// prepare blocks the UI thread until the file is ready, and start follows immediately.
			mPlayer.prepare();
			mPlayer.start();
			startPlayingAnim(contentVoice);

			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					stopPlaying();
					stopPlayingAnim(contentVoice);
					return false;
				}
			});

			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// Completion burns the message through message 0 and sets isPlayOk so
					// startVoice won't replay it.
					isPlayOk = true;
					handler.sendEmptyMessage(0);
					stopPlaying();
					stopPlayingAnim(contentVoice);
				}
			});

		} catch (Exception e) {
			mPlayer.release();
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * stopPlayingAnim 停止播放语音动画
	 * 
	 * @param recodeTV
	 *            TextView视图
	 */
	private void stopPlayingAnim(TextView recodeTV) {
		// getCompoundDrawables index 0 is the left drawable and index 2 the right one; the
		// animation is looked for on the left first, then on the right.
		AnimationDrawable animationDrawable = (AnimationDrawable) recodeTV
				.getCompoundDrawables()[0];// 左边
		if (animationDrawable == null) {
			animationDrawable = (AnimationDrawable) recodeTV
					.getCompoundDrawables()[2];// 右边
		}
		if (animationDrawable != null) {
			// Selecting frame 0 before stopping resets the icon to its first frame instead of
			// freezing it mid-animation.
			animationDrawable.selectDrawable(0);
			animationDrawable.stop();
		}
	}

	/**
	 * startPlayingAnim 开始播放语音动画
	 * 
	 * @param recodeTV
	 *            TextView视图
	 */
	private void startPlayingAnim(TextView recodeTV) {
		AnimationDrawable animationDrawable = (AnimationDrawable) recodeTV
				.getCompoundDrawables()[0];// 左边
		if (animationDrawable == null) {
			animationDrawable = (AnimationDrawable) recodeTV
					.getCompoundDrawables()[2];// 右边
		}
		if (animationDrawable != null) {
			animationDrawable.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isLoadOk is set only by the image loader, so pausing burns a message only once its image
		// has loaded and viewing has started.
		if (isStart&&isLoadOk) {
			handler.sendEmptyMessage(0);
			if (chatMessage.getMessageTpye() == 3) {
				stopPlayingAnim(contentVoice);
				stopPlaying();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes back, so the default handling cannot close the activity before
		// the give-up choice is made.
		if (keyCode ==KeyEvent.KEYCODE_BACK) {
			if (!isStart) {
				AllUtils.getPopDialog(
						this,
						new YebanDialogInterface() {

							@Override
							public void itemClick(int pos) {
								if (pos == 1) {
									handler.sendEmptyMessage(0);
								}
							}
						},
						new String[] { "取消", "放弃" },
						"内容已经获取成功，退出将放弃查看机会，是否放弃",
						-1);
			} else {
				finish();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
