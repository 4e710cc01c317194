/*
 * Shows the user's own posts ("say") and replies ("reply") in two pull-to-refresh lists, one
 * visible at a time according to the radio group. Each list has its own bean list, adapter and
 * page counter, and onCreate requests the first page of both. Pull gestures change the matching
 * counter and send a paged request; onResult tells the two replies apart by action name, then
 * replaces or appends items and sets whether more pages exist. Tapping an item copies its fields
 * into a Topic and opens TopicDetailActivity with it.
 */
package com.galberix.jdyg.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.MyReplyAdapter;
import com.galberix.jdyg.adapter.MyTribeAdapter;
import com.galberix.jdyg.bean.MyTribeBean;
import com.galberix.jdyg.bean.ReplyBean;
import com.galberix.jdyg.bean.Topic;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.MyReplyServe;
import com.galberix.jdyg.server.MyTribeServe;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.view.ptrf.PullToRefreshBase;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的部落
 *
 */
public class MyTribeActivity extends BaseActivity implements View.OnClickListener,BaseDataService.DataServiceResponder{

	private RadioGroup meRadioGroup;
	/**
	 * Both lists live in the same layout; initData hides one and shows the other.
	 */
	private PullToRefreshListView say,reply;
	/**
	 * Page counter of the say list. The reply list keeps its own in replyPage.
	 */
	private int page = 1;
	private int replyPage = 1;
	/**
	 * Sent as the page size in both requests; onResult compares returned counts with the literal
	 * 10, so the two must stay equal.
	 */
	private int pageSize = 10;
	private List<MyTribeBean> tribeBeans ;
	private MyTribeAdapter sAdapter;
	/**
	 * Loading dialog, dismissed in onResult if it is showing.
	 */
	private Dialog dd;
	private MyReplyAdapter rAdapter;
	private List<ReplyBean> replyBeans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_tribe);
		dd = AllUtils.createLoadingDialog(MyTribeActivity.this, "");
		initHeader(this, "我","我的部落","",this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		tribeBeans = new ArrayList<MyTribeBean>();
		replyBeans = new ArrayList<ReplyBean>();
		sAdapter = new MyTribeAdapter(this, tribeBeans,sp);
		rAdapter = new MyReplyAdapter(this, replyBeans,sp);
		initViews();
		// Both lists are loaded at start so switching tabs needs no request.
		requestMyTribeData();
		requestMyReplyData();
	}

	private void initViews() {
		meRadioGroup = (RadioGroup) findViewById(R.id.my_say_layout);
		say = (PullToRefreshListView) findViewById(R.id.my_say_list);
		reply = (PullToRefreshListView) findViewById(R.id.my_reply_list);
		meRadioGroup.check(R.id.my_say_radio);
		say.setPullLoadEnabled(true);
		say.setScrollLoadEnabled(true);
		reply.setPullLoadEnabled(true);
		reply.setScrollLoadEnabled(true);
		reply.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Page 1 makes onResult clear the reply list before adding.
				replyPage = 1;
				requestMyReplyData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advanced before sending; onResult appends rather than replaces for pages above
				// 1.
				replyPage += 1;
				requestMyReplyData();
			}
		});
		say.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				requestMyTribeData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page += 1;
				requestMyTribeData();
			}
		});
		say.getRefreshableView().setAdapter(sAdapter);
		reply.getRefreshableView().setAdapter(rAdapter);
		say.getRefreshableView().setDividerHeight(0);
		reply.getRefreshableView().setDividerHeight(0);
		say.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes tribeBeans directly, the list this view's adapter was
				// given.
				startTribe4Id(tribeBeans.get(position));
			}
		});
		reply.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				startTribe4Id(replyBeans.get(position));
			}
		});
		meRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Sends no request. The newly shown list keeps what it already loaded and its own
				// page counter.
				initData(checkedId);
			}
		});
		initData(R.id.my_say_radio);
	}
	
	/**
	 * Only the two radio ids change visibility; any other id leaves both lists as they are.
	 */
	private void initData(int id) {
		if(id == R.id.my_say_radio) {
			reply.setVisibility(View.GONE);
			say.setVisibility(View.VISIBLE);
		}
		if(id == R.id.my_reply_radio) {
			reply.setVisibility(View.VISIBLE);
			say.setVisibility(View.GONE);
		}
	}
	/**
	 * Builds a Topic from a reply. ywid takes the reply's sywid, subcid the topic's category.
	 */
	private void startTribe4Id(ReplyBean bean) {
		Topic to = new Topic();
		to.setYwid(bean.getSywid()+"");
		to.setContent(bean.getSubContent());
		to.setHeadpic(bean.getSuhpic());
		to.setPic(bean.getSubpic());
		to.setBc(bean.getBc());
		to.setNickname(bean.getSuname());
		to.setCtime(bean.getSctime());
		to.setCtimeStr(bean.getSctimeStr());
		to.setTitle(bean.getSubt());
		to.setSubid(bean.getSubid() + "");
		to.setSubcid(bean.getSubcid() + "");
		Intent intent = new Intent(this,TopicDetailActivity.class);
		// The whole Topic travels under the key "ywid", which the detail screen must read under
		// the same key.
		intent.putExtra("ywid", to);
		startActivity(intent);
	}
	/**
	 * Same mapping as the reply version, but ywid and the other fields come straight from the post
	 * itself.
	 */
	private void startTribe4Id(MyTribeBean bean) {
		Topic to = new Topic();
		to.setYwid(bean.getYwid()+"");
		to.setContent(bean.getContent());
		to.setPic(bean.getPic());
		to.setHeadpic(bean.getHeadpic());
		to.setBc(bean.getBc());
		to.setNickname(bean.getNickname());
		to.setCtime(bean.getCtime());
		to.setCtimeStr(bean.getCtimeStr());
		to.setTitle(bean.getTitle());
		to.setSubid(bean.getSubid() + "");
		to.setSubcid(bean.getSubcid() + "");
		Intent intent = new Intent(this,TopicDetailActivity.class);
		intent.putExtra("ywid", to);
		startActivity(intent);
	}
	/**
	 * Body is the stored uid (empty when none is stored), the reply page and the page size, all as
	 * strings.
	 */
	private void requestMyReplyData() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString(replyPage+""));
			baos.write(PFOutPutStream.writeString(pageSize+""));
			// This action name is the key onResult uses to route the reply to the reply list.
			new MyReplyServe(this, baos.toByteArray(), "queryMySubCommByPage.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private void requestMyTribeData() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString(page+""));
			baos.write(PFOutPutStream.writeString(pageSize+""));
			// Routed in onResult by queryMySubByPage.action to the say list.
			new MyTribeServe(this, baos.toByteArray(), "queryMySubByPage.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registered as the header's listener through initHeader; only the left bar item, which closes
	 * the screen, is handled.
	 */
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
	public void onFailure() {
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// The dialog is checked first since a reply may arrive when it is not showing.
		if(dd != null && dd.isShowing()) {
			dd.dismiss();
		}
		// All four indicators are completed whichever request answered, so a gesture on either
		// list always stops its spinner.
		reply.onPullDownRefreshComplete();
		say.onPullDownRefreshComplete();
		say.onPullUpRefreshComplete();
		reply.onPullUpRefreshComplete();
		if("queryMySubCommByPage.action".equals(result.action)){
			List<ReplyBean> beans = (List<ReplyBean>) result.result;
			// Success needs code "1" and at least one item; an empty page falls to the else
			// branch.
			if(result.code != null && "1".equals(result.code) && beans != null
					&&beans.size()>0){
				// Clearing happens only here, so a failed or empty page 1 keeps the items already
				// shown.
				if(replyPage == 1) {
					replyBeans.clear();
				}
				// Ten items means another page may exist; for example, 4 items on replyPage 2
				// stops further loading.
				if (beans.size() != 10) {
					reply.setHasMoreData(false);
				} else {
					reply.setHasMoreData(true);
				}
				replyBeans.addAll(beans);
				rAdapter.notifyDataSetChanged();
			} else {
				// Stops load-more; replyPage keeps its current value.
				reply.setHasMoreData(false);
			}
		} else if("queryMySubByPage.action".equals(result.action)) {
			// Same handling as the reply branch, using page, tribeBeans and sAdapter.
			List<MyTribeBean> beans = (List<MyTribeBean>) result.result;
			if(result.code != null && "1".equals(result.code) && beans != null
				&&beans.size()>0){
				if(page == 1 ) {
					tribeBeans.clear();
				}
				if (beans.size() != 10) {
					say.setHasMoreData(false);
				} else {
					say.setHasMoreData(true);
				}
				tribeBeans.addAll(beans);
				sAdapter.notifyDataSetChanged();
			} else {
				// An empty or failed reply stops load-more and leaves tribeBeans as they are.
				say.setHasMoreData(false);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause so the analytics library can track this
		// screen's sessions.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
