/*
 * Shows the signed-in user's chat groups in a list that is loaded once from a server query and
 * then kept in step with "gpchange" broadcasts. onCreate registers the receiver, builds the list
 * and its adapter over the shared groups list, and sends the query. onResult refills that list and
 * may put a placeholder entry in front of the groups: its iscreate is 2 and its newCount is the
 * count stored under uid+"gc". The receiver changes the same list in place according to a type
 * code, and item clicks read it to choose which screen to open.
 */
package com.galberix.jdyg.contactor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.component.utils.UniversalImageUtil;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.galberix.jdyg.R;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.common.activities.LoginActivity;
import com.galberix.jdyg.contactor.Group;
import com.galberix.jdyg.contactor.GroupAdapter;
import com.galberix.jdyg.contactor.activity.AddNewGroupActivity;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.GroupServer2;
import com.galberix.jdyg.ui.BaseActivity;
import com.galberix.jdyg.ui.CreatGroupInfoActivity;
import com.galberix.jdyg.ui.FindGroupActivity;
import com.galberix.jdyg.ui.GroupHomeActivity;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.PFOutPutStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs as its own screen through BaseActivity and receives GroupServer2 replies through onResult
 * and onFailure as a DataServiceResponder.
 */
public class GroupFragment extends BaseActivity implements View.OnClickListener,BaseDataService.DataServiceResponder {
	private ListView lvContator;
	/**
	 * Backs gAdapter directly, so every change must be followed by notifyDataSetChanged; index 0
	 * may hold the placeholder with iscreate 2.
	 */
	private List<Group> groups;
	private GroupAdapter gAdapter;
	private BroadcastReceiver receiver;
	private RelativeLayout rlTip;

	/**
	 * On API 33 and later the receiver is registered as not exported, so broadcasts from other
	 * apps are not delivered to it; this registration is paired with unregisterReceiver in
	 * onDestroy.
	 */
	private void registreceiver() {
		receiver = new ContactorChangeReceiver();
		IntentFilter filter = new IntentFilter("gpchange");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registreceiver();
		setContentView(R.layout.fg_group);
		initViews();
		// Called after initViews because onResult writes into groups and gAdapter, which are
		// created there.
		requestGroupData();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * The body is just the uid string encoded by PFOutPutStream.writeString; the dialog shown here
	 * is dismissed in onResult when the reply for "queryMyChatgroup.action" arrives.
	 */
	private void requestGroupData() {
		try {
			mShowDialog();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			new GroupServer2(this, baos.toByteArray(),
					"queryMyChatgroup.action", this,
					sp.getString("uid", "")).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private void initViews() {
		initHeader(this, "返回", "我的群组", "创建群", this);
		findViewById(R.id.iv_add).setOnClickListener(this);
		lvContator = (ListView) findViewById(R.id.lv_contactor);
		// Pauses image loading while the list scrolls and while it flings.
		lvContator.setOnScrollListener(new PauseOnScrollListener(UniversalImageUtil.getImageLoader(BaseApplication.appContext),true,true));
		rlTip=(RelativeLayout) findViewById(R.id.rl_tip);
		setGroupAttentionListener();
		groups = new ArrayList<Group>();
		gAdapter = new GroupAdapter(groups);
		lvContator.setAdapter(gAdapter);
	}

	private void setGroupAttentionListener() {
		lvContator.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// When index 0 is the placeholder with a positive newCount, row 0 opens
				// AddNewGroupActivity and every other row opens GroupHomeActivity; without a
				// placeholder, every row opens GroupHomeActivity.
				if (groups.get(0).getIscreate() == 2&&groups.get(0).getNewCount()>0) {
					if (position == 0) {
						Intent intent = new Intent(GroupFragment.this,
								AddNewGroupActivity.class);
						intent.putExtra("from", 2);	
						startActivity(intent);
						// Sends "unreadcon" with type 0 when the uid+"lfinvite" flag is set or the
						// stored uid+"cc" count is zero or less.
						if(sp.getBoolean(sp.getString("uid", "")+"lfinvite", false)||sp.getInt(sp.getString("uid", "")+"cc", 0)<=0){
							Intent inent=new Intent("unreadcon");
							inent.putExtra("type", 0);
							BaseApplication.appContext.sendBroadcast(inent);
						}
					} else {
						Intent intent = new Intent(GroupFragment.this,
								GroupHomeActivity.class);
						intent.putExtra("flag", 2);
						intent.putExtra("gid", groups.get(position).getGid());
						// Only iscreate 0 counts as leader; any other value, including 2, sends
						// false.
						if (groups.get(position).getIscreate()==0) {
							intent.putExtra("isleader", true);
						}else {
							intent.putExtra("isleader", false);
						}
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent(GroupFragment.this,
							GroupHomeActivity.class);
					intent.putExtra("flag", 2);
					intent.putExtra("gid", groups.get(position).getGid());
					if (groups.get(position).getIscreate()==0) {
						intent.putExtra("isleader", true);
					}else {
						intent.putExtra("isleader", false);
					}
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_bar_left:
			finish();
			break;
		case R.id.tv_top_bar_right: {
			Intent group = new Intent(this, CreatGroupInfoActivity.class);
			startActivity(group);
		}
			break;
		case R.id.iv_add: {
			Intent intent = new Intent(this, FindGroupActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.btn_go_login:
			startActivity(new Intent(GroupFragment.this, LoginActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure() {

	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// Replies for other actions are ignored. Only code "1" rebuilds the list; other codes
		// leave it unchanged, but the empty tip is still updated.
		if ("queryMyChatgroup.action".equals(result.action)) {
			mDismissDialog();
			if ("1".equals(result.code)) {
				int groupCount = sp.getInt(
						sp.getString("uid", "") + "gc", 0);
				@SuppressWarnings("unchecked")
				List<Group> users = (List<Group>) result.result;
				handleGroupData(users, groupCount);
			}
			tryVisibleNodataTip();
		}
	}

	/**
	 * Example: a stored count of 3 and 5 server groups give 6 entries (placeholder plus 5) before
	 * sorting; where the placeholder ends up after sorting is decided by AllUtils.sortG.
	 */
	private void handleGroupData(List<Group> users, int groupCount) {
		groups.clear();
		if (groupCount > 0) {
			Group u = new Group();
			u.setIscreate(2);
			u.setNewCount(groupCount);
			groups.add(u);
		}
		if (users != null && users.size() > 0) {
			groups.addAll(users);
		}
		AllUtils.sortG(groups);
		gAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Shows either the list or the no-data tip, never both.
	 */
	private void tryVisibleNodataTip(){
		if(groups!=null&&groups.size()>0){
			rlTip.setVisibility(View.GONE);
			lvContator.setVisibility(View.VISIBLE);
		}else {
			rlTip.setVisibility(View.VISIBLE);
			lvContator.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Example: with curCount 0 and a stored cc of 0 the sum is 0, so "unreadcon" type 0 is sent;
	 * with curCount 1 nothing is sent.
	 */
	private void tryGoneConTip(int curCount) {
		int cc = sp.getInt(sp.getString("uid", "") + "cc",
				0);
		if (curCount+cc <= 0) {
			Intent inent = new Intent("unreadcon");
			inent.putExtra("type", 0);
			BaseApplication.appContext.sendBroadcast(inent);
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Dispatches on the integer "type" extra; type codes it does not handle are ignored.
	 */
	class ContactorChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("gpchange".equals(intent.getAction())) {
				int type = intent.getIntExtra("type", 0);
				if (type == 1) {
					Group f = (Group) intent.getSerializableExtra("data");
					if (f != null) {
						// Type 1 reads groups.get(0) as the placeholder, lowers its count by one
						// and saves the result under uid+"gc". Example: a count of 2 becomes 1 and
						// the new group goes to index 1, behind the placeholder. A count of 1
						// becomes 0, the placeholder is removed and the new group takes index 0.
						int count = groups.get(0).getNewCount() - 1;
						sp.edit()
								.putInt(sp.getString("uid", "")
										+ "gc", count).commit();
						groups.get(0).setNewCount(count);
						if (count > 0) {
							groups.add(1, f);
						} else {
							groups.remove(0);
							groups.add(0, f);
						}
						gAdapter.notifyDataSetChanged();
					}
					tryVisibleNodataTip();
				} else if (type == 2||type == 3) {
					String id = intent.getStringExtra("gid");// 群id
					// Types 2 and 3 remove only the first group whose gid matches; if none
					// matches, the list is left unchanged.
					int pos = -1;
					for (int i = 0; i < groups.size(); i++) {
						if (id.equals(groups.get(i).getGid())) {
							pos = i;
							break;
						}
					}
					if (pos >= 0) {
						groups.remove(pos);
						gAdapter.notifyDataSetChanged();
					}
					tryVisibleNodataTip();
				} else if (type == 5) {
					// Type 5 lowers the placeholder count by one and passes the new value to
					// tryGoneConTip, then saves it. The placeholder is dropped at zero, otherwise
					// its count is updated; the empty tip is not refreshed here.
					int count = groups.get(0).getNewCount() - 1;
					tryGoneConTip(count);
					sp.edit()
							.putInt(sp.getString("uid", "")
									+ "gc", count).commit();
					if (count == 0) {
						groups.remove(0);
					} else {
						groups.get(0).setNewCount(count);
					}
					gAdapter.notifyDataSetChanged();
				} else if (type == 6) {
					Group f = (Group) intent.getSerializableExtra("data");
					// Type 6 checks for duplicates with List.contains, which relies on
					// Group.equals, and appends without sorting.
					if (!groups.contains(f)) {
						groups.add(f);
						gAdapter.notifyDataSetChanged();
					}
					tryVisibleNodataTip();

				} else if (type == 7) {
					String gid = intent.getStringExtra("gid");// 群id
					String data = intent.getStringExtra("data");// 群头像
					// Types 7, 8 and 9 update the first group whose gid matches, changing its head
					// picture, name or summary respectively.
					for (int i = 0; i < groups.size(); i++) {
						if (gid.equals(groups.get(i).getGid())) {
							groups.get(i).setHeadPic(data);
							gAdapter.notifyDataSetChanged();
							break;
						}
					}

				} else if (type == 8) {
					String gid = intent.getStringExtra("gid");// 群id
					String data = intent.getStringExtra("data");// 群名字
					for (int i = 0; i < groups.size(); i++) {
						if (gid.equals(groups.get(i).getGid())) {
							groups.get(i).setName(data);
							gAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
				else if (type == 9) {
					String gid = intent.getStringExtra("gid");// 群id
					String data = intent.getStringExtra("data");//群简介
					for (int i = 0; i < groups.size(); i++) {
						if (gid.equals(groups.get(i).getGid())) {
							groups.get(i).setSummary(data);
							gAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
				else if (type == 10) {
					int count = intent.getIntExtra("count", 0);
					int rcount = intent.getIntExtra("rcount", 0);
					String gid = intent.getStringExtra("gid");// 群id
					// Types 10 and 11 set meCount and newCount from the "count" and "rcount"
					// extras; a missing extra becomes 0.
					for (int j = 0; j < groups.size(); j++) {
						Group g = groups.get(j);
						if (gid.equals(g.getGid())) {
							g.setMeCount(count);
							g.setNewCount(rcount);
							gAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
				else if (type == 11) {
					int count = intent.getIntExtra("count", 0);
					int rcount = intent.getIntExtra("rcount", 0);
					String gid = intent.getStringExtra("gid");// 群id
					for (int j = 0; j < groups.size(); j++) {
						if (gid.equals(groups.get(j).getGid())) {
							groups.get(j).setNewCount(rcount);
							groups.get(j).setMeCount(count);
							gAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
				else if (type == 13) {
					// Type 13 adds the group and re-sorts only if the group is non-null and not
					// already present, then applies the "icount" extra through freshInviteCount.
					Group gp = (Group) intent.getSerializableExtra("data");
					if(gp!=null){
						if (groups != null&&!groups.contains(gp)) {
							groups.add(gp);
							AllUtils.sortG(groups);
							gAdapter.notifyDataSetChanged();
						}
					}
					int icount = intent.getIntExtra("icount", 0);
					freshInviteCount(icount);

					tryVisibleNodataTip();
				}
				else if (type == 12) {
					// Type 12 changes only the placeholder's count.
					int count = intent.getIntExtra("count", 0);
					freshInviteCount(count);
					tryVisibleNodataTip();
				}
				else if (type == 14) {
					// Type 14 changes only newCount, leaving meCount as it was.
					int rcount = intent.getIntExtra("rcount", 0);
					String gid = intent.getStringExtra("gid");// 群id
					for (int j = 0; j < groups.size(); j++) {
						if (gid.equals(groups.get(j).getGid())) {
							groups.get(j).setNewCount(rcount);
							gAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
		}
		
		/**
		 * Negative counts are ignored. If index 0 is the placeholder, a count of 0 removes it and
		 * any other count replaces its value. Without a placeholder, a nonzero count inserts a new
		 * one at index 0; for example, a count of 4 adds a placeholder showing 4.
		 */
		private void freshInviteCount(int count){
			if (count < 0) {
				return;
			}
			if (groups != null && groups.size() > 0
					&& groups.get(0) != null
					&& groups.get(0).getIscreate() == 2) {
				if (count == 0) {
					groups.remove(0);
				} else {
					groups.get(0).setNewCount(count);
				}
				gAdapter.notifyDataSetChanged();
			} else {
				if (count != 0) {
					Group u = new Group();
					u.setIscreate(2);
					u.setNewCount(count);
					groups.add(0, u);
					gAdapter.notifyDataSetChanged();
				}
			}
		}
	}


}
