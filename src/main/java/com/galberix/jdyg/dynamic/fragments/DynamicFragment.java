/*
 * Hosts the dynamic-feed screen: a ViewPager of per-channel list fragments driven by a
 * TabPageIndicator, a head image that toggles the host activity's side menu, a new-message badge,
 * a manager (GM) notice icon and a popup menu for publishing and choosing channels. Six broadcast
 * receivers are created in registerReceivers and released in unRegisterReceivers. They keep those
 * views in step with login, profile, message, list-refresh, GM and advertisement broadcasts. State
 * is shared through the preferences in mSp: per-user message counts, the GM unread flag, the
 * chosen channel ids and the advertisement channel. The GM request goes out through DynamicEngine
 * and its outcome comes back as a Message on mHandler, which clears the isShowDialog guard that
 * the GM click set. Every handler here uses the view fields, so findViewByIds must have run before
 * init, the listeners or any receiver fires.
 */
package com.galberix.jdyg.dynamic.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.component.receiver.tools.BaseBroadcastReceiver;
import com.android.component.utils.ActivityUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.DynamicInfo;
import com.galberix.jdyg.common.activities.LoginActivity;
import com.galberix.jdyg.common.constants.Action;
import com.galberix.jdyg.common.fragements.BaseFragment;
import com.galberix.jdyg.common.net.tools.Url;
import com.galberix.jdyg.common.receiver.DynamicRefreshReceiver;
import com.galberix.jdyg.common.receiver.LoginReceiver;
import com.galberix.jdyg.common.receiver.MessageReceiver;
import com.galberix.jdyg.common.receiver.RefreshUserInfoReceiver;
import com.galberix.jdyg.common.utils.UserUtil;
import com.galberix.jdyg.common.views.HeadImageView;
import com.galberix.jdyg.common.views.LoadingDialog;
import com.galberix.jdyg.common.views.Toast;
import com.galberix.jdyg.dynamic.activities.DynamicMessageActivity;
import com.galberix.jdyg.dynamic.activities.DynamicPublishActivity;
import com.galberix.jdyg.dynamic.adapters.DynamicIndicatorAdapter;
import com.galberix.jdyg.dynamic.bean.Channel;
import com.galberix.jdyg.dynamic.net.DynamicEngine;
import com.galberix.jdyg.dynamic.utils.ChannelUtil;
import com.galberix.jdyg.dynamic.views.DynamicGMDialog;
import com.galberix.jdyg.ui.MainTabActivity;
import com.galberix.jdyg.view.tab.TabPageIndicator;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class DynamicFragment extends BaseFragment {

	private HeadImageView ivHead;
	private ImageView ivMenu;
	private TabPageIndicator mTabPageIndicator;
	private TextView tvMsgNum;
	private ViewPager vpContent;
	/**
	 * Channel list handed to mAdapter; notifyContent clears and refills this same list object
	 * instead of replacing it, then tells the adapter and indicator to redraw.
	 */
	private List<Channel> mChannels;
	private DynamicIndicatorAdapter mAdapter;

	/**
	 * Set true when a GM request is sent and set back to false in each mHandler branch, so
	 * repeated taps on ivGm start no second request while one is pending.
	 */
	private boolean isShowDialog = false;

	private View rootView;

	private boolean isShowMenu = false;// 判断菜单弹窗
	private LoginReceiver mLoginReceiver;// 登录监听接收器
	private RefreshUserInfoReceiver mRefreshUserInfoReceiver;// 刷新用户信息接收器
	private MessageReceiver mMessageReceiver;// 接收消息接收器
	private DynamicRefreshReceiver mDynamicRefreshReceiver;// 刷新动态列表接收器
	private DynamicGMReceiver mDynamicGMReceiver;// 动态管家广播接收器
	private DynamicAdvertisementReceiver mDynamicAdvertisementReceiver;// 动态对应频道广告接收者
	private ImageView ivGm;
	private ImageView ivGmNotice;

	@Override
	protected View setContentView(LayoutInflater inflater) {
		// Wraps the activity in the page-indicator theme so the inflated layout, including the
		// TabPageIndicator, resolves its style attributes from that theme.
		Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.Theme_PageIndicatorDefaults);
		// Kept in rootView because showMenuPop later anchors the popup window to it.
		rootView = inflater.cloneInContext(contextThemeWrapper).inflate(R.layout.fragment_dynamic, null);
		return rootView;
	}

	@Override
	protected void findViewByIds(View view) {
		ivHead = (HeadImageView) view.findViewById(R.id.iv_dynamic_head);
		ivMenu = (ImageView) view.findViewById(R.id.iv_dynamic_menu);
		mTabPageIndicator = (TabPageIndicator) view.findViewById(R.id.tpi_dynamic_title);
		tvMsgNum = (TextView) view.findViewById(R.id.tv_dynamic_message_number);
		vpContent = (ViewPager) view.findViewById(R.id.vp_dynamic_content);
		ivGm = (ImageView) view.findViewById(R.id.iv_dynamic_gm);
		ivGmNotice = (ImageView) view.findViewById(R.id.iv_dynamic_gm_notice);
	}

	@Override
	protected void setListeners() {
		ivMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMenuPop();
			}
		});
		tvMsgNum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String UserId = mSp.getString("uid", "");
				// Removing the per-user count and then calling initDynamicMessage(0) reads the
				// count back as 0, which hides the badge before the message screen opens.
				mSp.edit().remove("MsgNum" + UserId).commit(); // 清空保存的消息数量信息
				initDynamicMessage(0);
				startActivity(DynamicMessageActivity.class);
			}
		});
		ivGm.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isShowDialog) {
					LoadingDialog.showDialog(mContext);
					getDynamicGM();
				}
			}
		});
	}

	@Override
	protected void registerReceivers() {
		super.registerReceivers();
		// 登录监听接收器
		mLoginReceiver = new LoginReceiver(new BaseBroadcastReceiver.OnReceiverListener() {

			@Override
			public void onReceiver(Object... objs) {
				// On a login broadcast the side menu is closed and the current list fragment gets
				// the logged-in flag; on logout it gets false. Either way the badge and head image
				// are redrawn for the new user.
				if (UserUtil.isLogin(mContext)) {
					((MainTabActivity) getActivity()).closeMenu();
					// Null image and link URIs are forwarded unchanged to the list fragment's
					// setAdvertisement together with the login state.
					showAdvertisement(null, null, true);
				} else {
					showAdvertisement(null, null, false);
				}
				initDynamicMessage(0);
				initHead();
			}
		});
		IntentFilter mLoginFilter = new IntentFilter(Action.LOGIN);
		mContext.registerReceiver(mLoginReceiver, mLoginFilter);
		// 刷新用户信息接收器
		mRefreshUserInfoReceiver = new RefreshUserInfoReceiver(new BaseBroadcastReceiver.OnReceiverListener() {

			@Override
			public void onReceiver(Object... objs) {
				ivHead.setImageUri(mSp.getString("url", ""));
			}
		});
		IntentFilter mRefreshUserInfoFilter = new IntentFilter(Action.REFRESH_USER_INFO);
		mContext.registerReceiver(mRefreshUserInfoReceiver, mRefreshUserInfoFilter);
		// 接收消息接收器，用于动态消息通知
		mMessageReceiver = new MessageReceiver(new BaseBroadcastReceiver.OnReceiverListener() {

			@Override
			public void onReceiver(Object... objs) {
				// Expects objs[0] to be a Bundle; only type 0 changes anything, adding the
				// bundle's size to the stored count.
				Bundle bundle = (Bundle) objs[0];
				int type = bundle.getInt("type");
				switch (type) {
					case 0: // 动态通知
						initDynamicMessage(bundle.getInt("size"));
						break;
					default:
						break;
				}
			}
		});
		IntentFilter mDynamicMessageFilter = new IntentFilter(Action.REFRESH_MESSAGE_NOTIFY);
		mContext.registerReceiver(mMessageReceiver, mDynamicMessageFilter);
		// 刷新动态列表
		mDynamicRefreshReceiver = new DynamicRefreshReceiver(new BaseBroadcastReceiver.OnReceiverListener() {

			@Override
			public void onReceiver(Object... objs) {
				// Returns quietly on a null argument array or a missing "dynamic" entry; only type
				// 1 moves the pager to the item's channel and inserts it there.
				if (objs == null) {
					return;
				} else {
					Bundle bundle = (Bundle) objs[0];
					Serializable object = bundle.getSerializable("dynamic");
					if (object == null) {
						return;
					} else {
						DynamicInfo dynamic = (DynamicInfo)object;
						int type = bundle.getInt("type");
						if (type == 1) {
							setCurrentChannel(dynamic);
						}
					}
				}
			}
		});
		IntentFilter mDynamicRefreshFilter = new IntentFilter(Action.REFRESH_DYNAMIC_LIST);
		mContext.registerReceiver(mDynamicRefreshReceiver, mDynamicRefreshFilter);
		// 动态管家通知
		mDynamicGMReceiver = new DynamicGMReceiver();
		IntentFilter mDynamicGMFilter = new IntentFilter(Action.REFRESH_DYNAMIC_GM);
		mContext.registerReceiver(mDynamicGMReceiver, mDynamicGMFilter);
		// 动态对应频道广告
		mDynamicAdvertisementReceiver = new DynamicAdvertisementReceiver();
		IntentFilter mDynamicAdvertisementFilter = new IntentFilter(Action.REFRESH_DYNAMIC_ADVERTISEMENT);
		mContext.registerReceiver(mDynamicAdvertisementReceiver, mDynamicAdvertisementFilter);
	}

	@Override
	protected void unRegisterReceivers() {
		super.unRegisterReceivers();
		// Each receiver registered in registerReceivers is released here on the same mContext;
		// Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so the two methods have to be called as a pair.
		mContext.unregisterReceiver(mLoginReceiver);
		mContext.unregisterReceiver(mRefreshUserInfoReceiver);
		mContext.unregisterReceiver(mMessageReceiver);
		mContext.unregisterReceiver(mDynamicRefreshReceiver);
		mContext.unregisterReceiver(mDynamicGMReceiver);
		mContext.unregisterReceiver(mDynamicAdvertisementReceiver);
	}

	@Override
	protected void init() {
		// initHead also attaches the head click listener, and initChannel must set up the adapter
		// before refreshData, notifyContent or showAdvertisement can look up fragments.
		initHead();
		initChannel();
		initDynamicMessage(0);
		initDynamicGM();
	}

	/**
	 * 
	 * 方法描述：初始化动态管家，有未读信息时显示，点击后消除
	 *
	 */
	protected void initDynamicGM() {
		// The flag is set by DynamicGMReceiver and cleared when the GM request succeeds in
		// mHandler, so the red notice survives restarts until the user opens the manager.
		boolean isHasUnRead = mSp.getBoolean("dynamicGMStatus", false);
		if (isHasUnRead) {
			ivGmNotice.setVisibility(View.VISIBLE);
		} else {
			ivGmNotice.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 
	 * 方法描述： 请求点击管家，获取动态通知内容
	 *
	 */
	protected void getDynamicGM() {
		// The guard is raised before the request; mHandler lowers it whichever of the success,
		// network-failure or bad-data results arrives.
		isShowDialog = true;
		DynamicEngine mEngine = new DynamicEngine(mContext, Url.dynamicGM, mHandler);
		mEngine.sendRequest();
	}

	/**
	 * 
	 * 方法描述：初始化动态消息，最多显示99+
	 *
	 */
	protected synchronized void initDynamicMessage(int size) {
		// Counts are stored under "MsgNum" plus the user id, so each account keeps its own total;
		// uid 42 reads and writes the key "MsgNum42".
		String UserId = mSp.getString("uid", "");
		int msgNum = mSp.getInt("MsgNum" + UserId, 0);
		// A size of 0 or less leaves storage untouched and only redraws from the saved value. For
		// example, with 98 stored and size 5 the new total 103 is saved and the badge reads
		// "99+条新消息". Synchronized on the fragment so two callers cannot interleave the read, add
		// and commit.
		if (size > 0) { // 有消息来
			msgNum += size;
			mSp.edit().putInt("MsgNum" + UserId, msgNum).commit();
		}
		if (msgNum == 0) {
			tvMsgNum.setVisibility(View.GONE);
		} else {
			String num = msgNum > 99 ? "99+" : String.valueOf(msgNum);
			tvMsgNum.setText(new StringBuilder(num).append("条新消息").toString());
			tvMsgNum.setVisibility(View.VISIBLE);
		}
	}

	private void initHead() {
		if (!UserUtil.isLogin(mContext)) {
			ivHead.setImageResource(R.drawable.default_head_icon);
		} else {
			ivHead.setImageUri(mSp.getString("url", ""));
		}
		// 点击头像展开侧边菜单
		ivHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainTabActivity) getActivity()).toggle();

			}
		});
	}

	private void initChannel() {
		mChannels = ChannelUtil.getChannels(mContext);
		mAdapter = new DynamicIndicatorAdapter(getChildFragmentManager(), mChannels);
		vpContent.setAdapter(mAdapter);
		mTabPageIndicator.setViewPager(vpContent);
		// Starts on the second tab, index 1, rather than the first.
		mTabPageIndicator.setCurrentItem(1);
	}

	/**
	 * 刷新数据，默认刷新当前状态频道
	 */
	public void refreshData() {
		// Maps the current pager position to its Channel and then to that channel's list fragment;
		// if the adapter returns no fragment, nothing is reloaded.
		DynamicListFragment fFragment = mAdapter.getFragment(mAdapter.getChannel(vpContent.getCurrentItem()));
		if (fFragment != null) {
			fFragment.loadDataForNetwork();
		}
	}

	protected void notifyContent(List<Channel> channels) {
		mChannels.clear();
		mChannels.addAll(channels);
		mAdapter.notifyDataSetChanged();
		mTabPageIndicator.notifyDataSetChanged();
		// After the channel set changes the indicator is moved back to the first tab, since the
		// old position may now point at a different channel.
		mTabPageIndicator.setCurrentItem(0);
	}

	// 通过反射将mChildFragmentManager置空
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Looks up the support Fragment's private child-manager field by name and sets it to
			// null on this instance after detaching; if the field cannot be found or written, the
			// checked exception is rethrown unchecked so the failure surfaces immediately.
			Field childFMField = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFMField.setAccessible(true);
			childFMField.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private void setCurrentChannel(DynamicInfo dynamic) {
		// 定位到所属频道
		for (int i = 0; i < mChannels.size(); i++) {
			// The first channel whose id matches wins; if no channel in mChannels matches, the
			// pager stays where it is and the item is not inserted.
			if (mChannels.get(i).getId() == dynamic.getChannelId()) {
				mTabPageIndicator.setCurrentItem(i);
				// 将动态放入对应fragment
				DynamicListFragment fragment = mAdapter.getFragment(new Channel(dynamic.getChannelId(), "", ""));
				if (fragment != null) {
					fragment.refreshAdd(dynamic);
				}
				break;
			}
		}
	}

	protected void showMenuPop() {
		// isShowMenu blocks a second popup while one is open; the dismiss listener resets it on
		// every way the popup can close.
		if (!isShowMenu) {
			View popView = LayoutInflater.from(mContext).inflate(R.layout.pop_dynamic_menu, null);
			int height = ActivityUtil.getScreenPixel(mContext).heightPixels;// 获取屏幕高度
			final int topHeight = ActivityUtil.getStatusBarHeight(mContext);// 获取状态栏高度
			// The popup height is the screen height minus the status bar, e.g. 1920 − 72 = 1848
			// px. Together with the y offset of topHeight in showAtLocation, it fills the screen
			// just below the status bar.
			final PopupWindow popMenu = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, height - topHeight);
			popMenu.setAnimationStyle(R.style.popupWindowAnimation);
			// A background drawable is set together with focusable and outside-touchable so
			// touches outside the window and the back key can dismiss it.
			popMenu.setBackgroundDrawable(new BitmapDrawable());
			popMenu.setFocusable(true);
			popMenu.setOutsideTouchable(true);
			// 获取菜单页的操作区和频道选择区
			final LinearLayout llDynamicMenu = (LinearLayout) popView.findViewById(R.id.ll_pop_dynamic_menu_options);
			final LinearLayout llDynamicChannel = (LinearLayout) popView.findViewById(R.id.ll_dynamic_menu_channel);
			// 取消图标，关闭弹窗
			ImageView ivCancel = (ImageView) popView.findViewById(R.id.iv_pop_dynamic_menu_cancel);
			ivCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popMenu.dismiss();
				}
			});
			// 发布图文动态
			ImageView ivPublish = (ImageView) popView.findViewById(R.id.iv_pop_dynamic_menu_options_publish);
			ivPublish.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (UserUtil.isLogin(mContext)) {
						popMenu.dismiss();
						// Publishing targets the channel of the current tab, except that the first
						// and product channels are swapped for the attention channel, so a post
						// made from either of those tabs is sent with the attention channel id.
						Channel channel = mChannels.get(vpContent.getCurrentItem());
						long channelId = channel.getId();
						if (channelId == com.galberix.jdyg.common.constants.Channel.first.getChannel().longValue()
								|| channelId == com.galberix.jdyg.common.constants.Channel.product.getChannel().longValue()) {
							channelId = com.galberix.jdyg.common.constants.Channel.attention.getChannel();
						}
						Bundle mBundle = new Bundle();
						mBundle.putLong("channelId", channelId);
						startActivity(DynamicPublishActivity.class, mBundle);
					} else {
						startActivity(LoginActivity.class);
					}
				}
			});
			// 发布视频动态
			ImageView ivVideo = (ImageView) popView.findViewById(R.id.iv_pop_dynamic_menu_options_video);
			// Same channel mapping as the picture post, with the extra video flag set true for the
			// publish screen.
			ivVideo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (UserUtil.isLogin(mContext)) {
						popMenu.dismiss();
						Channel channel = mChannels.get(vpContent.getCurrentItem());
						long channelId = channel.getId();
						if (channelId == com.galberix.jdyg.common.constants.Channel.first.getChannel().longValue()
								|| channelId == com.galberix.jdyg.common.constants.Channel.product.getChannel().longValue()) {
							channelId = com.galberix.jdyg.common.constants.Channel.attention.getChannel();
						}
						Bundle mBundle = new Bundle();
						mBundle.putLong("channelId", channelId);
						mBundle.putBoolean("video", true);
						startActivity(DynamicPublishActivity.class, mBundle);
					} else {
						startActivity(LoginActivity.class);
					}
				}
			});
			// 发布医院突发事件
			ImageView ivEventOne = (ImageView) popView.findViewById(R.id.iv_pop_dynamic_menu_options_event_one);
			// Same channel mapping, with a topic prefix passed for the publish screen to start the
			// text with.
			ivEventOne.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (UserUtil.isLogin(mContext)) {
						popMenu.dismiss();
						Channel channel = mChannels.get(vpContent.getCurrentItem());
						long channelId = channel.getId();
						if (channelId == com.galberix.jdyg.common.constants.Channel.first.getChannel().longValue()
								|| channelId == com.galberix.jdyg.common.constants.Channel.product.getChannel().longValue()) {
							channelId = com.galberix.jdyg.common.constants.Channel.attention.getChannel();
						}
						Bundle bundle = new Bundle();
						bundle.putLong("channelId", channelId);
						bundle.putString("prefix", "#医院突发事#");
						startActivity(DynamicPublishActivity.class, bundle);
					} else {
						startActivity(LoginActivity.class);
					}
				}
			});
			// 发布医院奇葩事
			ImageView ivEventTwo = (ImageView) popView.findViewById(R.id.iv_pop_dynamic_menu_options_event_two);
			// Same as the previous option, differing only in the prefix string.
			ivEventTwo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (UserUtil.isLogin(mContext)) {
						popMenu.dismiss();
						Channel channel = mChannels.get(vpContent.getCurrentItem());
						long channelId = channel.getId();
						if (channelId == com.galberix.jdyg.common.constants.Channel.first.getChannel().longValue()
								|| channelId == com.galberix.jdyg.common.constants.Channel.product.getChannel().longValue()) {
							channelId = com.galberix.jdyg.common.constants.Channel.attention.getChannel();
						}
						Bundle mBundle = new Bundle();
						mBundle.putLong("channelId", channelId);
						mBundle.putString("prefix", "#医院奇葩事#");
						startActivity(DynamicPublishActivity.class, mBundle);
					} else {
						startActivity(LoginActivity.class);
					}
				}
			});
			// 菜单和频道间进行切换，并有展开效果
			ImageView ivChannelSetting = (ImageView) popView
					.findViewById(R.id.iv_pop_dynamic_menu_options_channel_setting);
			ivChannelSetting.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					llDynamicMenu.setVisibility(View.GONE);
					llDynamicChannel.setVisibility(View.VISIBLE);
					llDynamicChannel.startAnimation(AnimationUtils.loadAnimation(mContext,
							R.anim.anim_pop_scale_bottom));
				}
			});
			// 从频道选择中返回菜单操作
			ImageView ivBack = (ImageView) popView.findViewById(R.id.iv_pop_dynamic_menu_channel_back);
			ivBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					llDynamicChannel.setVisibility(View.GONE);
					llDynamicMenu.setVisibility(View.VISIBLE);
					llDynamicMenu.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_pop_scale_top));
				}
			});
			// 选择频道，确定频道
			final CheckBox cbSelfie = (CheckBox) popView.findViewById(R.id.cb_pop_dynamic_menu_channel_selfie);
			final CheckBox cbNews = (CheckBox) popView.findViewById(R.id.cb_pop_dynamic_menu_channel_news);
			final CheckBox cbGossip = (CheckBox) popView.findViewById(R.id.cb_pop_dynamic_menu_channel_gossip);
			final CheckBox cbProduct = (CheckBox) popView.findViewById(R.id.cb_pop_dynamic_menu_channel_product);
			// One shared listener for all four boxes gives a checked box the selected background
			// and clears it when unchecked.
			CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						buttonView.setBackgroundResource(R.drawable.dynamic_channel_selected_bg);
					} else {
						buttonView.setBackgroundDrawable(null);
					}
				}
			};
			cbSelfie.setOnCheckedChangeListener(listener);
			cbNews.setOnCheckedChangeListener(listener);
			cbGossip.setOnCheckedChangeListener(listener);
			cbProduct.setOnCheckedChangeListener(listener);
			// 初始化频道选中状态
			for (Channel channel : mChannels) {
				if (channel.getId() == com.galberix.jdyg.common.constants.Channel.selfie.getChannel().longValue()) {
					cbSelfie.setChecked(true);
				} else if (channel.getId() == com.galberix.jdyg.common.constants.Channel.news.getChannel().longValue()) {
					cbNews.setChecked(true);
				} else if (channel.getId() == com.galberix.jdyg.common.constants.Channel.gossip.getChannel().longValue()) {
					cbGossip.setChecked(true);
				} else if (channel.getId() == com.galberix.jdyg.common.constants.Channel.product.getChannel().longValue()) {
					cbProduct.setChecked(true);
				}
			}
			// 确认修改后进行频道数据的保存
			ImageView ivOk = (ImageView) popView.findViewById(R.id.iv_pop_dynamic_menu_channel_ok);
			ivOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popMenu.dismiss();
					// 用户选择的key值加入文件
					StringBuilder sbChannels = new StringBuilder();
					if (cbNews.isChecked()) {
						sbChannels.append(com.galberix.jdyg.common.constants.Channel.news.getChannel()).append(",");
					}
					if (cbSelfie.isChecked()) {
						sbChannels.append(com.galberix.jdyg.common.constants.Channel.selfie.getChannel()).append(",");
					}
					if (cbProduct.isChecked()) {
						sbChannels.append(com.galberix.jdyg.common.constants.Channel.product.getChannel()).append(",");
					}
					if (cbGossip.isChecked()) {
						sbChannels.append(com.galberix.jdyg.common.constants.Channel.gossip.getChannel());
					}
					mSp.edit().putString("dynamicChannel", sbChannels.toString()).commit();
					notifyContent(ChannelUtil.getChannels(mContext));
				}
			});

			// 点击空白区域关闭菜单
			popView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popMenu.dismiss();
				}
			});
			popMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					isShowMenu = false;
				}
			});
			// The flag is raised just before showing, so a tap on ivMenu while the popup is up
			// does nothing.
			isShowMenu = true;
			popMenu.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, topHeight);
		}
	}

	protected void showAdvertisement(String imageUri, String advertisementUri, boolean isLogin) {
		DynamicListFragment fragment;
		// When an advertisement is flagged in preferences, the fragment for the stored
		// advertisement channel is targeted, using -1 as the channel id if none is stored.
		// Otherwise the fragment at the current pager position is used.
		boolean status = mSp.getBoolean("hasAdvertisement", false);
		if (status) {
			fragment = mAdapter.getFragment(new Channel(mSp.getLong("advertisementChannel", -1L)));
		} else {
			fragment = mAdapter.getFragment(vpContent.getCurrentItem());
		}
		if (fragment != null) {
			fragment.setAdvertisement(imageUri, advertisementUri, isLogin);
		}
	}
	
	/**
	 * 接收当本地数据有管家广播时的接收器
	 *
	 */
	class DynamicGMReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Persists the unread flag so initDynamicGM shows the notice on later inits, and shows
			// it right away on this screen.
			mSp.edit().putBoolean("dynamicGMStatus", true).commit();
			ivGmNotice.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Receives DynamicEngine's results for the GM request. Every handled code hides the loading
	 * dialog and clears isShowDialog. Success also clears the unread flag and notice and opens
	 * DynamicGMDialog with msg.obj cast to DynamicInfo. Returning false lets the Handler's own
	 * handleMessage run after this callback.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 10010: { // 成功获取到数据
					LoadingDialog.dissmissDialog();
					isShowDialog = false;
					mSp.edit().putBoolean("dynamicGMStatus", false).commit();
					ivGmNotice.setVisibility(View.GONE);
					DynamicGMDialog dialog = new DynamicGMDialog(mContext, (DynamicInfo) msg.obj);
					dialog.show();
				}
					break;
				case 10005: { // 网络请求失败
					LoadingDialog.dissmissDialog();
					isShowDialog = false;
					Toast.show(mContext, "请检查您的网络状况!");
				}
					break;
				case 10011: { // 网络请求成功但服务器返回类型异常
					LoadingDialog.dissmissDialog();
					isShowDialog = false;
					// Shows the server's message when one came with the result, otherwise a
					// generic data-error text.
					Toast.show(mContext, msg.obj == null ? "服务器数据错误,请稍后重试" : msg.obj.toString());
				}
					break;
				default:
					break;
			}
			return false;
		}
	});

	/**
	 * Forwards the image and link URIs from REFRESH_DYNAMIC_ADVERTISEMENT broadcasts to the target
	 * list fragment via showAdvertisement.
	 */
	class DynamicAdvertisementReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String imageUri = intent.getStringExtra("imageUri");
			String advertisementUri = intent.getStringExtra("advertisementUri");
			// Either extra may be null if the broadcast lacks it; the login flag passed here is
			// fixed at false.
			showAdvertisement(imageUri, advertisementUri, false);
		}

	}
}
