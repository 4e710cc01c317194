/*
 * Shows a paged, pull-to-refresh list of the users the current account follows. It fetches each
 * page from the server and keeps the list in step with "attchange" broadcasts. requestAttention
 * sends the request, and onResult routes each reply by its action name. handleAttenData merges a
 * page into the shared attention list, which is the same list the adapter displays. When that list
 * is empty, a no-data tip is shown and getOffiFriend asks for recommended accounts, which appear
 * in an AttDialog. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.galberix.jdyg.contactor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.component.utils.UniversalImageUtil;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.AttentionAdapter;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.common.activities.LoginActivity;
import com.galberix.jdyg.contactor.entity.Friend;
import com.galberix.jdyg.server.AttDialogServer;
import com.galberix.jdyg.server.AttentionServer;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.ui.BaseActivity;
import com.galberix.jdyg.ui.UserCentreActivity;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.view.AttDialog;
import com.galberix.jdyg.view.ptrf.PullToRefreshBase;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 关注的人页面
 *
 */
public class AttentionActivity extends BaseActivity implements  View.OnClickListener,BaseDataService.DataServiceResponder{
	/**
	 * Page number starting at 1. Pull-down resets it to 1 and pull-up increments it;
	 * handleAttenData clears the list only when it is 1.
	 */
	private int page=1;
	/**
	 * Sent to the server and also compared with each reply's size to decide whether more pages
	 * exist.
	 */
	private int pageSize=10;
	/**
	 * The one list instance shared by the adapter, handleAttenData and the broadcast receiver. It
	 * is mutated in place and followed by notifyDataSetChanged.
	 */
	private List<Friend> attention;
	private AttentionAdapter attAdapter;
	private PullToRefreshListView lvAttention;
	private BroadcastReceiver receiver;
	private RelativeLayout rlTip;//没数据提示
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fg_attention);
		registreceiver();
		initViews();
		// initViews must run first, because it assigns lvAttention and creates the list and
		// adapter.
		lvAttention.doPullRefreshing(true, 0);
	}
	
	/**加载数据*/
	public void reLoad() {
		lvAttention.doPullRefreshing(true, 0);
	}
	
	private void registreceiver() {
		receiver=new ContactorChangeReceiver();
		registerReceiver(receiver, new IntentFilter("attchange"));
	}

	/**请求数据*/
	private void requestAttention(){
		try {
			// Request body, written in this order: uid, the literal "G", page, then pageSize. Each
			// is encoded by PFOutPutStream.writeString, with the numbers written as decimal
			// strings.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString("G"));
			baos.write(PFOutPutStream.writeString(page+""));
			baos.write(PFOutPutStream.writeString(pageSize+""));
			// onResult recognises the reply by this same action name.
			new AttentionServer(this, baos.toByteArray(), "queryMyfgPage.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * method:getOffiFriend【无数据时】
	 * 业务操作:获取私信官方号码
	 */
	public void getOffiFriend(){
		try {
			// The progress dialog is dismissed in onResult's queryRecommend_4.action branch.
			mShowDialog();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			new AttDialogServer(this, baos.toByteArray(), "queryRecommend_4.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	private void initViews() {
		initHeader(this, "返回", "我关注的人", "", this);
		rlTip=(RelativeLayout)findViewById(R.id.rl_tip);
		lvAttention=(PullToRefreshListView)findViewById(R.id.lv_attention);
		lvAttention.setPullLoadEnabled(false);
		lvAttention.setPullRefreshEnabled(true);
		lvAttention.setScrollLoadEnabled(true);
		lvAttention.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page=1;
				requestAttention();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				requestAttention();
			}
		});
		lvAttention.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UserCentreActivity.lauch(AttentionActivity.this,attention.get(position).getYwid());
			}
		});
		lvAttention.setOnScrollListener(new PauseOnScrollListener(UniversalImageUtil.getImageLoader(BaseApplication.appContext), true, true));
		// The adapter is given this exact list, so later adds, removes and clears show up after
		// notifyDataSetChanged.
		attention=new ArrayList<Friend>();
		attAdapter=new AttentionAdapter(attention);
		lvAttention.getRefreshableView().setAdapter(attAdapter);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_top_bar_left:
			finish();
			break;
		case R.id.btn_go_login:
			startActivity(new Intent(this, LoginActivity.class));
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
		if("queryMyfgPage.action".equals(result.action)){
			// Both completion calls are made whichever gesture started the request.
			lvAttention.onPullDownRefreshComplete();
			lvAttention.onPullUpRefreshComplete();
			if("1".equals(result.code)){//获取成功
				@SuppressWarnings("unchecked")
				List<Friend> users = (List<Friend>) result.result;
				handleAttenData(users);
			}else{
				// Any code other than "1" stops further paging but leaves the current rows in
				// place.
				lvAttention.setHasMoreData(false);
			}
			// Every list reply re-checks emptiness, so an empty result also starts a
			// recommendation request.
			tryVisibleNodataTip();
		}
		if("queryRecommend_4.action".equals(result.action)){
			mDismissDialog();
			@SuppressWarnings("unchecked")
			List<Friend> fs=(List<Friend>)result.result;
			AttDialog d=new AttDialog(this, fs);
			d.show();
		}
	}

	private void handleAttenData(List<Friend> users) {
		if(users!=null&&users.size()>0){
			// On page 1 the rows replace the list; on later pages they are appended.
			if(page==1)attention.clear();
			attention.addAll(users);
			// With pageSize 10, a reply of 10 rows keeps paging on, while 7 rows marks the end.
			if(pageSize==users.size()){
				lvAttention.setHasMoreData(true);
			}else{
				lvAttention.setHasMoreData(false);
			}
		}else{
			lvAttention.setHasMoreData(false);
			// An empty first page clears the list, so the no-data tip appears next.
			if(page==1)attention.clear();
		}
		attAdapter.notifyDataSetChanged();
	}
	
	
	@Override
	public void onDestroy() {
		// Pairs with the registration made in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	private void tryVisibleNodataTip(){
		if(attention!=null&&attention.size()>0){
			rlTip.setVisibility(View.GONE);
			lvAttention.setVisibility(View.VISIBLE);
		}else{
			lvAttention.setVisibility(View.GONE);
			rlTip.setVisibility(View.VISIBLE);
			// Each time the list is found empty, a new recommendation request is sent and another
			// dialog opens when it returns.
			getOffiFriend();
		}
	}
	
	class ContactorChangeReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if("attchange".equals(intent.getAction())){
				// 1 removes, 2 appends, 3 removes by ywid when count is not negative, 4 inserts at
				// the top. Any other value is ignored.
				int type=intent.getIntExtra("type", 0);
				if(type==1){//删除好友
					String ywid=intent.getStringExtra("ywid");
					// Linear search that stops at the first row with a matching ywid, so only that
					// one row is removed.
					int pos=-1;
					for (int i = 0; i < attention.size(); i++) {
						if(ywid.equals(attention.get(i).getYwid())){
							pos=i;
							break;
						}
					}
					if(pos>=0){
						attention.remove(pos);
						attAdapter.notifyDataSetChanged();
					}
					// Types 1 and 2 re-check the empty state; types 3 and 4 do not update the tip.
					tryVisibleNodataTip();
				}else if(type==2){//添加好友
					Friend f=(Friend)intent.getSerializableExtra("data");
					if(f!=null&&attention!=null){
						attention.add(f);
						attAdapter.notifyDataSetChanged();
					}
					tryVisibleNodataTip();
				}else if(type==3){//按ywid从列表移除
					int count=intent.getIntExtra("count", 0);
					String ywid=intent.getStringExtra("ywid");
					// Count defaults to 0 when absent, so a missing extra still lets the removal
					// run.
					if(count>=0){
						int pos=-1;
						for (int i = 0; i < attention.size(); i++) {
							if(ywid.equals(attention.get(i).getYwid())){
								pos=i;
								break;
							}
						}
						if(pos>=0){
							attention.remove(pos);
							attAdapter.notifyDataSetChanged();
						}
					}
				}else if(type==4){//更新列表
					Friend f=(Friend)intent.getSerializableExtra("data");
					if(f!=null){
						// Unlike type 2, which appends, this puts the user at position 0.
						attention.add(0, f);
						attAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	
}
