/*
 * Paged list screen that asks the server for queryMyGoodList.action entries for the ywid passed
 * through launch, twenty per page. Pulling down resets to page 1 and replaces the list, and
 * scrolling to the end increments page and appends. onResult fills the ms list behind the adapter
 * and records whether more pages exist. It moves page back when a later page fails and always ends
 * both refresh indicators.
 */
package com.galberix.jdyg.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.component.utils.UniversalImageUtil;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.GoodAdapter;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.GoodMan;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.GoodManServer;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.view.ptrf.PullToRefreshBase;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GoodManActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView>, BaseDataService.DataServiceResponder,
		View.OnClickListener {
	private PullToRefreshListView lvGood;
	private GoodAdapter adapter;
	/**
	 * Page currently requested; pull-down sets it to 1 before each first-page request.
	 */
	private int page;
	private int pageSize = 20;
	private List<GoodMan> ms = new ArrayList<GoodMan>();
	private String ywid;
	private int from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.good_man);
		initHeader(this, "返回", "好人榜", "", this);
		ywid = getIntent().getStringExtra("ywid");
		from = getIntent().getIntExtra("from", 0);
		lvGood = (PullToRefreshListView) findViewById(R.id.ptf_good_man);
		lvGood.setPauseOnscrollListener(new PauseOnScrollListener(
				UniversalImageUtil
						.getImageLoader(BaseApplication.appContext), true, true));
		lvGood.setPullRefreshEnabled(true);
		lvGood.setPullLoadEnabled(false);
		lvGood.setScrollLoadEnabled(true);
		lvGood.setOnRefreshListener(this);
		lvGood.doPullRefreshing(true, 0);

		adapter = new GoodAdapter(ms, this, from);
		lvGood.getRefreshableView().setAdapter(adapter);
	}

	private void getData() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Request fields in order: ywid, page number and page size, each sent as a string.
			baos.write(PFOutPutStream.writeString(ywid));
			baos.write(PFOutPutStream.writeString(page + ""));
			baos.write(PFOutPutStream.writeString(pageSize + ""));
			new GoodManServer(this, baos.toByteArray(), "queryMyGoodList.action",
					this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public static void launch(Context ctx, String ywid, int from) {
		Intent intent = new Intent(ctx, GoodManActivity.class);
		intent.putExtra("ywid", ywid);
		intent.putExtra("from", from);
		ctx.startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page++;
		getData();
	}

	@Override
	public void onFailure() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		if ("queryMyGoodList.action".equals(result.action)) {
			List<GoodMan> m = (List<GoodMan>) result.result;
			if ("1".equals(result.code)) {
				// On page 1 a full page of 20 items means more may follow, while a shorter one
				// ends paging; for example 13 items sets no more data. A non-empty later page
				// always leaves paging on, and an empty or missing list on any page turns it off.
				if (page == 1 && m != null && m.size() > 0) {
					if (m.size() == pageSize) {
						lvGood.setHasMoreData(true);
					}else{
						lvGood.setHasMoreData(false);
					}
					ms.clear();
					ms.addAll(m);
					adapter.notifyDataSetChanged();
				} else if (page > 1 && m != null && m.size() > 0) {
					lvGood.setHasMoreData(true);
					ms.addAll(m);
					adapter.notifyDataSetChanged();
				} else {
					lvGood.setHasMoreData(false);
				}
			} else if (page > 1) {
				page--;
			}
			lvGood.onPullDownRefreshComplete();
			lvGood.onPullUpRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_bar_left:
			finish();
			break;
		}
	}
}
