package com.galberix.jdyg.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.component.utils.ActivityUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.common.constants.Action;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.my.fragments.MenuFragment;
import com.galberix.jdyg.service.Bootstrap;
import com.galberix.jdyg.util.ToastUtil;

/**
 * The main screen: bottom tabs (feed, tribe, chat list, contacts, find, micro-raise) and the side
 * menu. A tab's slot index is what BaseApplication.curtab holds; slot 2 is the chat list. A slot
 * whose fragment is not in the build yet is left out of the bar.
 */
public class MainTabActivity extends BaseActivity implements View.OnClickListener {
	public static int d2dCout;
	private static final String[] TITLES = { "动态", "部落", "聊天", "通讯录", "发现", "微筹" };
	private final Class<?>[] tabs = {
			com.galberix.jdyg.dynamic.fragments.DynamicFragment.class, // 0 the feed
			com.galberix.jdyg.tribe.TribeFragment.class, // 1 the tribe
			ChatListFragment.class, // 2 the chat list
			com.galberix.jdyg.contactor.fragment.ContactorFragment.class, // 3 contacts
			FindFragment.class, // 4 find
			MicroFragment.class, // 5 micro-raise
	};
	private final Fragment[] fragments = new Fragment[TITLES.length];
	private final View[] badges = new View[TITLES.length];
	View circleCount;
	private View menu, netTip;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("unread".equals(action)) {
				badges[2].setVisibility(View.VISIBLE);
			} else if ("unreadd2d".equals(action) || "nounreadd2d".equals(action)) {
				badges[4].setVisibility(d2dCout > 0 || "unreadd2d".equals(action) ? View.VISIBLE : View.GONE);
			} else if ("unreadcon".equals(action)) {
				setConUnread(intent.getIntExtra("type", 0) == 1 ? View.VISIBLE : View.GONE);
			} else if (Constant.ACTIN_CUT_TAB.equals(action)) {
				switchTab(intent.getIntExtra("tab", 0));
			} else if (Constant.ACTIN_CUT_MENU.equals(action)) {
				closeMenu();
			} else if ("netconnect".equals(action) || "netdisconnect".equals(action)) {
				netTip.setVisibility("netdisconnect".equals(action) ? View.VISIBLE : View.GONE);
			} else if ("loginautherror".equals(action)) {
				String em = intent.getStringExtra("em");
				if (!TextUtils.isEmpty(em)) {
					ToastUtil.showToast(MainTabActivity.this, em);
				}
			} else if (Action.LOGIN.equals(action)) {
				startKeepAlive();
			} else if ("exit".equals(action)) {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		menu = findViewById(R.id.fl_main_menu);
		netTip = findViewById(R.id.tv_main_net_tip);
		LinearLayout bar = (LinearLayout) findViewById(R.id.ll_main_tabs);
		int first = -1;
		for (int i = 0; i < TITLES.length; i++) {
			FrameLayout cell = new FrameLayout(this);
			TextView title = new TextView(this);
			title.setText(TITLES[i]);
			title.setGravity(Gravity.CENTER);
			title.setPadding(0, ActivityUtil.dip2px(this, 12), 0, ActivityUtil.dip2px(this, 12));
			cell.addView(title);
			badges[i] = new View(this);
			badges[i].setBackgroundColor(Color.RED);
			badges[i].setVisibility(View.GONE);
			int dot = ActivityUtil.dip2px(this, 8);
			cell.addView(badges[i], new FrameLayout.LayoutParams(dot, dot, Gravity.TOP | Gravity.RIGHT));
			cell.setTag(i);
			cell.setOnClickListener(this);
			if (tabs[i] != null) {
				bar.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				if (first < 0) {
					first = i;
				}
			}
		}
		circleCount = badges[4];
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_main_menu, new MenuFragment()).commit();
		if (first >= 0) {
			switchTab(first);
		}
		IntentFilter filter = new IntentFilter();
		for (String action : new String[] { "unread", "unreadd2d", "nounreadd2d", "unreadcon", Constant.ACTIN_CUT_TAB,
				Constant.ACTIN_CUT_MENU, "netconnect", "netdisconnect", "loginautherror", Action.LOGIN, "exit" }) {
			filter.addAction(action);
		}
		registerReceiver(receiver, filter);
		startKeepAlive();
	}

	private void startKeepAlive() {
		if (!TextUtils.isEmpty(sp.getString("uid", "")) && !sp.getBoolean("iscancle", false)) {
			Bootstrap.startAlwaysOnService(this);
		}
	}

	private void switchTab(int index) {
		if (index < 0 || index >= tabs.length || tabs[index] == null) {
			return;
		}
		android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (fragments[i] != null && i != index) {
				ft.hide(fragments[i]);
			}
		}
		if (fragments[index] == null) {
			fragments[index] = Fragment.instantiate(this, tabs[index].getName());
			ft.add(R.id.fl_main_content, fragments[index]);
		} else {
			ft.show(fragments[index]);
		}
		ft.commitAllowingStateLoss();
		getSupportFragmentManager().executePendingTransactions();
		BaseApplication.curtab = index;
		if (index == 2) {
			badges[2].setVisibility(View.GONE);
		}
		closeMenu();
	}

	@Override
	public void onClick(View v) {
		switchTab((Integer) v.getTag());
	}

	public void setConUnread(int visibility) {
		badges[3].setVisibility(visibility);
	}

	public void toggle() {
		menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	public void closeMenu() {
		menu.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		if (menu.getVisibility() == View.VISIBLE) {
			closeMenu();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
