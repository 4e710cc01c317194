/*
 * Runs a consultation group chat screen. It reads the chat partner, conversation and question
 * details from the launching intent, loads the newest page of stored messages from ChatMessageDao
 * into msgList, and shows them through ChatAdapter. Text is stored and then sent over ConManager
 * right away. Photos and voice clips are stored with their local path first, then uploaded; the
 * upload callback sends the server URL and records it in the DAO. Broadcast actions and Handler
 * messages bring send results, incoming messages, timer events and background image work back onto
 * the UI thread, and each of them refreshes the same msgList. A proximity sensor switches voice
 * playback between speaker and earpiece.
 */
package com.galberix.jdyg.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.component.utils.ImageUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.ChatAdapter;
import com.galberix.jdyg.adapter.ViewPagerAdapter;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.ChatMessage;
import com.galberix.jdyg.bean.Conversation;
import com.galberix.jdyg.bean.DepartQuestionBean;
import com.galberix.jdyg.common.views.ExpressionView;
import com.galberix.jdyg.conn.ConManager;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.constant.ServerHost;
import com.galberix.jdyg.db.dao.ChatMessageDao;
import com.galberix.jdyg.db.dao.ConversationDao;
import com.galberix.jdyg.emjoy.EmojiUtils;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.malbum.Bimp;
import com.galberix.jdyg.malbum.PicsActivity;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.CancleGroupServer;
import com.galberix.jdyg.server.QueryQuestionForMidServer;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.DynamicUtil;
import com.galberix.jdyg.util.ExParser;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.SendTimeOutUtil;
import com.galberix.jdyg.util.StringUtil;
import com.galberix.jdyg.util.ToastUtil;
import com.galberix.jdyg.view.ViewPagerSimpleIndicatorView;
import com.galberix.jdyg.view.ptrf.PullToRefreshBase;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天页面
 */
public class ConsultationAty extends BaseActivity implements
		View.OnClickListener, BaseDataService.DataServiceResponder, View.OnTouchListener,
		TextWatcher, PullToRefreshBase.OnRefreshListener<ListView>, SensorEventListener{

	/**
	 * Icon of the recording popup; showPos sets it and updateStatus changes it while the finger
	 * slides up to cancel.
	 */
	private ImageView popPic;

	private TextView popText;

	/**
	 * Pull-to-refresh list; pulling down loads older pages of stored messages in front of msgList.
	 */
	private PullToRefreshListView listView;
	private ChatAdapter adapter;

	private EditText edtsendms;
	private TextView btnsend;
	/**
	 * Backs the adapter; every refresh path clears and refills this same instance or appends to
	 * it, so the adapter always sees the current contents.
	 */
	private ArrayList<ChatMessage> msgList;
	/**
	 * Holds the full message list while a search filter is shown in msgList; empty means no filter
	 * is active.
	 */
	private ArrayList<ChatMessage> tempList;
	/**
	 * Search matches rebuilt on every change of the search text.
	 */
	private ArrayList<ChatMessage> searchList;
	private EditText search;
	
	
	private ImageButton record;
	private Button speak;
	private ImageButton key;

	private ImageButton add;

	private LinearLayout erea;

	/**
	 * Created in initView; initData and initCanSend both use it, so initView must run before them.
	 */
	private ChatMessageDao dao;
	private LinearLayout llSendContent;

	private TextView take;
	private TextView album;
	private PopupWindow pop;
	/**
	 * Popup that shows the question summary below the header; it is created anew on each
	 * showQuestion call.
	 */
	private PopupWindow questionPop;
	
	/**
	 * Popup offering to leave or dissolve the consultation, created by showOffline.
	 */
	private PopupWindow offlinePop;
	private RelativeLayout questionLayout;
	/**
	 * Inflated question layout; its content view is wired back to onClick so that tapping it
	 * closes the popup.
	 */
	private View questionView; 

	public static final String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * 录音路径
	 */
	private String voiceFilePath;

	/**
	 * 录音时长
	 */
	private long timeLong;

	/**
	 * Send permission for this chat, read from the DAO in initCanSend; when false, text is stored
	 * locally with status 2 and not sent.
	 */
	private boolean hasPem = true;

	private Bitmap photo;

	/**
	 * Regenerated with a timestamp prefix by takePhoto; onActivityResult rebuilds the photo file
	 * from this name, so it must not change between the two.
	 */
	private String takeName = "take.jpg";

	/**
	 * Request code for the camera result, handled in onActivityResult.
	 */
	private static final int CODE_TAKE_PIC = 6;

	private String gurl;

	private String fromId;

	private String toId;

	private MessageReceiver msgReceiver;

	/**
	 * Counts incoming messages that arrived while the list was not scrolled to the bottom; the
	 * tips badge shows it, and scrolling to the end or tapping the badge resets it.
	 */
	private int unreadCount = 0;

	private String toUrl;

	private String action;

	/**
	 * Cleared when the finger slides up or the 59-second auto-send fires, so that the following
	 * ACTION_UP does not send the clip a second time.
	 */
	private boolean sendFlag = true;
	/**
	 * Set in startRecord and stopRecorde; their difference in whole seconds becomes the clip
	 * length.
	 */
	private long startTime = 0;

	private long endTime = 0;

	private ConversationDao conversationDao;

	private Conversation conversation;
	private int msgtpye;

	/**
	 * Request code for the multi-picture album picker; its result triggers loading().
	 */
	private int PHOTO_RESULT = 7;

	private TextView tvTo;

	/**
	 * Touch start of the talk button, compared with the move position to detect a slide up that
	 * cancels.
	 */
	float startX = 0;

	float startY = 0;

	float endX = 0;

	float endY = 0;

	private String relation;

	private String toName;
	/**
	 * 1 or 2 switches the screen to search mode, which hides the input bar; any other value shows
	 * the input bar.
	 */
	private int fromType = 0;

	/**
	 * True only while the talk button is held and the clip has not been cancelled; the 59-second
	 * timer sends the clip only while this is still true.
	 */
	private boolean isRecording = false;

	
	/**
	 * start, end and pageCount define the window passed to dao.getList when pages are loaded;
	 * coutn caches the total stored for this chat.
	 */
	private int start = 0;
	private int coutn = 0;
	private int pageCount = 20;
	private int end = 0;
	
	private AudioManager audioManager;
	private String cId;
	private TextView tips;
	
	private MediaRecorder mRecorder;
	
	private SensorManager sm;
	private Sensor mSensor;
	
	private ImageButton expr;
	/**
	 * Stamped onto outgoing messages as their extra type; 1 in normal mode and 2 after one of the
	 * image, text or voice options in the add area is picked, until the add button resets it.
	 */
	private int exType;
	
	private ExpressionView expInfo;
	private ImageButton jianpan1;
	private ViewPager vpExpression;
	private ViewPagerSimpleIndicatorView dotContainer;
	private ViewPagerAdapter exAdapters;
	private List<View> exList;
	
	/**
	 * Question shown in the header area; it comes from the intent or is rebuilt in handler case 1
	 * from the server reply.
	 */
	private DepartQuestionBean bean;
	
	/**
	 * Id of the consultation, sent with each message and used to query, leave or delete the
	 * consultation.
	 */
	private String mId;
	
	/**
	 * True while one of the options that set exType to 2 is active; the add button then exits that
	 * mode instead of opening the add area.
	 */
	private boolean isfire = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consultation);
		gurl = getIntent().getStringExtra("gurl");
		fromType = getIntent().getIntExtra("type", 0);
		bean =  (DepartQuestionBean) getIntent().getSerializableExtra("bean");
		toUrl = getIntent().getStringExtra("tourl");
		relation = getIntent().getStringExtra("relation");
		cId = getIntent().getStringExtra("cId");
		mId = getIntent().getStringExtra("mId");
		if(StringUtil.isEmpty(mId) && bean != null){
			mId = bean.getMid() + "";
		}
		initFirst();//初始化
		initView();
		initData();
		initQuestion(bean);
		initCanSend();
	}
	
	private void initFirst(){
		// A proximity screen-off wake lock, acquired only while voice plays through the earpiece
		// (see setSpeakerphoneOn) and released in onDestroy.
		powerManager = ((PowerManager)getSystemService("power"));
        wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "MyPower");
		// Starts the send timeout timer, which is stopped in onDestroy; it is expected to raise
		// the sendtimeout broadcast handled below.
		SendTimeOutUtil.getInstance(getApplicationContext()).runTimer();
		msgList = new ArrayList<ChatMessage>();
		tempList = new ArrayList<ChatMessage>();
		searchList = new ArrayList<ChatMessage>();
	}
	
	private void initCanSend(){
		// Queried for the partner and the own uid from preferences, with an empty string when no
		// uid is stored.
		hasPem = dao.getPemission(toId, sp.getString("uid", ""));
	}

	/**
	 * Shows the question in three ways: from a bean passed in, from a server query when only mId
	 * is known (the view is shown now and filled later by handler case 1), or hidden when neither
	 * is present.
	 */
	private void initQuestion(DepartQuestionBean meD2DListBean) {
		if(meD2DListBean != null){
			questionLayout.setVisibility(View.VISIBLE);
			TextView name = (TextView) questionLayout.findViewById(R.id.activity_consultation_question_d2d_name);
			TextView title = (TextView) questionLayout.findViewById(R.id.activity_consultation_question_d2d_title);
			TextView time = (TextView) questionLayout.findViewById(R.id.activity_consultation_question_d2d_time);
			name.setText(meD2DListBean.getNickname());
			time.setText(meD2DListBean.getCtimeStr());
			title.setText(meD2DListBean.getTitle());
		} else if(!StringUtil.isEmpty(mId)){
			questionLayout.setVisibility(View.VISIBLE);
			initData(mId,conversation);
		} else {
			questionLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds the request body by writing uid and mid one after the other through PFOutPutStream.
	 * The reply arrives in onResult under the queryOfficesMeeting action and is passed to the
	 * handler; an IOException while writing the body only logs, and then no request is sent.
	 */
	private void initData(String mid, Conversation conversation) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "0")));
			baos.write(PFOutPutStream.writeString(mid + ""));
			new QueryQuestionForMidServer(this, baos.toByteArray(), "queryOfficesMeeting.action", this, conversation).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开会诊聊天页面
	 */
	public static void launch(Context context, String toId, String toName,
			Conversation con, String action, int type, String fromId) {
		// Sets only the ids, names, conversation, action and type; gurl, tourl, mId and bean stay
		// absent, so the question area depends on what the conversation provides. If an existing
		// instance receives this intent, onNewIntent reloads the data from it.
		Intent intent = new Intent(context, ConsultationAty.class);
		intent.putExtra("fromid", fromId);
		intent.putExtra("toid", toId);
		intent.putExtra("conversation", con);
		intent.putExtra("toname", toName);
		intent.putExtra("action", action);
		intent.putExtra("type", type);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * A conversation without a self id is replaced by a new one built from the current fields, and
	 * the question bean's values are copied in when a bean is present. A conversation without a
	 * conId is then passed to addOrGetId with the own and partner ids.
	 */
	private void initConversation() {
		conversationDao = new ConversationDao();
		if (TextUtils.isEmpty(conversation.getSlefId())) {
			conversation = new Conversation();
			conversation.setSlefId(sp.getString("uid", ""));
			conversation.setWithId(toId);
			conversation.setConType(action);
			conversation.setToName(toName);
			conversation.setToUserUrl(gurl);
			conversation.setShowNotify(false);
			conversation.setRefuse(1);
			if(bean != null){
				conversation.setMID(mId + "");
				conversation.setALLUCOUNT(bean.getAllucount() + "");
				conversation.setCTIME(bean.getCtime() + "");
				conversation.setCTIMESTR(bean.getCtimeStr() + "");
				conversation.setISCREATE(bean.getIscreate() + "");
				conversation.setNICKNAME(bean.getNickname() + "");
				conversation.setOFFICESNAME(bean.getOfficesname() + "");
				conversation.setSUMMARY(bean.getSummary() + "");
				conversation.setTITLE(bean.getTitle() + "");
				conversation.setTODAYUCOUNT(bean.getTodayucount() + "");
				conversation.setYWID(bean.getYwid() + "");
				conversation.setV(bean.getV() + "");
				conversation.setUTYPES(bean.getUtypes() + "");
				conversation.setUTIME(bean.getUtime() + "");
			}
			conversation.setExtraType(Constant.EXTRA_TYPE_D2D);
			conversation.setToUserUrl(gurl);
		}
		if (TextUtils.isEmpty(conversation.getConId())) {
			conversationDao.addOrGetId(conversation, fromId, toId);
		}
	}

	/**
	 * 初始化界面
	 */
	public void initView() {
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		tips = (TextView) findViewById(R.id.tv_tips);
		tips.setOnClickListener(this);
		jianpan1 = (ImageButton) findViewById(R.id.ibt_jianpan1);
		jianpan1.setOnClickListener(this);
		vpExpression = (ViewPager) findViewById(R.id.vp_chat_expression);
		dotContainer = (ViewPagerSimpleIndicatorView) findViewById(R.id.vpdv_chat_dot_bar);
		questionLayout = (RelativeLayout) findViewById(R.id.activity_consultation_question_layout);
		
		search = (EditText) findViewById(R.id.et_search);
		btnsend = (TextView) findViewById(R.id.tv_send);// 发送按钮
		btnsend.setOnClickListener(this);

		edtsendms = (EditText) findViewById(R.id.et_content);
		edtsendms.setFocusable(true);
		edtsendms.setFocusableInTouchMode(true);
		edtsendms.requestFocus();
		expInfo = (ExpressionView) findViewById(R.id.ll_expression_view);
		expInfo.setEdit(edtsendms);
		edtsendms.setOnClickListener(this);
		
		questionLayout.setOnClickListener(this);
		
		listView = (PullToRefreshListView) findViewById(R.id.chatlistview);// 初始化listview
		// Any touch on the message list hides the keyboard and the add and emoji panels; returning
		// false lets the list still scroll and handle clicks.
		listView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						closeKey();
						erea.setVisibility(View.GONE);
						expInfo.setVisibility(View.GONE);
						return false;
					}
				});
		listView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,int scrollState) {
						if (scrollState == SCROLL_STATE_IDLE) {
							// The badge is cleared only after scrolling stops with the last
							// message visible.
							if (view.getLastVisiblePosition() == msgList.size() - 1) {
								tips.setVisibility(View.GONE);
								unreadCount = 0;
							}
						}
					}
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
					}
				});
		// An empty drawable as selector, so tapped rows get no highlight.
		listView.getRefreshableView().setSelector(new BitmapDrawable());
		// The same field is reused for four buttons only to register the click listener; after
		// these lines it refers to the voice option.
		album = (TextView) findViewById(R.id.ibt_album);
		album.setOnClickListener(this);
		album = (TextView) findViewById(R.id.ibt_image);
		album.setOnClickListener(this);
		album = (TextView) findViewById(R.id.ibt_text);
		album.setOnClickListener(this);
		album = (TextView) findViewById(R.id.ibt_voice);
		album.setOnClickListener(this);
		
		take = (TextView) findViewById(R.id.ibt_paizhao);
		take.setOnClickListener(this);
		expr = (ImageButton) findViewById(R.id.ibt_biaoqing);
		expr.setOnClickListener(this);
		key = (ImageButton) findViewById(R.id.ibt_jianpan);
		key.setOnClickListener(this);

		record = (ImageButton) findViewById(R.id.ibt_record);// 录音按钮

		record.setOnClickListener(this);
		add = (ImageButton) findViewById(R.id.ibt_tianjia);// 加号按钮
		add.setOnClickListener(this);

		erea = (LinearLayout) findViewById(R.id.ll_add_erea);// 加号展开区域
		speak = (Button) findViewById(R.id.btn_speak);// 按住说话按钮

		speak.setOnTouchListener(this);// 监听按住说话的动作

		llSendContent = (LinearLayout) findViewById(R.id.ll_send_content);
		// Search mode: the activity's own TextWatcher filters the list, and the input bar is
		// hidden.
		if (fromType == 1|| fromType == 2) {
			search.setVisibility(View.VISIBLE);
			search.addTextChangedListener(this);
			llSendContent.setVisibility(View.GONE);
		} else {
			search.setVisibility(View.GONE);
			llSendContent.setVisibility(View.VISIBLE);
		}

		edtsendms.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Swaps the record button for the send button as soon as the input holds any text,
				// and back again when it is empty.
				String content = edtsendms.getText().toString();
				if (content.length() > 0) {
					record.setVisibility(View.GONE);
					btnsend.setVisibility(View.VISIBLE);
				} else {
					record.setVisibility(View.VISIBLE);
					btnsend.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		msgReceiver = new MessageReceiver();
		// Needs msgReceiver from the line above; the receiver is unregistered in onDestroy.
		registerBoradcastReceiver();
		dao = new ChatMessageDao();
		listView.setPullRefreshEnabled(true);
		listView.setOnRefreshListener(this);
		listView.getRefreshableView().setDivider(null);
		// Makes new items scroll into view; the receiver switches this off while unread messages
		// wait, so the list does not jump.
		listView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		unreadCount = 0;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Replaces the stored intent so that initData reads the new extras, then recomputes the
		// send permission for the possibly new partner.
		setIntent(intent);
		initData();
		initCanSend();
		super.onNewIntent(intent);
	}

	public void initData() {
		toId = getIntent().getStringExtra("toid");// 获取对方id
		// Global id of the open chat, cleared in onDestroy.
		BaseApplication.curChatId = toId;
		conversation = (Conversation) getIntent().getSerializableExtra(
				"conversation");// 获取db里会话
		fromId = getIntent().getStringExtra("fromid");// 获取自己id
		toName = getIntent().getStringExtra("toname");// 获取对方名字
		action = getIntent().getStringExtra("action");
		

		// A group action gets the settings icon in the header; other actions get none.
		if ("gmsg".equals(action)) {
			initHeader(this, "D2D列表", toName,R.drawable.user_add, this);//显示群设置图标
		} else {
			initHeader(this, "D2D列表", toName,"", this);
		}
		initConversation();//初始化会话
		// Marks the whole chat read before the page is loaded, so the loaded messages carry the
		// read state.
		dao.updateAllUnReadStatus(toId);//置已读状态
		coutn = dao.getTotalNum(toId);
		end = pageCount;
		// Loads the newest page. Example: 35 stored gives start 15 and end 20; 12 stored gives
		// start -8, which becomes end 12 and start 0.
		start = coutn - pageCount;
		if (start < 0) {
			end = pageCount + start;
			start = 0;
		}
		msgList = dao.getList(toId, start, end);
		// When a cId extra is present, the last message of that id is put in front of the page.
		if (!StringUtil.isEmpty(cId)) {
			ChatMessage object = dao.getLastChatMessage(cId, toId);
			msgList.add(0, object);
		}
		exType = 1;
		
		adapter = new ChatAdapter(this, msgList,bean,toId);
		listView.getRefreshableView().setAdapter(adapter);
		// Jumps to the newest message once the adapter is set.
		listView.getRefreshableView().setSelection(msgList.size() - 1);
		// Restores the unsent draft saved in onPause, turning emoji codes back into smiley spans.
		String drft = conversationDao.getDraft(toId);
		if (!TextUtils.isEmpty(drft)) {
			edtsendms.setText(ExParser.getInstance(this).addSmileySpans(drft));
		}
	}

	/**
	 * 注册广播接收消息
	 */
	public void registerBoradcastReceiver() {
		// Listens for five actions: send success, send error, incoming message, resend request and
		// send timeout.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("chatsendok");
		myIntentFilter.addAction("chatsenderror");
		myIntentFilter.addAction("receivesuccess");
		myIntentFilter.addAction("resendmsg");
		myIntentFilter.addAction("sendtimeout");
		registerReceiver(msgReceiver, myIntentFilter);
	}

	/**
	 * Turns the chat broadcasts into list updates; it runs on the main thread, so it touches
	 * msgList and the adapter directly.
	 */
	class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction( ).equals("sendtimeout")){
				Logs.d("sendfiaurle", "收到发送超时广播");
				// Lets the DAO mark pending messages as failed; the visible page is reloaded only
				// when at least one row changed.
				int row = dao.updateSendFailure();
				listView.setPullRefreshEnabled(true);
				Logs.d("sendfiaurle", "row" + row);
				if(row > 0){
					int count = dao.getTotalNum(toId);
					// The list is replaced with this slice, so older pages loaded by pull-down are
					// dropped and the user has to load them again.
					ArrayList<ChatMessage> msgs = dao.getList(toId, count - 20, count);
					if(msgs != null && msgs.size() > 0){
						msgList.clear();
						msgList.addAll(msgs);
						adapter.notifyDataSetChanged();
					}
				}
			} else if("resendmsg".equals(intent.getAction())){
				if ("resendmsg".equals(intent.getAction())) {
					int type = intent.getIntExtra("type", 0);
					if (type == 1) {

					} else if (type == 2){
						int positon = intent.getIntExtra("position", 0);
						ChatMessage msg = (ChatMessage) intent.getParcelableExtra("msgbean");
						// The position in the broadcast may be out of date after refreshes or a
						// search; the resend goes ahead only when the message at that position
						// still matches.
						if (isListedMessage(msg, positon)) {
							reSend(msg, positon);
						}
					}
				}
			}else
			if (intent.getAction().equals("receivesuccess")) {
				int type = intent.getIntExtra("type", 1);
				int pem = intent.getIntExtra("pem", 0);
				listView.setPullRefreshEnabled(true);
				if (type == 1) {
					Logs.e("1条消息*************************");
					int count = dao.getTotalNum(toId);
					ArrayList<ChatMessage> msgs = dao.getList(toId, count - 10,
							count);
					// Appends only the newest stored message; msgs is used just to check that the
					// query returned a list.
					ChatMessage msg = dao.getLastChatMessage(toId);

					if (msgs != null) {
						msgList.add(msg);
						adapter.notifyDataSetChanged();
						// Compares the last visible index plus one with the new last index.
						// Example: 10 items with index 9 visible, then one added, gives 10 == 11 -
						// 1, so the list keeps following; otherwise the unread badge counts up and
						// following stops.
						int last = listView.getRefreshableView()
								.getLastVisiblePosition() + 1;
						Logs.d("lastvisible", last + "====" + msgList.size());
						if (last == msgList.size() - 1) {// 已滚动到最后一个
							listView.getRefreshableView().setTranscriptMode(
									ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
							tips.setVisibility(View.GONE);
							unreadCount = 0;
						} else {
							unreadCount++;
							listView.getRefreshableView().setTranscriptMode(
									ListView.TRANSCRIPT_MODE_DISABLED);
							tips.setText(unreadCount + "");
							tips.setVisibility(View.VISIBLE);
						}
					}
				} 
				// A pem flag of 1 means the permission may have changed, so it is read again from
				// the DAO.
				if (pem == 1) {
					initCanSend();
				}
			} else if (intent.getAction().equals("chatsendok")) {
				listView.setPullRefreshEnabled(true);
				// After a successful send, the last 20 stored messages replace the list so that
				// the stored send status shows up.
				int count = dao.getTotalNum(toId);
				ArrayList<ChatMessage> msgs = dao.getList(toId, count - 20,
						count);
				if (msgs != null && msgs.size() > 0) {
					msgList.clear();
					msgList.addAll(msgs);
					adapter.notifyDataSetChanged();
					listView.getRefreshableView().setTranscriptMode(
							ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				}
			} else if (intent.getAction().equals("chatsenderror")) {
				ToastUtil.showToast(ConsultationAty.this, "发送失败");
			}
		}
	}

	/**
	 * Returns true only if pos is inside msgList and the item there has a non-empty id and the
	 * same id, content, voice URL, image URL, recipient and type as msg; a null message or a bad
	 * position returns false.
	 */
	private boolean isListedMessage(ChatMessage msg, int pos) {
		if (msg == null || pos < 0 || pos >= msgList.size()) {
			return false;
		}
		ChatMessage listed = msgList.get(pos);
		return listed != null && !TextUtils.isEmpty(listed.getMsgId())
				&& TextUtils.equals(listed.getMsgId(), msg.getMsgId())
				&& TextUtils.equals(listed.getContent(), msg.getContent())
				&& TextUtils.equals(listed.getExtraVoiceUrl(), msg.getExtraVoiceUrl())
				&& TextUtils.equals(listed.getExtraImgUrl(), msg.getExtraImgUrl())
				&& TextUtils.equals(listed.getToUserId(), msg.getToUserId())
				&& listed.getMessageTpye() == msg.getMessageTpye();
	}

	/**
	 * Builds an outgoing message addressed to the current partner, with the conversation id set to
	 * toId and the d2d flag "1". The own id falls back to the stored uid when empty. The
	 * recipient's avatar URL is added only for the plain "msg" action.
	 */
	public ChatMessage getSendmsg(String text, int type, String action, String msgId) {
		ChatMessage sendMsg = new ChatMessage();
		sendMsg.setAction(action);
		if (TextUtils.isEmpty(fromId)) {
			fromId = sp.getString("uid", "");
		}
		sendMsg.setMsgId(msgId);
		sendMsg.setContent(text);
		sendMsg.setMid(mId + "");
		sendMsg.setMessageTpye(type);
		sendMsg.setToUserId(toId);
		sendMsg.setFromUserId(fromId);
		sendMsg.setFromUserUrl(sp.getString("url", ""));
		sendMsg.setConversationId(toId);
		sendMsg.setCreateTime(System.currentTimeMillis());
		sendMsg.setFromName(sp.getString("nickName", ""));
		sendMsg.setToName(toName);
		sendMsg.setgUrl(gurl);
		sendMsg.setD2d("1");
		sendMsg.setExtraType(exType);
		if (action.equals("msg")) {
			sendMsg.setToUserUrl(toUrl);
		}
		return sendMsg;
	}

	/**
	 * Clears the unread badge and jumps to the newest message.
	 */
	private void resetScroll() {
		tips.setVisibility(View.GONE);
		unreadCount = 0;
		listView.getRefreshableView().setSelection(msgList.size() - 1);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Tapping the question header closes an open question popup; otherwise it hides the
		// keyboard and panels and opens the popup, but only when a bean is present.
		case R.id.activity_consultation_question_layout:
			if(questionPop != null && questionPop.isShowing()) {
				questionPop.dismiss();
				llSendContent.setVisibility(View.VISIBLE);
				return;
			}
			erea.setVisibility(View.GONE);
			AllUtils.closeKey(this);
			if(bean != null){
				showQuestion(view);
			}
			erea.setVisibility(View.GONE);
			expInfo.setVisibility(View.GONE);
			break;
			
		// Taps inside the question popup only close it.
		case R.layout.pop_question:
		case R.id.item_me_d2d_question_content:
		case R.id.item_me_d2d_question_content_hint:
		case R.id.item_me_d2d_question_content_text:
			if(questionPop != null && questionPop.isShowing()) {
				questionPop.dismiss();
				llSendContent.setVisibility(View.VISIBLE);
			}
			break;
		
		case R.id.tv_tips:
			resetScroll();
			break;
		case R.id.ibt_tianjia:
			if (questionPop != null && questionPop.isShowing()) {
				questionPop.dismiss();
			}
			// In the mode entered from the add area, the add button returns to normal text input,
			// resets exType to 1 and returns without opening the area.
			if(isfire){
				isfire = false;
				exType = 1;
				add.setBackgroundResource(R.drawable.add_sel);
				btnsend.setVisibility(View.VISIBLE);
				edtsendms.setVisibility(View.VISIBLE);
				speak.setVisibility(View.GONE);
				record.setVisibility(View.GONE);
				key.setVisibility(View.GONE);
				expInfo.setVisibility(View.GONE);
				erea.setVisibility(View.GONE);
				btnsend.setVisibility(View.VISIBLE);
				expr.setVisibility(View.VISIBLE);
				return;
			}
			
			exType = 1;
			erea.setVisibility(View.VISIBLE);
			expInfo.setVisibility(View.GONE);
			closeKey();
			break;
		case R.id.ibt_biaoqing:
			if (questionPop != null && questionPop.isShowing()) {
				questionPop.dismiss();
			}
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
			if (questionPop != null && questionPop.isShowing()) {
				questionPop.dismiss();
			}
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
			if (questionPop != null && questionPop.isShowing()) {
				questionPop.dismiss();
			}
			erea.setVisibility(View.GONE);
			expInfo.setVisibility(View.GONE);
			jianpan1.setVisibility(View.GONE);
			expr.setVisibility(View.VISIBLE);
			listView.getRefreshableView().setSelection(msgList.size() - 1);
			listView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			unreadCount = 0;
			break;
		case R.id.tv_send:// 发送文本消息
			String str = edtsendms.getText().toString().trim();
			// Trimmed text over 500 characters is refused with a toast, and empty text is ignored.
			if (str.length() > 500) {
				ToastUtil.showToast(this, "字数超过上限");
			} else {
				if (!TextUtils.isEmpty(str)) {
					// Emoji are encoded before storage and sending; the draft and the list show
					// the coded text, which addSmileySpans decodes.
					String codeStr = EmojiUtils.codingEmoji(this, str);
					msgtpye = 0;
					ChatMessage msg = getSendmsg(codeStr, msgtpye, action, AllUtils.getId());
					// Stored and shown before sending, so a message without permission still
					// appears with status 2 and can be resent later.
					insertDb(msg);// 添加到会话数据库里面
					if (hasPem) {
						String json = JsonUtils.getSendD2DMsgJson(msg);
						ConManager.send(json);
					}
					edtsendms.setText("");
				}
			}
			break;
		case R.id.ibt_jianpan:
			if (questionPop != null && questionPop.isShowing()) {
				questionPop.dismiss();
			}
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
			// Clears the shared picker selection and sets its limit to 9 before opening it; the
			// result comes back as PHOTO_RESULT.
			Bimp.drr.clear();
			Constant.MAX_PHOTO = 9;
			Intent intent = new Intent(this, PicsActivity.class);
			startActivityForResult(intent, PHOTO_RESULT);
			break;
		case R.id.ibt_image:
			// Enters mode 2 and opens the camera; the photo is sent when the camera result
			// arrives.
			exType = 2;
			isfire = true;
			takePhoto();
			erea.setVisibility(View.GONE);
			break;
		case R.id.ibt_text:
			exType = 2;
			isfire = true;
			btnsend.setVisibility(View.VISIBLE);
			edtsendms.setVisibility(View.VISIBLE);
			speak.setVisibility(View.GONE);
			record.setVisibility(View.GONE);
			key.setVisibility(View.GONE);
			expInfo.setVisibility(View.GONE);
			erea.setVisibility(View.GONE);
			btnsend.setVisibility(View.VISIBLE);
			expr.setVisibility(View.VISIBLE);
			add.setBackgroundResource(R.drawable.back_nol);
			break;
		case R.id.ibt_voice:
			if (questionPop != null && questionPop.isShowing()) {
				questionPop.dismiss();
			}
			exType = 2;
			isfire = true;
			erea.setVisibility(View.GONE);
			add.setBackgroundResource(R.drawable.back_nol);
			closeKey();
			if (jianpan1.getVisibility() == View.VISIBLE) {
				jianpan1.setVisibility(View.GONE);
				expr.setVisibility(View.VISIBLE);
				expInfo.setVisibility(View.GONE);
			}
			edtsendms.setVisibility(View.GONE);
			speak.setVisibility(View.VISIBLE);
			record.setVisibility(View.GONE);
			key.setVisibility(View.GONE);
			expInfo.setVisibility(View.GONE);
			erea.setVisibility(View.GONE);
			btnsend.setVisibility(View.GONE);
			expr.setVisibility(View.GONE);
			break;
		case R.id.tv_top_bar_left:
			AllUtils.closeKey(ConsultationAty.this);
			finish();
			break;
		case R.id.ib_top_bar_right:
			// For a private "msg" action the header button opens the partner's profile; for any
			// other action it offers to leave the consultation.
			if ("msg".equals(action)) {
				Intent intent2 = new Intent(this, UserCentreActivity.class);
				intent2.putExtra("ywid", toId);
				startActivity(intent2);
			} else {
				showOffline();
			}
			break;
		case R.id.pop_depart_offline:
			doCancleGroup();
			break;
		case R.id.pop_depart_cancle:
			if (offlinePop != null && offlinePop.isShowing()) {
				offlinePop.dismiss();
			}
			break;
		}
	}
	
	/**
	 * Sends uid and mId to the leave action behind a progress dialog; onResult closes the dialog
	 * and, on code "1", deletes the conversation and finishes. An IOException while building the
	 * body leaves the dialog open.
	 */
	private void doCancleGroup() {
		try {
			mShowDialog();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString( mId + ""));
			new CancleGroupServer(this, baos.toByteArray(),
					"outOfficesMeeting.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open question popup and consumes the key; otherwise it is handled
		// normally.
		boolean bl = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (questionPop != null)
				&& (questionPop.isShowing())) {
			questionPop.dismiss();
			bl = true;

			return bl;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Completes a message before it is shown and stored: avatar URL, chat type 0, creation time
	 * and time string, and send status 1 when the network is available and sending is allowed,
	 * else 2. It also copies the current exType, appends the message to msgList, scrolls to it and
	 * saves it with dao.add.
	 */
	private void insertDb(ChatMessage content) {
		content.setFromUserUrl(sp.getString("url", ""));
		content.setChatType(0);
		long time = System.currentTimeMillis();
		content.setCreateTime(time);
		content.setTimeStr(DynamicUtil.CalcTime3(time));
		if(AllUtils.isNetWorkAvaiable(this) && hasPem){
			content.setSendStatus(1);
		} else{
			content.setSendStatus(2);
		}
		
		content.setExtraType(exType);
		content.setLocalTime(System.currentTimeMillis());
		msgList.add(content);
		adapter.notifyDataSetChanged();
		listView.getRefreshableView().setSelection(
				msgList.size() - 1);
		dao.add(content);
	}

	@Override
	protected void onPause() {
		BaseApplication.isCancleFromChat = true;
		// Stops proximity updates that onResume registered, so the audio route is not switched
		// while the screen is away.
		sm.unregisterListener(this);
		super.onPause();
		MobclickAgent.onPause(this);
		// Playback keeps running when in earpiece mode, which is entered only while a clip plays
		// against the ear.
		if (!isloack && adapter != null) {
			adapter.stopPlaying();
		}
		// Saves the trimmed input as this chat's draft; initData reads it back.
		conversationDao.updateDraft(edtsendms.getText().toString().trim(),
				toId);
	}

	@Override
	protected void onDestroy() {
		// The wake lock is made non-reference-counted before release, so one release frees it
		// whatever number of acquires happened.
		adapter.clearViewCache();
		wakeLock.setReferenceCounted(false);
		wakeLock.release();
		BaseApplication.curChatId = "";
		// Balances registerBoradcastReceiver from initView.
		unregisterReceiver(msgReceiver);
		Bimp.drr.clear();
		SendTimeOutUtil.getInstance(
				getApplicationContext()).stopTimer();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		
		// Closes a recording popup left open when the activity was paused.
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
		// Registers the proximity sensor on each resume, matching the unregister in onPause.
		mSensor = sm.getDefaultSensor(Sensor.TYPE_PROXIMITY);// 距离传感器
		sm.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onFailure() {

	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// Upload results arriving through the data service: voice gets "url|seconds" as content,
		// an image gets the URL, and each is sent and its URL saved on the stored message.
		if (result.action.equals("upload.action")) {
			if ("1".equals(result.code)) {
				String uploadResultUrl = (String) result.result;
				String msgid = result.extra;
				if (result.type == 3) {
					msgtpye = 3;
					ChatMessage msg = getSendmsg(
							uploadResultUrl + "|" + timeLong, msgtpye, action,
							msgid);
					String json = JsonUtils.getSendD2DMsgJson(msg);
					ConManager.send(json);
					dao.updateExtraVoice(uploadResultUrl, msgid);
				} else if (result.type == 2) {
					msgtpye = 2;
					ChatMessage msg = getSendmsg(uploadResultUrl, msgtpye,
							action, msgid);
					String json = JsonUtils.getSendD2DMsgJson(msg);
					exType = 1;
					ConManager.send(json);
					dao.updateExtraImg(uploadResultUrl, msgid);
				}
			}
		} else if(result.action.equals("outOfficesMeeting.action")){
			mDismissDialog();
			if (result.code != null && "1".equals(result.code)) {
				// The conversation is deleted by mId, and a flag is set in the application before
				// leaving the screen.
				conversationDao.deleteConversation(mId + "");
				BaseApplication.isFromHuizhen = true;
				finish();
			}
		}else if(result.action.equals("queryOfficesMeeting.action")){
			// The reply is handed to the handler with what 1, which rebuilds the question bean on
			// the main thread.
			if (result.code != null && "1".equals(result.code)) {
				Message msg  = new Message();
				msg.obj = result.result;
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 10:
				listView.onPullDownRefreshComplete();
				break;
			case 9:
				break;
			case 33:
				adapter.notifyDataSetChanged();
				break;
			case 22: {
				// Auto-send after 59 seconds: recording and sendFlag are cleared first, so the
				// later ACTION_UP stops nothing and sends nothing more.
				isRecording = false;
				sendFlag = false;
				speak.setText("按住说话");
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				}
				stopRecorde();
				 String msgid = (String) msg.obj;
				 if (!TextUtils.isEmpty(voiceFilePath)) {
					 // Voice content is "localPath|seconds"; timeLong was set to 59 by the timer
					 // before posting.
					 ChatMessage mg = getSendmsg(voiceFilePath + "|" + timeLong, 3,action, msgid);
					 insertDb(mg);// 添加到会话数据库里面
					 doUploadAsy(msgid, voiceFilePath,"amr", 3, timeLong + "");
				 }
				break;
			}
			case 11:
				String path = (String) msg.obj;
				// Each image from loading() gets its own id, which links the stored message to its
				// upload.
				String id = AllUtils.getId();
				if (!TextUtils.isEmpty(path)) {
					ChatMessage mg = getSendmsg(path, 2, action, id);
					insertDb(mg);// 添加到会话数据库里面
					doUploadAsy(id, path,"jpg", 2, "");
				}
				break;
			case 1:
				Conversation info = (Conversation) msg.obj;
				conversationDao.addOrGetId(info, sp.getString("uid", ""),mId);
				// Converts the string fields of the queried conversation into a question bean; mId
				// is filled from it only if still empty, and the header is then redrawn.
				bean = new DepartQuestionBean(Long.valueOf(info.getMID()), info.getTITLE(), Long.valueOf(info.getYWID()), Integer.valueOf(info.getCTIME()), Integer.valueOf(info.getUTIME()), Long.valueOf(info.getALLUCOUNT()) , Long.valueOf(info.getTODAYUCOUNT()) , info.getSUMMARY() , info.getCTIMESTR() , info.getOFFICESNAME() , info.getNICKNAME());
				if (StringUtil.isEmpty(mId)) {
					mId = bean.getMid() + "";
				}
				initQuestion(bean);
				break;
			default:
				listView.onPullDownRefreshComplete();
				break;
			}
		};
	};
	
	/**
	 * Hides the soft keyboard for the focused view, if any.
	 */
	public void closeKey() {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View v = getCurrentFocus();
		if (v != null) {
			IBinder binder = v.getApplicationWindowToken();
			if (binder != null && im != null && v != null) {
				im.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.chatlistview:
			closeKey();
			erea.setVisibility(View.GONE);
			expInfo.setVisibility(View.GONE);
			break;
		case R.id.btn_speak:
			// A relation that is set and not "Y" blocks voice messages; an empty relation allows
			// them.
			if (!TextUtils.isEmpty(relation) && !relation.equals("Y")) {
				ToastUtil.showToast(this, "你们还不是好友，请先添加好友后再发语音");
				break;
			}
			// Stops any playing clip so it is not recorded.
			if (adapter != null) {
				adapter.stopPlaying();
			}
			if (MotionEvent.ACTION_DOWN == event.getAction()) {
				isRecording = true;
				// A new timer for each press; it posts what 22 at 59 seconds if the finger is
				// still down and the clip was not cancelled.
				timer = new Timer();
				// 录音满59秒时自动发送
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						if(isRecording){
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
				// Empty when focus is denied or the recorder fails; the empty path then stops any
				// send on release.
				voiceFilePath = startRecord();
			} else if (MotionEvent.ACTION_UP == event.getAction()) {
				isRecording = false;
				speak.setText("按住说话");
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				}
				stopRecorde();
				if (sendFlag && !TextUtils.isEmpty(voiceFilePath)) {
					// Length is in whole seconds, rounded down: 1.8 s gives 1, and anything under
					// one second is rejected with a toast.
					timeLong = (endTime - startTime) / 1000;
					if (timeLong < 1) {
						ToastUtil.showToast(this, "   录音时间太短     ",R.drawable.recorde_short);
					} else {
						String msgid = AllUtils.getId();
						ChatMessage msg = getSendmsg(	voiceFilePath + "|" + timeLong, 3, action, msgid);
						insertDb(msg);// 添加到会话数据库里面
						doUploadAsy(msgid,voiceFilePath,"amr", 3, timeLong + "");
					}
				}
				if(timer != null){
					timer.cancel();
				}
			} else if (MotionEvent.ACTION_MOVE == event.getAction()) {
				speak.setText("按住说话");
				endX = event.getX();
				endY = event.getY();
				// A slide upward of more than 50 pixels cancels: nothing is sent on release, and
				// the timer is stopped.
				if (endY - startY < -50) {
					updateStatus("松开手指  取消发送", R.drawable.recorde_cancle);
					sendFlag = false;
					isRecording = false;
					if(timer != null){
						timer.cancel();
					}
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	final AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChange) {
		}
	};

	@SuppressLint("InlinedApi")
	private String startRecord() {
		// Asks for transient audio focus on the voice call stream; recording starts only if focus
		// is granted.
		int result = audioManager.requestAudioFocus(afChangeListener,
				AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
		String path = "";
		if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result) {
			AllUtils.playVoice(this, getAssets(), "tip.wav");

			startTime = System.currentTimeMillis();
			try {
				// Each clip is written as AMR-NB to a file named after the current millisecond in
				// the voice folder.
				File recordFile = new File(Constant.VOICE_DIR, String.valueOf(System.currentTimeMillis()) + ".amr");
				recordFile.createNewFile();
				// A recorder left from an earlier press is released before a new one is made.
				if(mRecorder != null){
					mRecorder.release();
				}
				mRecorder = new MediaRecorder();
				mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mRecorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
				mRecorder.setOutputFile(recordFile.getAbsolutePath());
				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				mRecorder.prepare();
				mRecorder.start();
				path = recordFile.getAbsolutePath();
			} catch (IOException e) {
				Logs.e("prepare() failed");
			} catch (Exception e) {
				Logs.e("recorde failed");
			}
		}
		return path;
	}

	/**
	 * Records endTime and gives up audio focus first, so the duration and focus are handled even
	 * if stop fails. stop throws when nothing was captured, and then the recorder is still
	 * released and the popup closed.
	 */
	private void stopRecorde() {
		try{
			endTime = System.currentTimeMillis();
			audioManager.abandonAudioFocus(afChangeListener);
			if (mRecorder != null) {
				mRecorder.stop();
				mRecorder.release();
				mRecorder = null;
			}
		}catch(Exception e){
			if (mRecorder != null) {
				mRecorder.release();
				mRecorder = null;
			}
			if (pop != null && pop.isShowing()) {
				pop.dismiss();
			}
		}
	}
	
	/**
	 * Inflates a new centred recording popup on each call, not focusable, and keeps its icon and
	 * text views for updateStatus.
	 */
	@SuppressLint("InlinedApi") @TargetApi(Build.VERSION_CODES.HONEYCOMB) private void showPos(String text,int picId) {
		View popView = View.inflate(this, R.layout.pop_wind, null);
		popPic = (ImageView) popView.findViewById(R.id.iv_pop_pic);
		popPic.setImageResource(picId);
		popText = (TextView) popView.findViewById(R.id.tv_pop_text);
		popText.setText(text);
		pop = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
		pop.setOutsideTouchable(true);
		// 设置对齐方式
		pop.showAtLocation((View) findViewById(R.id.ll_root), Gravity.CENTER, 0, 0);
	}
	
	private void showQuestion(View view) {
		questionView = View.inflate(this, R.layout.pop_question, null);
		((TextView)questionView.findViewById(R.id.item_me_d2d_question_content_text)).setText("                       " + bean.getSummary());
		// Popup height is the screen height minus 203 dp; it is not focusable and ignores outside
		// touches, so taps inside or the back key close it.
		questionPop = new PopupWindow(questionView, LayoutParams.MATCH_PARENT, getScreenPixel().heightPixels - AllUtils.dip2px(this, 203), true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		questionPop.setBackgroundDrawable(dw);
		questionPop.setFocusable(false);
		questionPop.setOutsideTouchable(false);
		questionPop.setAnimationStyle(R.style.popupAnimation);
		questionView.findViewById(R.id.item_me_d2d_question_content).setOnClickListener(this);
		llSendContent.setVisibility(View.VISIBLE);
		questionPop.showAsDropDown(view, 0, 0);
	}
	
	/**
	 * Shows "dissolve" when the own uid equals the question's ywid, otherwise "leave"; both
	 * options go to doCancleGroup through onClick.
	 */
	private void showOffline() {
		AllUtils.closeKey(this);
		View view = View.inflate(this,R.layout.pop_offline_depart, null);
		offlinePop = new PopupWindow(view, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, true);
		offlinePop.setBackgroundDrawable(new BitmapDrawable());
		offlinePop.setAnimationStyle(R.style.popupAnimation);
		offlinePop.setOutsideTouchable(true);
		offlinePop.setFocusable(true);
		TextView textView = (TextView) view.findViewById(R.id.pop_depart_offline);
		if(bean != null && sp.getString("uid", "").equals(bean.getYwid() + "")){
			textView.setText("解散会诊");
		} else {
			textView.setText("退出会诊");
		}
		view.findViewById(R.id.pop_depart_cancle).setOnClickListener(this);
		textView.setOnClickListener(this);
		offlinePop.showAtLocation((View) findViewById(R.id.ll_root), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Changes the popup only while it is showing.
	 */
	private void updateStatus(String text,int picId) {
		if (popPic != null && popText != null && pop != null && pop.isShowing()) {
			popPic.setImageResource(R.drawable.recorde_cancle);
			popText.setText(text);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A new message id is made for every result but is used only by the camera branch.
		String id =AllUtils.getId();
		if (requestCode == PHOTO_RESULT && resultCode == RESULT_OK) {
			loading();
		} else if (requestCode == CODE_TAKE_PIC && resultCode == RESULT_OK) {
			// Rebuilds the photo file from the takeName set in takePhoto.
			File files = new File(Constant.IMG_DIR, takeName);
			String path = files.getAbsolutePath();
			if (path != null) {
				// The image is downsampled, rotated and compressed first, and the new path is
				// sent.
				path=roatePic(path);
				ChatMessage msg = getSendmsg(path, 2, action, id);
				insertDb(msg);// 添加到会话数据库里面
				doUploadAsy(id, path,"jpg", 2, "");
				
			}
		} else if (requestCode == Constant.INTENT_FIRE_ACTION && resultCode == RESULT_OK) {
			// After the returned activity reports success, the last 10 stored messages replace the
			// list.
			int count = dao.getTotalNum(toId);
			ArrayList<ChatMessage> msgs = dao.getList(toId,
					count - 10, count);
			if (msgs != null && msgs.size() > 0) {
				msgList.clear();
				msgList.addAll(msgs);
				adapter.notifyDataSetChanged();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public void loading() {
			// Copies the shared picker list so the background loop does not see a later clear.
			final ArrayList<String> paths = new ArrayList<String>(Bimp.drr);
			BaseApplication.executors.execute(new Runnable() {
				public void run() {
					for(int i = 0;i < paths.size(); i++){
                      Message message = handler.obtainMessage();
                      message.what = 11;
                      String path = paths.get(i);
                      // A GIF keeps its original file, since rotation and compression would turn
                      // it into a still image; every path is posted as what 11 for sending.
                      if(ImageUtil.ImageType.GIF != ImageUtil.getImageType(new File(path))){
                    	  path = roatePic(path);
                      }
                      message.obj = path;
                      handler.sendMessage(message);
                      Logs.d(getClass(), "图片压缩完毕");
                   }
				}
		});
	}

	private void takePhoto() {
		Intent startCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// A timestamp prefix gives each photo its own file; the camera writes there through
		// EXTRA_OUTPUT.
		takeName = System.currentTimeMillis() + "take.jpg";
		startCamera.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Constant.IMG_DIR, takeName)));
		startActivityForResult(startCamera, CODE_TAKE_PIC);
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence str, int start, int count,
			int after) {
		
	}

	/**
	 * Search filter on the search box. The first non-empty query saves the full list in tempList,
	 * later queries filter from tempList, and clearing the box restores it. A query with no
	 * matches leaves the list as it is and shows a toast.
	 */
	@Override
	public void onTextChanged(CharSequence str, int start, int before, int count) {
		searchList.clear();
		String s = str.toString().trim();
		if(!TextUtils.isEmpty(s)){
			for(ChatMessage msg : tempList.isEmpty() ? msgList : tempList){
				if(msg.getContent().contains(s)){
					searchList.add(msg);
				}
			}
			if(searchList.size() > 0){
				if (tempList.isEmpty()) {
					tempList.addAll(msgList);
				}
				msgList.clear();
				msgList.addAll(searchList);
				adapter.notifyDataSetChanged();
			}else{
				ToastUtil.showToast(this, "没有符合条件的结果");
			}
		}else{
			if(tempList.size() > 0){
				msgList.clear();
				msgList.addAll(tempList);
				tempList.clear();
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Resends only with permission and network. The listed item is marked sending both in memory
	 * and in the DAO. The d2d flag becomes "0", and content is switched to the uploaded URL when
	 * one is stored, voice keeping its "|seconds" part. Content that still starts with the
	 * external storage root is uploaded again; anything else goes straight to ConManager.
	 */
	public void reSend(ChatMessage msg,int pos) {
		if(hasPem && AllUtils.isNetWorkAvaiable(this)){
		msgList.get(pos).setSendStatus(1);
		adapter.notifyDataSetChanged();
		dao.updateSendStatus(1,msgList.get(pos).getMsgId());
		String content = msg.getContent();
		String extraVurl = msg.getExtraVoiceUrl();
		String extraIurl = msg.getExtraImgUrl();
		msg.setD2d("0");
		if(!TextUtils.isEmpty(extraVurl) && msg.getMessageTpye() == 3){
			msg.setContent(extraVurl + "|" + msg.getContent().split("[|]")[1]);
		} else if(!TextUtils.isEmpty(extraIurl)  && msg.getMessageTpye() == 2){
			msg.setContent(extraIurl);
		}
		// 本地文件需要先上传，否则直接重发
		if(content != null && content.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())){
			if(3 == msg.getMessageTpye()){
				String[] arr = content.split("[|]");
				// Voice content is split at "|" into path and seconds, with "1" used when no
				// seconds part is present.
				doUploadAsy(msg.getMsgId(), arr[0],"amr", 3, arr.length > 1 ? arr[1] : "1");
			} else if(ImageUtil.ImageType.GIF == ImageUtil.getImageType(new File(content))){
				doUploadAsy(msg.getMsgId(), content,"gif", 2, "");
			} else {
				doUploadAsy(msg.getMsgId(), content,"jpg", 2, "");
			}
		}else{
			String json = JsonUtils.getSendMsgJson(msg);
			ConManager.send(json);
		}
		}
	}
	
	/**
	 * Returns the path of a downsampled, EXIF-rotated and compressed copy, or the original path if
	 * the bitmap cannot be decoded.
	 */
	private String roatePic(String path){
		Bitmap bm = Bimp.revitionImageSize(path);
		if (bm != null) {
			int degree = AllUtils.readPictureDegree(path);
			Bitmap bitmap = AllUtils.rotaingImageView(degree, bm);
			path = AllUtils.compressHeadPhoto(bitmap);
		}
		return path;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		listView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

		coutn = dao.getTotalNum(toId);
		end = pageCount;
		start = coutn - msgList.size() - pageCount;

		if(start < 0){
			end = pageCount + start;
			start = 0;
		}
		if (end < 0) {
			end = 0;
		}
		ArrayList<ChatMessage> list = dao.getList(toId,start, end);
		if (list != null && list.size() > 0) {
			msgList.addAll(0, list);
			adapter.notifyDataSetChanged();
		}else{
			listView.setPullRefreshEnabled(false);
			ToastUtil.showToast(this, "已没有历史数据");
		}
		// The refresh indicator is ended 500 ms later through handler code 10 on the main thread.
		new Timer().schedule(new TimerTask() {//延迟结束刷新状态
			@Override
			public void run() {
				handler.sendEmptyMessage(10);
			}
		}, 500);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}
	
	/**
	 * A proximity reading of 0 counts as near; without a wired headset, near switches to the
	 * earpiece and far back to the speaker.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] its = event.values;
		if (its == null) {
			return;
		}
		if (event.sensor.getType() == Sensor.TYPE_PROXIMITY
				&& !audioManager.isWiredHeadsetOn()) {
			if (its[0] == 0.0) {// 贴近手机
				setSpeakerphoneOn(false);
			} else {// 远离手机
				setSpeakerphoneOn(true);
			}
		}
	}
    
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Proximity wake lock and power manager, set up in initFirst.
	 */
	PowerManager.WakeLock wakeLock = null;
	PowerManager powerManager = null;
	private Timer timer;
	/**
	 * True while playback is routed to the earpiece; leaving that mode and onPause both check it.
	 */
	private boolean isloack = false;

	/* on 为 true 时外放播放，
	 * 为 false 时（正在播放语音）转换为听筒播放
	 */
	private void setSpeakerphoneOn(boolean on) {
		
		// Switching back does nothing unless earpiece mode is active; it restores the speaker and
		// normal mode, shows a toast and releases the wake lock.
		if (on) {
			if(isloack){
				audioManager.setSpeakerphoneOn(true);
				audioManager.setMode(AudioManager.MODE_NORMAL);
				isloack = false;
				ToastUtil.showToastChat(this);
				wakeLock.setReferenceCounted(false);
				wakeLock.release();
			}
		} else {
			// The earpiece is chosen only while a clip plays; it sets call mode, saves
			// "showplayermode" as false and holds the screen-off wake lock.
			if(!adapter.isPlaying()){
				return;
			}
			isloack = true;
			setSp("showplayermode", false);
			audioManager.setSpeakerphoneOn(false);  
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			if(!wakeLock.isHeld()){
				wakeLock.acquire();
			}
		}
	}
	
	/**
	 * Posts the file as multipart with uid, message id, type and extension, with a 20-second
	 * timeout. Progress is written into the matching image message, and on success the message is
	 * sent with the server URL. The id and type echoed back by the server drive the send, not the
	 * arguments.
	 */
	private void doUploadAsy(final String msgId,String path,final String ext,final int type,final String time) {
		try {
			AsyncHttpClient c = new AsyncHttpClient();
			c.setTimeout(20 * 1000);
			RequestParams p = new RequestParams();
			p.put("ywid", sp.getString("uid", ""));
			p.put("file", new File(path));
			p.put("id", msgId);
			p.put("type", type); // 消息类型，2：图片，3：声音
			p.put("ext", ext); // 文件扩展名
			c.post(ServerHost.url("http://upload.example/api/uploadFile.action"), p,	new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						// Image messages show 1% as soon as the upload starts, found by searching
						// from the newest message for the id.
						if(type == 2){
							for (int i = msgList.size() - 1; i >= 0; i--) {
								if (msgList.get(i).getMsgId().equals(msgId)) {
									msgList.get(i).setProgress("1%");
									adapter.notifyDataSetChanged();
									break;
								}
							}
						}
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
					try {
						String jsons = new String(responseBody);
						JSONObject obj = new JSONObject(jsons);
						final String uploadResultUrl = JsonUtils.getJsonString(obj, "url");
						final String msgid = JsonUtils.getJsonString(obj, "id");
						Logs.e("CG" + msgid);
						final int type = JsonUtils.getJsonInt(obj, "type");
						
						if (!TextUtils.isEmpty(uploadResultUrl)) {
							if (type == 3) {
								msgtpye = 3;
								// Voice content becomes "/" + server URL + "|" + seconds; the URL
								// is also saved on the stored message so reSend can use it.
								ChatMessage msg = getSendmsg("/"
										+ uploadResultUrl + "|" + time,
										msgtpye, action, msgid);
								String json = JsonUtils.getSendD2DMsgJson(msg);
								ConManager.send(json);
								dao.updateExtraVoice(uploadResultUrl, msgid);
							} else if (type == 2) {
								msgtpye = 2;
								ChatMessage msg = getSendmsg(uploadResultUrl,
										msgtpye, action, msgid);
								String json = JsonUtils.getSendD2DMsgJson(msg);
								// An image send resets exType to 1, so later messages are stamped
								// with the normal type.
								exType = 1;
								ConManager.send(json);
								dao.updateExtraImg(uploadResultUrl, msgid);
								
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						if(type == 2){
							// Percent sent, capped at 100; for example 51200 of 204800 bytes gives
							// 25%.
							int y = (int)((float)bytesWritten / totalSize * 100f);
							if( y > 100){
								y = 100;
							}
							for (int i = msgList.size() - 1; i >= 0; i--) {
								if (msgList.get(i).getMsgId().equals(msgId)) {
									msgList.get(i).setProgress(y + "%");
									adapter.notifyDataSetChanged();
									break;
								}
							}
						}
						super.onProgress(bytesWritten, totalSize);
					}
				});
		} catch (FileNotFoundException ex) {
			// A missing file only shows a toast, and nothing is uploaded.
			ToastUtil.showToast(this, "图片地址异常");
		} catch (Exception exception) {

		}
	}
}
