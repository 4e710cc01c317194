/*
 * Drives a three-tab topic screen: a home list of subclasses, recommended subjects and the user's
 * joined subjects. Switching tabs calls initData with slot 1, 2 or 3, which first fills the list
 * from JSON cached by TopicDao and then always asks the server for fresh data. onResult routes
 * each reply by its action string, writes result.extra1 back to the cache only for a first page,
 * and either replaces or appends the list. The paging counters topPage and mePage are shared by
 * the pull listeners, initData and onResult, and the page size "20" sent in requests is also the
 * threshold for deciding whether more data exists.
 */
package com.galberix.jdyg.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.TopicAdapter;
import com.galberix.jdyg.adapter.TopicHomeAdapter;
import com.galberix.jdyg.adapter.TopicMeAdapter;
import com.galberix.jdyg.bean.Topic;
import com.galberix.jdyg.db.dao.TopicDao;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.JoinSubjectServer;
import com.galberix.jdyg.server.QuerySubclassServer;
import com.galberix.jdyg.server.RecommendSubjectServer;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.ParseUtil;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TopicActivity extends BaseActivity implements View.OnClickListener, BaseDataService.DataServiceResponder {
	private ListView lvHome;
	private PullToRefreshListView lvTopic;
	private PullToRefreshListView lvMe;
	private TopicAdapter adapter;
	private RadioButton home, topic, me;
	private TopicDao dao;
	private ProgressDialog pd;
	private int type;
	private TopicHomeAdapter homeAdapter;
	private TopicMeAdapter meAdapter;
	/**
	 * Each list is handed to its adapter in initViews and afterwards only cleared and refilled in
	 * place, never reassigned, so each adapter always sees the current contents.
	 */
	private List<Topic> topics;
	private List<Topic> homeDatas;
	private List<Topic> meDatas;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pd = AllUtils.getProgress(this);
		setContentView(R.layout.topic);
		dao = new TopicDao();
		initViews();
		// Starts on the home tab, using cache slot 1.
		initData(1);

	}

	private void initViews() {
		initHeader(this, "发现", "部落", R.drawable.serach_sel, this);
		topics = new ArrayList<Topic>();
		homeDatas = new ArrayList<Topic>();
		meDatas = new ArrayList<Topic>();
		adapter = new TopicAdapter(this, topics);
		homeAdapter = new TopicHomeAdapter(this, homeDatas);
		meAdapter = new TopicMeAdapter(this, meDatas);
		lvHome = (ListView) findViewById(R.id.lv_home);
		lvHome.setAdapter(homeAdapter);
		lvHome.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Home rows open TopicListActivity with the tapped Topic and 0, unlike the other
				// lists, which open TopicDetailActivity.
				TopicListActivity.launch(TopicActivity.this, homeDatas.get(position), 0);
			}
		});
		lvMe = (PullToRefreshListView) findViewById(R.id.lv_me);
		lvMe.setPullLoadEnabled(false);// 不允许加载更多
		lvMe.setScrollLoadEnabled(true);// 允许滚动到底自动加载
		lvMe.setPullRefreshEnabled(true); // 允许下拉刷新
		lvMe.getRefreshableView().setAdapter(meAdapter);
		lvMe.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TopicDetailActivity.launch(meDatas.get(position), TopicActivity.this);
			}
		});
		lvMe.setOnRefreshListener(new com.galberix.jdyg.view.ptrf.PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(com.galberix.jdyg.view.ptrf.PullToRefreshBase<ListView> refreshView) {
				// Resetting to page 1 makes onResult clear the list and rewrite the cache instead
				// of appending.
				mePage = 1;
				requestMe();

			}

			@Override
			public void onPullUpToRefresh(com.galberix.jdyg.view.ptrf.PullToRefreshBase<ListView> refreshView) {
				// The counter moves before the request, so the reply is treated as a later page
				// and appended.
				mePage++;
				requestMe();
			}
		});

		lvTopic = (PullToRefreshListView) findViewById(R.id.lv_topic);
		lvTopic.setPullLoadEnabled(false);// 不允许加载更多
		lvTopic.setScrollLoadEnabled(true);// 允许滚动到底自动加载
		lvTopic.setPullRefreshEnabled(true); // 允许下拉刷新
		lvTopic.getRefreshableView().setAdapter(adapter);
		lvTopic.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TopicDetailActivity.launch(topics.get(position), TopicActivity.this);
			}
		});
		lvTopic.setOnRefreshListener(new com.galberix.jdyg.view.ptrf.PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(com.galberix.jdyg.view.ptrf.PullToRefreshBase<ListView> refreshView) {
				topPage = 1;
				requestTopic();

			}

			@Override
			public void onPullUpToRefresh(com.galberix.jdyg.view.ptrf.PullToRefreshBase<ListView> refreshView) {
				topPage++;
				requestTopic();
			}
		});
		home = (RadioButton) findViewById(R.id.rad_home);
		home.setOnClickListener(this);
		topic = (RadioButton) findViewById(R.id.rad_topic);
		topic.setOnClickListener(this);
		me = (RadioButton) findViewById(R.id.rad_me);
		me.setOnClickListener(this);

	}

	private void gonePd() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	private void visiblePd() {

	}

	/**
	 * page selects both the cache slot and the tab: 1 home, 2 recommended, 3 joined. Cached data
	 * is shown first when present, and a network request follows either way.
	 */
	private void initData(int page) {
		String json = dao.getJson(page);
		adapter.notifyDataSetChanged();
		if (page == 1) {
			List<Topic> us = ParseUtil.parseTopicHome(json);
			if (us != null && us.size() > 0) {
				homeDatas.clear();
				homeDatas.addAll(us);
				homeAdapter.notifyDataSetChanged();
				requestHome();
			} else {
				visiblePd();
				requestHome();
			}
		} else if (page == 2) {
			// Switching to this tab restarts paging, so the reply replaces the cached rows rather
			// than adding to them.
			topPage = 1;
			List<Topic> us = ParseUtil.parseTopic(json);
			if (us != null && us.size() > 0) {
				topics.clear();
				topics.addAll(us);
				adapter.notifyDataSetChanged();
				requestTopic();

			} else {
				visiblePd();
				requestTopic();
			}
		} else if (page == 3) {// 我
			mePage = 1;
			List<Topic> us = ParseUtil.parseTopicMe(json);
			if (us != null && us.size() > 0) {
				meDatas.clear();
				meDatas.addAll(us);
				meAdapter.notifyDataSetChanged();
				requestMe();
			} else {
				visiblePd();
				requestMe();
			}
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_top_bar_left:
			finish();
			break;
		case R.id.ib_top_bar_right:
			TopicSearchActivity.launch(this);
			break;
		case R.id.rad_home://主部分
			// The shared TopicAdapter is told which tab is active.
			adapter.setType(0);
			type = 0;
			initData(1);
			lvHome.setVisibility(View.VISIBLE);
			lvTopic.setVisibility(View.GONE);
			lvMe.setVisibility(View.GONE);
			break;
		case R.id.rad_topic:
			type = 1;
			adapter.setType(1);
			adapter.notifyDataSetChanged();
			initData(2);
			lvHome.setVisibility(View.GONE);
			lvTopic.setVisibility(View.VISIBLE);
			lvMe.setVisibility(View.GONE);
			break;
		case R.id.rad_me:
			type = 2;
			adapter.setType(2);
			adapter.notifyDataSetChanged();
			initData(3);
			lvHome.setVisibility(View.GONE);
			lvTopic.setVisibility(View.GONE);
			lvMe.setVisibility(View.VISIBLE);
			break;
		}

	}

	private int topPage = 1;
	private int mePage = 1;

	private void requestHome() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The home request carries a single null string and no page number, so the home list
			// never pages.
			baos.write(PFOutPutStream.writeString(null));
			new QuerySubclassServer(this, baos.toByteArray(), "queryAllSubClass.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void requestTopic() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			// Page number as text followed by page size "20"; onResult compares reply sizes with
			// that same 20.
			baos.write(PFOutPutStream.writeString(topPage + ""));
			baos.write(PFOutPutStream.writeString("20"));
			new RecommendSubjectServer(this, baos.toByteArray(), "recommendSubject.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void requestMe() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString(mePage + ""));
			baos.write(PFOutPutStream.writeString("20"));
			new JoinSubjectServer(this, baos.toByteArray(), "joinSubject.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure() {

	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		if ("queryAllSubClass.action".equals(result.action)) {
			if ("1".equals(result.code)) {
				List<Topic> tops = (List<Topic>) result.result;
				if (tops != null && tops.size() > 0) {
					homeDatas.clear();
					// The raw reply is cached in slot 1, where initData reads it back through
					// getJson(1). Only non-empty successful replies are cached.
					dao.insert(result.extra1, 1);
					homeDatas.addAll(tops);
					homeAdapter.notifyDataSetChanged();
				}
			}
		} else if ("recommendSubject.action".equals(result.action)) {
			// Both indicators are stopped because the reply does not record whether a pull-down or
			// a scroll load started it.
			lvTopic.onPullDownRefreshComplete();
			lvTopic.onPullUpRefreshComplete();
			if ("1".equals(result.code)) {
				List<Topic> tops = (List<Topic>) result.result;
				if (tops != null && tops.size() > 0) {
					// Only page 1 is cached, matching initData, which resets topPage to 1 whenever
					// it shows cached rows.
					if (topPage == 1) {
						dao.insert(result.extra1, 2);
					}
					if (topPage == 1) {
						topics.clear();
					}
					// A short page ends paging: 13 rows mean no more, while 20 rows allow another
					// load. If that load comes back empty, the branch below stops paging.
					if (tops.size() < 20) {
						lvTopic.setHasMoreData(false);
					} else {
						lvTopic.setHasMoreData(true);
					}
					topics.addAll(tops);
					adapter.notifyDataSetChanged();
				} else {
					lvTopic.setHasMoreData(false);
				}
			} else {
				// A failed code also stops further scroll loading.
				lvTopic.setHasMoreData(false);
			}
		} else if ("joinSubject.action".equals(result.action)) {
			lvMe.onPullDownRefreshComplete();
			lvMe.onPullUpRefreshComplete();
			// Same paging and caching rules as the recommended list, using mePage and cache slot
			// 3.
			if ("1".equals(result.code)) {
				List<Topic> tops = (List<Topic>) result.result;
				if (tops != null && tops.size() > 0) {
					if (mePage == 1) {
						dao.insert(result.extra1, 3);
					}
					if (mePage == 1) {
						meDatas.clear();
					}
					if (tops.size() < 20) {
						lvMe.setHasMoreData(false);
					} else {
						lvMe.setHasMoreData(true);
					}
					meDatas.addAll(tops);
					meAdapter.notifyDataSetChanged();
				} else {
					lvMe.setHasMoreData(false);
				}
			} else {
				lvMe.setHasMoreData(false);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session is resumed here and paused in onPause, so the two calls stay
		// paired.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
