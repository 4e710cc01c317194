/*
 * Shows the current user's D2D conversations. Each onResume reloads them from ConversationDao on a
 * background executor, and the handler applies the result on the main thread: message 1 for a
 * list, 2 for none. A receiver for "unreadd2d" inserts or replaces one conversation. A long press
 * deletes one after confirmation. setTabNum totals unread counts and, when they reach zero, clears
 * MainTabActivity.d2dCout and broadcasts "nounreadd2d".
 */
package com.galberix.jdyg.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.D2DConversationAdapter;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.Conversation;
import com.galberix.jdyg.bean.PendBean;
import com.galberix.jdyg.db.dao.ConversationDao;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.http.YebanDialogInterface;

import java.util.ArrayList;
import java.util.List;

public class D2DChatAty extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener {

	private ListView chat_list = null;
	private LinearLayout nomsg;
	private ConversationDao conDao;
	private List<Conversation> conversationList;
	private ProgressBar pb;
	private D2DConversationAdapter adapter;
	private NotifyReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		receiver = new NotifyReceiver();
		IntentFilter filter = new IntentFilter("unreadd2d");
		// From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so only broadcasts
		// from this app reach it; it is unregistered in onDestroy.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		setContentView(R.layout.fragment_chat);
		initHeader(this, "聊天", "D2D聊天", "", this);
		initView();
	}

	private void initView() {
		pb = (ProgressBar) findViewById(R.id.progress);
		chat_list = (ListView) findViewById(R.id.frintchat_list);
		nomsg = (LinearLayout) findViewById(R.id.ll_no_msg);
		conDao = new ConversationDao();
		conversationList = new ArrayList<Conversation>();
		adapter = new D2DConversationAdapter(this, conversationList);
		chat_list.setAdapter(adapter);
		chat_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Conversation info = conversationList.get(position);
				gotoConsultation(info);
			}
		});
		chat_list.setOnItemLongClickListener(this);
	}

	private void gotoConsultation(Conversation info) {
		try {
			Intent intent = new Intent();
			intent.setClass(this, ConsultationAty.class);
			intent.putExtra("fromid", sp.getString("uid", ""));
			intent.putExtra("toid", info.getWithId());
			intent.putExtra("conversation", new Conversation());
			intent.putExtra("toname", info.getToName());
			intent.putExtra("action", info.getConType());
			intent.putExtra("mId", info.getMID());
			intent.putExtra("type", 3);
			intent.putExtra("gurl", info.getToUserUrl());
			startActivity(intent);
		} catch (Exception e) {
		}

	}

	@Override
	public void onResume() {
		// Runs on every return to the screen, so deletions or reads made elsewhere show up.
		freshData();
		super.onResume();
	}

	/**
	 * Runs on the main thread. Message 1 replaces the list contents in place, because the adapter
	 * holds the same list; message 2 empties it and shows the no-message view.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				pb.setVisibility(View.GONE);
				nomsg.setVisibility(View.GONE);
				List<Conversation> cs = (List<Conversation>) msg.obj;
				conversationList.clear();
				conversationList.addAll(cs);
				adapter.notifyDataSetChanged();
				setTabNum();
				break;
			case 2:
				pb.setVisibility(View.GONE);
				conversationList.clear();
				adapter.notifyDataSetChanged();
				nomsg.setVisibility(View.VISIBLE);
				setTabNum();
				break;
			}
		}
	};

	private void freshData() {
		BaseApplication.executors.execute(new Runnable() {
			@Override
			public void run() {
				List<Conversation> cs = conDao
						.getConversationListByExtra(sp.getString("uid",
								""), 1);

				if (cs != null && cs.size() > 0) {
					// Sorted on the worker thread before the list is handed to the handler.
					AllUtils.sortConversation(cs);
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = cs;
					handler.sendMessage(msg);
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 没有未读消息时清零D2D未读数并发送广播
	 */
	private void setTabNum() {
		int count = 0;
		for (Conversation c : conversationList) {
			count += c.getUnReadNum();
		}
		// Acts only when the total is zero: unread counts of 2 and 0 give 2, and nothing changes.
		if (count <= 0) {
			MainTabActivity.d2dCout = 0;
			sendBroadcast(new Intent("nounreadd2d"));
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		dialog(position);
		return true;
	}

	private void dialog(final int position) {
		AllUtils.getPopDialog(this, new YebanDialogInterface() {

			@Override
			public void itemClick(int pos) {
				switch (pos) {
				case 0: {
					// 确定
					int row = conDao.deleteConversation(conversationList.get(
							position).getWithId());// 数据库操作
					if (row > 0) {
						conversationList.remove(position);// 列表数据操作
						adapter.notifyDataSetChanged();
						if (conversationList.size() > 0) {
							nomsg.setVisibility(View.GONE);
						} else {
							nomsg.setVisibility(View.VISIBLE);
						}
						setTabNum();
					}
				}
					break;
				}
			}
		}, new String[] { "确定", "取消" }, "确定删除此会话？", -1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_bar_left:
			finish();
			break;

		default:
			break;
		}
	}

	class NotifyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("unreadd2d".equals(action)) {
				// Quietly ignores a broadcast whose "msg" is not a PendBean, has no target id, or
				// has no stored conversation for the current user.
				Object extra = intent.getSerializableExtra("msg");
				if (!(extra instanceof PendBean)) {
					return;
				}
				PendBean pd = (PendBean) extra;
				String id = pd.getToId();
				if (id == null) {
					return;
				}
				Conversation con = conDao.getConversation(id, sp.getString(
						"uid", ""));
				if (con == null) {
					return;
				}
				boolean hasCon = false;
				int temPos = 0;
				// Looks for an existing conversation with the same withId. A match is removed and
				// the fresh copy appended, and the sort below moves it into place.
				for (int i = 0; i < conversationList.size(); i++) {
					if (conversationList.get(i).getWithId().equals(id)) {
						temPos = i;
						hasCon = true;
						break;
					}
					hasCon = false;
				}
				if (hasCon) {
					conversationList.remove(temPos);
					conversationList.add(con);
				} else {
					conversationList.add(con);
				}
				AllUtils.sortConversation(conversationList);
				setTabNum();
				adapter.notifyDataSetChanged();
				nomsg.setVisibility(View.GONE);
			}
		}
	}
}
