/*
 * Pages through the consultation rooms the user created or joined, one tab each, with pull-down to
 * reload and scroll-to-end to load the next page. action names the current tab's server call and
 * page the page being requested; initData sends both. onResult drops replies for a tab no longer
 * shown, clears the list for page 1 and appends otherwise. A row opens ConsultationAty for that
 * room.
 */
package com.galberix.jdyg.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.QuestionListAdapter;
import com.galberix.jdyg.bean.Conversation;
import com.galberix.jdyg.bean.DepartQuestionBean;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.QueryDepartForQuestionServer;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.view.ptrf.PullToRefreshBase;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的D2D: the consultations I started (queryMyOfficesMeeting) or joined
 * (queryMyJoinOfficesMeeting), 10 a page; a tap opens the room.
 */
public class MeD2DAty extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, BaseDataService.DataServiceResponder {

	private PullToRefreshListView pullView;
	private TextView createTab, joinTab, empty;
	private List<DepartQuestionBean> beans = new ArrayList<DepartQuestionBean>();
	private QuestionListAdapter adapter;
	/**
	 * Replies are also matched against this string, so after a tab switch any replies still in
	 * flight are ignored.
	 */
	private String action = Constant.QUERY_MYOFFICE;
	/**
	 * Pull-down resets it to 1, and scroll loading advances it by one.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_d2d);
		String title = getIntent().getStringExtra("title");
		initHeader(this, "D2D", TextUtils.isEmpty(title) ? "我的D2D" : title, "", this);
		createTab = (TextView) findViewById(R.id.me_d2d_create);
		joinTab = (TextView) findViewById(R.id.me_d2d_join);
		empty = (TextView) findViewById(R.id.me_d2d_empty);
		createTab.setOnClickListener(this);
		joinTab.setOnClickListener(this);
		pullView = (PullToRefreshListView) findViewById(R.id.me_d2d_list);
		// Pull-up is off and scroll loading is on, so the next page is requested when the list
		// reaches its end.
		pullView.setPullLoadEnabled(false);
		pullView.setScrollLoadEnabled(true);
		pullView.setPullRefreshEnabled(true);
		adapter = new QuestionListAdapter(this, beans);
		pullView.getRefreshableView().setAdapter(adapter);
		pullView.getRefreshableView().setOnItemClickListener(this);
		pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Raised before the request so initData asks for the next page: after page 1, the
				// next request is for page 2.
				page++;
				initData();
			}
		});
		showTab();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return, so a room left in ConsultationAty disappears.
		pullView.doPullRefreshing(false, 0);
	}

	private void showTab() {
		boolean create = Constant.QUERY_MYOFFICE.equals(action);
		// The selected tab is blue and the other is gray.
		createTab.setTextColor(create ? Color.parseColor("#2F80ED") : Color.parseColor("#333333"));
		joinTab.setTextColor(create ? Color.parseColor("#333333") : Color.parseColor("#2F80ED"));
	}

	/**
	 * Body: uid, page, page size "10". The reply has the queryOfficesMeetingPage layout.
	 */
	private void initData() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "0")));
			baos.write(PFOutPutStream.writeString(page + ""));
			baos.write(PFOutPutStream.writeString("10"));
			new QueryDepartForQuestionServer(this, baos.toByteArray(), action, this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_bar_left:
			finish();
			break;
		case R.id.me_d2d_create:
		case R.id.me_d2d_join:
			String next = v.getId() == R.id.me_d2d_create ? Constant.QUERY_MYOFFICE : Constant.QUERY_MYJOINOFFICE;
			// Tapping the tab already shown does nothing.
			if (!next.equals(action)) {
				action = next;
				showTab();
				// Old rows are cleared before the reload, so the other tab's rows are not shown in
				// the meantime.
				beans.clear();
				adapter.notifyDataSetChanged();
				pullView.doPullRefreshing(false, 0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Guards against positions past the data, such as a footer row.
		if (position >= beans.size()) return;
		DepartQuestionBean bean = beans.get(position);
		Intent intent = new Intent(this, ConsultationAty.class);
		intent.putExtra("fromid", sp.getString("uid", "0"));
		// The room id mid is sent as toid, as a string.
		intent.putExtra("toid", bean.getMid() + "");
		// An empty Conversation fills the conversation extra.
		intent.putExtra("conversation", new Conversation());
		intent.putExtra("toname", bean.getTitle());
		intent.putExtra("action", "gmsg");
		intent.putExtra("type", 3);
		intent.putExtra("bean", bean);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onFailure() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// A reply for the tab that was left is dropped.
		if (!action.equals(result.action)) return;
		// Both refresh indicators are stopped, since the reply may answer either gesture.
		pullView.onPullDownRefreshComplete();
		pullView.onPullUpRefreshComplete();
		// A code other than "1" counts as no data.
		List<DepartQuestionBean> data = "1".equals(result.code) ? (List<DepartQuestionBean>) result.result : null;
		if (page == 1) {
			beans.clear();
		}
		if (data != null) {
			beans.addAll(data);
		}
		// A full page of 10 means more may follow: 10 rows keep scroll loading on, while 7 rows or
		// a failed reply turn it off.
		pullView.setHasMoreData(data != null && data.size() == 10);
		adapter.notifyDataSetChanged();
		// The empty text shows whenever no rows remain, including after a failed first page.
		empty.setVisibility(beans.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
