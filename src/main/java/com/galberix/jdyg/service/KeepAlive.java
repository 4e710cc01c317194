/*
 * Runs a started service that keeps the push socket connected and reacts to local broadcasts for
 * the login handshake, account takeover and new-message notifications. onStartCommand reads the
 * "iscancle" flag from the "config" preferences and, unless it is set, registers the one receiver
 * and starts the socket behind the shared BaseApplication.CUR_SOCKET_STATE guard. The receiver
 * maps each action to a step: a conn frame, the auth frame, a sync request plus resend of stored
 * messages, or clearing the account and returning to login. Outgoing frames are built as JSON
 * strings and handed to ConManager.send.
 */
package com.galberix.jdyg.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;

import com.galberix.jdyg.R;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.Auth;
import com.galberix.jdyg.bean.ChatMessage;
import com.galberix.jdyg.bean.Conn;
import com.galberix.jdyg.bean.Conversation;
import com.galberix.jdyg.bean.PendBean;
import com.galberix.jdyg.common.activities.LoginActivity;
import com.galberix.jdyg.common.constants.Action;
import com.galberix.jdyg.conn.ConManager;
import com.galberix.jdyg.db.YEDBHelper;
import com.galberix.jdyg.db.dao.AttentionDao;
import com.galberix.jdyg.db.dao.ChatMessageDao;
import com.galberix.jdyg.db.dao.ConGroupDao;
import com.galberix.jdyg.db.dao.ContactorDao;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.pushsdk.MiopClient;
import com.galberix.jdyg.ui.ChatActivity;
import com.galberix.jdyg.ui.ConsultationAty;
import com.galberix.jdyg.ui.MainTabActivity;
import com.galberix.jdyg.util.StringUtil;
import com.galberix.jdyg.util.ToastUtil;
import com.galberix.jdyg.ybnews.YebanNews;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KeepAlive extends Service {
	private NotificationManager notificationManager;
	public String Title = "";
	public String SubTitle = "";
	private SharedPreferences sp;
	private ChatMessageDao dao;
	private String TAG = "keepalive-service";
	private IntentFilter myIntentFilter;

	@Override
	public void onCreate() {
		Logs.d(TAG, "oncreate");
		// 消息发送后是否未收到服务器回复读取本地库
		dao = new ChatMessageDao();
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logs.e(TAG, "onStartCommand");
		// sp is first assigned here, and the receiver that reads it is registered only further
		// down, so every handler that uses sp relies on this order.
		sp = this.getApplicationContext().getSharedPreferences("config",
				MODE_PRIVATE);
		// The otherlogin handler sets this to true; while it is true, later starts neither
		// register the receiver nor reconnect.
		boolean isCancle = sp.getBoolean("iscancle", false);
		Logs.e("iscancle" + isCancle);
		if (!isCancle) {
			// myIntentFilter doubles as the registration marker: non-null means the receiver is
			// registered, so repeated onStartCommand calls do not register it twice.
			if (myIntentFilter == null) {
				registerBoradcastReceiver();
			}
			sp.edit().putBoolean("iscancle", false).commit();
			Logs.d(KeepAlive.class, "开始连接socekt");
			startSocket();
		}
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
		super.dump(fd, writer, args);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	@Override
	public void onDestroy() {
		Logs.e("keepalivedestroy");
		ConManager.closeConnection(getApplicationContext());
		// Unregister only when registration happened, because unregistering a receiver that was
		// never registered throws IllegalArgumentException.
		if (myIntentFilter != null) {
			unregisterReceiver(mBroadcastReceiver); // 取消广播的注册
			myIntentFilter = null;
		}
		super.onDestroy();
	}

	/**
	 * 服务管理静态工具
	 * 
	 * @param context
	 *            启动
	 */
	public static void launch(Context context) {
		// Starting a service that is already running creates no new instance; it only delivers
		// another onStartCommand call.
		Intent keepaliveIntent = new Intent(context, KeepAlive.class);
		context.startService(keepaliveIntent);
	}

	public static void stop(Context context) {
		Intent keepaliveIntent = new Intent(context, KeepAlive.class);
		context.stopService(keepaliveIntent);
	}

	/**
	 * 消息通知buff的广播接受器
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Logs.d("收到广播", action);
			// For tipbar, a cancle extra of 1 only removes notification 0; any other value
			// replaces it with a notification built from the PendBean extra, which may be null.
			if (action.equals("tipbar")) {
				PendBean msg = (PendBean) intent.getSerializableExtra("msg");
				int cancelNotify = intent.getIntExtra("cancle", 0);
				if (cancelNotify == 1) {
					if (notificationManager != null) {
						notificationManager.cancel(0);
					}
				} else {
					// Until showNotification has run once, notificationManager is still null, so
					// cancel throws and the catch path shows the notification anyway.
					try {
						notificationManager.cancel(0);
						showNotification(0, msg);
					} catch (Exception e) {
						showNotification(0, msg);
					}
				}
			} else if (action.equals("reloginconn")) {// socket关闭重连
				startSocket();
			} else if (action.equals("reconnection")) {
				// reconnection and loginconn both send a conn frame and differ only in s: "1" for
				// a reconnect, "0" for a first connect.
				loginconn("1");
			} else if (action.equals("loginconn")) {
				loginconn("0");
			} else if (action.equals("loginauth")) {
				loginauth();
			} else if (action.equals("loginauthok")) {
				// After authentication succeeds, ask the server to sync messages, then resend the
				// locally stored messages in the background.
				ConManager.send("{\"#\":\"msg-syn\"}");
				resendFailure();
			} else if (action.equals("otherlogin")) {
				// ...先清理界面，值，数据库啊等一系列
				BaseApplication.YWID = "";
				// Besides stopping later reconnects, the preference keys removed below leave later
				// conn frames with an empty uid.
				sp.edit().putBoolean("iscancle", true).commit();
				String fromDevice = intent.getStringExtra("from");
				ToastUtil.showToast(KeepAlive.this, "你的账户在另一台"+fromDevice+"设备上登录");
				ContactorDao cd = new ContactorDao();
				cd.clearFeedTable();
				AttentionDao ad = new AttentionDao();
				ad.clearFeedTable();
				ConGroupDao cgd = new ConGroupDao();
				cgd.clearFeedTable();
				SharedPreferences.Editor editor = sp.edit();
				editor.remove("pwd");
				editor.remove("url");
				editor.remove("uid");
				editor.remove("nickName");
				editor.remove("name");
				editor.remove("sex");
				editor.remove("identify");
				editor.commit();
				
				Intent in = new Intent(context,LoginActivity.class);
				// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
				// service context, which has no task of its own.
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				startActivity(in);
				sendBroadcast(new Intent(Action.LOGIN));
				sendBroadcast(new Intent("exit"));
				// The database name goes back to ye.db and the helper is rebuilt, so later DAO
				// calls open that database.
				BaseApplication.DB_NAME = "ye.db";
				YEDBHelper.reStart();
				YEDBHelper.getDBInstance();
				
			}
		}

		/**
		 * 重新发送
		 */
		private void resendFailure() {
			// Runs on the shared executor, so the database read and the sends stay off the main
			// thread, where broadcasts are delivered.
			BaseApplication.executors.submit(new Runnable() {

				@Override
				public void run() {
					List<ChatMessage> msgs = dao.getResendList();
					for (ChatMessage msg : msgs) {
						String json = getSendMsgJson(msg);
						ConManager.send(json);
					}
				}
			});
		}
	};

	public void registerBoradcastReceiver() {
		myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("tipbar");
		myIntentFilter.addAction("loginconn");
		myIntentFilter.addAction("loginauth");
		myIntentFilter.addAction("loginauthok");
		myIntentFilter.addAction("reloginconn");// socket连接关闭启动的重连
		myIntentFilter.addAction("reconnection");
		myIntentFilter.addAction("otherlogin");
		// Not exported on Android 13+, so other apps cannot send these actions to the service.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, myIntentFilter);
		}
	}

	// 显示通知
	@SuppressWarnings("deprecation")
	private void showNotification(int flg, PendBean msg) {
		// The manager is fetched on each call and kept in the field, which is what lets the tipbar
		// handler cancel notification 0 later.
		notificationManager = (NotificationManager) getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.icon_logo,
				"收到新消息", System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		CharSequence contentTitle = "提示";
		CharSequence contentText = "收到新消息";
		Intent notificationIntent;
		// A null PendBean, or a null toId, toName or action, opens MainTabActivity; an empty mId
		// with toId starting "2000" opens YebanNews; any other empty mId opens ChatActivity; a
		// non-empty mId opens ConsultationAty. Example: toId "2000123" with mId "" gives
		// YebanNews.
		if (msg != null) {
			if (msg.getToId() != null && msg.getToName() != null
					&& msg.getAction() != null) {
				if (StringUtil.isEmpty(msg.getmId())) {
					if (msg.getToId() != null && msg.getToId().startsWith("2000")) {// 判断易伴助手
						notificationIntent = new Intent(
								getApplicationContext(), YebanNews.class);
						notificationIntent.putExtra("off_id", msg.getToId());
						notificationIntent.putExtra("title", msg.getToName());
					} else {
						notificationIntent = new Intent(
								getApplicationContext(), ChatActivity.class);
					}
				} else {
					notificationIntent = new Intent(getApplicationContext(),
							ConsultationAty.class);
					notificationIntent.putExtra("mId", msg.getmId());
				}
				notificationIntent.putExtra("fromid", sp.getString("uid", ""));
				notificationIntent.putExtra("toid", msg.getToId());
				notificationIntent.putExtra("conversation", new Conversation());
				notificationIntent.putExtra("toname", msg.getToName());
				notificationIntent.putExtra("action", msg.getAction());
				notificationIntent.putExtra("type", 0);
				notificationIntent.putExtra("tourl", msg.getToUrl());
				notificationIntent.putExtra("gurl", msg.getGurl());
			} else {
				notificationIntent = new Intent(getApplicationContext(),
						MainTabActivity.class);
			}
		} else {
			notificationIntent = new Intent(getApplicationContext(),
					MainTabActivity.class);
		}
		// The millisecond clock cast to int gives a request code that differs between calls, so
		// each notification gets its own PendingIntent instead of one whose extras
		// FLAG_UPDATE_CURRENT would overwrite.
		int requstCode = (int) System.currentTimeMillis();
		PendingIntent contentItent = PendingIntent.getActivity(
				this.getApplicationContext(), requstCode, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(getApplicationContext(), contentTitle,
				contentText, contentItent);
		notification.contentIntent = contentItent;
		// Both callers pass 0, so each new notification replaces the previous one under the same
		// id.
		notificationManager.notify(flg, notification);
	}

	/**
	 * @param s
	 *            s=0是初次连接,s=1是重连
	 */
	public void loginconn(final String s) {
		BaseApplication.executors.submit(new Runnable() {

			@Override
			public void run() {
				try {
					// The frame is built and sent only after this one-second wait on the executor
					// thread.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Logs.d("KEEPALIVE", s);
				Conn conn = new Conn();
				conn.setAction("conn");
				// With uid "42" the user becomes "42@android", and a cleared uid gives just
				// "@android"; a first connect then sends id "1", # "conn", u "42@android", v "1",
				// s "0".
				conn.setUser(sp.getString("uid", "") + "@android"); // 用户名
				conn.setId("1");
				conn.setVersion("1"); // 版本号
				conn.setS(s);
				ConManager.send(getSendConnJson(conn));
			}
		});
	}

	/*
	 * 消息转json
	 */
	public String getSendMsgJson(ChatMessage sendMsg) {
		JSONObject json = new JSONObject();
		try {
			// messageTpye is sent as a string; for action gmsg, name and ghead carry toName and
			// gUrl, otherwise the sender's name and an empty ghead.
			json.put("id", sendMsg.getChatMessageId());
			json.put("#", sendMsg.getAction());
			json.put("fr", sendMsg.getFromUserId());
			json.put("text", sendMsg.getContent());
			json.put("to", sendMsg.getToUserId());
			json.put("type", sendMsg.getMessageTpye() + "");
			json.put("msgid", sendMsg.getMsgId()); 
			json.put("head", sendMsg.getFromUserUrl());
			json.put("mid", sendMsg.getMid());
			json.put("d2d", sendMsg.getD2d());
			if ("gmsg".equals(sendMsg.getAction())) {
				json.put("name", sendMsg.getToName());
				json.put("ghead", sendMsg.getgUrl());
			} else {
				json.put("name", sendMsg.getFromName());
				json.put("ghead", "");
			}
			return json.toString();
		} catch (JSONException e) {
			Logs.e("消息转json异常");
			e.printStackTrace();
		}
		// On JSONException the caller gets an empty string rather than null.
		return "";
	}

	public void loginauth() {
		Auth auth = new Auth();
		auth.setId("");
		auth.setAction("auth");
		auth.setPass(sp.getString("pwd", "123456"));
		auth.setSsl("");
		ConManager.send(getSendAuthJson(auth));
	}

	public String getSendConnJson(Conn conn) {
		JSONObject json = new JSONObject();
		try {
			json.put("id", conn.getId());
			json.put("#", conn.getAction());
			json.put("u", conn.getUser());
			json.put("v", conn.getVersion());
			json.put("s", conn.getS());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If a put throws, the keys already added are still returned.
		return json.toString();
	}

	public String getSendAuthJson(Auth auth) {
		JSONObject json = new JSONObject();
		try {
			json.put("id", auth.getId());
			json.put("#", auth.getAction());
			json.put("p", auth.getPass());
			json.put("ssl", auth.getSsl());
			// The auth frame also carries BaseApplication.deviceToken under the key imei.
			json.put("imei", BaseApplication.deviceToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public void startSocket() {
		Logs.e(BaseApplication.CUR_SOCKET_STATE + "改变socket状态");
		// Both a state of 0 and a disconnected client are needed; setting the state to 1 before
		// connecting makes further calls skip until other code resets it to 0, so repeated
		// broadcasts do not open a second connection.
		if (BaseApplication.CUR_SOCKET_STATE == 0
				&& !MiopClient.getInstance().isconnect()) {
			BaseApplication.CUR_SOCKET_STATE = 1;
			Logs.e(BaseApplication.CUR_SOCKET_STATE + "改变后状态");
			ConManager.connect();
		}
	}
}
