/*
 * Shows a paged list of dynamic messages in a pull-to-refresh list and lets the user clear them.
 * init builds an empty list and adapter, then starts a pull-down refresh; pull-down calls
 * getNewMessages and pull-up calls getMoreMessages. Each sends a DynamicEngine request whose
 * result comes back to mHandler, which replaces or appends to the shared mMessages list, decides
 * whether more pages exist, and rolls pageIndex back on failure. type is read at each request, so
 * setType must run before the first refresh for it to take effect.
 */
package com.galberix.jdyg.dynamic.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.component.utils.UniversalImageUtil;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.galberix.jdyg.R;
import com.galberix.jdyg.common.fragements.BaseFragment;
import com.galberix.jdyg.common.net.tools.Url;
import com.galberix.jdyg.common.views.LoadingDialog;
import com.galberix.jdyg.common.views.Toast;
import com.galberix.jdyg.dynamic.activities.DynamicInfoActivity;
import com.galberix.jdyg.dynamic.adapters.DynamicMessageAdapter;
import com.galberix.jdyg.dynamic.net.DynamicEngine;
import com.galberix.jdyg.view.ptrf.PullToRefreshBase;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态消息列表
 * 
 */
public class DynamicMessageFragment extends BaseFragment {

	//[start] 数据
	private List<com.galberix.jdyg.dynamic.bean.Message> mMessages;
	private DynamicMessageAdapter mAdapter;
	/**
	 * Page being requested: getNewMessages resets it to 1, getMoreMessages raises it before
	 * sending, and the failure case lowers it again.
	 */
	private int pageIndex = 1;
	//[End] 数据
	
	private PullToRefreshListView prlvDynamics;
	private ListView lvDynamics;
	
	/**
	 * Sent with every query and clear request; stays 0 unless setType is called.
	 */
	private int type;
	
	/**
	 * Guards only clear(): set there and reset by the clear-done, clear-failed and network-error
	 * cases.
	 */
	private boolean isRequesting = false;// 防止用户频繁点击
	
	@Override
	protected View setContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_dynamic_message_list, null);
	}

	@Override
	protected void findViewByIds(View contentView) {
		prlvDynamics = (PullToRefreshListView) contentView.findViewById(R.id.lv_dynamic_messages);
		// The inner ListView; the adapter and item clicks are attached here, not to the
		// pull-to-refresh wrapper.
		lvDynamics = prlvDynamics.getRefreshableView();
		
	}

	@Override
	protected void setListeners() {
		prlvDynamics.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getNewMessages();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMoreMessages();
			}
		});
		
		lvDynamics.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes mMessages directly, which works because the adapter is built
				// over this same list.
				com.galberix.jdyg.dynamic.bean.Message message = mMessages.get(position);
				Bundle data = new Bundle();
				data.putString("dynamicId", message.getDynamicId());
				startActivity(DynamicInfoActivity.class, data);
			}
		});
	}

	@Override
	protected void init() {
		initListView();
		
		// Must run before loadData so mMessages and mAdapter exist before any handler message
		// touches them.
		showData();
		loadData();
	}

	private void loadData() {
		loadDataForNetword();
	}

	private void showData() {
		mMessages = new ArrayList<com.galberix.jdyg.dynamic.bean.Message>();
		mAdapter = new DynamicMessageAdapter(mContext, mMessages);
		lvDynamics.setAdapter(mAdapter);
	}
	
	/**
	 * 获取最新的消息
	 */
	private void getNewMessages() {
		// A fresh load always restarts at the first page.
		this.pageIndex = 1;
		DynamicEngine engine = new DynamicEngine(mContext, mHandler);
		engine.setUrl(Url.queryNewMessages);
		engine.setQueryMessageParams(pageIndex, type);
		engine.setByteResponse(true);
		engine.sendRequest();
	}
	
	/**
	 * 获取更多的消息
	 */
	private void getMoreMessages() {
		// Raised before sending; if the request fails, case 10009 takes it back, e.g. 2 becomes 3,
		// then returns to 2.
		this.pageIndex+=1;
		DynamicEngine engine = new DynamicEngine(mContext, mHandler);
		engine.setUrl(Url.queryMoreMessages);
		engine.setQueryMessageParams(pageIndex, type);
		engine.setByteResponse(true);
		engine.sendRequest();
	}
	
	public void loadDataForNetword() {
		// Starts a pull-down refresh from code, with no delay, instead of waiting for a user
		// gesture.
		prlvDynamics.doPullRefreshing(false, 0L);
	}
	
	private void initListView() {
		prlvDynamics.setScrollLoadEnabled(true);
		prlvDynamics.setPullLoadEnabled(true);

		lvDynamics.setSelector(android.R.color.transparent);
		lvDynamics.setCacheColorHint(0);
		lvDynamics.setVerticalScrollBarEnabled(false);
		
		// Pauses image loading while the list scrolls or flings.
		prlvDynamics.setPauseOnscrollListener(new PauseOnScrollListener(
				UniversalImageUtil.getImageLoader(mContext), true, true));
	}
	
	/**
	 * Dispatches engine results by msg.what and updates list state on the thread whose Looper the
	 * handler was created with.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			List<com.galberix.jdyg.dynamic.bean.Message> messages;
			switch (msg.what) {
			case 10006: // 最新消息
				// Both completes are called so whichever of the header or footer was active stops
				// spinning.
				prlvDynamics.onPullDownRefreshComplete();
				prlvDynamics.onPullUpRefreshComplete();
				
				messages = ((List<com.galberix.jdyg.dynamic.bean.Message>) msg.obj);
				if (messages != null) {
					mMessages.clear();
					mMessages.addAll(messages);
					mAdapter.notifyDataSetChanged();
					
					// A page of fewer than 10 items is taken as the last page: 7 items turns off
					// loading more, 10 leaves it on.
					if (messages.size() < 10) {
						prlvDynamics.setHasMoreData(false);
					} else {
						prlvDynamics.setHasMoreData(true);
					}
				}
				
				break;
			// Unlike the newest-messages case, results are appended rather than replacing the
			// list.
			case 1008: // 更多消息
				prlvDynamics.onPullDownRefreshComplete();
				prlvDynamics.onPullUpRefreshComplete();

				messages = ((List<com.galberix.jdyg.dynamic.bean.Message>) msg.obj);
				if (messages != null) {
					mMessages.addAll(messages);
					mAdapter.notifyDataSetChanged();
					
					if (messages.size() < 10) {
						prlvDynamics.setHasMoreData(false);
					} else {
						prlvDynamics.setHasMoreData(true);
					}
				}
				break;
			case 10007: // 查询完成
				prlvDynamics.onPullDownRefreshComplete();
				prlvDynamics.onPullUpRefreshComplete();
				// At page 1, more data is offered only when the list is a non-zero multiple of 10:
				// 20 items keeps loading on, 13 or 0 turns it off. At a later page it is always
				// on.
				if (pageIndex == 1 && (mMessages == null || mMessages.size() == 0 || mMessages.size() % 10 != 0)) {
					prlvDynamics.setHasMoreData(false);
				} else {
					prlvDynamics.setHasMoreData(true);
				}
				break;
			case 10009: // 查询失败
				prlvDynamics.onPullDownRefreshComplete();
				prlvDynamics.onPullUpRefreshComplete();
				// Undoes the increment from getMoreMessages; page 1 is never lowered.
				if (pageIndex > 1) {
					pageIndex-=1;
				}
				break;
			case 10010: // 清空完成
				isRequesting = false;
				LoadingDialog.dissmissDialog();
				Toast.show(mContext, "清空完成", true);
				// The local list is emptied only after the server reports the clear as done.
				mMessages.clear();
				mAdapter.notifyDataSetChanged();
				break;
			case 10011: // 清空失败
				isRequesting = false;
				LoadingDialog.dissmissDialog();
				if (msg.obj != null) {
					Toast.show(mContext, msg.obj.toString());
				}
				break;
			case 10005: // 网络错误
				isRequesting = false;
				LoadingDialog.dissmissDialog();
				Toast.show(mContext, "请检查您的网络状况!");
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});
	
	public void clear() {
		// Repeated calls while a clear is in flight are ignored.
		if (!isRequesting) {
			isRequesting = true;
			LoadingDialog.showDialog(mContext);
			DynamicEngine engine = new DynamicEngine(mContext, mHandler);
			engine.setClearMessageParams(type);
			engine.setUrl(Url.clearMessages);
			engine.sendRequest();
		}
	}

	public void setType(int type) {
		this.type = type;
	}
}
