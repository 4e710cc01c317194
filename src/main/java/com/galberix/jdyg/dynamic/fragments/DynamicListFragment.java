/*
 * Shows one channel's dynamics in a pull-to-refresh list. It fills the list from the local cache
 * on a background executor, then asks the network for page 1, and pulling up fetches further
 * pages. DynamicEngine requests report back through mHandler, which updates mDynamics (the list
 * the adapter reads), the has-more flag and the loading dialog. Broadcast receivers patch single
 * items or reload on login. An optional advertisement header is driven by SharedPreferences keys.
 * init calls initListView, showData, initAdvertisement and loadData in that order, so the list and
 * adapter exist before any result arrives.
 */
package com.galberix.jdyg.dynamic.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.component.receiver.tools.BaseBroadcastReceiver;
import com.android.component.utils.StringUtil;
import com.android.component.utils.UniversalImageUtil;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.galberix.jdyg.R;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.DynamicInfo;
import com.galberix.jdyg.common.constants.Action;
import com.galberix.jdyg.common.fragements.BaseFragment;
import com.galberix.jdyg.common.net.tools.Url;
import com.galberix.jdyg.common.receiver.DynamicRefreshReceiver;
import com.galberix.jdyg.common.receiver.LoginReceiver;
import com.galberix.jdyg.common.utils.UserUtil;
import com.galberix.jdyg.common.views.LoadingDialog;
import com.galberix.jdyg.common.views.NetworkImageView;
import com.galberix.jdyg.common.views.Toast;
import com.galberix.jdyg.db.dao.DynamicCacheDao;
import com.galberix.jdyg.dynamic.activities.DynamicInfoActivity;
import com.galberix.jdyg.dynamic.adapters.DynamicAdapter;
import com.galberix.jdyg.dynamic.bean.Channel;
import com.galberix.jdyg.dynamic.net.DynamicEngine;
import com.galberix.jdyg.dynamic.utils.VideoPlayer;
import com.galberix.jdyg.view.ptrf.PullToRefreshBase;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DynamicListFragment extends BaseFragment{

	private PullToRefreshListView prlvDynamics;
	private DynamicAdapter mAdapter;
	/**
	 * The same list object is handed to DynamicAdapter in showData, so every change here mutates
	 * it in place and then calls notifyDataSetChanged; reassigning it would detach the adapter.
	 */
	private List<DynamicInfo> mDynamics;
	/**
	 * The inner ListView from prlvDynamics; its positions include header views such as the
	 * advertisement, so click handlers subtract getHeaderViewsCount before indexing mDynamics.
	 */
	private ListView lvDynamics;
	//分页数
	private int pageIndex = 1;
	//频道
	private Channel mChannel;
	//判断是否正在请求网络
	private boolean isRequsting = false;
	//登陆广播接收者
	private LoginReceiver mLoginReceiver;
	//动态刷新广播接收者
	private DynamicRefreshReceiver mDynamicRefreshReceiver;
	/**
	 * Loading indicator, hidden once cached items are shown or the first network answer arrives
	 * while the list is still empty.
	 */
	private LinearLayout llProgress;
	//广告
	private View advertisementView;
	//广告图片
	private NetworkImageView ivAdvertisement;
	//广告删除图片
	private ImageView ivAdvertisementDelete;
	/**
	 * DynamicEngine replies arrive here as Messages; handleMessage switches on msg.what, and each
	 * branch ends the refresh animation, the loading dialog or the isRequsting guard that its
	 * request started.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			// Appends a further page to the end. The code assumes pages of 10: for example, 7
			// returned items turn loading-more off, and 10 keep it on.
			case 1008:
				prlvDynamics.onPullDownRefreshComplete();
				prlvDynamics.onPullUpRefreshComplete();
				if (msg.obj != null) {
					List<DynamicInfo> dynamics = (List<DynamicInfo>) msg.obj;
					mDynamics.addAll(dynamics);
					mAdapter.notifyDataSetChanged();
					if (dynamics.size() < 10) {//如果获取的动态少于10条，则说明没有更多数据
						prlvDynamics.setHasMoreData(false);
					} else {
						prlvDynamics.setHasMoreData(true);
					}
				}
				break;
			// Replaces the list with a fresh first page, then merges in cached entries whose did
			// is not in that page; cached entries that duplicate a returned did are deleted from
			// the cache instead.
			case 10006:
				prlvDynamics.onPullDownRefreshComplete();
				prlvDynamics.onPullUpRefreshComplete();

				// Checked before the clear below, so the progress view is hidden only when nothing
				// was on screen before this answer.
				if (mDynamics == null || mDynamics.size() == 0) {
					llProgress.setVisibility(View.GONE);
				}
				if (msg.obj != null) {
					List<DynamicInfo> dynamics = (List<DynamicInfo>) msg.obj;
					mDynamics.clear();
					mDynamics.addAll(dynamics);
					//获取所有存储的缓存
					List<DynamicInfo> dys = new DynamicCacheDao().getCacheList(mChannel == null ? -1 : mChannel.getId());
					if (dys != null && dys.size() > 0) {
						for (DynamicInfo info : dys) {
							boolean isRepeat = false;
							for (DynamicInfo dynamic : dynamics) {
								if (info.getDid().equals(dynamic.getDid())) {
									isRepeat = true;
									break;
								}
							}
							if (!isRepeat) {//如果此缓存不是重复数据，则可以添加
								// Inserting each cache entry at index 0 puts them above the
								// network page in reverse of the order getCacheList returned them.
								mDynamics.add(0, info);
							} else {
								new DynamicCacheDao().deleteCache(info.getDid());
							}
						}
					}
					mAdapter.notifyDataSetChanged();
					if (dynamics.size() > 0) {
						// Taking touch focus and selecting position 0 scrolls the list back to its
						// top after a refresh.
						lvDynamics.requestFocusFromTouch();
						lvDynamics.setSelection(0);
					}
					if (dynamics.size() < 10) {
						prlvDynamics.setHasMoreData(false);
					} else {
						prlvDynamics.setHasMoreData(true);
					}
				}
				break;
			// Releases the loading dialog and the isRequsting guard set by deleteDynamic; it does
			// not end a running pull animation.
			case 10005:
					LoadingDialog.dissmissDialog();
					isRequsting = false;
					Toast.show(mContext, "请检查您的网络状况!");
				break;
			case 10007:
				prlvDynamics.onPullDownRefreshComplete();
				prlvDynamics.onPullUpRefreshComplete();
				if (msg.obj != null) {
					Toast.show(mContext, msg.obj.toString());
				}
				if (mDynamics == null || mDynamics.size() == 0) {
					llProgress.setVisibility(View.GONE);
				}
				// On page 1, a list that is empty or not a multiple of 10 long means no more data,
				// e.g. 0 or 13 items give false and 20 give true; on later pages more data is
				// always assumed.
				if (pageIndex == 1 && (mDynamics == null || mDynamics.size() == 0 || (mDynamics.size() % 10 != 0))) {
					prlvDynamics.setHasMoreData(false);
				} else {
					prlvDynamics.setHasMoreData(true);
				}
				break;
			// Undoes the increment made by getMoreDynamics, so the next pull-up asks for the same
			// page again.
			case 10009:
				prlvDynamics.onPullDownRefreshComplete();
				prlvDynamics.onPullUpRefreshComplete();
				//分页数减一
				pageIndex--;
				if (msg.obj != null) {
					Toast.show(mContext, msg.obj.toString());
				}
				break;
			case 10010:
				LoadingDialog.dissmissDialog();
				isRequsting = false;
				// msg.obj carries the DynamicInfo that was deleted, which refreshDelete removes
				// from the list and cache.
				DynamicInfo delete = (DynamicInfo) msg.obj;
				refreshDelete(delete);
				break;
			case 10011:
				LoadingDialog.dissmissDialog();
				isRequsting = false;
				Toast.show(mContext, msg.obj == null ? "删除失败" : msg.obj.toString());
				break;
			}

			// Returning false lets the Handler also run its own handleMessage, which does nothing
			// by default.
			return false;
		}
	});
	@Override
	protected View setContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_dynamic_list, null);
	}

	@Override
	protected void findViewByIds(View view) {

		prlvDynamics = (PullToRefreshListView) view.findViewById(R.id.lv_dynamics);
		// The refreshable view is the ListView that receives the adapter, header views and
		// selection calls.
		lvDynamics = prlvDynamics.getRefreshableView();
		llProgress = (LinearLayout) view.findViewById(R.id.ll_dynamic_list_progress);
	}

	@Override
	protected void setListeners() {

		prlvDynamics.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Playback is stopped before the list content changes under the playing item.
				VideoPlayer.stop();
				getNewDynamics();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				VideoPlayer.stop();
				getMoreDynamics();
			}
		});
		
		//列表点击事件
		lvDynamics.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Example: with the advertisement header present, position 1 maps to
				// mDynamics.get(0); clicks on the header itself are ignored.
				int headerItemCount = lvDynamics.getHeaderViewsCount();
				if (position >= headerItemCount) {
					DynamicInfo dynamic = mDynamics.get(position - headerItemCount);
					if (dynamic.getProgress() == 2) {//如果当前动态的进度为2，则可以进入详情页面
						startDynamicInfo(dynamic);
					}
				}
			}
		});
		
		//列表长按事件
		lvDynamics.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				int headerItemCound = lvDynamics.getHeaderViewsCount();
				if (position >= headerItemCound) {
					DynamicInfo dynamic = mDynamics.get(position - headerItemCound);
					//如果当前是登陆状态，并且当前动态所对应的id和当前用户的id相同
					if (UserUtil.isLogin(mContext) && dynamic.getYwid().equals(mSp.getString("uid", ""))) {
						showDeleteDialog(dynamic);
					}
				}
				return false;
			}
		});
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {

		// The channel is saved so onCreateView can restore it after the fragment is recreated.
		outState.putSerializable("channel", mChannel);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void init() {

		initListView();
		showData();
		initAdvertisement(); 
		loadData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A channel set through setChannel wins; the saved one is used only when the field is
		// still null.
		if (mChannel == null && savedInstanceState != null) {
			mChannel = (Channel) savedInstanceState.get("channel");
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	/**
	 * 是否进行页面缓存
	 */
	@Override
	public boolean isCacheView() {

		return true;
	}
	
	/**
	 * 初始化广告
	 */
	protected void initAdvertisement() {
		// All four conditions must hold; mChannel.getId() is reached only after the login and flag
		// checks pass, so a channel must be set by then.
		if (UserUtil.isLogin(mContext) && mSp.getBoolean("hasAdvertisement", false) && mSp.getLong("advertisementChannel", -1) == mChannel.getId() && !StringUtil.isEmpty(mSp.getString("advertisementImageUri", null))) {
			showAdvertisement();
		}
	}

	/**
	 * 显示广告
	 */
	protected void showAdvertisement() {
		//加载广告布局
		advertisementView = LayoutInflater.from(mContext).inflate(R.layout.layout_dynamic_advertisement, null);
		ivAdvertisement = (NetworkImageView) advertisementView.findViewById(R.id.iv_dynamic_advertisement);
		//显示广告图片
		ivAdvertisement.showImage(mSp.getString("advertisementImageUri", null), null);
		ivAdvertisementDelete = (ImageView) advertisementView.findViewById(R.id.iv_dynamic_advertisement_delete);
		//给删除广告图片设置OnClick事件
		ivAdvertisementDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				//标记广告已关闭，并移除广告
				mSp.edit().putBoolean("hasAdvertisement", false).commit();
				lvDynamics.removeHeaderView(advertisementView);
				// Clearing the reference makes setAdvertisement rebuild the header through
				// showAdvertisement next time.
				advertisementView = null;
			}
		});
		lvDynamics.addHeaderView(advertisementView);
	}

	protected void showDeleteDialog(final DynamicInfo dynamic) {
		
		new AlertDialog.Builder(mContext).setMessage("确定删除该动态?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The dialog is closed before the deletion, whose own loading dialog then takes
				// over.
				deleteDynamic(dynamic);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
	
	/**
	 * 删除动态
	 * @param dynamic
	 */
	protected void deleteDynamic(DynamicInfo dynamic) {
		//如果当前动态进度为-1，则删除当前动态
		if (dynamic != null && dynamic.getProgress() == -1) {
			refreshDelete(dynamic);
		} else if (!isRequsting){
			//显示Loading对话框
			LoadingDialog.showDialog(mContext);
			isRequsting = true;
			// The engine posts its outcome to mHandler, where the delete success or failure branch
			// ends the request.
			DynamicEngine engine = new DynamicEngine(mContext, Url.deleteDynamic, mHandler);
			engine.setDynamic(dynamic);
			//发送网络请求，删除动态
			engine.sendRequest();
		}
	}

	/**
	 * 进入动态详情页面
	 * @param dynamic
	 */
	protected void startDynamicInfo(DynamicInfo dynamic) {
		Intent intent = new Intent(mContext, DynamicInfoActivity.class);
		// The dynamic travels as an intent extra to DynamicInfoActivity.
		intent.putExtra("dynamic", dynamic);
		mContext.startActivity(intent);
	}
	
	/**
	 * 初始化列表相关设置
	 */
	private void initListView() {

		prlvDynamics.setScrollLoadEnabled(true);
		prlvDynamics.setPullLoadEnabled(true);
		// The divider is a 20-pixel band in the app background color, which shows as spacing
		// between cards.
		Drawable drawabel = getResources().getDrawable(R.color.app_bg);
		lvDynamics.setDivider(drawabel);
		lvDynamics.setDividerHeight(20);
		lvDynamics.setSelector(android.R.color.transparent);
		//设置滚动监听
		prlvDynamics.setPauseOnscrollListener(new PauseOnScrollListener(UniversalImageUtil.getImageLoader(mContext), true, true));
	}
	
	/**
	 * 加载动态数据
	 */
	private void loadData() {
		BaseApplication.executors.execute(new Runnable() {
			
			@Override
			public void run() {
				// Runs off the main thread on the shared executor; with no channel the cache query
				// uses id 1.
				final List<DynamicInfo> list = new DynamicCacheDao().getList(mChannel == null ? 1 : mChannel.getId());
				//回到主线程更新列表
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if (list != null && list.size() > 0) {
							mDynamics.addAll(list);
							mAdapter.notifyDataSetChanged();
							llProgress.setVisibility(View.GONE);
						}
						getNewDynamics();
					}
				});
			}
		});
	}

	/**
	 * 展示数据
	 */
	private void showData() {

		// Must run before loadData and before any handler message, since both dereference
		// mDynamics and mAdapter.
		mDynamics = new ArrayList<DynamicInfo>();
		mAdapter = new DynamicAdapter(mContext, mDynamics);
		lvDynamics.setAdapter(mAdapter);
	}

	/**
	 * 获取最新的动态
	 */
	private void getNewDynamics() {
		if (mChannel != null) {
			// A refresh always restarts from page 1; without a channel nothing is requested.
			pageIndex = 1;
			DynamicEngine engine = new DynamicEngine(mContext, mHandler);
			engine.setUrl(Url.queryNewDynamics);
			engine.setQueryDynamicParams(pageIndex, mChannel.getId());
			engine.sendRequest();
		}
	}

	/**
	 * 获取更多动态
	 */
	private void getMoreDynamics() {
		if (mChannel != null) {
			// Incremented before sending; the failure branch of the handler decrements it again.
			pageIndex++;
			DynamicEngine engine = new DynamicEngine(mContext, mHandler);
			engine.setUrl(Url.queryMoreDynamics);
			engine.setQueryDynamicParams(pageIndex, mChannel.getId());
			engine.sendRequest();
		}
	}
	
	/**
	 * 设置频道
	 * @param channel
	 */
	public void setChannel(Channel channel) {
		this.mChannel = channel;
	}

	public void loadDataForNetwork() {

		// Scrolls to the top only when there are items, then starts the pull-down refresh
		// animation without delay.
		if (mDynamics.size() > 0) {
			//列表滚动到头部
			lvDynamics.setSelection(0);
		}
		//执行下拉加载动画
		prlvDynamics.doPullRefreshing(false, 0L);
	}
	
	/**
	 * 更新进度
	 * @param dynamic
	 */
	private void refreshProgress(DynamicInfo dynamic) {
		
		// Items are matched by did and only the first match is updated; the adapter is notified
		// even when nothing matched.
		for (DynamicInfo info : mDynamics) {
			if (info.getDid().equals(dynamic.getDid())) {
				info.setProgress(dynamic.getProgress());
				break;
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 刷新转发
	 * @param dynamic
	 */
	private void refreshForward(DynamicInfo dynamic) {
		
		for (DynamicInfo info : mDynamics) {
			if (info.getDid().equals(dynamic.getDid())) {
				info.setForwardNum(dynamic.getForwardNum());
				break;
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 刷新评论
	 * @param dynamic
	 */
	private void refreshComment(DynamicInfo dynamic) {
		
		for (DynamicInfo info : mDynamics) {
			if (info.getDid().equals(dynamic.getDid())) {
				info.setCommentNum(dynamic.getCommentNum());
				break;
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 刷新点赞
	 * @param dynamic
	 */
	private void refreshPraise(DynamicInfo dynamic) {

		for (DynamicInfo info : mDynamics) {
			if (info.getDid().equals(dynamic.getDid())) {
				info.setPraiseNum(dynamic.getPraiseNum());
				info.setPraise(dynamic.getPraise());
				break;
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 刷新删除动态
	 * @param dynamic
	 */
	private void refreshDelete(DynamicInfo dynamic) {
		// List.remove(Object) drops the first element equal by DynamicInfo.equals; the cache rows
		// for the did are deleted whether or not an element was removed.
		mDynamics.remove(dynamic);
		mAdapter.notifyDataSetChanged();
		//删除所有属于此条动态的缓存数据
		new DynamicCacheDao().delete(dynamic.getDid());
	}
	
	/**
	 * 刷新添加动态
	 * @param dynamic 要添加的动态
	 */
	public void refreshAdd(DynamicInfo dynamic) {

		// New dynamics go to the top, where the newest items are kept.
		mDynamics.add(0, dynamic);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void registerReceivers() {

		super.registerReceivers();
		// A login broadcast reloads page 1 so the list reflects the new user.
		mLoginReceiver = new LoginReceiver(new BaseBroadcastReceiver.OnReceiverListener() {
			
			@Override
			public void onReceiver(Object... objects) {

				getNewDynamics();
			}
		});
		IntentFilter mLoginFilter = new IntentFilter(Action.LOGIN);
		mContext.registerReceiver(mLoginReceiver, mLoginFilter);
		mDynamicRefreshReceiver = new DynamicRefreshReceiver(new BaseBroadcastReceiver.OnReceiverListener() {
			
			@Override
			public void onReceiver(Object... objects) {

				if (objects != null) {
					// objects[0] is expected to be a Bundle holding a serialized "dynamic" and an
					// int "type".
					Bundle data = (Bundle) objects[0];
					Serializable serializable = data.getSerializable("dynamic");
					if (serializable != null) {
						DynamicInfo dynamic = (DynamicInfo) serializable;
						// Broadcasts for other channels are ignored; each type code selects one
						// update, and unknown types do nothing.
						if (mChannel != null && dynamic.getChannelId() == mChannel.getId()) {
							switch (data.getInt("type")) {
							case 2:
								refreshPraise(dynamic);
								break;
							case 3:
								refreshForward(dynamic);
								break;
							case 4:
								refreshComment(dynamic);
								break;
							case 7:
								// Progress 2 reloads the whole first page, progress -1 only
								// updates the matching item in place, and any other progress is
								// ignored.
								if (dynamic.getProgress() == 2) {
									getNewDynamics();
								} else if (dynamic.getProgress() == -1) {
									refreshProgress(dynamic);
								}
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
				}
			}
		});
		IntentFilter mDynamicRefreshFilter = new IntentFilter(Action.REFRESH_DYNAMIC_LIST);
		mContext.registerReceiver(mDynamicRefreshReceiver, mDynamicRefreshFilter);
	}

	@Override
	protected void unRegisterReceivers() {

		super.unRegisterReceivers();
		// Null checks skip receivers that were never created.
		if (mLoginReceiver != null) {
			mContext.unregisterReceiver(mLoginReceiver);
		}
		if (mDynamicRefreshReceiver != null) {
			mContext.unregisterReceiver(mDynamicRefreshReceiver);
		}
	}
	
	@Override
	public void onPause() {

		super.onPause();
		// Playback is stopped whenever the fragment leaves the foreground.
		VideoPlayer.stop();
	}
	
	public Channel getChannel() {

		return mChannel;
	}
	
	/**
	 * 设置广告
	 * @param imageUri	广告图片地址
	 * @param advertisementUri 广告地址
	 * @param isLogin	是否登陆过
	 */
	public void setAdvertisement(String imageUri, String advertisementUri, boolean isLogin) {

		// With isLogin the stored preferences decide. Otherwise an empty image URI removes the
		// header, and a non-empty one is stored for this channel and shown.
		if (isLogin) {
			initAdvertisement();
		} else {
			//如果图片地址为空，则将广告移除
			if (StringUtil.isEmpty(imageUri)) {
				if (advertisementView != null) {
					lvDynamics.removeHeaderView(advertisementView);
					advertisementView = null;
				}
			} else {
				SharedPreferences.Editor edit = mSp.edit();
				edit.putBoolean("hasAdvertisement", true);
				// Binds the ad to the current channel; mChannel must be set here or getId throws.
				edit.putLong("advertisementChannel", mChannel.getId());
				edit.putString("advertisementImageUri", imageUri);
				edit.putString("advertisementUri", advertisementUri);
				edit.commit();
				if (advertisementView != null) {
					//如果列表没有头部，则添加广告
					if (lvDynamics.getHeaderViewsCount() == 0) {
						lvDynamics.addHeaderView(advertisementView);
					}
					//重新加载广告图片
					ivAdvertisement.showImage(imageUri, null);
				} else {
					showAdvertisement();
				}
			}
		}
	}
}
