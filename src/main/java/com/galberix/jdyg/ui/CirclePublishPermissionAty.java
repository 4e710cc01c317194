/*
 * Lets the user choose who can see a circle post, as one of four modes kept in `type`, and returns
 * that choice to the caller. The group list `groupBeans` is loaded from `CircleDao`, and one
 * adapter feeds both the "partly visible" and "partly hidden" tag lists. `onResume` and `onResult`
 * reload `groupBeans` from the database. Tag taps flip a checked flag in both the list item and
 * the database. On finish, the checked rows are read back from the database to build the
 * comma-joined `groupnames` extra.
 */
package com.galberix.jdyg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.CircleGroupAdapter;
import com.galberix.jdyg.bean.CircleUserGroupBean;
import com.galberix.jdyg.bean.GroupMember;
import com.galberix.jdyg.db.dao.CircleDao;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.CircleGroupListServer;
import com.galberix.jdyg.server.ContactorServerZhuan;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.ToastUtil;
import com.galberix.jdyg.view.ScorlListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class CirclePublishPermissionAty extends BaseActivity implements View.OnClickListener,
		BaseDataService.DataServiceResponder, AdapterView.OnItemClickListener {
	/**
	 * 0,1:公开、2:私密、3:部分可见、4:部分不可见
	 */
	private int type;
	private ImageView gongkaiImag;
	private ImageView simiImag;
	private ImageView bufenImag;
	private ImageView bugeiImag;
	private RelativeLayout gongkai;
	private RelativeLayout simi;
	private RelativeLayout bufen;
	private RelativeLayout bugei;
	private RelativeLayout setBufen;
	private RelativeLayout setBugei;
	private LinearLayout bufenInfo;
	private LinearLayout bugeiInfo;
	private ScorlListView bugeiList;
	private ScorlListView bufenList;
	private CircleGroupAdapter adapter;
	private boolean isNotifyTome;
	private boolean isNotifyForyou;
	private CircleDao circleDao;
	/**
	 * Shared by the adapter and both list views, so it is refilled in place with clear and addAll
	 * rather than replaced; replacing it would leave the adapter showing the old list.
	 */
	private List<CircleUserGroupBean> groupBeans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_circle_permiss);
		initHeader(this, "", "谁可以看", "完成", this);
		circleDao = new CircleDao(this);
		// The adapter must exist before `initViews` attaches it, and `groupBeans` must be loaded
		// before `initCirceGroups` checks whether it is empty.
		groupBeans = circleDao.getAllCircleGroup(sp.getString("uid", ""));
		adapter = new CircleGroupAdapter(this, groupBeans);
		// An intent without extras makes `getExtras()` return null, so callers must always pass a
		// bundle.
		type = getIntent().getExtras().getInt("type", 0);
		initCirceGroups();
		initViews();
	}

	private void initViews() {
		gongkai = (RelativeLayout) findViewById(R.id.gongkai_info);
		simi = (RelativeLayout) findViewById(R.id.only_info);
		bufen = (RelativeLayout) findViewById(R.id.bufen_info);
		bugei = (RelativeLayout) findViewById(R.id.bugei_info);
		gongkaiImag = (ImageView) findViewById(R.id.gongkai_imag);
		simiImag = (ImageView) findViewById(R.id.only_imag);
		bufenImag = (ImageView) findViewById(R.id.bufen_imag);
		bugeiImag = (ImageView) findViewById(R.id.bugei_imag);
		setBufen = (RelativeLayout) findViewById(R.id.bufen_bianji);
		setBugei = (RelativeLayout) findViewById(R.id.bugei_info_bianji);
		bufenInfo = (LinearLayout) findViewById(R.id.bufen_content);
		bugeiInfo = (LinearLayout) findViewById(R.id.bugei_content);
		bugeiList = (ScorlListView) findViewById(R.id.bugei_biaoqian_list);
		bufenList = (ScorlListView) findViewById(R.id.bufen_biaoqian_list);
		bugeiList.setAdapter(adapter);
		bufenList.setAdapter(adapter);
		gongkai.setOnClickListener(this);
		simi.setOnClickListener(this);
		bufen.setOnClickListener(this);
		bugei.setOnClickListener(this);
		setBufen.setOnClickListener(this);
		setBugei.setOnClickListener(this);
		bufenList.setOnItemClickListener(this);
		bugeiList.setOnItemClickListener(this);
		// Shows the mark and the expandable section for the incoming mode. Values 0 and 1 both end
		// up as 1; any other value leaves every mark and section as laid out.
		switch (type) {
		case 0:
		case 1://公开
			goneImag(gongkaiImag);
			bufenInfo.setVisibility(View.GONE);
			bugeiInfo.setVisibility(View.GONE);
			type = 1;
			break;
		case 2://私密
			goneImag(simiImag);
			bufenInfo.setVisibility(View.GONE);
			bugeiInfo.setVisibility(View.GONE);
			type = 2;
			break;
		case 3://部分可见
			goneImag(bufenImag);
			bufenInfo.setVisibility(View.VISIBLE);
			bugeiInfo.setVisibility(View.GONE);
			type = 3;
			break;
		case 4://部分不可见
			goneImag(bugeiImag);
			bufenInfo.setVisibility(View.GONE);
			bugeiInfo.setVisibility(View.VISIBLE);
			type = 4;
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_bar_left:
			finish();
			break;
		case R.id.gongkai_info://公开
			goneImag(gongkaiImag);
			bufenInfo.setVisibility(View.GONE);
			bugeiInfo.setVisibility(View.GONE);
			type = 1;
			break;
		case R.id.only_info://私密
			goneImag(simiImag);
			bufenInfo.setVisibility(View.GONE);
			bugeiInfo.setVisibility(View.GONE);
			type = 2;
			break;
		case R.id.bufen_info://部分可见
			goneImag(bufenImag);
			// With no groups, this opens AddMemberActivity with type 5 instead of expanding the
			// section, yet `type` still becomes 3.
			if (groupBeans.size() == 0) {
				Intent creat = new Intent(this, AddMemberActivity.class);
				creat.putExtra("type", 5);
				startActivity(creat);
			} else {
				// Both restricted modes store their checks in the same database column. Switching
				// from mode 4 clears every check, so tags picked for "hidden" do not carry over as
				// "visible".
				if (type == 4) {//由部分不可见转过来
					circleDao.upDataAllCircleGroupChecked(0);
					groupBeans.clear();
					groupBeans.addAll(circleDao.getAllCircleGroup(sp.getString(
							"uid", "")));
					adapter.notifyDataSetChanged();
				}
				bugeiInfo.setVisibility(View.GONE);
				// A second tap on the row collapses the section again.
				if (bufenInfo.getVisibility() == View.VISIBLE) {//展开
					bufenInfo.setVisibility(View.GONE);
				} else {
					bufenInfo.setVisibility(View.VISIBLE);
				}
			}
			type = 3;
			break;
		case R.id.bufen_bianji://部分可见
			Intent bufen = new Intent(this, CircleGroupActivity.class);
			startActivity(bufen);
			break;
		case R.id.bugei_info:// 部分不可见
			goneImag(bugeiImag);
			if (groupBeans.size() == 0) {
				Intent creat = new Intent(this, AddMemberActivity.class);
				creat.putExtra("type", 5);
				startActivity(creat);
			} else {
				if (type == 3) {//由部分可见转过来
					circleDao.upDataAllCircleGroupChecked(0);
					groupBeans.clear();
					groupBeans.addAll(circleDao.getAllCircleGroup(sp.getString(
							"uid", "")));
					adapter.notifyDataSetChanged();
				}
				bufenInfo.setVisibility(View.GONE);
				if (bugeiInfo.getVisibility() == View.VISIBLE) {//展开
					bugeiInfo.setVisibility(View.GONE);
				} else {
					bugeiInfo.setVisibility(View.VISIBLE);
				}
			}
			type = 4;
			break;
		case R.id.bugei_info_bianji:// 部分不可见
			Intent group = new Intent(this, CircleGroupActivity.class);
			startActivity(group);
			break;
		case R.id.tv_top_bar_right:
			Intent intent = getIntent();
			// Reads the checked rows (type 1) from the database rather than from `groupBeans`. At
			// least one is required. For names A and B, the loop builds "A,B," and the substring
			// drops the final comma to give "A,B".
			if (type == 3 || type == 4) {
				List<CircleUserGroupBean> lis = circleDao
						.getAllCircleGroup4Type(sp.getString("uid", ""), 1);
				if (lis.size() <= 0) {
					ToastUtil.showToast(this, "最少选择一个标签");
					return;
				}
				String groupnames = "";
				for (int i = 0; i < lis.size(); i++) {
					groupnames += lis.get(i).getName() + ",";
				}
				intent.putExtra("groupnames",
						groupnames.substring(0, groupnames.length() - 1));
			} else {
				// Open and private modes clear all checks, so a later restricted choice starts
				// with none selected.
				circleDao.upDataAllCircleGroupChecked(0);
			}
			intent.putExtra("type", type);
			// Reuses the launching intent as the result, so its original extras are also sent
			// back.
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Hides all four marks, then shows only the given one, so exactly one mode appears selected.
	 */
	private void goneImag(ImageView imagView) {
		gongkaiImag.setVisibility(View.GONE);
		simiImag.setVisibility(View.GONE);
		bufenImag.setVisibility(View.GONE);
		bugeiImag.setVisibility(View.GONE);
		imagView.setVisibility(View.VISIBLE);
	}

	/**
	 * 请求联系人列表
	 */
	private void initCirceUsers() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The request body is the uid string followed by the string "Y", each written with
			// `PFOutPutStream.writeString`.
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString("Y"));
			ContactorServerZhuan csz = new ContactorServerZhuan(this,
					baos.toByteArray(), "queryMyCon.action", this);
			csz.execute();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		// Reloads the groups on each return, which picks up groups added or edited in
		// AddMemberActivity or CircleGroupActivity.
		super.onResume();
		MobclickAgent.onResume(this);
		groupBeans.clear();
		groupBeans.addAll(circleDao
				.getAllCircleGroup(sp.getString("uid", "")));
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onFailure() {

	}

	/**
	 * 初始化圈子群组
	 */
	private void initCirceGroups() {
		// Asks the server for contacts only when no group members are stored yet, and for groups
		// only when none were loaded. The answers arrive in `onResult`.
		if (circleDao.getGroupMember4Count() <= 0) {
			initCirceUsers();
		}
		if (groupBeans.size() <= 0) {
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
				CircleGroupListServer lssr = new CircleGroupListServer(this,
						baos.toByteArray(), "getUserContactsGroupList.action", this);
				lssr.execute();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		if (result == null || result.code == null) {
			return;
		}
		if (result.action.equals("getUserContactsGroupList.action")) {
			// Code "1" marks success. The server groups are stored, the list is re-read from the
			// database so it matches what `initViews` and `onClick` read, and the adapter is
			// refreshed.
			if ("1".equals(result.code)) {
				circleDao.insertCircleGroups((List<CircleUserGroupBean>) result.result);
				groupBeans.clear();
				groupBeans.addAll(circleDao.getAllCircleGroup(sp.getString(
						"uid", "")));
				circleDao.insertCircleGroups(groupBeans);
				adapter.notifyDataSetChanged();
			}
		} else if ("queryMyCon.action".equals(result.action) && "1".equals(result.code)) {
			List<GroupMember> user = (List<GroupMember>) result.result;
			circleDao.insertGroupMembers(user);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.bufen_biaoqian_list:
			// `1 - type` flips 0 to 1 and 1 to 0. The new value is saved by id straight away, so
			// the check survives `onResume` reloads and is what the finish button reads.
			groupBeans.get(position).setType(
					1 - groupBeans.get(position).getType());
			circleDao.upDataCircleGroupCecked4id(groupBeans.get(position)
					.getId(), groupBeans.get(position).getType());
			adapter.notifyDataSetChanged();
			break;
		case R.id.bugei_biaoqian_list:
			groupBeans.get(position).setType(
					1 - groupBeans.get(position).getType());
			circleDao.upDataCircleGroupCecked4id(groupBeans.get(position)
					.getId(), groupBeans.get(position).getType());
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
}
