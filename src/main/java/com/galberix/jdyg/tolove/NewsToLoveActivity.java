package com.galberix.jdyg.tolove;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.NewsToLoveAdapter;
import com.galberix.jdyg.bean.ToLoveNewsBean;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.ToLoveNewsListServer;
import com.galberix.jdyg.ui.BaseActivity;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.view.ptrf.PullToRefreshBase;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NewsToLoveActivity extends BaseActivity implements 
				BaseDataService.DataServiceResponder,View.OnClickListener, AdapterView.OnItemClickListener{
	private ListView agoListView;//列表控件
	private List<ToLoveNewsBean> beans;//约会列表
	private NewsToLoveAdapter adapter;//适配器
	private PullToRefreshListView newsPullview;//上拉刷新
	private int page = 1;//页数
	private LinearLayout nodateImage;//没数据时
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_tolove);
		initHeader(this, "返回", "约会消息", "",this);
		initViews();
		// Opening the messages screen resets the unread gift counter. SomebodyToLove reads this
		// key in showCount to decide whether its badge is shown.
		sp.edit().putInt("uidaction_tolove_gift",0).commit();
		// The list loads once here, not in onResume. Returning from a detail screen therefore
		// keeps the rows already shown.
		newsPullview.doPullRefreshing(false, 0);
	}
	private void initViews() {
		beans = new ArrayList<ToLoveNewsBean>();
		newsPullview = (PullToRefreshListView) findViewById(R.id.ago_love_list);
		nodateImage=(LinearLayout) findViewById(R.id.tolove_nodate);
		newsPullview.setPullLoadEnabled(false);
		newsPullview.setScrollLoadEnabled(true);
		newsPullview.setPullRefreshEnabled(true);
		newsPullview.setHasMoreData(false);
		agoListView = newsPullview.getRefreshableView();
		adapter = new NewsToLoveAdapter(NewsToLoveActivity.this, beans);
		agoListView.setAdapter(adapter);
		agoListView.setOnItemClickListener(NewsToLoveActivity.this);
		agoListView.setDividerHeight(30);
		newsPullview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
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
	 * 通过获取服务器数据
	 */
	private void initData() {
		ByteArrayOutputStream baos;
		try {
			baos = new ByteArrayOutputStream();
			// Fields are written in order: uid (falling back to "0"), page number, then page size
			// "10". The full-page check in onResult uses the same 10.
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "0")));
			baos.write(PFOutPutStream.writeString(page + ""));
			baos.write(PFOutPutStream.writeString("10"));
			new ToLoveNewsListServer(NewsToLoveActivity.this, 
					baos.toByteArray(), "myReceiveGift.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure() {
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		if (result == null)
			return;
		if ("myReceiveGift.action".equals(result.action)) {
			// Both indicators are completed because the response may answer either a pull-down or
			// a scroll-up load.
			newsPullview.onPullDownRefreshComplete();
			newsPullview.onPullUpRefreshComplete();
			if ("1".equals(result.code)) {
				List<ToLoveNewsBean> beans = (List<ToLoveNewsBean>) result.result;
				// Exactly 10 rows keeps scroll loading on. A shorter page ends it.
				if (beans != null && beans.size() == 10)
					newsPullview.setHasMoreData(true);
				else
					newsPullview.setHasMoreData(false);
				// Page 1 replaces the list and later pages append to it.
				if (page == 1)
					this.beans.clear();
				if (beans != null)
					this.beans.addAll(beans);
			}else{
				newsPullview.setHasMoreData(false);
			}
			if (this.beans.size() > 0) {
				nodateImage.setVisibility(View.GONE);
				newsPullview.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			} else {
				newsPullview.setVisibility(View.GONE);
				nodateImage.setVisibility(View.VISIBLE);
			}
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent myToLove = new Intent(NewsToLoveActivity.this,DetailsToLoveActivity.class);
		// Type "1" goes with entries opened from the messages list. The id sent is getAid(), not
		// getId() as in the other lists.
		myToLove.putExtra("type", "1");
		myToLove.putExtra("eId", ""+beans.get(position).getAid());
		startActivity(myToLove);
	}
}
