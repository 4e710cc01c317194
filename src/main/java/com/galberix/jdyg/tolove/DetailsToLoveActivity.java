/*
 * Shows one appointment event as a header of details above a paged list of applicants, and lets
 * the user apply, withdraw, share, or open an applicant's profile. The event comes from the "bean"
 * extra, or when that is absent, from a selectAppointment.action request keyed by the "eId" extra.
 * initEventView then fills the header and sets applyType, which decides what the bottom button
 * does. initData pages the applicant list 10 rows at a time. onResult dispatches on the reply's
 * action to update the list, the event, an applicant's flower flag, or, after a withdrawal, reload
 * both. A RESULT_OK from the apply screen triggers the same reload.
 */
package com.galberix.jdyg.tolove;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.DetailUserAdapter;
import com.galberix.jdyg.bean.ToLoveApplyBean;
import com.galberix.jdyg.bean.ToLoveEventBean;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.ToLoveApplyListServer;
import com.galberix.jdyg.server.ToLoveEventListServer;
import com.galberix.jdyg.server.ToLoveFlowersListServer;
import com.galberix.jdyg.ui.BaseActivity;
import com.galberix.jdyg.ui.ShareActivity;
import com.galberix.jdyg.ui.UserCentreActivity;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.ToastUtil;
import com.galberix.jdyg.util.http.YebanDialogInterface;
import com.galberix.jdyg.view.ptrf.PullToRefreshBase;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DetailsToLoveActivity extends BaseActivity implements
		BaseDataService.DataServiceResponder, View.OnClickListener, AdapterView.OnItemClickListener {

	private PullToRefreshListView myPullview;
	private TextView rightTextView;
	private TextView tab1;
	private TextView tab2;
	private TextView tab3;
	private TextView count;

	private LinearLayout apply;
	private TextView leftTextView;
	private TextView applyCount;

	private TextView addView;
	private TextView timeView;
	private TextView nameView;
	private ImageView logoView;

	private ImageView gotoInfo;
	/**
	 * Event id as a string from the intent. It keys both the event request and the applicant list
	 * request.
	 */
	private String eId;
	private int page = 1;
	private List<ToLoveApplyBean> beans;
	private DetailUserAdapter adapter;
	/**
	 * 1 means the user may apply, 2 means already applied (withdraw offered), 0 means the event is
	 * full, and -1 means the user's own sex quota is full. It stays 0 until initEventView runs.
	 */
	private int applyType;
	/**
	 * "1" marks a past event opened from the history list; in that case the apply bar is hidden.
	 */
	private String type;

	/**
	 * May be null until the selectAppointment.action reply arrives, so the click handlers check it
	 * first.
	 */
	private ToLoveEventBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details_tolove);
		initHeader(DetailsToLoveActivity.this, "返回", "约会详情", "分享", this);
		type = getIntent().getStringExtra("type");
		eId = getIntent().getStringExtra("eId");
		bean = (ToLoveEventBean) getIntent().getSerializableExtra("bean");
		initViews();
		// The first applicant load is requested only after initViews has set the refresh listener
		// and the adapter.
		myPullview.doPullRefreshing(true, 0);
	}

	private void initViews() {
		myPullview = (PullToRefreshListView) findViewById(R.id.detail_user_list);
		apply = (LinearLayout) findViewById(R.id.ll_love_apply);

		leftTextView = (TextView) findViewById(R.id.tv_love_left);
		rightTextView = (TextView) findViewById(R.id.tv_love_right);
		rightTextView.setOnClickListener(this);
		leftTextView.setOnClickListener(this);

		if (type != null && type.equals("1")) {
			apply.setVisibility(View.GONE);
		} else {
			apply.setVisibility(View.VISIBLE);
		}

		View view = View.inflate(this, R.layout.detail_love_header, null);
		logoView = (ImageView) view.findViewById(R.id.iv_love_logo);
		nameView = (TextView) view.findViewById(R.id.tv_love_name);
		timeView = (TextView) view.findViewById(R.id.tv_love_time);
		addView = (TextView) view.findViewById(R.id.tv_love_add);
		tab1 = (TextView) view.findViewById(R.id.tv_love_tab1);
		tab2 = (TextView) view.findViewById(R.id.tv_love_tab2);
		tab3 = (TextView) view.findViewById(R.id.tv_love_tab3);
		count = (TextView) view.findViewById(R.id.tv_love_user_count);
		applyCount = (TextView) view.findViewById(R.id.tv_love_ago_user_count);
		gotoInfo = (ImageView) view.findViewById(R.id.iv_goto_info);
		gotoInfo.setOnClickListener(this);

		myPullview.setPullLoadEnabled(false);
		myPullview.setScrollLoadEnabled(true);
		myPullview.setPullRefreshEnabled(true);
		myPullview.setHasMoreData(false);
		// The header is row 0 of the list, which shifts applicant positions in onItemClick by one.
		myPullview.getRefreshableView().addHeaderView(view);

		beans = new ArrayList<ToLoveApplyBean>();
		adapter = new DetailUserAdapter(this, beans);
		myPullview.getRefreshableView().setAdapter(adapter);
		myPullview.getRefreshableView().setOnItemClickListener(this);
		myPullview.getRefreshableView().setDividerHeight(3);

		myPullview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = 1;
				initData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page++;
				initData();
			}

		});

		if (bean != null)
			initEventView(bean);
		else
			initEventBean();
	}

	private void initEventBean() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "0"))); // 用户id
			baos.write(PFOutPutStream.writeString(eId + "")); // 主题
			ToLoveEventListServer server = new ToLoveEventListServer(this,
					baos.toByteArray(), "selectAppointment.action", this);
			
			server.execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void initEventView(ToLoveEventBean bean) {
		nameView.setText(bean.getTitle());
		timeView.setText(bean.getActivetime());
		addView.setText(bean.getAddress());
		count.setText(bean.getTotal() + "人");
		applyCount.setText("男" + bean.getMenapplycount() + "人    女"
				+ bean.getWomenapplycount() + "人");
		UniversalImageUtil.mDisplay(bean.getPic(), logoView, this);

		// The adapter receives the start and allow-apply flags so rows can reflect the event's
		// state.
		adapter.setStart(bean.getStart());
		adapter.setApply(bean.getAllowApply());

		// Tags fill up to three chips in order. All chips are hidden first, and the index
		// exception from a shorter array stops the filling. With two tags, tab1 and tab2 show and
		// tab3 stays hidden.
		try {
			tab1.setVisibility(View.GONE);
			tab2.setVisibility(View.GONE);
			tab3.setVisibility(View.GONE);

			tab1.setText(bean.getTags()[0]);
			tab1.setVisibility(View.VISIBLE);
			tab2.setText(bean.getTags()[1]);
			tab2.setVisibility(View.VISIBLE);
			tab3.setText(bean.getTags()[2]);
			tab3.setVisibility(View.VISIBLE);
		} catch (ArrayIndexOutOfBoundsException e) {
		}

		// Checks run in order. A past view or a started event (start 1) hides the bar. Otherwise,
		// isfull 1 with allowApply 1 shows the event as full, and allowApply 1 alone checks the
		// user's own sex quota. Any other allowApply value is treated as already applied and
		// offers withdrawal.
		if ((type != null && type.equals("1")) || bean.getStart() == 1) {
			apply.setVisibility(View.GONE);
		} else {
			if (bean.getIsfull().intValue() == 1
					&& bean.getAllowApply().intValue() == 1) {
				leftTextView.setVisibility(View.GONE);
				rightTextView.setText("报名人数已满");
				rightTextView.setEnabled(false);
				applyType = 0; // 报名人数已满
			} else if (bean.getAllowApply().intValue() == 1) {
				// Stored sex "1" selects the women's quota; any other value, including the default
				// "0", uses the men's. Example: women 5 and women applied 5 gives 5 <= 5, so the
				// event is full and applyType is -1.
				if (sp.getString("sex", "0").equals("1")) { // 女
					if (bean.getWomen() <= bean.getWomenapplycount()) {
						leftTextView.setVisibility(View.GONE);
						rightTextView.setText("女嘉宾报名人数已满");
						rightTextView.setEnabled(false);
						applyType = -1; // 个人报名人数已满
					} else {
						leftTextView.setVisibility(View.GONE);
						rightTextView.setText("报名找人约会");
						rightTextView.setEnabled(true);
						applyType = 1; // 可报名
					}
				} else { // 男
					if (bean.getMen() <= bean.getMenapplycount()) {
						leftTextView.setVisibility(View.GONE);
						rightTextView.setText("男嘉宾报名人数已满");
						rightTextView.setEnabled(false);
						applyType = -1; // 个人报名人数已满
					} else {
						leftTextView.setVisibility(View.GONE);
						rightTextView.setText("报名找人约会");
						rightTextView.setEnabled(true);
						applyType = 1; // 可报名
					}
				}

			} else {
				leftTextView.setVisibility(View.GONE);
				rightTextView.setText("取消报名");
				rightTextView.setEnabled(true);
				applyType = 2; // 取消报名
			}
		}

	}

	private void initData() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "0"))); // 用户id
			baos.write(PFOutPutStream.writeString(eId + "")); // 主题
			baos.write(PFOutPutStream.writeString(page + ""));
			// Page size 10; a full page of 10 rows enables loading of the next page.
			baos.write(PFOutPutStream.writeString("10"));

			ToLoveApplyListServer server = new ToLoveApplyListServer(this,
					baos.toByteArray(), "selectAppointmentUserList.action", this);
			
			server.execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult data) {
		if (data != null) {

			if ("selectAppointmentUserList.action".equals(data.action)) {

				// Both refresh indicators are closed, whichever direction started the request.
				myPullview.onPullDownRefreshComplete();
				myPullview.onPullUpRefreshComplete();

				if (data.code != null && "1".equals(data.code)) {
					List<ToLoveApplyBean> result = (List<ToLoveApplyBean>) data.result;
					if (result != null && result.size() == 10)
						myPullview.setHasMoreData(true);
					else
						myPullview.setHasMoreData(false);

					if (page == 1)
						beans.clear();
					if (result != null)
						beans.addAll(result);

				} else {
					// A failed page-1 reply empties the list, so applicants from an earlier load
					// are not left on screen.
					if (page == 1)
						beans.clear();
					myPullview.setHasMoreData(false);
				}

				adapter.notifyDataSetChanged();
			} else if ("selectAppointment.action".equals(data.action)) {

				if (data.code != null && "1".equals(data.code)) {
					List<ToLoveEventBean> result = (List<ToLoveEventBean>) data.result;
					if (result != null && result.size() > 0) {
						// Only the first returned event is used; it replaces bean and rebuilds the
						// header and applyType.
						bean = result.get(0);
						initEventView(bean);
					}
				}
			} else if ("appointmentSendFlowers.action".equals(data.action)) {
				// The progress dialog is dismissed before the code is checked, so it also closes
				// on a failure code.
				mDismissDialog();
				if (data.code != null && "1".equals(data.code)) {

					for (int i = 0; i < beans.size(); i++) {
						// The result holds an applicant's ywid as a string. The first row with
						// that ywid gets flowers set to 1.
						if ((beans.get(i).getYwid() + "").equals((String) data.result)) {
							beans.get(i).setFlowers(1);
							break;
						}
					}
					adapter.notifyDataSetChanged();
				}
			} else if ("cancelAppointmentApply.action".equals(data.action)) {
				mDismissDialog();
				if (data.code != null && "1".equals(data.code)) {
					// After a withdrawal, the event is refetched so applyType and the button are
					// recomputed, and the applicant list is refreshed too.
					initEventBean();
					myPullview.doPullRefreshing(false, 0);
				}
			}
		}
	}

	@Override
	public void onFailure() {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_love_right:
			// Nothing happens for applyType 0 or -1, whose button is disabled in initEventView.
			if(bean==null)
				return;
			if (applyType == 1) {
				Intent applyLove = new Intent(this, ApplyToLoveActivity.class);
				applyLove.putExtra("bean", bean);
				// Request code 1 is matched in onActivityResult to reload after a successful
				// sign-up.
				startActivityForResult(applyLove, 1);
			} else if (applyType == 2) {
				AllUtils.getPopDialog(this, new YebanDialogInterface() {
					@Override
					public void itemClick(int pos) {
						switch (pos) {
						case 0:
							outApplyEvent();
							break;

						default:
							break;
						}
					}
				}, new String[] { "确定", "取消" }, "确定要退出约会活动吗？", -1);
			}
			break;
		case R.id.tv_top_bar_left:
			finish();
			break;
		case R.id.tv_top_bar_right:
			// Sharing needs the loaded event, so taps are ignored until it arrives.
			if (bean != null)
				ShareActivity.launch(
						DetailsToLoveActivity.this,
						"http://www.share-site.example/appointment.do?id=" + bean.getId(),
						"向大家推荐" + bean.getTitle() + "，感兴趣的一起来报名吧", bean
								.getPic(), "夜班-我们约会吧", bean.getId() + "", "1");
			break;
		case R.id.iv_goto_info:
			if (bean != null) {
				Intent intent = new Intent(this, InfoToLoveActivity.class);
				intent.putExtra("bean", bean);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	private void outApplyEvent() {
		try {
			// The dialog shown here is closed in the cancelAppointmentApply.action branch of
			// onResult.
			mShowDialog();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "0"))); // 用户id
			baos.write(PFOutPutStream.writeString(bean.getId() + "")); // 主题ID
			ToLoveFlowersListServer server = new ToLoveFlowersListServer(this,
					baos.toByteArray(), "cancelAppointmentApply.action", this);
			server.execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Same reload as after a withdrawal: the event and its counts are refetched, then the
		// applicant list.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			initEventBean();
			myPullview.doPullRefreshing(false, 0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		// Position 0 is the header view added in initViews, so applicant rows start at 1; hence
		// position - 1 when indexing beans.
		if (position == 0) {
			// 跳转到详情页
			if (bean != null) {
				Intent intent = new Intent(this, InfoToLoveActivity.class);
				intent.putExtra("bean", bean);
				startActivity(intent);
			}
		} else {
			// Only a user who has already applied (applyType 2) may open an applicant's profile;
			// everyone else gets a toast.
			if (applyType != 2) {
				// 报名后才能私聊
				ToastUtil.showToast(this, "报名后才能私聊");
				return;
			}
			UserCentreActivity.lauch(this, beans.get(position - 1).getYwid()
					+ "");
		}
	}
}
