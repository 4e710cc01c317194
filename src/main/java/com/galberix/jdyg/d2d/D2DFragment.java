package com.galberix.jdyg.d2d;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.QuestionListAdapter;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.Conversation;
import com.galberix.jdyg.bean.DepartQuestionBean;
import com.galberix.jdyg.db.dao.ChatMessageDao;
import com.galberix.jdyg.my.activities.AuthenticationActivity;
import com.galberix.jdyg.server.AddConsultationServer;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.QueryDepartForQuestionServer;
import com.galberix.jdyg.ui.BaseActivity;
import com.galberix.jdyg.ui.ConsultationAty;
import com.galberix.jdyg.ui.D2DAty;
import com.galberix.jdyg.ui.D2DChatAty;
import com.galberix.jdyg.ui.MainTabActivity;
import com.galberix.jdyg.ui.MeD2DAty;
import com.galberix.jdyg.ui.PublishConsultationAty;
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

public class D2DFragment extends BaseActivity implements
		BaseDataService.DataServiceResponder, View.OnClickListener,AdapterView.OnItemClickListener{
	private PullToRefreshListView pullView;
	private QuestionListAdapter d2dListAdapter;
	private List<DepartQuestionBean> d2dListBeans;
	private BroadcastReceiver receiver;
	private TextView tip;
	private int page=1;
	private DepartQuestionBean bean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initViews looks up views, so this runs ahead of the super
		// call.
		setContentView(R.layout.frag_d2d);
		initViews();
		registReceiver();
		super.onCreate(savedInstanceState);
	}
	private void  registReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("nounreadd2d");
		filter.addAction("unreadd2d");
		receiver = new Mreceiver();
		registerReceiver(receiver, filter);
	}
	
	class Mreceiver extends  BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// These broadcasts show or hide the unread tip in the list header.
			if("nounreadd2d".equals(intent.getAction())){
				tip.setVisibility(View.GONE);
			}else if( "unreadd2d".equals(intent.getAction())){
				tip.setVisibility(View.VISIBLE);
			}
		}
		
	}

	/**
	 * 各个界面的初始化
	 **/
	private void initViews() { 
		initHeader(this, "返回", "D2D", "发起会诊", this);
		pullView = (PullToRefreshListView) findViewById(R.id.activity_child_content_list);
		View headerView =View.inflate(this, R.layout.d2d_header, null);
		tip = (TextView) headerView.findViewById(R.id.tv_tab_notice_d2d);
		// The unread count is also stored in MainTabActivity.d2dCout, so the tab badge matches
		// this header tip.
		int d2dcout=new ChatMessageDao().countReadStatusNumExtra();
		MainTabActivity.d2dCout=d2dcout;
		if(d2dcout>0){
			tip.setVisibility(View.VISIBLE);
		}
		headerView.findViewById(R.id.activity_d2d_ass).setOnClickListener(this);
		headerView.findViewById(R.id.activity_d2d_me).setOnClickListener(this);
		headerView.findViewById(R.id.activity_d2d_depart).setOnClickListener(this);
		d2dListBeans = new ArrayList<DepartQuestionBean>();
		d2dListAdapter = new QuestionListAdapter(this, d2dListBeans);
		pullView.getRefreshableView().addHeaderView(headerView);
		pullView.getRefreshableView().setAdapter(d2dListAdapter);
		pullView.setPullLoadEnabled(false);
		pullView.setScrollLoadEnabled(true);
		pullView.setPullRefreshEnabled(true);
		findViewById(R.id.tv_top_bar_right).setOnClickListener(this);
		pullView.getRefreshableView().setAdapter(d2dListAdapter);
		pullView.getRefreshableView().setOnItemClickListener(this);
		pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page=1;
				initData();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				initData();
				
			}
		});
		// The first load goes through the pull-down path, which resets page to 1 before calling
		// initData.
		pullView.doPullRefreshing(false, 0l);
	}

private void initData(){
		
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The fields are written in the order the server reads them: uid (or "0" when none is
			// stored), two empty strings, page number, page size.
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "0")));
			baos.write(PFOutPutStream.writeString(""));
			baos.write(PFOutPutStream.writeString(""));
			baos.write(PFOutPutStream.writeString(page+""));
			baos.write(PFOutPutStream.writeString("10"));
			QueryDepartForQuestionServer questionServer = new QueryDepartForQuestionServer(
					this, baos.toByteArray(),
					"queryOfficesMeetingPage.action", this);
			questionServer.execute();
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
			// The reply does not record which gesture started the load, so both the pull-down and
			// pull-up states are closed.
			pullView.onPullDownRefreshComplete();
			pullView.onPullUpRefreshComplete();
			if (result.code != null && "1".equals(result.code)) {
				List<DepartQuestionBean> resultList = (List<DepartQuestionBean>) result.result;
				if (result.result != null && resultList.size() > 0) {
					// A page size of 10 is requested in initData, so a full page means more may
					// follow; a shorter page ends scroll loading.
					if(resultList.size()==10){
						pullView.setHasMoreData(true);
					}else{
						pullView.setHasMoreData(false);
					}
					// Page 1 comes from a pull-down refresh, so old rows are dropped and replaced
					// instead of appended.
					if(page==1){
						d2dListBeans.clear();
					}
					d2dListBeans.addAll(resultList);
				} else {
					pullView.setHasMoreData(false);
				}

			} else {
				pullView.setHasMoreData(false);
			}
			if (d2dListBeans.size() > 0) {
				d2dListAdapter.notifyDataSetChanged();
			}
			
		}else{
			// The join reply reuses the bean stored by onItemClick, so that field must be set
			// before addConsultation is called.
			if("joinOfficesMeeting.action".equals(result.action)){
				if("1".equals(result.code)){
					gotoConsultation(bean);
				}else{
					ToastUtil.showToast(this, "加入会诊失败");
				}
			}
			
		}

	}
	
	@Override
	public void onResume() {
		// The flag requests one reload when this screen is shown again and is cleared so later
		// resumes do not reload.
		if(BaseApplication.isFromHuizhen){
			pullView.doPullRefreshing(false, 0l);
			BaseApplication.isFromHuizhen = false;
		}
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.activity_d2d_me:
			if(AllUtils.isLogin(this)){
			    if(AllUtils.isDoctorOrStudent(this)){
			    	startActivity(new Intent(this, MeD2DAty.class));
			    }else{
			    	showDialog();
		        }
			}
			
			break;
		case R.id.activity_d2d_depart:
			if(AllUtils.isLogin(this)){
			    if(AllUtils.isDoctorOrStudent(this)){
			    	startActivity(new Intent(this, D2DAty.class));
			    }else{
			    	showDialog();
		        }
			}
			break;
		case R.id.tv_top_bar_left:
			finish();
			break;
		case R.id.activity_d2d_ass:
			if(AllUtils.isLogin(this)){
				if(AllUtils.isDoctorOrStudent(this)){
					startActivity(new Intent(this, D2DChatAty.class));
				}else{
					showDialog();
				}
			}
			
			break;
		case R.id.tv_top_bar_right:
			if(AllUtils.isLogin(this)){
				if(AllUtils.isDoctorOrStudent(this)){
					intent = new Intent(this, PublishConsultationAty.class);
			    	startActivity(intent);
			    }else{
			    	showDialog();
		        }
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 进入d2d
	 * @param ctx
	 */
	public static void launch(Context ctx){
		Intent intent = new Intent(ctx, D2DFragment.class);
		ctx.startActivity(intent);
	}
	
	private void showDialog(){
		AllUtils.getPopDialog(D2DFragment.this, new YebanDialogInterface() {
			
			@Override
			public void itemClick(int position) {
				
				// Only the first button, the certification option, opens AuthenticationActivity;
				// the cancel button just closes the dialog.
				if(position == 0){
					Intent inent = new Intent(D2DFragment.this,
							AuthenticationActivity.class);
					startActivity(inent);
				}
			}
		}, new String[]{"认证","取消"}, "此版块为医护专属版块，只有通过医护认证的用户才能加入讨论", -1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < 1) {
			return; // the header row holds no consultation
		}
		if(AllUtils.isLogin(this)){
			if(AllUtils.isDoctorOrStudent(this)){
				// The list has a header view at position 0, so item positions are shifted by one
				// against d2dListBeans. The chosen bean is kept in a field because the join reply
				// in onResult opens it.
				bean=d2dListBeans.get(position-1);
				// Rows marked "M" are joined on the server first, and the consultation opens only
				// after a "1" reply. All other rows open directly.
				if(!bean.getIscreate().equals("M")){
					gotoConsultation(bean);
				}else{
					addConsultation(bean.getMid()+"");
				}
			   }else{
				 showDialog();
			   }
		}
	
	}
	private void addConsultation(String mId) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid",
					"0")));
			baos.write(PFOutPutStream.writeString(mId + ""));
			AddConsultationServer addConsultationServer = new AddConsultationServer(
					this, baos.toByteArray(), "joinOfficesMeeting.action",
					this);
			addConsultationServer.execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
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
	 * The tip exists only after initViews, so calls made before that do nothing.
	 */
	public void setUnred(int status){
		if(tip!=null){
			tip.setVisibility(status);
		}
	}
	@Override
	protected void onDestroy() { 
		// This pairs with the registration in onCreate; the receiver is registered once per
		// instance.
		unregisterReceiver(receiver);
		super.onDestroy();
	};
}
