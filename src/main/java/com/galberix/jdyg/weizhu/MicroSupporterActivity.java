/*
 * Lists the supporters of one micro activity, identified by the "microId" extra, ten rows per
 * page. The pull-to-refresh listener sets page (1 on pull-down, plus one on reaching the end) and
 * calls initData. initData serialises uid, activity id, page and page size and runs a
 * MicroSupporListServer request for "qjrUserList.action". onResult merges the returned
 * MicroSupporBean rows into beans, the list shared with the adapter, and notifies the adapter.
 * Tapping a row opens that user's centre.
 */
package com.galberix.jdyg.weizhu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.component.utils.StringUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.MicroSupporListServer;
import com.galberix.jdyg.ui.BaseActivity;
import com.galberix.jdyg.ui.UserCentreActivity;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.view.ptrf.PullToRefreshBase;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;
import com.galberix.jdyg.weizhu.adapter.MicroSupporterAdapter;
import com.galberix.jdyg.weizhu.bean.MicroSupporBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 支持者
 */
public class MicroSupporterActivity extends BaseActivity implements
		BaseDataService.DataServiceResponder, View.OnClickListener, AdapterView.OnItemClickListener {
	
	private List<MicroSupporBean> beans;
	private MicroSupporterAdapter adapter;
	private ListView listView;
	private PullToRefreshListView pullview;
	private String mId;
	/**
	 * Current page. The refresh listener changes it before every request, and onResult reads it to
	 * decide whether to replace the list or append to it.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.micro_suppor_activity);
		initHeader(this,"返回", "支持者", "",this);
		initViews();
		// Starts a pull-down refresh from code, so the first request is for page 1.
		pullview.doPullRefreshing(false, 0);
	}

	private void initViews() {
		// Created before the adapter at 435, which holds this same list; onResult only clears it
		// and adds to it, never replaces it.
		beans = new ArrayList<MicroSupporBean>();
		pullview = (PullToRefreshListView) findViewById(R.id.lv_micro_suppor);
		mId = getIntent().getStringExtra("microId");
		// Pull-up loading is off; the next page loads when the list scrolls to its end, and only
		// while hasMoreData is true.
		pullview.setPullLoadEnabled(false);
		pullview.setScrollLoadEnabled(true);
		pullview.setPullRefreshEnabled(true);
		pullview.setHasMoreData(false);
		// 获取listview
		listView = pullview.getRefreshableView();
		adapter = new MicroSupporterAdapter(this, beans);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		pullview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				initData();
			}
		});
	}

	/**
	 * 请求列表数据
	 */
	private void initData(){
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Payload order is uid (or "0" if none is stored), activity id, page, then the page
			// size "10".
			baos.write(PFOutPutStream.writeString(sp.getString(
					"uid", "0")));
			baos.write(PFOutPutStream.writeString(mId));
			baos.write(PFOutPutStream
					.writeString(page + ""));
			baos.write(PFOutPutStream.writeString("10"));
			// 发起列表请求
			BaseDataService myInfoService = new MicroSupporListServer(
					MicroSupporterActivity.this, baos.toByteArray(),
					"qjrUserList.action", MicroSupporterActivity.this);
			myInfoService.execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure() {
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// A null result or a missing code leaves the refresh indicators running.
		if (result == null || result.code == null) {
			return;
		}
		if ("qjrUserList.action".equals(result.action)) {
			pullview.onPullDownRefreshComplete();
			pullview.onPullUpRefreshComplete();
			if ("1".equals(result.code)) {
				List<MicroSupporBean> data = (List<MicroSupporBean>) result.result;
				// Exactly 10 rows keeps loading enabled and fewer turns it off. With 23
				// supporters, pages 1 and 2 return 10 each and page 3 returns 3, which ends
				// loading.
				if (data != null && data.size() == 10) {
					pullview.setHasMoreData(true);
				} else {
					pullview.setHasMoreData(false);
				}
				// A page-1 reply replaces the old rows so a refresh does not show them twice.
				if (page == 1) {
					beans.clear();
				}
				if (data != null) {
					beans.addAll(data);
				}
			} else {
				// A failure code stops further loading but keeps the rows already on screen.
				pullview.setHasMoreData(false);
			}
			adapter.notifyDataSetChanged();
		}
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
		case R.id.tv_top_bar_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String loginUserId = sp.getString("uid", "");
		MicroSupporBean micro= beans.get(position);
		// Unlike the raise list, ywid is compared here directly with equals against the stored
		// uid. An empty uid always leads to the public profile branch.
		if (!StringUtil.isEmpty(loginUserId) && micro.getYwid().equals(loginUserId))
		{
			// 查看自己
			Intent userCentre = new Intent(MicroSupporterActivity.this, UserCentreActivity.class);
			userCentre.putExtra("ywid", loginUserId);
			// Opening one's own entry adds "from" = 2; any other user is opened through
			// UserCentreActivity.lauch with their ywid.
			userCentre.putExtra("from", 2);
			startActivity(userCentre);
		}
		else
		{
			UserCentreActivity.lauch(MicroSupporterActivity.this, micro.getYwid() + "");
		}
	}

}
