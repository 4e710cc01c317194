/*
 * Binds a list of ChatMessage objects to chat rows and handles taps and long presses on those
 * rows. Messages with chatType 0 are drawn in the right-hand block with the local user's avatar
 * and a send status, chatType 1 in the left-hand block with the sender's avatar, and message type
 * 99 as a centred tip line. Taps are routed through one onClick: avatars open a user page, voice
 * bubbles play a local file through one shared MediaPlayer, pictures open a gallery, videos open a
 * player, and the failure icon asks to resend by broadcast. Long presses open a menu that
 * forwards, copies or deletes from both the database and the list. Each view carries its row
 * position as its tag, and onClick stores that position in temPosition before the player and the
 * resend dialog read it.
 */
package com.galberix.jdyg.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galberix.jdyg.R;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.ChatMessage;
import com.galberix.jdyg.bean.DepartQuestionBean;
import com.galberix.jdyg.common.activities.ImageShowActivity;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.db.dao.ChatMessageDao;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.ui.AddMemberActivity;
import com.galberix.jdyg.ui.FireContentAty;
import com.galberix.jdyg.ui.UserCentreActivity;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.DynamicUtil;
import com.galberix.jdyg.util.ExParser;
import com.galberix.jdyg.util.ToastUtil;
import com.galberix.jdyg.util.http.YebanDialogInterface;
import com.galberix.jdyg.video.VideoDetailPlayActivity;
import com.galberix.jdyg.view.RoundedImageView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementing both listener interfaces lets this one instance act as the click and long-click
 * listener for every row view. Each handler tells rows apart by the view id and the Integer
 * position stored as the view's tag.
 */
public class ChatAdapter extends BaseAdapter implements View.OnClickListener,View.OnLongClickListener{

	private Context context;
	/**
	 * One player is shared by all rows. startPlaying replaces it with a new instance each time,
	 * and stopPlaying releases it and sets it to null.
	 */
	private MediaPlayer mPlayer = new MediaPlayer();
	private ArrayList<ChatMessage> list;
	private String conId;
	/**
	 * Row position taken from the tag of the last clicked view. startPlaying copies it into
	 * curPlayPosition, and the resend dialog reads it later to pick the message.
	 */
	private int temPosition;
	/**
	 * Position of the row whose audio was last started. onClick compares it with the tapped row so
	 * that a second tap on a playing bubble stops playback instead of restarting it.
	 */
	private int curPlayPosition;
	/**
	 * Voice bubble that owns the running animation, so completion, error and stop can put back its
	 * static icon.
	 */
	private TextView curTalkView;
	private SharedPreferences sp;
	/**
	 * Upper limit in pixels for the extra padding that setPadding adds to voice bubbles. Long
	 * recordings stop widening the bubble at this size.
	 */
	private int maxRecodeLength;
	/**
	 * Fixed padding on the side of a voice bubble where its icon sits.
	 */
	private int leftPadding;
	/**
	 * Avatar URL for incoming rows. It is shared across all rows and can be preset with setToUrl.
	 */
	private String toUrl;
	/**
	 * Longest side, in pixels, that a loaded chat picture is scaled to.
	 */
	private int imgBound;
	/**
	 * Kept as a field, so getPos returns the index from its previous successful search when the id
	 * is not found.
	 */
	private int real = 0;
	/**
	 * Keywords checked in incoming text messages. If the text contains any one of them, the shared
	 * tip line shows a safety warning under the row.
	 */
	private String[] arr = { "银行卡", "密码", "现金", "转账", "汇款", "账号" };
	/**
	 * Chooses which compound-drawable slot the voice animation and icon use. onClick sets it just
	 * before startPlaying.
	 */
	private int leftOrRight = 0;//0(left)1(right)
	@SuppressLint("NewApi")
	final AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChange) {

		}
	};

	/**
	 * Dimension resources are cast to int, so fractional pixel sizes are truncated. The
	 * DepartQuestionBean argument is not stored.
	 */
	public ChatAdapter(Context context, ArrayList<ChatMessage> list,
			DepartQuestionBean bean, String conId) {
		sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		this.context = context;
		this.list = list;
		this.conId = conId;
		maxRecodeLength = (int) BaseApplication.appContext.getResources()
				.getDimension(R.dimen.recode_max_length);
		leftPadding = (int) BaseApplication.appContext.getResources()
				.getDimension(R.dimen.chat_voice_padding);
		imgBound = (int) context.getResources().getDimension(
				R.dimen.chat_img_bound);

	}

	/**
	 * Does the same setup as the other constructor, except that leftPadding is read through this
	 * context instead of the application context.
	 */
	public ChatAdapter(Context context, ArrayList<ChatMessage> list,
			String conId) {
		this.context = context;
		this.conId = conId;
		this.list = list;
		sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		maxRecodeLength = (int) BaseApplication.appContext.getResources()
				.getDimension(R.dimen.recode_max_length);
		leftPadding = (int) context.getResources().getDimension(
				R.dimen.chat_voice_padding);
		imgBound = (int) context.getResources().getDimension(
				R.dimen.chat_img_bound);
	}

	@Override
	public int getCount() {

		// A null list is treated as empty, so the list view shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Presets the avatar used by incoming "msg" rows. initLeft only fills toUrl from a message
	 * when it is still empty.
	 */
	public void setToUrl(String toUrl) {
		this.toUrl = toUrl;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 // Holder pattern. A recycled convertView keeps its ViewHolder in its tag, so findViewById
		 // runs only when a row is first inflated. Because views are reused, every branch below
		 // must set the visibility of each part it relies on.
		 ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.chatlist_item, null);
			holder.contentLeft = (TextView) convertView
					.findViewById(R.id.tv_content_left);
			holder.contentRight = (TextView) convertView
					.findViewById(R.id.tv_content_right);
			holder.rlPhotoRight = (RelativeLayout) convertView
					.findViewById(R.id.rl_photo_right);
			holder.headLef = (RoundedImageView) convertView
					.findViewById(R.id.iv_head_left);
			holder.headRight = (RoundedImageView) convertView
					.findViewById(R.id.iv_head_right);
			holder.photoLef = (ImageView) convertView
					.findViewById(R.id.iv_photo_left);
			holder.vLeft = (ImageView) convertView
					.findViewById(R.id.iv_video_left);
			holder.vRight = (ImageView) convertView
					.findViewById(R.id.iv_video_right);
			holder.iconLeft = (ImageView) convertView
					.findViewById(R.id.iv_photo_icon_left);
			holder.iconRight = (ImageView) convertView
					.findViewById(R.id.iv_photo_icon_right);
			holder.photoRight = (ImageView) convertView
					.findViewById(R.id.iv_photo_right);
			holder.llOther = (LinearLayout) convertView
					.findViewById(R.id.ll_other_chat_content);
			holder.llMy = (RelativeLayout) convertView
					.findViewById(R.id.ll_my_chat_content);
			holder.voiceRight = (TextView) convertView
					.findViewById(R.id.tv_right_voice);
			holder.voiceLeft = (TextView) convertView
					.findViewById(R.id.tv_left_voice);
			holder.nameLeft = (TextView) convertView
					.findViewById(R.id.tv_name_left);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tip = (TextView) convertView.findViewById(R.id.tv_tip);
			holder.pro = (TextView) convertView.findViewById(R.id.tv_pro);
			holder.sendFailure=(ImageView) convertView.findViewById(R.id.iv_send_failure);
			holder.pb=(ProgressBar) convertView.findViewById(R.id.pb_send);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ChatMessage sendMsg = list.get(position);
		if (sendMsg != null) {
			//判断是否显示时间
			int msgType = sendMsg.getMessageTpye();
			// The time header is shown only when the formatted time differs from the previous
			// row's. For example, if two adjacent messages format to the same string, the second
			// row hides its header. The first row always shows it.
			if (position == 0) {
				holder.time.setVisibility(View.VISIBLE);
				holder.time.setText(DynamicUtil.CalcTime3(sendMsg
						.getCreateTime()));
			} else {
				String ct = DynamicUtil.CalcTime3(list.get(position - 1)
						.getCreateTime());
				String st = DynamicUtil.CalcTime3(sendMsg.getCreateTime());
				if (!ct.equals(st)) {
					holder.time.setVisibility(View.VISIBLE);
					holder.time.setText(st);
				} else {
					holder.time.setVisibility(View.GONE);
				}
			}
			// System rows hide both message blocks and show only the tip text.
			if (msgType == 99) {
				//系统消息
				holder.tip.setVisibility(View.VISIBLE);
				holder.llMy.setVisibility(View.GONE);
				holder.llOther.setVisibility(View.GONE);
				holder.tip.setText(sendMsg.getContent());
			} else {
				holder.tip.setVisibility(View.GONE);
				// Only chatType 0 (right side) and 1 (left side) are laid out here.
				switch (sendMsg.getChatType()) {
				case 0:
					holder.llOther.setVisibility(View.GONE);
					holder.llMy.setVisibility(View.VISIBLE);
					initRight(sendMsg,position,holder);
					// setFireView runs after initRight, so its placeholder icon, visibility and
					// click listener replace whatever initRight set on the photo view.
					if (sendMsg.getExtraType() == Constant.EXTRA_TYPE_FIRE || sendMsg.getExtraType() == Constant.EXTRA_TYPE_FIRE_OK) {
						setFireView(sendMsg, position, 0, holder);
					}
					
					// The listener and tag are set on every bind, because a recycled avatar view
					// still holds the position of its previous row.
					holder.headRight.setOnClickListener(this);
					holder.headRight.setTag(position);
					// Send progress and the failure icon are only updated for right-hand rows.
					initStatus(sendMsg.getSendStatus(),position,holder);
					break;
				case 1:
					holder.llOther.setVisibility(View.VISIBLE);
					holder.llMy.setVisibility(View.GONE);
					initLeft(sendMsg,position,holder);
					if (sendMsg.getExtraType() == Constant.EXTRA_TYPE_FIRE || sendMsg.getExtraType() == Constant.EXTRA_TYPE_FIRE_OK) {
						setFireView(sendMsg, position, 1, holder);
					}
					holder.headLef.setOnClickListener(this);
					holder.headLef.setTag(position);
					break;
				}
			}

		}
		return convertView;
	}

	/**
	 * Status 2 also gives the failure icon this adapter as its listener, with the row position as
	 * its tag, so onClick can open the resend dialog for that message. Values other than 0, 1 and
	 * 2 leave both views as the recycled row had them.
	 */
	private void initStatus(int sendStatus,int position,ViewHolder holder) {
		
		if(sendStatus==0){//发送完成
			holder.pb.setVisibility(View.GONE);
			holder.sendFailure.setVisibility(View.GONE);
		}else if(2==sendStatus){//发送失败
			holder.pb.setVisibility(View.GONE);
			holder.sendFailure.setVisibility(View.VISIBLE);
			holder.sendFailure.setOnClickListener(this);
			holder.sendFailure.setTag(position);
		}else if(1==sendStatus){//发送中
			holder.pb.setVisibility(View.VISIBLE);
			holder.sendFailure.setVisibility(View.GONE);
		}
		
	}

	@SuppressLint("NewApi")
	private void initRight(final ChatMessage sendMsg,final int position,final ViewHolder holder) {
		// The local user's avatar URL comes from the "config" preferences under "url". It is an
		// empty string when the key is unset.
		String url = sp.getString("url", "");
		UniversalImageUtil.mDisplay(url, context,
				holder.headRight, R.drawable.default_head_imag);
		switch (sendMsg.getMessageTpye()) {
		// The text is turned into a Spannable by ExParser, which adds smiley spans, and its size
		// follows the app-wide BaseApplication.txtsize.
		case 0:
			holder.contentRight.setVisibility(View.VISIBLE);
			holder.contentRight.setOnLongClickListener(this);
			holder.contentRight.setTag(position);
			// 文本
			holder.rlPhotoRight.setVisibility(View.GONE);
			holder.voiceRight.setVisibility(View.GONE);
			holder.contentRight.setTextSize(BaseApplication.txtsize);
			Spannable pan = ExParser.getInstance(context).addSmileySpans(
					sendMsg.getContent());
			holder.contentRight.setText(pan);
			holder.pro.setVisibility(View.GONE);
			holder.iconRight.setVisibility(View.GONE);
			holder.vRight.setVisibility(View.GONE);
			break;
		// Type 1 only shows the photo frame and wires the long press. No image is loaded for it
		// here.
		case 1:
			holder.iconRight.setVisibility(View.GONE);
			holder.contentRight.setVisibility(View.GONE);
			holder.rlPhotoRight.setVisibility(View.VISIBLE);
			holder.photoRight.setOnLongClickListener(this);
			holder.photoRight.setTag(position);
			holder.voiceRight.setVisibility(View.GONE);
			holder.pro.setVisibility(View.GONE);
			holder.vRight.setVisibility(View.GONE);
			break;
		case 2:
			// 图片
			holder.iconRight.setVisibility(View.GONE);
			holder.rlPhotoRight.setVisibility(View.VISIBLE);
			holder.contentRight.setVisibility(View.GONE);
			holder.voiceRight.setVisibility(View.GONE);
			holder.photoRight.setVisibility(View.VISIBLE);
			holder.vRight.setVisibility(View.GONE);
			// Clears any background that setFireView left on this recycled view.
			holder.photoRight.setBackgroundResource(0);
			holder.photoRight.setOnClickListener(this);
			holder.photoRight.setOnLongClickListener(this);
			holder.photoRight.setTag(position);
			Logs.e(sendMsg.getSendStatus() + "====" + 1);
			// While sending (status 1), the progress text is shown over a half-transparent
			// picture. Any other status restores full opacity.
			if (sendMsg.getSendStatus() == 1) {
				holder.pro.setVisibility(View.VISIBLE);
				holder.pro.setText(sendMsg.getProgress());
				holder.photoRight.setAlpha(0.5f);
			} else {
				holder.photoRight.setAlpha(1f);
				holder.pro.setVisibility(View.GONE);
			}
			// Loads the picture at 200x200. The listener resizes the view once the bitmap arrives.
			UniversalImageUtil.mDisplayBySelf(sendMsg.getContent(), context,
					holder.photoRight, R.drawable.image_unloder, 200, 200, 1,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							// 按图片宽高比例缩放到边界尺寸
							float width = loadedImage.getWidth();
							float height = loadedImage.getHeight();
							// Fits the bitmap into an imgBound square while keeping its aspect
							// ratio. With imgBound = 300, an 800x400 bitmap gives 300x150, a
							// 400x800 bitmap gives 150x300, and a square bitmap gives 300x300.
							if (width > height) {
								RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
										imgBound, (int) (height / width * imgBound));
								holder.photoRight.setLayoutParams(p);
							} else if (width < height) {
								RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
										(int) (width / height * imgBound), imgBound);
								holder.photoRight.setLayoutParams(p);
							} else {
								RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
										imgBound, imgBound);
								holder.photoRight.setLayoutParams(p);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
			break;
		case 3:
			// 音频
			holder.iconRight.setVisibility(View.GONE);
			holder.pro.setVisibility(View.GONE);
			holder.contentRight.setVisibility(View.GONE);
			holder.rlPhotoRight.setVisibility(View.GONE);
			holder.voiceRight.setVisibility(View.VISIBLE);
			holder.photoRight.setVisibility(View.GONE);
			holder.vRight.setVisibility(View.GONE);
			holder.voiceRight.setOnLongClickListener(this);
			holder.voiceRight.setOnClickListener(this);
			holder.voiceRight.setTag(position);
			// Voice content has the form "path|seconds". The split pattern "[|]" is a character
			// class because a bare "|" is regex alternation. If there is no second part, the label
			// is left as it was.
			String[] arr = sendMsg.getContent().split("[|]");
			if (arr.length > 1) {
				String time = arr[1];
				holder.voiceRight.setText(time + "''");
			}
			// Widens the bubble in proportion to the recording length.
			setPadding(sendMsg, holder.voiceRight);
			break;
		case 4:
			// The thumbnail is derived from the local video content through
			// AllUtils.getVideoImgUrlLocal.
			UniversalImageUtil.mDisplayBySelf(
					AllUtils.getVideoImgUrlLocal(sendMsg.getContent()),
					context, holder.vRight, R.drawable.image_unloder, 200, 200,
					1, null);
			holder.rlPhotoRight.setVisibility(View.VISIBLE);
			holder.iconRight.setVisibility(View.VISIBLE);
			holder.contentRight.setVisibility(View.GONE);
			holder.voiceRight.setVisibility(View.GONE);
			holder.photoRight.setVisibility(View.GONE);
			holder.vRight.setVisibility(View.VISIBLE);
			holder.vRight.setOnClickListener(this);
			holder.vRight.setOnLongClickListener(this);
			holder.vRight.setTag(position);
			// Uses the same sending progress and opacity rule as right-hand pictures.
			if (sendMsg.getSendStatus() == 1) {
				holder.pro.setVisibility(View.VISIBLE);
				holder.pro.setText(sendMsg.getProgress());
				holder.vRight.setAlpha(0.5f);
			} else {
				holder.vRight.setAlpha(1f);
				holder.pro.setVisibility(View.GONE);
			}
			break;

		}
	}

	private void initLeft(final ChatMessage sendMsg,final int position,final ViewHolder holder) {
		// For "msg" rows, toUrl is only filled when empty, so the first incoming message (or
		// setToUrl) fixes the avatar for every later row. Other actions show the sender name when
		// present and overwrite toUrl on every bind, so each row gets its own sender's avatar.
		if("msg".equals(sendMsg.getAction())){
			holder.nameLeft.setVisibility(View.GONE);
			if(TextUtils.isEmpty(toUrl)){
				toUrl=sendMsg.getFromUserUrl();
			}
		}else{
			holder.nameLeft.setVisibility(View.VISIBLE);
			String fm = sendMsg.getFromMember();
			if (TextUtils.isEmpty(fm)) {

				holder.nameLeft.setVisibility(View.GONE);
			} else {
				holder.nameLeft.setVisibility(View.VISIBLE);
				holder.nameLeft.setText(fm);
			}
			toUrl=sendMsg.getFromUserUrl();
		}
		UniversalImageUtil.mDisplay(toUrl, context,
				holder.headLef, R.drawable.default_head_imag);
		switch (sendMsg.getMessageTpye()) {
		case 0:
			holder.photoLef.setVisibility(View.GONE);
			holder.vLeft.setVisibility(View.GONE);
			holder.iconLeft.setVisibility(View.GONE);
			holder.voiceLeft.setVisibility(View.GONE);
			holder.contentLeft.setVisibility(View.VISIBLE);
			holder.contentLeft.setOnLongClickListener(this);
			holder.contentLeft.setTag(position);
			holder.contentLeft.setTextSize(BaseApplication.txtsize);
			String content = sendMsg.getContent();
			// Only incoming text is checked. content must be non-null here because contains is
			// called on it directly.
			if (content.contains(arr[0]) || content.contains(arr[1])
					|| content.contains(arr[2]) || content.contains(arr[3])
					|| content.contains(arr[4]) || content.contains(arr[5])) {
				// The tip view is shared with system rows. getView hides it before calling
				// initLeft, and this branch shows it again only on a keyword match.
				holder.tip.setVisibility(View.VISIBLE);
				holder.tip
						.setText("安全提示:如果聊天中有提及财产，请一定先核实好友身份.可通过语音和电话确认。");
			} else {
				holder.tip.setVisibility(View.GONE);
			}

			Spannable pan = ExParser.getInstance(context).addSmileySpans(
					content);
			holder.contentLeft.setText(pan);

			break;
		case 1:
				holder.vLeft.setVisibility(View.GONE);
				holder.iconLeft.setVisibility(View.GONE);
				holder.photoLef.setVisibility(View.VISIBLE);
				holder.photoLef.setOnLongClickListener(this);
				holder.photoLef.setTag(position);
				holder.voiceLeft.setVisibility(View.GONE);
				holder.contentLeft.setVisibility(View.GONE);
			
			break;
		case 2:
			// 图片
			holder.vLeft.setVisibility(View.GONE);
			holder.iconLeft.setVisibility(View.GONE);
			holder.photoLef.setVisibility(View.VISIBLE);
			holder.contentLeft.setVisibility(View.GONE);
			holder.voiceLeft.setVisibility(View.GONE);
			// Removes a background left by setFireView on this recycled view.
			holder.photoLef.setBackgroundResource(0);
			holder.photoLef.setOnLongClickListener(this);
			holder.photoLef.setOnClickListener(this);
			holder.photoLef.setTag(position);
			// Burn-after-read pictures are not loaded. setFireView puts a placeholder icon in this
			// view instead.
			if (sendMsg.getExtraType() != Constant.EXTRA_TYPE_FIRE && sendMsg.getExtraType() != Constant.EXTRA_TYPE_FIRE_OK) {
				UniversalImageUtil.mDisplay(sendMsg.getContent(), context,
						holder.photoLef, R.drawable.image_unloder, false,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								// 按图片宽高比例缩放到边界尺寸
								float width = loadedImage.getWidth();
								float height = loadedImage.getHeight();
								if (width > height) {
									RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
											imgBound, (int) (height / width * imgBound));
									holder.photoLef.setLayoutParams(p);
								} else if (width < height) {
									RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
											(int) (width / height * imgBound), imgBound);
									holder.photoLef.setLayoutParams(p);
								} else {
									RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
											imgBound, imgBound);
									holder.photoLef.setLayoutParams(p);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});
			}
			break;
		case 4:
			// 视频
			holder.vLeft.setVisibility(View.VISIBLE);
			holder.iconLeft.setVisibility(View.VISIBLE);
			holder.photoLef.setVisibility(View.GONE);
			holder.contentLeft.setVisibility(View.GONE);
			holder.voiceLeft.setVisibility(View.GONE);
			holder.vLeft.setOnLongClickListener(this);
			holder.vLeft.setOnClickListener(this);
			holder.vLeft.setTag(position);
			// For incoming videos, the message content is passed directly to mDisplay as the image
			// source.
			UniversalImageUtil.mDisplay(sendMsg.getContent(), context,
					holder.vLeft, false);
			break;
		case 3:
			// 音频
			holder.iconLeft.setVisibility(View.GONE);
			holder.photoLef.setVisibility(View.GONE);
			holder.vLeft.setVisibility(View.GONE);
			holder.contentLeft.setVisibility(View.GONE);
			holder.voiceLeft.setVisibility(View.VISIBLE);
			holder.voiceLeft.setOnLongClickListener(this);
			holder.voiceLeft.setOnClickListener(this);
			holder.voiceLeft.setTag(position);
			// Unlike the right-hand branch, this one guards against null content before splitting.
			// setPadding below still calls getContent().split.
			if (sendMsg.getContent() != null) {
				String[] arr = sendMsg.getContent().split("[|]");
				if (arr.length > 1) {
					String time = arr[1];
					holder.voiceLeft.setText(time + "''");
				}
			}
			setPadding(sendMsg, holder.voiceLeft);
			break;
		}
	}

	/**
	 * extraType 2 uses the unplayed icons and 3 uses the played ones. index 1 draws on the left,
	 * anything else on the right. A tap opens FireContentAty for result 99 from the activity that
	 * shows the list (ChatActivity or ConsultationAty).
	 */
	private void setFireView(final ChatMessage sendMsg, int position,
			int index, ViewHolder holder) {
		// getView calls this only for the two fire extra types, so one of the branches below
		// always sets the three drawable ids.
		int imagId = 0;
		int voiceId = 0;
		int textId = 0;
		if (sendMsg.getExtraType() == Constant.EXTRA_TYPE_FIRE) {
			//未播放
			imagId = R.drawable.fire_imag;
			voiceId = R.drawable.fire_voice;
			textId = R.drawable.fire_text;
		} else if (sendMsg.getExtraType() == Constant.EXTRA_TYPE_FIRE_OK) {
			//已播放
			imagId = R.drawable.fire_imag_ok;
			voiceId = R.drawable.fire_voice_ok;
			textId = R.drawable.fire_text_ok;
		}
		if (index == 1) {
			// 左边
			if (sendMsg.getMessageTpye() == 2) {
				holder.photoLef.setImageResource(imagId);
				holder.photoLef.setBackgroundResource(imagId);
			} else if (sendMsg.getMessageTpye() == 0) {
				holder.photoLef.setImageResource(textId);
				holder.photoLef.setBackgroundResource(textId);
			} else if (sendMsg.getMessageTpye() == 3) {
				holder.photoLef.setImageResource(voiceId);
				holder.photoLef.setBackgroundResource(voiceId);
			}
			holder.photoLef.setVisibility(View.VISIBLE);
			holder.contentLeft.setVisibility(View.GONE);
			holder.voiceLeft.setVisibility(View.GONE);
			holder.photoLef.setOnLongClickListener(this);
			holder.photoLef.setTag(position);
			// The listener reads the position from the tag at click time, not from the position
			// captured at bind time, so it follows the view when the row is recycled.
			holder.photoLef.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ChatMessage message = list.get((Integer) v.getTag());
					Intent intent = new Intent(context, FireContentAty.class);
					intent.putExtra("title", message.getMessageTpye());
					intent.putExtra("data", message);
					((Activity) context).startActivityForResult(intent, Constant.INTENT_FIRE_ACTION);
				}
			});
		} else {
			// 右边
			if (sendMsg.getMessageTpye() == 2) {
				holder.photoRight.setImageResource(imagId);
				holder.photoRight.setBackgroundResource(imagId);
			} else if (sendMsg.getMessageTpye() == 0) {
				holder.photoRight.setImageResource(textId);
				holder.photoRight.setBackgroundResource(textId);
			} else if (sendMsg.getMessageTpye() == 3) {
				holder.photoRight.setImageResource(voiceId);
				holder.photoRight.setBackgroundResource(voiceId);
			}
			holder.rlPhotoRight.setVisibility(View.VISIBLE);
			holder.photoRight.setVisibility(View.VISIBLE);
			holder.contentRight.setVisibility(View.GONE);
			holder.voiceRight.setVisibility(View.GONE);
			holder.photoRight.setOnLongClickListener(this);
			holder.photoRight.setTag(position);
			holder.photoRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ChatMessage message = list.get((Integer) v.getTag());
					Intent intent = new Intent(context, FireContentAty.class);
					intent.putExtra("title", message.getMessageTpye());
					intent.putExtra("data", message);
					((Activity) context).startActivityForResult(intent, Constant.INTENT_FIRE_ACTION);
				}
			});
		}
	}

	private void setPadding(ChatMessage msg, TextView tv) {
		// Example: content "a.amr|12" gives time = 12, which becomes dip2px(84) and is then capped
		// at maxRecodeLength.
		String[] arr = msg.getContent().split("[|]");
		int time = 1;
		if (arr.length > 1) {
			time = Integer.parseInt(arr[1]);
		}else if(arr.length==1){
			// With no "|", the last character of the content is parsed as a one-digit duration.
			// For example, content ending in "5" gives time = 5.
			time = Integer.parseInt(arr[0].substring(arr[0].length()-1, arr[0].length()));
		}
		// Each second adds 7 dp. The result is capped so long recordings do not overflow the row.
		int length = AllUtils.dip2px(context, time * 7);
		length = Math.min(maxRecodeLength, length);
		// Incoming bubbles keep the fixed padding on the left and grow on the right. Outgoing
		// bubbles do the opposite.
		if (1 == msg.getChatType()) {
			tv.setPadding(leftPadding, 0, length, 0);
		} else {
			tv.setPadding(length, 0, leftPadding, 0);
		}
	}

	/**
	 * Must be called after onClick has set temPosition, because that value is recorded as the
	 * playing position.
	 */
	private void startPlaying(View v, ChatMessage chatMessage) {
		curTalkView = (TextView) v;
		String path = chatMessage.getContent();
		// Drops the "|seconds" suffix so that only the file path remains.
		if(path.contains("|")){
			 String segs[];
			 segs=path.split("[|]");
			 path=segs[0];
		}
		// Releases the previous recording before creating a new player. Only one bubble plays at a
		// time.
		if (mPlayer != null) {
			mPlayer.release();
		}
		FileInputStream fis = null;
		try {
			mPlayer = new MediaPlayer();
			File file = new File(path);
			fis = new FileInputStream(file);
			// The audio is given to the player as the file descriptor of an open stream. The
			// stream is closed in the finally block after prepare.
			mPlayer.setDataSource(fis.getFD()); // 指定音频文件的路径
			mPlayer.prepare(); // 让MediaPlayer进入到准备状态
			mPlayer.start();// 启动播放
			// The playing position is recorded only after start succeeds.
			curPlayPosition = temPosition;
			startPlayingAnim(curTalkView);// 播放动画

			// Both error and completion stop the player and put back the static icon on the
			// current bubble.
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// 播放失败
					stopPlaying();
					stopPlayingAnim(curTalkView);
					return false;
				}
			});

			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {// 音频播放完毕监听
						@Override
						public void onCompletion(MediaPlayer mp) {
							stopPlaying();
							stopPlayingAnim(curTalkView);
						}
					});
			// 根据配置显示听筒模式提示
			boolean showToast = sp.getBoolean("showplayermode", true);
			if (showToast) {
				ToastUtil.showToast(context, "贴近话筒使用听筒模式");
			}

		} catch (Exception e) {
			mPlayer.release();// 释放资源
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	/**
	 * 停止录音播放
	 */
	public void stopPlaying() {
		// Setting the field to null makes isPlaying return false afterwards, so the next tap on
		// the same bubble starts playback again.
		if (mPlayer != null) {
			mPlayer.release();// 释放资源
			mPlayer = null;
			stopPlayingAnim(curTalkView);
		}
	}

	public void clearViewCache() {

	}

	/**
	 * A null or released player throws here. The exception is swallowed and reported as not
	 * playing.
	 */
	public boolean isPlaying() {
		boolean flag = false;
		try {
			flag = mPlayer.isPlaying();
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * Puts back the static voice icon on the side chosen by leftOrRight. onClick calls this before
	 * changing leftOrRight, so the previous bubble's side is used.
	 */
	private void stopPlayingAnim(TextView recodeTV) {
		if (recodeTV != null) {
			// 动画改为播放图片
			Drawable dr = context.getResources().getDrawable(
					R.drawable.voice_play);
			dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
			if (leftOrRight == 0) {
				recodeTV.setCompoundDrawables(dr, null, null, null);
			} else {
				recodeTV.setCompoundDrawables(null, null, dr, null);
			}
		}
	}

	private void startPlayingAnim(TextView recodeTV) {
		// The drawable is expected to be an AnimationDrawable. It is placed in slot 0 (left) or
		// slot 2 (right), and the code below checks both slots to find and start it.
		Drawable dr = context.getResources().getDrawable(R.anim.right_anim);
		dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
		if (leftOrRight == 0) {
			recodeTV.setCompoundDrawables(dr, null, null, null);
		} else {
			recodeTV.setCompoundDrawables(null, null, dr, null);
		}
		AnimationDrawable animationDrawable = (AnimationDrawable) recodeTV
				.getCompoundDrawables()[0];
		if (animationDrawable == null) {
			animationDrawable = (AnimationDrawable) recodeTV
					.getCompoundDrawables()[2];
		}
		if (animationDrawable != null) {
			animationDrawable.start();
		}
	}

	/**
	 * Caches the views of one inflated row. It holds both the left and right variants, because
	 * each row shows one side at a time.
	 */
	class ViewHolder {
		ImageView photoLef;
		ImageView photoRight;
		ImageView vRight;
		ImageView vLeft;
		ImageView iconLeft;
		ImageView iconRight;
		ImageView sendFailure;
		RoundedImageView headLef;
		RoundedImageView headRight;
		TextView contentLeft;
		TextView contentRight;
		TextView voiceLeft;
		TextView voiceRight;
		TextView tip;
		RelativeLayout rlPhotoRight;
		LinearLayout llOther;
		RelativeLayout llMy;
		TextView nameLeft;
		TextView time;
		TextView pro;
		ProgressBar pb;
	}

	@Override
	public void onClick(View v) {
		// Views without a tag reset temPosition to 0 and are ignored.
		if(v.getTag() !=null){
			temPosition = (Integer) v.getTag();
		}else{
			temPosition = 0;
			return;
		}
	    
		Intent intent = null;
		switch (v.getId()) {
		case R.id.iv_head_left:
			if ("msg".equals(list.get(temPosition).getAction())) {
				// For "msg" rows, the user page is not opened when the sender id is "200".
				if(!"200".equals(list.get(temPosition).getFromUserId())){
					UserCentreActivity.lauch(context,
							list.get(temPosition).getFromUserId());
				}
			} else {
				UserCentreActivity.lauch(context, list.get(temPosition)
						.getExtraId());
			}

			break;

		// A tap on the bubble that is already playing stops it. Any other tap stops the previous
		// animation and starts this recording.
		case R.id.tv_left_voice:
			if (temPosition == curPlayPosition && isPlaying()) {
				stopPlaying();
			} else {
				if(curTalkView!=null){
					stopPlayingAnim(curTalkView);
				}
				// The side must be set before startPlaying, because the animation slot is chosen
				// from it.
				leftOrRight = 0;
				startPlaying(v, list.get(temPosition));
			}
			break;
		// The left and right photo and video views share the code below. The message type, not the
		// view, decides what opens.
		case R.id.iv_photo_left:
			
		case R.id.iv_video_left:
			
		case R.id.iv_photo_right:
			
		case R.id.iv_video_right:
			int pos = (Integer) v.getTag();
			ChatMessage msg = list.get(pos);
			// Pictures open the gallery with every picture of this conversation from the database.
			// The start index is this message's place in that list, found by getPos.
			if (2 == msg.getMessageTpye()) {
				ChatMessageDao dao = new ChatMessageDao();
				String pics = dao.getImgList(conId);
				intent = new Intent(context, ImageShowActivity.class);
				intent.putExtra("index", getPos(pos));
				intent.putExtra("imageUri", pics);
				context.startActivity(intent);
			} else  if (1 == msg.getChatType()){
				VideoDetailPlayActivity.launch(context,
						AllUtils.getVideoImgUrlLocal(msg.getContent()),
						AllUtils.getVideoMsgUrl(msg.getContent()));
			}else{
				VideoDetailPlayActivity.launch(context,
						AllUtils.getVideoImgUrlLocal(msg.getContent()),
						AllUtils.getVideoMsgUrlLocal(msg.getContent()));
			}
			break;
		case R.id.iv_head_right:
			UserCentreActivity.lauch(context, list.get(temPosition)
					.getFromUserId());
			break;
		// The failure icon opens the resend dialog, which reads the temPosition set above.
		case R.id.iv_send_failure:
			dialog();
			break;
		case R.id.tv_right_voice:
			if (temPosition == curPlayPosition && isPlaying()) {
				stopPlaying();
			} else {
				if(curTalkView!=null){
					stopPlayingAnim(curTalkView);
				}
				leftOrRight=1;
				startPlaying(v, list.get(temPosition));
			}
			break;
		}
		
	}

	/**
	 * Loads the database ids of this conversation's picture messages and returns the index of the
	 * tapped message's id. For example, ids [10, 14, 21] and id 14 give 1.
	 */
	private int getPos(int pos) {
		ChatMessageDao dao = new ChatMessageDao();
		List<Integer> ps = dao.getPos(conId);
		long id = list.get(pos).getChatMessageId();
		for (int i = 0; i < ps.size(); i++) {
			// The Integer element is unboxed and compared numerically with the long id.
			if (ps.get(i) == id) {
				real = i;
				break;
			}
		}
		return real;
	}

	/**
	 * Picks the menu from the message: burn-after-read messages only offer delete, video, voice
	 * and picture messages offer forward and delete, and all others offer forward, copy and
	 * delete.
	 */
	public void doMenu(View v, final int pos) {
		final ChatMessage msg = list.get(pos);
		if(Constant.EXTRA_TYPE_FIRE == msg.getExtraType() || Constant.EXTRA_TYPE_FIRE_OK == msg.getExtraType()){
			AllUtils.getPopDialog(context, new YebanDialogInterface() {
				@Override
				public void itemClick(int posi) {
					switch (posi) {
					case 0:
						// 删除
							new ChatMessageDao().delete(list.get(pos)
									.getMsgId());
							// The row is deleted from the database by msgId, then removed from the
							// list, and notifyDataSetChanged redraws the rows with their new
							// positions.
							list.remove(pos);
							ChatAdapter.this.notifyDataSetChanged();
						break;
					}
					
				}
			}, new String[] { "删除" }, msg.getFromName(), -1);
			return;
		}
		
		// For this menu, item 0 opens AddMemberActivity to forward the message, and item 1 deletes
		// it.
		if (4 == msg.getMessageTpye()||3 == msg.getMessageTpye()||2 == msg.getMessageTpye()) {
			AllUtils.getPopDialog(context, new YebanDialogInterface() {
				@Override
				public void itemClick(int posi) {
					switch (posi) {
					case 0:
						Intent intent = new Intent(
								context,
								AddMemberActivity.class);
						intent.putExtra("type", 1);
						intent.putExtra("content", list.get(pos));
						intent.putExtra("action", "msg");
						context.startActivity(intent);
						break;
					case 1:
						/**删除**/
							new ChatMessageDao().delete(list.get(pos)
									.getMsgId());
							list.remove(pos);
							ChatAdapter.this.notifyDataSetChanged();
						break;
					}
					
				}
			}, new String[] { "转发",  "删除" }, msg.getFromName(), -1);
			return;
		}
		
		// Item 0 forwards. Item 1 copies the text when the message type is 0. Item 2 deletes.
		AllUtils.getPopDialog(context, new YebanDialogInterface() {
			@Override
			public void itemClick(int posi) {
				switch (posi) {
				case 0:
					Intent intent = new Intent(
							context,
							AddMemberActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("content", list.get(pos));
					intent.putExtra("action", "msg");
					context.startActivity(intent);
					break;
				case 1:
					if (3 == msg.getMessageTpye() || 2 == msg.getMessageTpye()) {
						/**转发**/
						Intent i1 = new Intent(
								context,
								AddMemberActivity.class);
						i1.putExtra("type", 1);
						i1.putExtra("content", list.get(pos));
						i1.putExtra("action", "msg");
						context.startActivity(i1);
					} else if (0 == msg.getMessageTpye()) {
						// 复制
						AllUtils.copy(msg.getContent(), context);
					}
					break;
				case 2:
					/**删除**/
						new ChatMessageDao().delete(list.get(pos)
								.getMsgId());
						list.remove(pos);
						ChatAdapter.this.notifyDataSetChanged();
					break;
				}
				
			}
		}, new String[] { "转发", "复制", "删除" }, msg.getFromName(), -1);
	}

	@Override
	public boolean onLongClick(View v) {
		// Views keep the position they were bound with, and a delete can shrink the list before
		// the rows rebind. The position is clamped to the last row. Returning true consumes the
		// long press, so the view's click listener does not fire on release.
		int posi;
		 if(v.getTag() !=null){
			 posi= (Integer) v.getTag();
			 if(posi>=list.size()){
				 posi=list.size()-1;
			 }
			 doMenu(v, posi);
			}
		return true;
	}
	/**
	 * Asks whether to resend the message at temPosition. On confirm, it sends a "resendmsg"
	 * broadcast carrying the type, the position and the message itself.
	 */
	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("是否重发此消息？");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Skips the broadcast if the list has shrunk since the tap, but still closes the
				// dialog.
				if(temPosition<list.size()){
					int extraType = list.get(temPosition).getExtraType();
					Intent intent = new Intent("resendmsg");
					// D2D and burn-after-read messages are sent with type 2. All other messages
					// are sent with type 1.
					if (extraType == Constant.EXTRA_TYPE_D2D || extraType == Constant.EXTRA_TYPE_FIRE || extraType == Constant.EXTRA_TYPE_FIRE_OK) {
						intent.putExtra("type", 2);
					} else {
						intent.putExtra("type", 1);
					}
					intent.putExtra("position", temPosition);
					intent.putExtra("msgbean", list.get(temPosition));
					context.sendBroadcast(intent);
				}
				
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
