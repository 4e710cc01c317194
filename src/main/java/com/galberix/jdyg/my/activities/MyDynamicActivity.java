/*
 * Shows the user's own posts in a pull-to-refresh list. It fills the list from the local cache on
 * a background thread first, then starts a network refresh. Every engine result comes back through
 * one Handler on the main thread, which replaces, appends or removes items and updates whether
 * more pages can load. Broadcasts on the dynamic-refresh action patch counters on a matching item,
 * remove an item or open the delete prompt. mDynamics is the same list the adapter holds, so each
 * change to it is followed by notifyDataSetChanged.
 */
package com.galberix.jdyg.my.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.component.receiver.tools.BaseBroadcastReceiver;
import com.android.component.utils.UniversalImageUtil;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.galberix.jdyg.R;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.DynamicInfo;
import com.galberix.jdyg.common.activities.BaseActivity;
import com.galberix.jdyg.common.constants.Action;
import com.galberix.jdyg.common.net.tools.Url;
import com.galberix.jdyg.common.receiver.DynamicRefreshReceiver;
import com.galberix.jdyg.common.views.LoadingDialog;
import com.galberix.jdyg.common.views.Toast;
import com.galberix.jdyg.db.dao.DynamicCacheDao;
import com.galberix.jdyg.dynamic.activities.DynamicInfoActivity;
import com.galberix.jdyg.dynamic.activities.DynamicMessageActivity;
import com.galberix.jdyg.dynamic.adapters.DynamicAdapter;
import com.galberix.jdyg.dynamic.net.DynamicEngine;
import com.galberix.jdyg.dynamic.utils.VideoPlayer;
import com.galberix.jdyg.view.ptrf.PullToRefreshBase;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:我的动态
 */
public class MyDynamicActivity extends BaseActivity {
	
	private PullToRefreshListView prlvDynamics;//刷新控件
	private ListView lvDynamics;//内容
	private DynamicAdapter mAdapter;//列表适配器
	/**
	 * Backing list shared with mAdapter; it is created once in showData and afterwards only
	 * changed in place, so the adapter keeps showing it.
	 */
	private List<DynamicInfo> mDynamics;//数据
	/**
	 * Page number sent with each query: reset to 1 on pull-down, incremented before a pull-up
	 * request, and decremented again by the handler's 10009 branch.
	 */
	private int pageIndex = 1;//当前页码
	/**
	 * Blocks a second server delete until the handler's 10010, 10011 or 10005 branch clears it.
	 */
	private boolean isRequsting = false;//是否正在执行请求
	
	//动态刷新广播
	private DynamicRefreshReceiver mDynamicRefreshReceiver;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_my_dynamic);
	}

	@Override
	protected void findViewByIds() {
		prlvDynamics = (PullToRefreshListView) findViewById(R.id.lv_my_dynamics);
		lvDynamics = prlvDynamics.getRefreshableView();
	}

	@Override
	protected void setListeners() {
		prlvDynamics.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down stops any playing video before the list is reloaded.
				VideoPlayer.stop();
				getNewDynamics();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMoreDynamics();
			}});
		
		lvDynamics.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count header views, so they are subtracted to index mDynamics; with
				// one header, position 3 maps to item 2.
				int headerItemCount = lvDynamics.getHeaderViewsCount();
				DynamicInfo dynamic = mDynamics.get(position-headerItemCount);
				//只有发布完成的动态才能查看详情
				if(dynamic.getProgress()==2){
					startDynamicInfo(dynamic);
				}
			}
		});
		
		lvDynamics.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				DynamicInfo dynamic = mDynamics.get(position);
				showDeleteDialog(dynamic);
				// Returning true consumes the long press, so the normal item click does not also
				// fire.
				return true;
			}
		});
		
	}

	@Override
	protected void init() {
		// Order matters: loadData touches mDynamics and mAdapter, which showData creates, and
		// showData needs the list view that initListView has configured.
		initListView();
		showData();
		loadData();
	}
	
	private void loadData(){
		// The cache is read on the shared executor, and the result is posted back through mHandler
		// so mDynamics is only changed on the main thread.
		BaseApplication.executors.execute(new Runnable(){
			@Override
			public void run() {
				DynamicCacheDao cacheDao = new DynamicCacheDao();
				final List<DynamicInfo> list = cacheDao.getList(-1L);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if(list!=null&&list.size()>0){
							mDynamics.addAll(list);
						}
						mAdapter.notifyDataSetChanged();
						// The network refresh starts after the cache result is applied, even when
						// the cache returned nothing.
						loadDataForNetword();
					}
				});
			}
		});
	}
	
	private void showData(){
		mDynamics = new ArrayList<DynamicInfo>();
		mAdapter = new DynamicAdapter(mContext,mDynamics);
		lvDynamics.setAdapter(mAdapter);
	}
	
	private void loadDataForNetword() {
		// Puts the list into its pull-down refreshing state from code instead of from a user
		// gesture.
		prlvDynamics.doPullRefreshing(false, 0);
	}
	
	protected void startDynamicInfo(DynamicInfo dynamic) {
		Intent intent = new Intent(mContext,DynamicInfoActivity.class);
		intent.putExtra("dynamic", dynamic);
		mContext.startActivity(intent);
	}

	private void getNewDynamics() {
		pageIndex=1;
		DynamicEngine engine = new DynamicEngine(mContext,mHandler);
		engine.setUrl(Url.queryNewMyDynamics);
		engine.setQueryDynamicParams(pageIndex, -1);
		engine.sendRequest();
	}

	private void getMoreDynamics() {
		pageIndex++;
		DynamicEngine engine = new DynamicEngine(mContext,mHandler);
		engine.setUrl(Url.queryMoreMyDynamics);
		engine.setQueryDynamicParams(pageIndex, -1);
		engine.sendRequest();
	}
	
	private void initListView() {
		prlvDynamics.setScrollLoadEnabled(true);
		prlvDynamics.setPullLoadEnabled(true);
		// Items are separated by a 20 px band drawn in the app background colour.
		Drawable drawabel = getResources().getDrawable(R.color.app_bg);
		lvDynamics.setDivider(drawabel);
		lvDynamics.setDividerHeight(20);
		lvDynamics.setSelector(android.R.color.transparent);
		lvDynamics.setCacheColorHint(0);
		lvDynamics.setVerticalScrollBarEnabled(false);
		// Image loading pauses while the list scrolls and while it flings, which the two true
		// flags select.
		prlvDynamics.setPauseOnscrollListener(new PauseOnScrollListener(UniversalImageUtil.getImageLoader(mContext), true, true));
	}
	
	protected void showDeleteDialog(final DynamicInfo dynamic) {
		new AlertDialog.Builder(mContext)
		.setMessage("确定删除该动态?")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				deleteDynamic(dynamic);
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.show();
	}
	
	protected void deleteDynamic(DynamicInfo dynamic) {
		//发布失败的动态只在本地删除
		if(dynamic!=null&&dynamic.getProgress()==-1){
			refreshDelete(dynamic);
		}else{
			// Every item other than a failed one goes to the server, including a null argument;
			// isRequsting ignores taps while a delete is pending.
			if(!isRequsting){
				LoadingDialog.showDialog(mContext);
				isRequsting=true;
				DynamicEngine engine = new DynamicEngine(mContext, Url.deleteDynamic,mHandler);
				engine.setDynamic(dynamic);
				engine.sendRequest();
			}
		}
	}

	public void doBack(View v){
		finish();
	}

	public void doMessage(View v){
		// Clears this user's stored unread-message count (key "MsgNum" plus uid), then broadcasts
		// size 0 and type 0 before opening the message screen.
		String UserId = mSp.getString("uid", "");
		mSp.edit().remove("MsgNum"+UserId).commit();

		Intent dynamicMessage = new Intent(Action.REFRESH_MESSAGE_NOTIFY);
		dynamicMessage.putExtra("size", 0);
		dynamicMessage.putExtra("type", 0);
		
		sendBroadcast(dynamicMessage);
		
		startActivity(DynamicMessageActivity.class);
	}
	
	@Override
	protected void registerReceivers() {
		super.registerReceivers();
		// Each broadcast carries a Bundle in objects[0] holding a DynamicInfo under "dynamic" and
		// an int "type"; types 2, 3 and 4 patch counters, 6 removes the item, 8 shows the delete
		// prompt, and any other type is ignored.
		mDynamicRefreshReceiver = new DynamicRefreshReceiver(new BaseBroadcastReceiver.OnReceiverListener() {
			@Override
			public void onReceiver(Object... objects) {
				Bundle data = (Bundle) objects[0];
				DynamicInfo dynamic = (DynamicInfo) data.getSerializable("dynamic");
				if(dynamic!=null){
					switch(data.getInt("type")){
					case 2:
						refreshPraise(dynamic);
						break;
					case 3:
						refreshForward(dynamic);
						break;
					case 4:
						refreshComment(dynamic);
						break;
					case 6:
						refreshDelete(dynamic);
						break;
					case 8:
						showDeleteDialog(dynamic);
						break;
					}
				}
			}
		});
		IntentFilter mDynamicRefreshFilter = new IntentFilter(Action.REFRESH_DYNAMIC_LIST);
		// Registered on mContext here and unregistered in unRegisterReceivers, so the two calls
		// must stay paired.
		mContext.registerReceiver(mDynamicRefreshReceiver, mDynamicRefreshFilter);
	}
	
	@Override
	protected void unRegisterReceivers() {
		super.unRegisterReceivers();
		unregisterReceiver(mDynamicRefreshReceiver);
	}
	
	private void refreshForward(DynamicInfo dynamic) {
		// Finds the list entry with the same did and copies only the forward count onto it,
		// stopping at the first match.
		for(DynamicInfo info: mDynamics){
			if(info.getDid().equals(dynamic.getDid())){
				info.setForwardNum(dynamic.getForwardNum());
				break;
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	private void refreshComment(DynamicInfo dynamic) {
		for(DynamicInfo info: mDynamics){
			if(info.getDid().equals(dynamic.getDid())){
				info.setCommentNum(dynamic.getCommentNum());
				break;
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Praise updates copy both the count and the caller's own praise state.
	 */
	private void refreshPraise(DynamicInfo dynamic) {
		for(DynamicInfo info: mDynamics){
			if(info.getDid().equals(dynamic.getDid())){
				info.setPraiseNum(dynamic.getPraiseNum());
				info.setPraise(dynamic.getPraise());
				break;
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	private void refreshDelete(DynamicInfo dynamic) {
		// Removal relies on DynamicInfo.equals, while the cache row is deleted by did whether or
		// not a list item was removed.
		mDynamics.remove(dynamic);
		mAdapter.notifyDataSetChanged();
		new DynamicCacheDao().delete(dynamic.getDid());
	}

	private Handler mHandler = new Handler(new Handler.Callback(){
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			//请求成功
			case 1008:
				// Both the pull-down and the pull-up indicators are ended, because the same branch
				// serves either gesture.
				prlvDynamics.onPullDownRefreshComplete();
				prlvDynamics.onPullUpRefreshComplete();
				if(msg.obj!=null){
					@SuppressWarnings("unchecked")
					List<DynamicInfo> dynamics = (List<DynamicInfo>) msg.obj;
					// This branch appends the received page to the end of the list.
					mDynamics.addAll(dynamics);
					mAdapter.notifyDataSetChanged();
					// A page shorter than 10 is taken as the last one: 7 items turns off further
					// pull-up loading, 10 keeps it on.
					if(dynamics.size()<10){
						prlvDynamics.setHasMoreData(false);
					}else{
						prlvDynamics.setHasMoreData(true);
					}
				}
				break;
			case 10006:
				prlvDynamics.onPullDownRefreshComplete();
				prlvDynamics.onPullUpRefreshComplete();
				if(msg.obj!=null){
					@SuppressWarnings("unchecked")
					List<DynamicInfo> dynamics = (List<DynamicInfo>) msg.obj;
					// This branch replaces the whole list with the received page.
					mDynamics.clear();
					mDynamics.addAll(dynamics);
					mAdapter.notifyDataSetChanged();
					if(dynamics.size()<10){
						prlvDynamics.setHasMoreData(false);
					}else{
						prlvDynamics.setHasMoreData(true);
					}
				}
				break;
			case 10010:
				LoadingDialog.dissmissDialog();
				isRequsting=false;
				refreshDelete((DynamicInfo) msg.obj);
				break;
			//请求失败
			case 10011:
				LoadingDialog.dissmissDialog();
				isRequsting=false;
				// Falls back to a fixed message when the result carries no error text.
				String errorInfo = msg.obj==null?"删除失败":msg.obj.toString();
				Toast.show(mContext, errorInfo);
				break;
			case 10007:
				prlvDynamics.onPullDownRefreshComplete();
				prlvDynamics.onPullUpRefreshComplete();
				if(msg.obj!=null){
					Toast.show(mContext, msg.obj.toString());
				}
				//新的动态(第一页）如果没有动态无法获取更多动态（只能获取其他页的更多动态）
				if(pageIndex==1&&(mDynamics==null||mDynamics.size()==0||mDynamics.size()%10!=0)){
					prlvDynamics.setHasMoreData(false);
				}else{
					prlvDynamics.setHasMoreData(true);
				}
				break;
			case 10009:
				prlvDynamics.onPullDownRefreshComplete();
				prlvDynamics.onPullUpRefreshComplete();
				// Undoes the increment from getMoreDynamics, so the next pull-up asks for the same
				// page again.
				pageIndex--;
				if(msg.obj!=null){
					Toast.show(mContext, msg.obj.toString());
				}
				break;
			case 10005:
				LoadingDialog.dissmissDialog();
				isRequsting=false;
				Toast.show(mContext,"请检查您的网络状况!");
				break;
			}
			// Returning false also lets the Handler's own handleMessage run, which does nothing
			// here because the Handler is not subclassed.
			return false;
		}
	});
	
	@Override
	protected void onPause() {
		super.onPause();
		// Playback stops whenever the screen leaves the foreground.
		VideoPlayer.stop();
	}
}
