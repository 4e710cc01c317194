/*
 * Lists one department's consultation rooms page by page and opens or joins a room when it is
 * tapped. A pull-down resets to page 1 and a scroll to the end loads the next page. Both go
 * through initData, and this activity receives the reply in onResult. That method also handles the
 * reply to a join request, told apart by its action name. The bean field remembers the tapped item
 * so the join reply can open that room.
 */
package com.galberix.jdyg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.QuestionListAdapter;
import com.galberix.jdyg.bean.Conversation;
import com.galberix.jdyg.bean.DepartQuestionBean;
import com.galberix.jdyg.server.AddConsultationServer;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.QueryDepartForQuestionServer;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.ToastUtil;
import com.galberix.jdyg.view.ptrf.PullToRefreshBase;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DepartChildAty extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, BaseDataService.DataServiceResponder {

	private ImageView noDataImageView;
	private LinearLayout sendCahtLayout;
	private ListView departmentListView;
	private List<DepartQuestionBean> d2dListBeans;
	/**
	 * Last tapped item. It is kept so that the asynchronous join reply knows which room to open.
	 */
	private DepartQuestionBean bean;
	private QuestionListAdapter d2dListAdapter;
	private PullToRefreshListView pullView;


	/**
	 * Department id from the intent, used in the page query and passed on to the publish screen.
	 */
	private long oId;
	/**
	 * Page number for the next query. It is reset to 1 on pull-down and incremented on pull-up.
	 */
	protected int topPage=1;// 当前页码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_department);
		String title = getIntent().getStringExtra("title");
		oId = getIntent().getLongExtra("oId", 0);
		initHeader(this, "D2D", title, "", this);
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Every resume triggers a fresh pull-down, which reloads from page 1.
		pullView.doPullRefreshing(false, 0);
	}
	private void initView() {
		d2dListBeans = new ArrayList<DepartQuestionBean>();
		d2dListAdapter = new QuestionListAdapter(this, d2dListBeans);
		noDataImageView = (ImageView) findViewById(R.id.activity_child_content_image);
		pullView = (PullToRefreshListView) findViewById(R.id.activity_child_content_list);
		// Manual pull-up is off, while loading on scroll to the end is on. Pull-down refresh is
		// on.
		pullView.setPullLoadEnabled(false);
		pullView.setScrollLoadEnabled(true);
		pullView.setPullRefreshEnabled(true);
		departmentListView = pullView.getRefreshableView();
		sendCahtLayout = (LinearLayout) findViewById(R.id.activity_child_send_chat_layout);
		sendCahtLayout.setOnClickListener(this);
		departmentListView.setAdapter(d2dListAdapter);
		departmentListView.setOnItemClickListener(this);
		pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
	        @Override
	        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                topPage = 1;
                initData();
	        }
	        @Override
	        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	        	topPage ++;
                initData();
	        }
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_child_send_chat_layout:
			Intent intent = new Intent(this, PublishConsultationAty.class);
			intent.putExtra("oId", oId + "");
			startActivity(intent);
			break;
		case R.id.tv_top_bar_left:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		bean = d2dListBeans.get(position);
		// Items whose iscreate is "M" must first be joined on the server. The room opens only
		// after the join reply succeeds.
		if (!bean.getIscreate().equals("M")) {
			gotoConsultation(bean);
		} else {
			addConsultation(bean.getMid() + "");
		}
	}

	private void addConsultation(String mId) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "0")));
			baos.write(PFOutPutStream.writeString(mId + ""));
			new AddConsultationServer(this, baos.toByteArray(),
					"joinOfficesMeeting.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 进入多人聊天界面
	 * @param bean
	 */
	private void gotoConsultation(DepartQuestionBean bean) {
		Intent intent = new Intent(this, ConsultationAty.class);
		intent.putExtra("fromid", sp.getString("uid", "0"));
		intent.putExtra("toid", bean.getMid() + "");
		intent.putExtra("conversation", new Conversation());
		intent.putExtra("toname", bean.getTitle());
		intent.putExtra("action", "gmsg");
		intent.putExtra("type", 3);
		intent.putExtra("bean", bean);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Body fields in order: uid, department id, an empty string, page number, and page size "10".
	 */
	private void initData() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "0")));
			baos.write(PFOutPutStream.writeString(oId + ""));
			baos.write(PFOutPutStream.writeString(""));
			baos.write(PFOutPutStream.writeString(topPage+""));
			baos.write(PFOutPutStream.writeString("10"));
			new QueryDepartForQuestionServer(this, baos.toByteArray(),
					"queryOfficesMeetingPage.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure() {
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		if (result.action.equals("queryOfficesMeetingPage.action")) {
			// Both refresh indicators are closed whichever way the load was started.
			pullView.onPullDownRefreshComplete();
			pullView.onPullUpRefreshComplete();
			if (result.code!=null&&"1".equals(result.code)) {
				@SuppressWarnings("unchecked")
				List<DepartQuestionBean> data = (List<DepartQuestionBean>) result.result;
				if (result.result!=null&&data.size() > 0) {
					// A full page of 10 means more pages may exist. A shorter page ends scroll
					// loading.
					if (data.size()==10) {
						pullView.setHasMoreData(true);
					} else {
						pullView.setHasMoreData(false);
					}
					// Page 1 replaces the list, while later pages append. For example, pull-down
					// then two pull-ups give up to 30 rows.
					if (topPage==1) {
						d2dListBeans.clear();
					}
					d2dListBeans.addAll(data);
				}else {
					// An empty page 1 clears stale rows so the no-data image is shown.
					if (topPage==1) {
						d2dListBeans.clear();
					}
					pullView.setHasMoreData(false);
				}
			}else {
				pullView.setHasMoreData(false);
			}
			// The no-data image is shown whenever the list ends up empty, including after a failed
			// first load.
			if (d2dListBeans.size() > 0) {
				noDataImageView.setVisibility(View.GONE);
				d2dListAdapter.notifyDataSetChanged();
			}else {
				noDataImageView.setVisibility(View.VISIBLE);
				d2dListAdapter.notifyDataSetChanged();
			}
		} else if (result.action.equals("joinOfficesMeeting.action")){
			if (result.code!=null&&"1".equals(result.code)) {
				// Uses the stored bean because the join reply carries no reference to the tapped
				// item.
				gotoConsultation(bean);
			}else{
				ToastUtil.showToast(this, "加入会诊失败");
			}
		}
	}
}
