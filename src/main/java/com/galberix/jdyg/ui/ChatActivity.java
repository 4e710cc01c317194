/*
 * Runs a one-to-one or group chat screen on top of a local message store. The screen loads
 * messages from ChatMessageDao in pages of twenty and renders them through ChatAdapter. Outgoing
 * text is written to the store first and then sent as JSON through ConManager. Voice, photo and
 * video messages are stored with a local path, uploaded by doUpload, and resent with the remote
 * URL once the upload answers. Broadcasts from the connection layer update send status and append
 * incoming messages. A proximity sensor and wake lock switch voice playback between the speaker
 * and the earpiece.
 */
package com.galberix.jdyg.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.component.utils.ImageUtil;
import com.android.component.utils.ImageUtil.ImageType;
import com.android.component.utils.Log;
import com.android.component.utils.UniversalImageUtil;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.ChatAdapter;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.ChatMessage;
import com.galberix.jdyg.bean.Conversation;
import com.galberix.jdyg.common.activities.VideoChooseActivity;
import com.galberix.jdyg.common.constants.Action;
import com.galberix.jdyg.common.views.ExpressionView;
import com.galberix.jdyg.conn.ConManager;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.db.dao.ChatMessageDao;
import com.galberix.jdyg.db.dao.ConversationDao;
import com.galberix.jdyg.emjoy.EmojiUtils;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.malbum.Bimp;
import com.galberix.jdyg.malbum.PicsActivity;
import com.galberix.jdyg.reciver.ExitGroupHomeReceiver;
import com.galberix.jdyg.server.BaseDataService.DataServiceResponder;
import com.galberix.jdyg.server.BaseDataService.DataServiceResult;
import com.galberix.jdyg.server.BaseDataService.UploadProgress;
import com.galberix.jdyg.server.UploadServer;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.DynamicUtil;
import com.galberix.jdyg.util.ExParser;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.SendTimeOutUtil;
import com.galberix.jdyg.util.ToastUtil;
import com.galberix.jdyg.view.ptrf.PullToRefreshBase;
import com.galberix.jdyg.view.ptrf.PullToRefreshBase.OnRefreshListener;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 聊天页面
 * 
 */
public class ChatActivity extends BaseActivity implements OnClickListener,
		DataServiceResponder, OnTouchListener, TextWatcher, SensorEventListener,
		OnRefreshListener<ListView> {
	public final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Last message type used on a send path: 0 text, 2 image, 3 voice, 4 video, matching the type
	 * arguments passed to getSendmsg and doUpload.
	 */
	private int msgtpye;
	private Button speak;
	private TextView back, right, tvTo;
	private LinearLayout erea, llSendContent;
	private ImageButton record, jianpan1, add, expr, key;
	private TextView take, album, video;
	private EditText edtsendms, search;

	private ExitGroupHomeReceiver receiverExitGroup;// 解散退群通知
	private MessageReceiver msgReceiver;
	private PullToRefreshListView listView;
	private String gurl, toId, toName, toUrl, fromId, drft, action, relation;

	private PopupWindow pop; // 录音弹出窗口
	private View popView;
	private TextView popText;
	private ImageView popPic;
	private AudioManager audioManager;
	private ChatAdapter adapter;
	private ChatMessageDao dao;
	private ConversationDao conversationDao;
	/**
	 * msgList backs the adapter; while a search filter is active, tempList holds the full list so
	 * it can be restored, and searchList collects the matches.
	 */
	private ArrayList<ChatMessage> msgList, searchList, tempList;// 数据list;
	private long startTime = 0, endTime = 0; // 录音开始时间/结束时间

	private TextView btnsend;// 发送
	/**
	 * Cleared when the finger slides up to cancel, or when the 59-second limit fires, so a later
	 * ACTION_UP does not send the recording a second time.
	 */
	private boolean sendFlag = true;
	private ExpressionView expInfo;// 表情视图类
	private int unreadCount = 0;// 新消息

	private Conversation conversation;
	private int sound, reject;// 声音开关,拒收

	private TextView tips, tvHasNew;
	/**
	 * True between ACTION_DOWN and release or cancel; the 59-second TimerTask checks it so a
	 * finished recording is not auto-sent.
	 */
	private boolean isRecording;
	private Timer timer;
	/**
	 * Recorded length in whole seconds, appended to voice content as "path|seconds"; the timeout
	 * path fixes it at 59.
	 */
	private long timeLong;

	/**
	 * start and end go to dao.getList as an offset and a row count; coutn holds the stored total
	 * for toId.
	 */
	private int start, coutn, end;// scrollview滚动位置记录
	/**
	 * Read from the "uread" extra; above 20 a banner is shown, and tapping it loads exactly that
	 * many recent rows.
	 */
	private int unReadFrom;// 未读数
	/**
	 * Refreshed from the DAO by initCanSend; when false, text sends and resends are refused with a
	 * toast and doUpload does nothing.
	 */
	private boolean hasPem = true;

	float startX = 0, startY = 0, endX = 0, endY = 0;
	/**
	 * The "type" extra; values 1 and 2 open a read-only search view with the send bar hidden.
	 */
	private int fromType = 0;// 从那进入

	PowerManager powerManager = null;
	/**
	 * Proximity wake lock that turns the screen off while a voice message plays through the
	 * earpiece.
	 */
	WakeLock wakeLock = null;

	/**
	 * Absolute path returned by startRecord, or "" when recording could not start.
	 */
	private String voiceFilePath;
	/**
	 * True while playback is routed to the earpiece; onPause then skips stopping playback.
	 */
	private boolean isloack = false;
	
	/**
	 * Must run before initView and initData because those paths use the three lists and the wake
	 * lock.
	 */
	private void initFirst() {
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// 得到一个休眠锁
		wakeLock = this.powerManager.newWakeLock(
				PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "MyPower");
		// Starts the shared send-timeout timer; onDestroy stops it.
		SendTimeOutUtil.getInstance(getApplicationContext()).runTimer();
		msgList = new ArrayList<ChatMessage>();
		tempList = new ArrayList<ChatMessage>();
		searchList = new ArrayList<ChatMessage>();
	}

	/**
	 * Reads whether the current uid may post in toId. It runs after the adapter is built and again
	 * when a received broadcast carries pem == 1.
	 */
	private void initCanSend() {
		// 判断是否有发言权限
		hasPem = dao.getPemission(toId, sp.getString("uid", ""));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: the lists exist before views are wired, and views exist before initData
		// fills them.
		initFirst();
		setContentView(R.layout.activity_main);
		initView();
		initData();
	}

	/**
	 * Packs the extras that initData reads back. The "uread", "sound", "reject", "gurl", "tourl"
	 * and "relation" extras are not set here, so initData falls back to its defaults for them.
	 */
	public static void launch(Context context, String toId, String toName,
			Conversation con, String action, int type, String fromId) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("fromid", fromId);
		intent.putExtra("toid", toId);
		intent.putExtra("conversation", con);
		intent.putExtra("toname", toName);
		intent.putExtra("action", action);
		intent.putExtra("type", type);
		// CLEAR_TOP removes activities above an existing chat instance; initData therefore runs
		// again from onNewIntent when that instance receives the intent.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * If the passed conversation has no self id, a new one is built from the current fields. Group
	 * chats take their avatar from gurl and direct chats from toUrl. The store is asked to add it
	 * or look up its id only when no conId is present.
	 */
	private void initConversation() {
		conversationDao = new ConversationDao();
		// 第一次创建会话
		if (TextUtils.isEmpty(conversation.getSlefId())) {
			conversation = new Conversation();
			conversation.setSlefId(sp.getString("uid", ""));
			conversation.setWithId(toId);
			conversation.setConType(action);
			if ("msg".equals(action)) {
				conversation.setToUserUrl(toUrl);
			} else {
				conversation.setToUserUrl(gurl);
			}
			conversation.setToName(toName);
			// sound == 0 means notifications are shown; the default of 1 from initData turns them
			// off.
			conversation.setShowNotify(sound == 0 ? true : false);
			conversation.setRefuse(reject);
		}
		// 创建会话
		if (TextUtils.isEmpty(conversation.getConId())) {
			conversationDao.addOrGetId(conversation, fromId, toId);
		}
	}

	/**
	 * Binds views and listeners, creates the DAO and registers receivers. It does not load data;
	 * initData fills the list afterwards.
	 */
	public void initView() {
		tvHasNew = (TextView) findViewById(R.id.tv_has_new);

		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		sm = (SensorManager) getSystemService(SENSOR_SERVICE);
		tips = (TextView) findViewById(R.id.tv_tips);
		tips.setOnClickListener(this);
		jianpan1 = (ImageButton) findViewById(R.id.ibt_jianpan1);
		jianpan1.setOnClickListener(this);

		search = (EditText) findViewById(R.id.et_search);
		back = (TextView) findViewById(R.id.tv_top_bar_left);
		back.setText("聊天");
		back.setOnClickListener(this);
		right = (TextView) findViewById(R.id.tv_top_bar_right);
		tvTo = (TextView) findViewById(R.id.tv_top_bar_middle);
		btnsend = (TextView) findViewById(R.id.tv_send);
		btnsend.setOnClickListener(this);
		edtsendms = (EditText) findViewById(R.id.et_content);
		edtsendms.setFocusable(true);
		edtsendms.setFocusableInTouchMode(true);
		edtsendms.requestFocus();
		expInfo = (ExpressionView) findViewById(R.id.ll_expression_view);
		expInfo.setEdit(edtsendms);
		edtsendms.setOnClickListener(this);

		listView = (PullToRefreshListView) findViewById(R.id.chatlistview);
		// 触摸列表时收起键盘和面板
		listView.getRefreshableView().setOnTouchListener(
				new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Any touch on the list hides the keyboard, the attachment panel and the
						// emoji panel.
						closeKey();
						erea.setVisibility(View.GONE);
						expInfo.setVisibility(View.GONE);
						// Returning false leaves the touch to the list so it still scrolls.
						return false;
					}
				});
		listView.setPauseOnscrollListener(new PauseOnScrollListener(
				UniversalImageUtil.getImageLoader(BaseApplication.appContext),
				true, true));
		listView.getRefreshableView().setOnScrollListener(
				new OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// 当不滚动时
						if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
							// 判断是否滚动到底部
							if (view.getLastVisiblePosition() == (msgList.size() - 1)) {
								if (tips.getVisibility() == View.VISIBLE) {
									// 滚动到最底部
									resetScroll();
								}
							}

						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {

					}
				});
		// An empty BitmapDrawable replaces the default row highlight.
		listView.getRefreshableView().setSelector(new BitmapDrawable());
		video = (TextView) findViewById(R.id.ibt_video);
		video.setOnClickListener(this);
		album = (TextView) findViewById(R.id.ibt_album);
		album.setOnClickListener(this);
		take = (TextView) findViewById(R.id.ibt_paizhao);
		take.setOnClickListener(this);
		expr = (ImageButton) findViewById(R.id.ibt_biaoqing);
		expr.setOnClickListener(this);
		key = (ImageButton) findViewById(R.id.ibt_jianpan);
		key.setOnClickListener(this);
		record = (ImageButton) findViewById(R.id.ibt_record);
		record.setOnClickListener(this);
		add = (ImageButton) findViewById(R.id.ibt_tianjia);
		add.setOnClickListener(this);
		erea = (LinearLayout) findViewById(R.id.ll_add_erea);
		speak = (Button) findViewById(R.id.btn_speak);
		speak.setOnTouchListener(this);

		llSendContent = (LinearLayout) findViewById(R.id.ll_send_content);

		// Shows the send button only while the input has text; otherwise it shows the voice
		// button.
		edtsendms.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String contnet = edtsendms.getText().toString();
				if (contnet.length() > 0) {
					record.setVisibility(View.GONE);
					btnsend.setVisibility(View.VISIBLE);
				} else {
					record.setVisibility(View.VISIBLE);
					btnsend.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		msgReceiver = new MessageReceiver();
		// Registered here and unregistered in onDestroy; the receiver dispatches on action
		// strings.
		registerBoradcastReceiver();

		dao = new ChatMessageDao();
		listView.setPullRefreshEnabled(true);
		listView.setPullLoadEnabled(false);
		listView.setScrollLoadEnabled(false);
		listView.setOnRefreshListener(this);
		listView.getRefreshableView().setDivider(null);
		// ALWAYS_SCROLL keeps the list pinned to the newest message as rows are added. Paging and
		// unread handling switch it to DISABLED so the view can hold an older position.
		listView.getRefreshableView().setTranscriptMode(
				ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		unreadCount = 0;
	}

	/**
	 * Clears the unread bubble and counter and jumps to the last row. For example, with 20
	 * messages loaded it selects index 19.
	 */
	private void resetScroll() {
		tips.setVisibility(View.GONE);
		unreadCount = 0;
		listView.getRefreshableView().setSelection(msgList.size() - 1);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent comes first because initData reads every extra through getIntent().
		setIntent(intent);
		initData();
		super.onNewIntent(intent);
	}

	/**
	 * Reads the extras, configures the top bar or search mode, prepares the conversation, marks
	 * everything read, loads the newest page, builds the adapter and restores any saved draft. It
	 * runs from onCreate and again from onNewIntent.
	 */
	public void initData() {
		// 初始化跳转进入的群聊天page
		unReadFrom = getIntent().getIntExtra("uread", 0);
		// For example, 35 unread shows "35条新消息"; 20 or fewer shows no banner.
		if (unReadFrom > 20) {
			tvHasNew.setVisibility(View.VISIBLE);
			tvHasNew.setText(unReadFrom + "条新消息");
			tvHasNew.setOnClickListener(this);
		}
		// Both default to 1, so without the extras notifications are off and the refuse flag is 1.
		sound = getIntent().getIntExtra("sound", 1);
		reject = getIntent().getIntExtra("reject", 1);
		gurl = getIntent().getStringExtra("gurl");
		fromType = getIntent().getIntExtra("type", 0);
		toUrl = getIntent().getStringExtra("tourl");
		relation = getIntent().getStringExtra("relation");
		toId = getIntent().getStringExtra("toid");
		// Marks this chat as the one on screen; onDestroy resets it to "".
		BaseApplication.curChatId = toId;
		conversation = (Conversation) getIntent().getSerializableExtra(
				"conversation");
		fromId = getIntent().getStringExtra("fromid");
		toName = getIntent().getStringExtra("toname");
		action = getIntent().getStringExtra("action");
		// Types 1 and 2 get no top-right action. Other types open the group home for "gmsg" and
		// the user page otherwise.
		if (fromType != 2 && fromType != 1) {
			if ("gmsg".equals(action)) {
				right.setText("群主页");
				right.setOnClickListener(this);
			} else {
				right.setOnClickListener(this);
				right.setText("TA的主页");
			}
		}
		if(fromType == 1|| fromType==2){
			search.setVisibility(View.VISIBLE);
			search.addTextChangedListener(this);
			llSendContent.setVisibility(View.GONE);
		}else{
			search.setVisibility(View.GONE);
			llSendContent.setVisibility(View.VISIBLE);
		}

		tvTo.setText(toName);
		initConversation();
		// 全部设已读
		dao.updateAllUnReadStatus(toId);
		// 更新数据
		freshData();
		adapter = new ChatAdapter(this, msgList, toId);
		adapter.setToUrl(toUrl);
		listView.getRefreshableView().setAdapter(adapter);
		listView.getRefreshableView().setTranscriptMode(
				ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		// 判断是否有发言权
		initCanSend();

		// 获取草稿
		drft = conversationDao.getDraft(toId);
		if (!TextUtils.isEmpty(drft)) {
			edtsendms.setText(ExParser.getInstance(this).addSmileySpans(
					drft));
		}
	}

	/**
	 * The "exitgroup" action goes to a separate ExitGroupHomeReceiver. The other actions go to
	 * MessageReceiver.
	 */
	public void registerBoradcastReceiver() {
		// 广播解散群
		IntentFilter filter = new IntentFilter("exitgroup");
		receiverExitGroup = new ExitGroupHomeReceiver();
		registerReceiver(receiverExitGroup, filter);

		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("chatsendok");
		myIntentFilter.addAction("chatsenderror");
		myIntentFilter.addAction("receivesuccess");
		myIntentFilter.addAction("sendtimeout");
		myIntentFilter.addAction("resendmsg");
		myIntentFilter.addAction("conmod");
		myIntentFilter.addAction(Action.VIDEO_RECORDER);
		registerReceiver(msgReceiver, myIntentFilter);
	}

	/**
	 * 组装发送消息
	 */
	public ChatMessage getSendmsg(String text, int type, String action,
			String msgId) {
		// Builds an outgoing message addressed to the current toId and conversation. fromId falls
		// back to the stored uid when the intent gave none. Group messages use gurl as the
		// conversation image; direct messages use toUrl for both the recipient and the
		// conversation image.
		ChatMessage sendMsg = new ChatMessage();
		sendMsg.setAction(action);
		if (TextUtils.isEmpty(fromId)) {
			fromId = sp.getString("uid", "");
		}
		sendMsg.setFromUserId(fromId);
		sendMsg.setMsgId(msgId);
		sendMsg.setContent(text);
		sendMsg.setMessageTpye(type);
		sendMsg.setToUserId(toId);
		sendMsg.setFromUserId(fromId);
		sendMsg.setFromUserUrl(sp.getString("url", ""));
		sendMsg.setConversationId(toId);
		sendMsg.setFromName(sp.getString("nickName", ""));
		sendMsg.setToName(toName);
		sendMsg.setgUrl(gurl);
		sendMsg.setD2d("0");
		sendMsg.setMid("");
		if (action.equals("msg")) {
			sendMsg.setToUserUrl(toUrl);
			sendMsg.setConUrl(toUrl);
		} else {
			sendMsg.setConUrl(gurl);
		}
		return sendMsg;
	}

	// 异步包装
	public ChatMessage getSendmsgAsy(String text, int type, String act,
			String msgId, String to) {
		// Same as getSendmsg, but the action and recipient come from parameters captured when an
		// upload started, not from the current fields. The conversation id still reads toId.
		ChatMessage sendMsg = new ChatMessage();
		sendMsg.setAction(act);
		if (TextUtils.isEmpty(fromId)) {
			fromId = sp.getString("uid", "");
		}
		sendMsg.setFromUserId(fromId);
		sendMsg.setMsgId(msgId);
		sendMsg.setContent(text);
		sendMsg.setMessageTpye(type);
		sendMsg.setToUserId(to);
		sendMsg.setFromUserId(fromId);
		sendMsg.setFromUserUrl(sp.getString("url", ""));
		sendMsg.setConversationId(toId);
		sendMsg.setFromName(sp.getString("nickName", ""));
		sendMsg.setToName(toName);
		sendMsg.setgUrl(gurl);
		sendMsg.setD2d("0");
		sendMsg.setMid("");
		if (act.equals("msg")) {
			sendMsg.setToUserUrl(toUrl);
			sendMsg.setConUrl(toUrl);
		} else {
			sendMsg.setConUrl(gurl);
		}
		return sendMsg;
	}

	/**
	 * Dispatches on view id. Each panel case toggles the same views (edtsendms, speak, record,
	 * key, expr, jianpan1, erea, expInfo), so the input bar shows one mode at a time.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tips:
			resetScroll();
			break;
		case R.id.ibt_tianjia:
			erea.setVisibility(View.VISIBLE);
			expInfo.setVisibility(View.GONE);
			closeKey();
			break;
		case R.id.ibt_biaoqing:
			if (speak.getVisibility() == View.VISIBLE) {
				speak.setVisibility(View.GONE);
				edtsendms.setVisibility(View.VISIBLE);
				record.setVisibility(View.VISIBLE);
				key.setVisibility(View.GONE);
			}
			expInfo.setVisibility(View.VISIBLE);
			erea.setVisibility(View.GONE);
			closeKey();
			expr.setVisibility(View.GONE);
			jianpan1.setVisibility(View.VISIBLE);
			break;
		case R.id.ibt_jianpan1:
			expInfo.setVisibility(View.GONE);
			expr.setVisibility(View.VISIBLE);
			jianpan1.setVisibility(View.GONE);
			edtsendms.setVisibility(View.VISIBLE);
			speak.setVisibility(View.GONE);
			key.setVisibility(View.GONE);
			erea.setVisibility(View.GONE);
			record.setVisibility(View.VISIBLE);
			AllUtils.showKey(this, edtsendms);
			break;
		case R.id.et_content:
			erea.setVisibility(View.GONE);
			expInfo.setVisibility(View.GONE);
			jianpan1.setVisibility(View.GONE);
			expr.setVisibility(View.VISIBLE);
			resetScroll();
			break;
		case R.id.tv_send:
			String str = edtsendms.getText().toString().trim();
			// The 500-character limit applies after trimming. Longer text is refused and the input
			// is kept.
			if (str.length() > 500) {
				ToastUtil.showToast(this, "字数超过上限");
				break;
			}
			if (!TextUtils.isEmpty(str)) {
				if (hasPem) {
					// Emoji are encoded before the JSON is built. The same encoded text is stored
					// locally and sent.
					String codeStr = EmojiUtils.codingEmoji(this, str);
					msgtpye = 0;
					ChatMessage msg = getSendmsg(codeStr, msgtpye, action,
							AllUtils.getId());
					String json = JsonUtils.getSendMsgJson(msg);
					// The row is stored and added to msgList before sending, so a later
					// "chatsendok" broadcast finds it by msgId.
					insertDb(msg);
					ConManager.send(json);
					edtsendms.setText("");
				} else {
					ToastUtil.showToast(BaseApplication.appContext, "您已经被T出该群,不能发消息");
				}
				resetScroll();
			}
			break;
		case R.id.ibt_jianpan:
			edtsendms.setVisibility(View.VISIBLE);
			speak.setVisibility(View.GONE);
			key.setVisibility(View.GONE);
			erea.setVisibility(View.GONE);
			record.setVisibility(View.VISIBLE);
			break;
		case R.id.ibt_record:
			closeKey();
			if (jianpan1.getVisibility() == View.VISIBLE) {
				jianpan1.setVisibility(View.GONE);
				expr.setVisibility(View.VISIBLE);
				expInfo.setVisibility(View.GONE);
			}
			edtsendms.setVisibility(View.GONE);
			speak.setVisibility(View.VISIBLE);
			record.setVisibility(View.GONE);
			key.setVisibility(View.VISIBLE);
			erea.setVisibility(View.GONE);
			break;
		case R.id.ibt_paizhao:
			takePhoto();
			break;
		case R.id.ibt_album:
			// Empties the shared selection and caps it at 9 before opening the picker. loading
			// later reads the chosen paths from Bimp.drr.
			Bimp.drr.clear();
			Constant.MAX_PHOTO = 9;
			Intent intent = new Intent(ChatActivity.this, PicsActivity.class);
			startActivityForResult(intent, PHOTO_RESULT);
			break;
		case R.id.tv_top_bar_left:
			AllUtils.closeKey(this);
			finish();
			break;
		case R.id.tv_has_new:
			tvHasNew.setVisibility(View.GONE);
			tryScrollFrist();
			break;
		case R.id.ibt_video:
			 Intent itent = new Intent(ChatActivity.this,
					 VideoChooseActivity.class);
			 startActivity(itent);
			break;
		case R.id.tv_top_bar_right:
			if ("msg".equals(action)) {
				// No profile opens when toId is "200".
				if(!"200".equals(toId)){
					Intent intent1 = new Intent(ChatActivity.this,
							UserCentreActivity.class);
					intent1.putExtra("ywid", toId);
					startActivity(intent1);
				}
			} else {
				Intent intent2 = new Intent(ChatActivity.this,
						GroupHomeActivity.class);
				intent2.putExtra("flag", 3);
				intent2.putExtra("gid", toId);
				startActivity(intent2);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Loads exactly the unread rows counted at launch. For example, with 100 stored and unReadFrom
	 * 30, start is 70 and 30 rows replace msgList. The first row is then shown 20 px from the top.
	 */
	private void tryScrollFrist() {
		listView.getRefreshableView().setTranscriptMode(
				ListView.TRANSCRIPT_MODE_DISABLED);
		coutn = dao.getTotalNum(toId);
		start = coutn - unReadFrom;
		ArrayList<ChatMessage> list = dao.getList(toId, start, unReadFrom);
		if (list != null && list.size() > 0) {
			msgList.clear();
			msgList.addAll(list);
			adapter.notifyDataSetChanged();
			listView.getRefreshableView().setSelectionFromTop(0, 20);
		}
		// Reset to 0 so later pull-downs page from the list size rather than this unread count.
		unReadFrom = 0;
	}

	/**
	 * Sends count numbered text messages on the shared executor, without storing them or showing
	 * them in the list.
	 */
	private void test(final int count) {
		BaseApplication.executors.execute(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < count; i++) {
					ChatMessage msg = getSendmsg("哈哈哈后了" + i, msgtpye, action,
							AllUtils.getId());
					String json = JsonUtils.getSendMsgJson(msg);
					ConManager.send(json);
				}
			}
		});
	}

	/**
	 * Fills in the local fields, saves the row and appends it to the list. Status 1 means sending
	 * and is used only when the network is up and posting is allowed; otherwise the status is 2.
	 * "chatsendok" later sets 0 and "sendtimeout" turns stale 1s into 2.
	 */
	private void insertDb(ChatMessage content) {
		content.setFromUserUrl(sp.getString("url", ""));
		content.setChatType(0);
		long time = System.currentTimeMillis();
		content.setCreateTime(time);
		content.setTimeStr(DynamicUtil.CalcTime3(time));
		if (AllUtils.isNetWorkAvaiable(this) && hasPem) {
			content.setSendStatus(1);
		} else {
			content.setSendStatus(2);
		}
		content.setLocalTime(System.currentTimeMillis());
		content.setExtraType(Constant.EXTRA_TYPE_NOMOL);
		// The DAO's row id is written back so the in-memory item and the stored row match.
		long id = dao.add(content);
		content.setChatMessageId(id);
		msgList.add(content);
		adapter.notifyDataSetChanged();
		listView.getRefreshableView().setTranscriptMode(
				ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
	}

	/**
	 * Unregisters the proximity listener and saves the trimmed input as a draft for toId. An empty
	 * input saves an empty draft.
	 */
	@Override
	protected void onPause() {
		BaseApplication.isCancleFromChat = true;
		sm.unregisterListener(this);
		super.onPause();
		MobclickAgent.onPause(this);
		// Playback keeps going while the earpiece lock is active (isloack).
		if (!isloack && adapter != null) {
			adapter.stopPlaying();
		}
		// 更新草稿
		conversationDao.updateDraft(edtsendms.getText().toString().trim(),
				toId);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@SuppressLint("Wakelock")
	@Override
	protected void onDestroy() {
		// Releases the view cache, the wake lock, both receivers, the shared image selection and
		// the send-timeout timer.
		adapter.clearViewCache();
		// With reference counting off, one release drops the lock no matter how many acquires came
		// before.
		wakeLock.setReferenceCounted(false);
		wakeLock.release();
		BaseApplication.curChatId = "";
		unregisterReceiver(msgReceiver);
		unregisterReceiver(receiverExitGroup);
		// 一旦销毁了,就需要清空
		Bimp.drr.clear();
		SendTimeOutUtil.getInstance(getApplicationContext()).stopTimer();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// A recording popup left open across a pause is closed.
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
		// The proximity sensor is registered on each resume to match the unregister in onPause.
		mSensor = sm.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		sm.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
		super.onResume();
		MobclickAgent.onResume(this);
		if (BaseApplication.curChatId == null) {
			BaseApplication.curChatId = toId;
		}

	}

	// 每次重新加载数据
	private void freshData() {
		// Loads the newest page of at most 20. With 35 stored, start is 15 and end is 20. With 8
		// stored, start is -12, so end becomes 8 and start becomes 0.
		coutn = dao.getTotalNum(toId);
		end = 20;
		start = coutn - 20;
		if (start < 0) {
			end = start + 20;
			start = 0;
		}
		msgList.clear();
		msgList.addAll(dao.getList(toId, start, end));
	}

	@Override
	public void onFailure() {

	}

	/**
	 * Handles an "upload.action" result with code "1". It sends the uploaded voice (type 3) or
	 * image (type 2) URL under the message id carried in result.extra, then stores the URL against
	 * that id.
	 */
	@Override
	public void onResult(DataServiceResult result) {
		if (result.action.equals("upload.action")) {
			if ("1".equals(result.code)) {
				Logs.d(this.getClass(), "上传接口回应");
				String uploadResultUrl = (String) result.result;
				String msgid = result.extra;
				if (!TextUtils.isEmpty(uploadResultUrl)) {
					// 语音文件
					if (result.type == 3) {
						msgtpye = 3;
						// Voice content is "url|seconds", using the current timeLong.
						ChatMessage msg = getSendmsg(uploadResultUrl + "|"
								+ timeLong, msgtpye, action, msgid);
						String json = JsonUtils.getSendMsgJson(msg);
						ConManager.send(json);
						dao.updateExtraVoice(uploadResultUrl, msgid);
					}
					// 图片
					else if (result.type == 2) {
						msgtpye = 2;
						ChatMessage msg = getSendmsg(uploadResultUrl, msgtpye,
								action, msgid);
						String json = JsonUtils.getSendMsgJson(msg);
						ConManager.send(json);
						dao.updateExtraImg(uploadResultUrl, msgid);
					}
				}
			}
		}
	}

	/**
	 * Hides the soft keyboard using the focused view's window token. Nothing happens when no view
	 * has focus.
	 */
	public void closeKey() {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = getCurrentFocus();
		if (view != null) {
			IBinder iBinder = view.getApplicationWindowToken();
			if (iBinder != null && im != null && view != null) {
				im.hideSoftInputFromWindow(iBinder,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * Drives hold-to-talk on btn_speak. Down starts recording and a 59-second limit timer. Up
	 * stops the recording and sends it unless the touch was cancelled. A move more than 50 px
	 * upward cancels.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.e("onTouch", "chatActivity onTouch");
		switch (v.getId()) {
		case R.id.chatlistview:
			closeKey();
			erea.setVisibility(View.GONE);
			expInfo.setVisibility(View.GONE);
			break;
		case R.id.btn_speak:
			// An empty relation is allowed; any non-empty value other than "Y" blocks voice.
			if (!TextUtils.isEmpty(relation) && !relation.equals("Y")) {
				ToastUtil.showToast(this, "你们还不是好友，请先添加好友后再发语音");
				break;
			}
			if (adapter != null) {
				adapter.stopPlaying();
			}
			// Any playing voice is stopped first, so playback does not compete with the recorder
			// for audio.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				isRecording = true;
				timer = new Timer();
				// The TimerTask runs off the UI thread, so it only posts message 22. The handler
				// then stops and sends the recording with timeLong fixed at 59.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						if (isRecording) {
							timeLong = 59;
							String msgid = AllUtils.getId();
							Message m = handler.obtainMessage();
							m.what = 22;
							m.obj = msgid;
							handler.sendMessage(m);
						}
					}
				}, 59 * 1000);
				sendFlag = true;
				startY = event.getY();
				startX = event.getX();
				speak.setText("松开发送");
				showPos("手指上滑  取消发送", R.drawable.recorde_ing);
				// startRecord returns "" if audio focus is refused or the recorder fails.
				voiceFilePath = startRecord();
			} else if (1 == event.getAction()) {
				// ACTION_UP: stops the recorder and restores the button text.
				isRecording = false;
				speak.setText("按住说话");
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				}
				stopRecorde();
				if (sendFlag) {
					// Whole seconds from start to stop; for example, 1800 ms gives 1, and 900 ms
					// gives 0, which is reported as too short.
					timeLong = (endTime - startTime) / 1000;
					if (timeLong < 1) {
						ToastUtil.showToast(this, "   录音时间太短     ",
								R.drawable.recorde_short);
					} else {
						final String msgid = AllUtils.getId();
						ChatMessage msg = getSendmsg(voiceFilePath + "|"
								+ timeLong, 3, action,
								msgid);
						File file = new File(voiceFilePath);
						// An empty or failed file is under 2 bytes; a path of "" also has length
						// 0. The microphone permission toast is shown instead of sending.
						if (file.length() < 2) {
							if (timer != null) {
								timer.cancel();
							}
							ToastUtil.showToast(this, "请打开录音话筒权限");
							break;
						}
						// As with text, the row is stored before the upload so progress and send
						// status can find it by msgId.
						insertDb(msg);
						doUpload(voiceFilePath, "amr", msg.getMsgId(),
								3, action, timeLong + "",
								toId);
						resetScroll();
					}

				}
				// Cancelling here stops the 59-second task from sending the same recording again.
				if (timer != null) {
					timer.cancel();
				}
			} else if (2 == event.getAction()) {
				// ACTION_MOVE: a drag more than 50 px upward from the start point (for example,
				// from y=400 to y=340) switches the popup to cancel. Recording continues until
				// release, but sendFlag is false so nothing is sent.
				speak.setText("按住说话");
				endX = event.getX();
				endY = event.getY();
				if (endY - startY < -50) {
					updateStatus("松开手指  取消发送", R.drawable.recorde_cancle);
					sendFlag = false;
					isRecording = false;
					if (timer != null) {
						timer.cancel();
					}

				}
			}
			break;
		}
		// Every touch is also passed to the activity's own touch handling.
		return super.onTouchEvent(event);
	}

	// 录音

	private MediaRecorder mRecorder; // 录音器

	/**
	 * Asks for transient voice-call audio focus. A result of 1 means it was granted. On success it
	 * plays a tip sound, records the start time, and records AMR-NB into a new timestamped file
	 * under Constant.VOICE_DIR. A failure releases the recorder and leaves the returned path as
	 * "".
	 */
	@SuppressLint("InlinedApi")
	private String startRecord() {
		int result = audioManager.requestAudioFocus(afChangeListener,
				AudioManager.STREAM_VOICE_CALL,
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
		String path = "";
		if (result == 1) {
			AllUtils.playVoice(this, getAssets(), "tip.wav");
			startTime = System.currentTimeMillis();
			try {
				File recordFile = new File(Constant.VOICE_DIR, String.valueOf(System
						.currentTimeMillis()) + ".amr");
				recordFile.createNewFile();
				// A recorder left over from an earlier attempt is released before a new one is
				// made.
				if (mRecorder != null) {
					mRecorder.release();
				}
				mRecorder = new MediaRecorder();
				mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				mRecorder.setOutputFile(recordFile.getAbsolutePath());
				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				mRecorder.prepare();
				mRecorder.start();
				path = recordFile.getAbsolutePath();
			} catch (IOException e) {
				releaseRecorder();
			} catch (Exception e) {
				releaseRecorder();
			}
		}
		return path;
	}

	/**
	 * Releases the recorder and nulls it, so stopRecorde and startRecord see that none is active.
	 */
	private void releaseRecorder() {
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * endTime is stamped before stopping so the length calculation in onTouch uses the release
	 * moment. Focus is returned even when no recorder exists.
	 */
	private void stopRecorde() {

		try {
			endTime = System.currentTimeMillis();
			audioManager.abandonAudioFocus(afChangeListener);
			if (mRecorder != null) {
				mRecorder.stop();
				mRecorder.release();
				mRecorder = null;
			}
		} catch (Exception e) {
			// stop() can throw, for example when it is called very soon after start. The recorder
			// is still released and the popup closed.
			releaseRecorder();
			if (pop != null && pop.isShowing()) {
				pop.dismiss();
			}
		}
	}

	/**
	 * The focus listener is empty, but the same instance is needed to request and then abandon
	 * focus.
	 */
	final AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChange) {

		}
	};

	/**
	 * Each call inflates a new popup centred on the root layout, closing any popup already
	 * showing.
	 */
	@SuppressLint("InlinedApi")
	@TargetApi(11)
	private void showPos(String text, int picId) {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
		popView = View.inflate(this, R.layout.pop_wind, null);
		popPic = (ImageView) popView.findViewById(R.id.iv_pop_pic);
		popPic.setImageResource(picId);
		popText = (TextView) popView.findViewById(R.id.tv_pop_text);
		popText.setText(text);
		pop = new PopupWindow(popView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, false);
		pop.setOutsideTouchable(true);
		pop.showAtLocation((View) this.findViewById(R.id.ll_root), Gravity.CENTER, 0,
				0);
	}

	/**
	 * Changes the open popup to the cancel image and the given text; it does nothing when no popup
	 * is showing.
	 */
	private void updateStatus(String text, int picId) {
		if (popPic != null && popText != null) {
			if (pop != null && pop.isShowing()) {
				popPic.setImageResource(R.drawable.recorde_cancle);
				popText.setText(text);
			}

		}
	}

	/**
	 * Request codes: 6 for the camera, 7 for the album picker.
	 */
	private static final int CODE_TAKE_PIC = 6;
	private int PHOTO_RESULT = 7;
	private String takeName = "take.jpg";

	/**
	 * Camera results are rotated and compressed, stored and uploaded as JPEG. Album results are
	 * processed by loading. A result from Constant.INTENT_FIRE_ACTION reloads the newest page.
	 * Every result, including a cancel, scrolls to the bottom.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String id = AllUtils.getId();
		if (requestCode == CODE_TAKE_PIC && resultCode == Activity.RESULT_OK) {

			File file = new File(Constant.IMG_DIR, takeName);

			String imagePath = file.getAbsolutePath();
			if (imagePath != null) {
				// The file name comes from the takeName that takePhoto set before starting the
				// camera.
				imagePath = roatePic(imagePath);
				ChatMessage msg = getSendmsg(imagePath,
						2, action, id);
				insertDb(msg);
				doUpload(imagePath, "jpg", id, 2, action,
						"", toId);
			}
		} else if (requestCode == PHOTO_RESULT
				&& resultCode == Activity.RESULT_OK) {
			loading();
		} else if (requestCode == Constant.INTENT_FIRE_ACTION && resultCode == Activity.RESULT_OK) {
			// FireContentAty burnt the message: show it as read
			freshData();
			adapter.notifyDataSetChanged();
		}
		resetScroll();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Copies the selected paths first, so the background loop is not affected if Bimp.drr changes
	 * later. Each processed path is posted to the handler as message 11, because storing and
	 * uploading touch views.
	 */
	public void loading() {
		final ArrayList<String> paths = new ArrayList<String>(Bimp.drr);
		BaseApplication.executors.submit(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < paths.size(); i++) {
					String path;
					Message message = handler.obtainMessage();
					message.what = 11;
					// GIF files are sent as they are with arg1 1, so the upload uses the "gif"
					// extension. Other images are rotated, compressed and marked arg1 0 for JPEG.
					if (ImageType.GIF == ImageUtil.getImageType(new File(paths.get(i)))) {
						path = paths.get(i);
						message.arg1 = 1;
					} else {// 否则按角度旋转并压缩
						path = roatePic(paths.get(i));
						message.arg1 = 0;

					}
					message.obj = path;
					handler.sendMessage(message);
					Logs.d(this.getClass(), "图片压缩完毕");
				}
			}
		});
	}

	/**
	 * A timestamped file name gives each capture its own output file under Constant.IMG_DIR.
	 */
	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		takeName = System.currentTimeMillis() + "take.jpg";
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Constant.IMG_DIR, takeName)));
		startActivityForResult(intent, CODE_TAKE_PIC);
	}

	/**
	 * Created on the main thread with the activity, so background work reaches the UI through it.
	 * Codes: 10 ends the pull refresh, 11 sends a picked image, 22 sends a voice message at the
	 * 59-second limit, 33 redraws after upload progress.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				listView.onPullDownRefreshComplete();

				break;
			case 11:
				String path = (String) msg.obj;
				final String id = AllUtils.getId();
				if (!TextUtils.isEmpty(path)) {
					ChatMessage mg = getSendmsg(path, 2,
							action, id);
					insertDb(mg);
					if (msg.arg1 == 1) {
						doUpload(path, "gif", id, 2,
								action, "", toId);
					} else {
						doUpload(path, "jpg", id, 2,
								action, "", toId);
					}
				}
				break;

			// Clears the recording flags before stopping, so the later ACTION_UP finds sendFlag
			// false and does not send again.
			case 22:
				isRecording = false;
				sendFlag = false;
				speak.setText("按住说话");
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				}
				stopRecorde();
				String msgid = (String) msg.obj;
				if (!TextUtils.isEmpty(voiceFilePath)) {
					ChatMessage mg = getSendmsg(voiceFilePath + "|" + timeLong,
							3, action, msgid);
					insertDb(mg);
					doUpload(voiceFilePath, "amr", msgid, 3,
							action, timeLong + "", toId);
					resetScroll();
				}
				break;
			case 33:
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	// 图片压缩
	private String roatePic(String path) {
		// Falls back to the original path when the image cannot be decoded.
		String str = path;
		Bitmap bm = Bimp.revitionImageSize(path);
		if (bm != null) {
			int degree = AllUtils.readPictureDegree(path);
			Bitmap bitmap = AllUtils.rotaingImageView(degree, bm);
			str = AllUtils.compressHeadPhoto(bitmap);
		}
		return str;
	}

	/**
	 * Reacts to broadcasts registered in registerBoradcastReceiver, dispatching on the intent
	 * action.
	 */
	class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Video content is stored as "imagePath,videoPath". The thumbnail is uploaded, with
			// the video path passed as extra so doUpload appends the MP4 bytes.
			if (Action.VIDEO_RECORDER.equals(intent.getAction())) {
				String path = intent.getStringExtra("path");
				String imagePath = intent.getStringExtra("imagePath");
				String id = AllUtils.getId();
				ChatMessage msg = getSendmsg(imagePath + "," + path,
						4, action, id);
				insertDb(msg);
				doUpload(imagePath, "jpg", id, 4,
						action, path, toId);
			} else if ("conmod".equals(intent.getAction())) {// 修改名字/头像
				// Profile changes apply only to direct chats with the matching user: mtype 1
				// updates the avatar URL and mtype 2 updates the title.
				String ywid = intent.getStringExtra("ywid");
				if (!"gmsg".equals(action)
						&& toId.equals(ywid)) {
					int mtype = intent.getIntExtra("mtype", 0);
					int isgroup = intent.getIntExtra("isgroup", 0);
					String text = intent.getStringExtra("text");
					if (mtype == 1) {
						toUrl = text;
						if (isgroup != 1) {
							adapter.setToUrl(toUrl);
							adapter.notifyDataSetChanged();
						}
					} else if (mtype == 2) {
						toName = text;
						tvTo.setText(toName);
					}
				}
			} else if ("resendmsg".equals(intent.getAction())) {
				// Only type 1 resends, using the list position and message carried in the intent.
				int type = intent.getIntExtra("type", 0);
				if (type == 1) {
					int positon = intent.getIntExtra("position", 0);
					ChatMessage msg = intent.getParcelableExtra("msgbean");
					reSend(msg, positon);
				}
			} else if (intent.getAction().equals("sendtimeout")) {
				Logs.d("sendfiaurle", "收到发送超时广播");
				// Stored failures are counted first; when no row changed, the list is left alone.
				int row = dao.updateSendFailure();
				listView.setPullRefreshEnabled(true);
				if (row > 0) {
					// 20秒之前的只标记状态
					long curTime = System.currentTimeMillis()
							- 20000L;
					// Only items still sending (status 1) and created more than 20 s ago become
					// failed (status 2). For example, at 100000 ms an item created at 70000 ms is
					// marked, while one created at 85000 ms is not.
					for (int i = 0; i < msgList.size(); i++) {
						if (msgList.get(i).getCreateTime() < curTime) {
							if (msgList.get(i).getSendStatus() == 1) {
								msgList.get(i).setSendStatus(2);
							}
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					return;
				}
			} else if (intent.getAction().equals(
					"receivesuccess")) {// 接收到消息

				// 一处用于接收消息广播增加消息
				int type = intent.getIntExtra("type",
						1);
				// pem == 1 makes the screen re-read the posting permission after updating
				// messages.
				int pem = intent.getIntExtra("pem", 0);

				listView.setPullRefreshEnabled(true);
				// Rows are read with an offset of count-20 and a limit of count.
				if (type == 1) {
					int count = dao.getTotalNum(toId);
					ArrayList<ChatMessage> msgs = dao.getList(toId, count - 20,
							count);
					if (msgs != null) {
						int last = listView.getRefreshableView()
								.getLastVisiblePosition();
						// If the user is at the bottom, the newest page replaces the list and
						// stays pinned. Otherwise only the newest stored message is appended, the
						// list stops auto-scrolling, and the bubble counts new arrivals, for
						// example 3 after three broadcasts.
						if (last == msgList.size() - 1) {
							msgList.clear();
							msgList.addAll(msgs);
							adapter.notifyDataSetChanged();
							listView.getRefreshableView()
									.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
							tips.setVisibility(View.GONE);
							unreadCount = 0;
						} else {
							ChatMessage msg = dao
									.getLastGroupChatMessage(toId);
							msgList.add(msg);
							adapter.notifyDataSetChanged();
							unreadCount += 1;
							listView.getRefreshableView()
									.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);

							tips.setText(unreadCount + "");
							tips.setVisibility(View.VISIBLE);
						}
					}
				}
				if (pem == 1) {
					initCanSend();
				}

			} else if (intent.getAction().equals("chatsendok")) {
				listView.setPullRefreshEnabled(true);
				String msgid = intent.getStringExtra("msgid");
				long time = intent.getLongExtra("time",
						System.currentTimeMillis());
				// Searches from the end, where recent sends sit, and stops at the first match. It
				// sets status 0 and the broadcast time, defaulting to now.
				for (int i = msgList.size() - 1; i >= 0; i--) {
					if (msgid.equals(msgList.get(i).getMsgId())) {
						msgList.get(i).setSendStatus(0);
						msgList.get(i).setCreateTime(time);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			} else if (intent.getAction().equals("chatsenderror")) {
				ToastUtil.showToast(ChatActivity.this, "发送失败");
			}
		}
	}

	/**
	 * Retries only when posting is allowed and the network is up. It marks position pos as sending
	 * in both the list and the store. Content that still starts with the external storage path is
	 * uploaded again; anything else is sent directly.
	 */
	public void reSend(ChatMessage msg, int pos) {
		if (!hasPem) {
			ToastUtil.showToast(BaseApplication.appContext, "您已经被T出该群,不能发消息");
			return;
		}

		if (AllUtils.isNetWorkAvaiable(this)) {
			msgList.get(pos).setSendStatus(1);

			adapter.notifyDataSetChanged();
			dao.updateSendStatus(1, msgList.get(pos).getMsgId());
			String content = msg.getContent();
			String extraVurl = msg.getExtraVoiceUrl();
			String extraIurl = msg.getExtraImgUrl();
			msg.setD2d("0");
			// 已上传过的文件使用远程地址
			if (!TextUtils.isEmpty(extraVurl)
					&& msg.getMessageTpye() == 3) {
				// Keeps the original duration: "localpath|12" becomes "remoteurl|12".
				msg.setContent(extraVurl + "|" + msg.getContent().split("[|]")[1]);
			} else if (!TextUtils.isEmpty(extraIurl)
					&& msg.getMessageTpye() == 2) {
				msg.setContent(extraIurl);
			}
			// 再次上传
			if (content != null
					&& content.startsWith(Environment
							.getExternalStorageDirectory().getAbsolutePath())) {
				// Voice content "path|secs" is split on the pipe; a missing duration defaults to
				// "1".
				if (3 == msg.getMessageTpye()) {
					String[] arr = content.split("[|]");
					doUpload(arr[0], "amr", msg.getMsgId(),
							3, action,
							(arr.length > 1 ? arr[1] : "1"), toId);
				} else if (4 == msg.getMessageTpye()) {
					// Video content "image,video" uploads the image and passes the video path as
					// extra; content without a comma is not resent.
					if (content.contains(",")) {
						String[] s = content.split(",");
						doUpload(s[0],
								"jpg",
								msg.getMsgId(),
								4,
								action,
								(s.length > 1 ? content
										.split(",")[1] : ""), toId);
					}
				} else {
					if (ImageType.GIF == ImageUtil.getImageType(new File(content))){
						doUpload(content, "gif", msg.getMsgId(),
								2, action, "", toId);
					}else{
						doUpload(content, "jpg", msg.getMsgId(),
								2, action, "", toId);
					}
				}
			}
			// 直接发送
			else {
				// Content here is either plain text or a remote URL, so no upload is needed.
				String json = JsonUtils.getSendMsgJson(msg);
				ConManager.send(json);
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * Filters by substring whenever the search text changes. Once a filter has been applied, later
	 * searches run over the saved full list in tempList; before that they run over msgList.
	 * Clearing the text restores the full list. When nothing matches, the current view stays and a
	 * toast is shown.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		searchList.clear();
		final String text = s.toString().trim();
		if (!TextUtils.isEmpty(text)) {
			for (ChatMessage chatmsg : tempList.size() > 0 ? tempList : msgList) {
				if (chatmsg.getContent().contains(text)) {
					searchList.add(chatmsg);
				}
			}
			if (searchList.size() > 0) {
				// The full list is saved only once, so narrowing a search cannot overwrite it with
				// an already filtered list.
				if (tempList.size() == 0) {
					tempList.addAll(msgList);
				}
				msgList.clear();
				msgList.addAll(searchList);
				adapter.notifyDataSetChanged();
			} else {
				ToastUtil.showToast(this, "没有符合条件的结果");
			}
		} else if (tempList.size() > 0) {
			msgList.clear();
			msgList.addAll(tempList);
			tempList.clear();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Prepends the next older page. For example, with 50 stored and 20 shown, start is 10 and end
	 * is 20. With 30 stored, start is -10, so end becomes 10 and start becomes 0. With 20 stored,
	 * end becomes 0, nothing comes back, and pull-down is disabled.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		listView.getRefreshableView().setTranscriptMode(
				ListView.TRANSCRIPT_MODE_DISABLED);
		coutn = dao.getTotalNum(toId);
		end = 20;
		start = coutn - msgList.size() - 20;
		if (start < 0) {
			end = start + 20;
			start = 0;
		}
		if (end < 0) {
			end = 0;
		}
		ArrayList<ChatMessage> list = dao.getList(toId, start, end);
		if (list != null && list.size() > 0) {
			msgList.addAll(0, list);
			adapter.notifyDataSetChanged();
			// Keeps the row that was at the top in view by selecting the first of the old rows 20
			// px from the top.
			listView.getRefreshableView().setSelectionFromTop(list.size(), 20);
		} else {
			listView.setPullRefreshEnabled(false);
			ToastUtil.showToast(this, "已没有历史数据");
		}
		// Finishing the refresh is posted rather than called directly, so the list finishes its
		// current update before the refresh ends.
		handler.sendEmptyMessage(10);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	/**
	 * 上传文件(语音/图片/视频),成功后发送消息
	 */
	private void doUpload(final String file, final String ext,
			final String msgid, final int type, final String act,
			final String extra, final String to) {
		// A video (type 4) also needs the video path in extra. The request body is written in this
		// order: uid, extension, file bytes, msgid. Videos append "2", "mp4" and the video bytes.
		// When the upload answers with a URL that is neither empty nor "/", the message is resent
		// with that URL and the URL is stored against msgid.
		if (TextUtils.isEmpty(file) || (type == 4 && TextUtils.isEmpty(extra))) {
			ToastUtil.showToast(this, "文件地址出错，请重试");
			return;
		} else {
			try {
				if (hasPem) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					baos.write(PFOutPutStream.writeString(sp.getString("uid",
							"")));
					String fileName = ext;
					baos.write(PFOutPutStream.writeString(fileName));
					byte[] data = AllUtils.getBytesFromFile(new File(file));
					baos.write(PFOutPutStream.writeByteStream(data));
					baos.write(PFOutPutStream.writeString(msgid));
					if (type == 4) {
						baos.write(PFOutPutStream.writeString("2"));
						baos.write(PFOutPutStream.writeString("mp4"));
						byte[] vd = AllUtils.getBytesFromFile(new File(extra));
						baos.write(PFOutPutStream.writeByteStream(vd));
					}
					new UploadServer(new DataServiceResponder() {
						@Override
						public void onResult(DataServiceResult result) {
							// Voice keeps its duration as "url|seconds" from extra. Images and
							// videos send only the URL.
							String uploadResultUrl = (String) result.result;
							if (!TextUtils.isEmpty(uploadResultUrl)
									&& !"/".equals(uploadResultUrl)) {
								// 语音文件
								if (type == 3) {
									msgtpye = 3;
									ChatMessage msg = getSendmsgAsy(
											uploadResultUrl + "|" + extra,
											type, act, msgid, to);
									String json = JsonUtils
											.getSendMsgJson(msg);
									ConManager.send(json);
									dao.updateExtraVoice(uploadResultUrl,
											msgid);
								}
								// 图片
								else if (type == 2) {
									msgtpye = 2;
									ChatMessage msg = getSendmsgAsy(
											uploadResultUrl, type, act,
											msgid, to);
									String json = JsonUtils
											.getSendMsgJson(msg);
									ConManager.send(json);
									dao.updateExtraImg(uploadResultUrl, msgid);
								}
								// MP4
								else if (type == 4) {
									msgtpye = 4;
									ChatMessage msg = getSendmsgAsy(
											uploadResultUrl, type, act,
											msgid, to);
									String json = JsonUtils
											.getSendMsgJson(msg);
									ConManager.send(json);
									dao.updateExtraImg(uploadResultUrl, msgid);
								}
							}
						}

						@Override
						public void onFailure() {

						}
					}, baos.toByteArray(), "upload.action", this, type,
							new UploadProgress() {
								public void transferred(float progress,
										float max) {
									// Whole-number percentage rendered from a double. For example,
									// 512 of 2048 gives "25.0%" and 100 of 300 gives "34.0%".
									String x = Math.ceil((progress / max) * 100)
											+ "%";
									if (type == 2
											|| type == 4) {
										for (int i = msgList.size() - 1; i >= 0; i--) {
											if (msgList.get(i).getMsgId()
													.equals(msgid)) {
												msgList.get(i).setProgress(x);
												// Progress is shown only for images and videos. It
												// updates the matching item and asks the handler for
												// a redraw, since the callback may run off the UI
												// thread.
												handler.sendEmptyMessage(33);
												return;
											}
										}
									}
								}
							}).execute();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private SensorManager sm;
	private Sensor mSensor;

	/**
	 * Events are ignored while wired headphones are in. A reading of 0 means something is close to
	 * the sensor.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.values == null){
			return;
		}
		if(event.sensor.getType() != Sensor.TYPE_PROXIMITY
									|| audioManager.isWiredHeadsetOn()){
			return;
		}
		float distance = event.values[0];
		if (distance == 0.0) {
			setSpeakerphoneOn(false);
		} else {
			setSpeakerphoneOn(true);// 打开扬声器
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * Moving away undoes the earpiece mode only if it was entered: it restores the speaker and
	 * normal mode and releases the lock. Moving close switches to the earpiece only while a voice
	 * message is playing, saving the mode preference and turning the screen off through the
	 * proximity lock.
	 */
	private void setSpeakerphoneOn(boolean isFar) {
		if (isFar) {
			if (isloack) {
				// 切换到外放
				audioManager.setSpeakerphoneOn(true); // 使用扬声器播放
				audioManager.setMode(AudioManager.MODE_NORMAL);
				isloack = false;
				ToastUtil.showToastChat(this);
				wakeLock.setReferenceCounted(false);
				wakeLock.release(); // 释放

			}
		} else {// 听筒
			if (adapter.isPlaying()) {
				isloack = true;
				setSp("showplayermode", false);
				audioManager.setSpeakerphoneOn(false);// 关闭扬声器
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				// The isHeld check stops repeated near readings from stacking acquires.
				if (!wakeLock.isHeld()) {
					wakeLock.acquire();
				}

			}
		}
	}
}
