/*
 * Shows the signed-in user's conversations as a list and reloads them off the main thread when the
 * tab resumes, when it becomes visible again, or when an "unread" or "chatoklist" broadcast
 * arrives. freshData reads and sorts the rows on BaseApplication.executors and passes them to
 * handler. handler refills conversationList in place, and the adapter is built over that same
 * list, so it sees the change. The receiver is registered in onCreateView and unregistered in
 * onDestroyView, so these two calls must stay paired.
 */
package com.galberix.jdyg.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.ConversationAdapter;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.Conversation;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.db.dao.ConversationDao;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.ybnews.YebanNews;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat list tab (MainTabActivity slot 2): the user's conversations from ConversationDao, newest
 * first, reloaded when the tab shows and on "unread" / "chatoklist"; a tap opens the conversation
 * (pushed news in YebanNews, as its notification does).
 */
public class ChatListFragment extends BaseFragment {
	private ListView chatList;
	private View nomsg, pb;
	private ConversationDao conDao = new ConversationDao();
	/**
	 * One instance serves the fragment's whole life, because the adapter and the click handler
	 * both index into it; handler refills it instead of replacing it.
	 */
	private List<Conversation> conversationList = new ArrayList<Conversation>();
	private ConversationAdapter adapter;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			freshData();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chat, container, false);
		view.findViewById(R.id.tv_top_bar_left).setVisibility(View.GONE);
		view.findViewById(R.id.tv_top_bar_right).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.tv_top_bar_middle)).setText("聊天");
		pb = view.findViewById(R.id.progress);
		nomsg = view.findViewById(R.id.ll_no_msg);
		chatList = (ListView) view.findViewById(R.id.frintchat_list);
		adapter = new ConversationAdapter(getActivity(), conversationList);
		chatList.setAdapter(adapter);
		chatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// position indexes conversationList directly, and this matches the rows because
				// the adapter is built over the same list.
				open(conversationList.get(position));
			}
		});
		IntentFilter filter = new IntentFilter("unread");
		filter.addAction("chatoklist");
		getActivity().registerReceiver(receiver, filter);
		return view;
	}

	private void open(Conversation info) {
		// Ids that start with Constant.YEBAN_OFFICAL go to YebanNews instead of ChatActivity; a
		// null id falls through to the chat screen.
		if (info.getWithId() != null && info.getWithId().startsWith(Constant.YEBAN_OFFICAL)) {
			YebanNews.launch(getActivity(), info.getWithId(), info.getToName());
			return;
		}
		Intent intent = new Intent(getActivity(), ChatActivity.class);
		intent.putExtra("fromid", sp.getString("uid", ""));
		intent.putExtra("toid", info.getWithId());
		intent.putExtra("conversation", info);
		intent.putExtra("toname", info.getToName());
		intent.putExtra("action", info.getConType());
		intent.putExtra("type", 0);
		// tourl and gurl both carry the partner's picture URL.
		intent.putExtra("tourl", info.getToUserUrl());
		intent.putExtra("gurl", info.getToUserUrl());
		intent.putExtra("uread", (int) info.getUnReadNum());
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		freshData();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			freshData();
		}
	}

	/**
	 * The field is initialised on the main thread, so the no-argument constructor binds it to the
	 * main looper and handleMessage may touch views.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// A load can finish after the fragment is detached; in that case the result is dropped
			// and no view is touched.
			if (getActivity() == null) {
				return;
			}
			List<Conversation> cs = (List<Conversation>) msg.obj;
			pb.setVisibility(View.GONE);
			conversationList.clear();
			conversationList.addAll(cs);
			adapter.notifyDataSetChanged();
			nomsg.setVisibility(cs.isEmpty() ? View.VISIBLE : View.GONE);
		}
	};

	/**
	 * Each call starts its own load, so several can run at once; each result replaces the whole
	 * list, so the one delivered last wins.
	 */
	private void freshData() {
		// The uid is read on the calling thread, before the task starts.
		final String uid = sp.getString("uid", "");
		BaseApplication.executors.execute(new Runnable() {
			@Override
			public void run() {
				List<Conversation> cs = conDao.getConversationList(uid);
				AllUtils.sortConversation(cs);
				handler.sendMessage(handler.obtainMessage(1, cs));
			}
		});
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}
}
