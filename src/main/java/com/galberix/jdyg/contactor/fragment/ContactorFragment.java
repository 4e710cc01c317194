/*
 * Shows the signed-in user's contact list and keeps it current. onResume checks login. If the list
 * is empty it reads the local ContactorDao on the app executor and posts the rows to the handler.
 * When that cache is empty it asks the server with "queryMyCon.action", and onResult saves the
 * reply to the dao. A broadcast receiver, registered in onCreateView, edits the same users list
 * and the header's invite tips. Tip flags live in SharedPreferences under keys built from the
 * stored uid.
 */
package com.galberix.jdyg.contactor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.ContatorAdapter;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.common.activities.LoginActivity;
import com.galberix.jdyg.common.utils.UserUtil;
import com.galberix.jdyg.contactor.activity.AddUserActivity;
import com.galberix.jdyg.contactor.entity.Friend;
import com.galberix.jdyg.db.dao.ContactorDao;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.ContactorServer;
import com.galberix.jdyg.ui.AddContactActivity;
import com.galberix.jdyg.ui.BaseFragment;
import com.galberix.jdyg.ui.MainTabActivity;
import com.galberix.jdyg.ui.UserCentreActivity;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.UserComparator;
import com.galberix.jdyg.view.friends.IndexableListView2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactorFragment extends BaseFragment implements View.OnClickListener, BaseDataService.DataServiceResponder {
	/**
	 * The only list the adapter holds. Every update clears or edits it in place and then notifies
	 * the adapter, so the field must never be reassigned.
	 */
	private List<Friend> users;
	private RelativeLayout rlTip;
	private ContatorAdapter adapter;
	private ContactorDao dao;
	private IndexableListView2 contator;
	private ProgressBar bar;
	private TextView middle;
	private TextView tvRight;
	private ImageButton ibRight;

	private TextView tipGroup, tipFen;
	private RelativeLayout nologin;
	private Button goloin;
	private ContactorChangeReceiver creceiver;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment.
	 * initData posts here from an executor thread so that the list and views are changed on that
	 * looper.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// What 1 carries the list that initData read from the dao, possibly null or empty.
			case 1:
				gonePd();
				tryVisibleTipFen();
				List<Friend> us = (List<Friend>) msg.obj;
				if (us != null && us.size() > 0) {
					users.clear();
					Collections.sort(us, new UserComparator());
					users.addAll(us);
					adapter.notifyDataSetChanged();
				} else {
					users.clear();
					adapter.notifyDataSetChanged();
					initContactorData();
				}
				tryVisibleNodataTip();
				break;
			}

		};
	};

	/**
	 * Each flag key is the uid joined to a suffix; for example, uid "42" gives "42lfinvite". A
	 * missing key reads false, so the tip stays hidden.
	 */
	private void tryVisibleTipFen() {
		boolean haspf = sp.getBoolean(sp.getString("uid", "") + "lfinvite", false);
		if (haspf) {
			tipFen.setVisibility(View.VISIBLE);
		} else {
			tipFen.setVisibility(View.GONE);
		}
		boolean hasgr = sp.getBoolean(sp.getString("uid", "") + "lginvite", false);
		if (hasgr) {
			tipGroup.setVisibility(View.VISIBLE);
		} else {
			tipGroup.setVisibility(View.GONE);
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contactor, null);
		initViews(view);
		registReceiver();
		return view;
	}

	/**
	 * On API 33 and above the receiver is marked not exported, so only broadcasts sent from inside
	 * the app reach it. Older versions use the two-argument form. onDestroyView undoes this
	 * registration.
	 */
	private void registReceiver() {
		creceiver = new ContactorChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("conmod");
		filter.addAction("ctchange");
		filter.addAction("gpchange");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(creceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(creceiver, filter);
		}
	}

	/**
	 * The null check covers calls made before initViews has set bar, and the visibility check
	 * skips redundant changes.
	 */
	public void gonePd() {
		if (bar != null && bar.getVisibility() == View.VISIBLE) {
			bar.setVisibility(View.GONE);
		}
	}

	public void visiblePd() {
		if (bar != null && bar.getVisibility() == View.GONE) {
			bar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * users and adapter are created here, in onCreateView, before onResume can read them.
	 * PauseOnScrollListener with true, true pauses image loading while the list scrolls and
	 * flings.
	 */
	private void initViews(View view) {
		dao = new ContactorDao();
		view.findViewById(R.id.iv_add).setOnClickListener(this);
		rlTip = (RelativeLayout) view.findViewById(R.id.rl_tip);
		contator = (IndexableListView2) view.findViewById(R.id.ilv_contactor);
		// An empty BitmapDrawable as selector removes the default press highlight.
		contator.setSelector(new BitmapDrawable());
		contator.setOnScrollListener(
				new PauseOnScrollListener(UniversalImageUtil.getImageLoader(BaseApplication.appContext), true, true));
		users = new ArrayList<Friend>();
		adapter = new ContatorAdapter(getActivity(), users);
		View header = View.inflate(getActivity(), R.layout.contactor_header, null);
		header.findViewById(R.id.ll_my_group).setOnClickListener(this);
		header.findViewById(R.id.ll_myf).setOnClickListener(this);
		header.findViewById(R.id.ll_myg).setOnClickListener(this);
		// The header goes in before setAdapter. It then takes position 0, so list positions are
		// offset by one from users indices.
		contator.addHeaderView(header);
		contator.setFastScrollEnabled(true);
		contator.setAdapter(adapter);
		setContactorListener();
		tipGroup = (TextView) header.findViewById(R.id.tv_tip_group);
		tipFen = (TextView) header.findViewById(R.id.tv_tip_f);
		bar = (ProgressBar) view.findViewById(R.id.progress);
		nologin = (RelativeLayout) view.findViewById(R.id.ll_no_login);
		goloin = (Button) view.findViewById(R.id.btn_go_login);
		goloin.setOnClickListener(this);
		middle = (TextView) view.findViewById(R.id.tv_top_bar_middle);
		middle.setText("联系人");
		tvRight = (TextView) view.findViewById(R.id.tv_top_bar_right);
		tvRight.setOnClickListener(this);
		ibRight = (ImageButton) view.findViewById(R.id.ib_top_bar_right);
		ibRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_myf:
			tipFen.setVisibility(View.GONE);
			sp.edit().putBoolean(sp.getString("uid", "") + "lfinvite", false).commit();
			trySetconTip();
			Intent intent = new Intent(getActivity(), AddUserActivity.class);
			intent.putExtra("from", 1);
			startActivity(intent);
			break;
		case R.id.ll_myg:
			startActivity(new Intent(getActivity(), AttentionActivity.class));
			break;
		case R.id.ll_my_group:
			tipGroup.setVisibility(View.GONE);
			sp.edit().putBoolean(sp.getString("uid", "") + "lginvite", false).commit();
			trySetconTip();
			startActivity(new Intent(getActivity(), GroupFragment.class));
			break;
		case R.id.iv_add:// 添加
			Intent it = new Intent();
			it.setClass(getActivity(), AddContactActivity.class);
			startActivity(it);
			break;
		case R.id.btn_go_login:// 跳转到登录界面
			startActivity(new Intent(getActivity(), LoginActivity.class));
			break;
		case R.id.ib_top_bar_right:
			Intent its = new Intent();
			its.setClass(getActivity(), AddContactActivity.class);
			startActivity(its);
			break;
		}
	}

	/**
	 * The tab badge hides only when both header tips are gone. The cast needs the host activity to
	 * be a MainTabActivity.
	 */
	private void trySetconTip() {
		boolean res = tipFen.getVisibility() == View.GONE && tipGroup.getVisibility() == View.GONE;
		if (res) {
			((MainTabActivity) getActivity()).setConUnread(View.GONE);
		} else {
			((MainTabActivity) getActivity()).setConUnread(View.VISIBLE);
		}
	}

	/**
	 * The progress bar shows at once, but loading starts only when logged in. initData then runs
	 * off the main thread.
	 */
	private void initFirstData() {
		visiblePd();
		if (UserUtil.isLogin(getActivity()))
			BaseApplication.executors.submit(new Runnable() {

				@Override
				public void run() {
					initData();
				}
			});
	}

	@Override
	public void onResume() {
		// A logged-out user sees the login prompt. A logged-in user triggers a load only while
		// users is empty, so coming back to a filled tab does not reload.
		if (!UserUtil.isLogin(getActivity())) {
			nologin.setVisibility(View.VISIBLE);
			contator.setVisibility(View.GONE);
			tvRight.setVisibility(View.GONE);
		} else {
			if (users != null && users.size() == 0) {
				initFirstData();
			}
			contator.setVisibility(View.VISIBLE);
			nologin.setVisibility(View.GONE);
		}
		super.onResume();
	}

	private void initData() {
		// The dao read happens here on the executor thread, and its result is handed to the
		// handler rather than touching views.
		List<Friend> us = dao.getList();
		Message msg = handler.obtainMessage();
		msg.what = 1;
		msg.obj = us;
		handler.sendMessage(msg);
	}

	private void initContactorData() {
		try {
			visiblePd();
			// The request body is the uid encoded by PFOutPutStream.writeString. The reply is
			// matched in onResult by the same action name. On IOException only the stack trace is
			// printed and the progress bar stays shown.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			new ContactorServer(this, baos.toByteArray(), "queryMyCon.action", getActivity()).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void setContactorListener() {
		contator.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks on the header yield no Friend, so the null check skips them.
				// parent.getAdapter() is the header-aware adapter, so position maps correctly.
				Friend fr = (Friend) parent.getAdapter().getItem(position);
				if (fr == null) {
					return;
				}
				Intent intent = new Intent(getActivity(), UserCentreActivity.class);
				intent.putExtra("ywid", fr.getYwid());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onFailure() {
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// Only code "1" replaces the list and saves the rows to the dao. The no-data tip is
		// refreshed whatever the code was.
		if ("queryMyCon.action".equals(result.action)) {
			gonePd();
			if ("1".equals(result.code)) {
				List<Friend> user = (List<Friend>) result.result;
				handleData(result, user);
				dao.insert(user);
			}
			tryVisibleNodataTip();
		}
	}

	private void tryVisibleNodataTip() {
		if (users != null && users.size() > 0) {
			rlTip.setVisibility(View.GONE);
		} else {
			rlTip.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sorts the incoming list with UserComparator before copying it into users. A null or empty
	 * list just clears the display.
	 */
	private void handleData(BaseDataService.DataServiceResult result, List<Friend> user) {
		if (user != null && user.size() > 0) {
			users.clear();
			Collections.sort(user, new UserComparator());
			users.addAll(user);
			adapter.notifyDataSetChanged();
		} else {
			users.clear();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroyView() {
		// Unregistering here and nulling the field stops onDestroy from unregistering a second
		// time.
		if (creceiver != null) {
			getActivity().unregisterReceiver(creceiver);
			creceiver = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		if (creceiver != null) {
			getActivity().unregisterReceiver(creceiver);
		}
		super.onDestroy();
	}

	/**
	 * Runs on the main thread and changes users, the tips and the dao directly, depending on the
	 * action and an int "type" or "mtype" extra.
	 */
	class ContactorChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Group change type 12 sets the group-invite flag and shows its tip and the tab badge.
			if ("gpchange".equals(intent.getAction())) {
				int type = intent.getIntExtra("type", 0);
				if (type == 12) {
					sp.edit().putBoolean(sp.getString("uid", "") + "lginvite", true).commit();
					tipGroup.setVisibility(View.VISIBLE);
					trySetconTip();
				}
			} else if ("conmod".equals(intent.getAction())) {
				// The first friend whose ywid matches takes the new text: mtype 1 the head
				// picture, 2 the nickname, 3 the sign. Any other mtype, or no match, changes
				// nothing, but the adapter is still notified.
				String ywid = intent.getStringExtra("ywid");
				int mtype = intent.getIntExtra("mtype", 0);
				String text = intent.getStringExtra("text");
				int pos = -1;
				for (int i = 0; i < users.size(); i++) {
					if (ywid.equals(users.get(i).getYwid())) {
						pos = i;
						break;
					}
				}
				if (pos >= 0) {
					if (mtype == 1) {
						users.get(pos).setHeadpic(text);
					} else if (mtype == 2) {
						users.get(pos).setNikename(text);
					} else if (mtype == 3) {
						users.get(pos).setSign(text);
					}
				}
				adapter.notifyDataSetChanged();
			} else if ("ctchange".equals(intent.getAction())) {
				// Contact change types work as follows. Type 1 adds and persists a friend. Type 2
				// raises the friend tip and removes the friend from dao and list. Type 3 only
				// raises the tip. Type 4 adds to the list without the dao. Type 5 removes from the
				// list only.
				int type = intent.getIntExtra("type", 0);
				if (type == 1) {
					Friend f = (Friend) intent.getSerializableExtra("data");
					if (f != null) {
						users.add(f);
						// Re-sorting after an append keeps the same order a full load would give.
						Collections.sort(users, new UserComparator());
						adapter.notifyDataSetChanged();
						dao.insert(f);
					}
					tryVisibleNodataTip();
				} else if (type == 2) {
					sp.edit().putBoolean(sp.getString("uid", "") + "lfinvite", true).commit();
					tipFen.setVisibility(View.VISIBLE);
					trySetconTip();
					String ywid = intent.getStringExtra("ywid");
					// The dao row is deleted even when the friend is not in the displayed list.
					dao.delete(ywid);
					int pos = -1;
					for (int i = 0; i < users.size(); i++) {
						if (ywid.equals(users.get(i).getYwid())) {
							pos = i;
							break;
						}
					}
					if (pos >= 0) {
						users.remove(pos);
					}
					adapter.notifyDataSetChanged();
					tryVisibleNodataTip();
				} else if (type == 3) {
					sp.edit().putBoolean(sp.getString("uid", "") + "lfinvite", true).commit();
					tipFen.setVisibility(View.VISIBLE);
					trySetconTip();
				} else if (type == 4) {
					Friend f = (Friend) intent.getSerializableExtra("data");
					if (f != null && users != null) {
						users.add(f);
						Collections.sort(users, new UserComparator());
						adapter.notifyDataSetChanged();
					}
				} else if (type == 5) {
					String ywid = intent.getStringExtra("ywid");
					int pos = -1;
					for (int i = 0; i < users.size(); i++) {
						if (ywid.equals(users.get(i).getYwid())) {
							pos = i;
							break;
						}
					}
					if (pos >= 0) {
						users.remove(pos);
						adapter.notifyDataSetChanged();
					}
				}
			}

		}

	}

	/**
	 * Null checks let this run before views exist. It resets both tips and empties the list, but
	 * leaves the preference flags and the dao untouched.
	 */
	public void clear() {
		if (tipGroup != null) {
			tipGroup.setVisibility(View.GONE);
		}
		if (tipFen != null) {
			tipFen.setVisibility(View.GONE);
		}
		if (users != null && adapter != null) {
			users.clear();
			adapter.notifyDataSetChanged();
		}
	}

}
