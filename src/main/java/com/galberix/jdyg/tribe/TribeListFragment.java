/*
 * Shows the topics of one subject in a pull-to-refresh list, under a header with the subject's
 * name, summary and picture. Cached rows from TopicListDao (type 1) fill the list first, and saved
 * drafts (type 99) are re-sent through addSubject.action. Pull-down, pull-up and the "tpcdata"
 * broadcast set page and call requestTuChao or requestData. onResult then either replaces or
 * extends tps and caches the batch on a background executor. isDoctor, fixed in the constructor,
 * decides whether any loading happens.
 */
package com.galberix.jdyg.tribe;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.TopicListAdapter;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.Topic;
import com.galberix.jdyg.db.dao.TopicListDao;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.PublishServer;
import com.galberix.jdyg.server.QueryPageSubjectServer;
import com.galberix.jdyg.server.QueryTuChaoSubjectServer;
import com.galberix.jdyg.ui.BaseFragment;
import com.galberix.jdyg.ui.TopicDetailActivity;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.view.RoundedImageView;
import com.galberix.jdyg.view.ptrf.PullToRefreshBase;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The lint check is suppressed because the constructor with arguments sets top and isDoctor
 * directly. A fragment rebuilt through the empty constructor has top null and isDoctor 0, so it
 * shows an empty header and never loads.
 */
@SuppressLint("ValidFragment")
public class TribeListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>,AdapterView.OnItemClickListener, BaseDataService.DataServiceResponder {

	/**
	 * This is the 1-based page number sent with each request. It is reset to 1 on pull-down or
	 * broadcast, raised on pull-up, and lowered again when a result comes back without a code.
	 */
	private int page = 1;

	private PullToRefreshListView lvPublish;
	private TopicListAdapter adapter;
	private List<Topic> tps;

	private TopicListDao dao;

	private View view = null;
	private FreshReceiver receiver;
	
	private Topic top;
	private String[] arr = new String[] { "临床", "科室", "学术", "执业", "法律",
			"政策" };
	/**
	 * Loading runs only when this is 1.
	 */
	public int isDoctor = 0;
	
	public TribeListFragment(){
	}
	
	
	/**
	 * getName() must not be null, or equals throws. For example, a name equal to arr[2] with
	 * AllUtils.isDoctor false gives isDoctor 0, so only the header appears. Any name outside arr
	 * gives 1.
	 */
	public TribeListFragment(Topic top,ViewPager pager,Context ctx) {
		this.top = top;
		String name = top.getName();
		if (name.equals(arr[0])||name.equals(arr[1])||name.equals(arr[2])||name.equals(arr[3])||name.equals(arr[4])||name.equals(arr[5])) {
			if(AllUtils.isDoctor(ctx))
				isDoctor = 1;
			else{
				isDoctor = 0;
			}
		}else{
			isDoctor = 1;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			view = View.inflate(getActivity(), R.layout.fragment_tribe_list, null);
			initViews(view);
		return view;
	}
	
	
	/**
	 * Order matters here: initfresh creates tps, adapter and lvPublish, and initData uses them
	 * right after. The header is added before setAdapter.
	 */
	private void initViews(View v) {
		dao = new TopicListDao();
		receiver = new FreshReceiver();
		// The receiver is registered on each onCreateView. onDestroyView and onDestroy unregister
		// it and null the field.
		getActivity().registerReceiver(receiver, new IntentFilter("tpcdata"));
		View header = initHeader();
		initfresh(v,header);
		if(isDoctor==1){
			initData();
			lvPublish.doPullRefreshing(false, 0);
		}
	}

	/**
	 * Non-empty cached rows of type 1 replace the list contents. An empty cache leaves the list as
	 * it is.
	 */
	private void initData() {
		
		List<Topic> data = dao.getList(1, top.getSubcid());
		
		if(data!=null&&data.size()>0){
			tps.clear();
			tps.addAll(data);
			adapter.notifyDataSetChanged();
		}
		
		// locally stored topics (type 99) that still have to be published
		List<Topic> tps = dao.getList(99, top.getSubcid());
		if(tps!=null&&tps.size()>0){
			// Each draft is sent on its own, and its callback deletes it from type 99 once the
			// server answers code "1".
			for(int i=0;i<tps.size();i++){
				doPublishTopic(tps.get(i));
			}
		}else{
			return;
		}
	
	}


	private void initfresh(View v, View header) {
		tps = new ArrayList<Topic>();
		adapter = new TopicListAdapter(getActivity(), tps);
		lvPublish = (PullToRefreshListView) v.findViewById(R.id.lv_topic);
		lvPublish.getRefreshableView().setVerticalScrollBarEnabled(false);
		lvPublish.setScrollLoadEnabled(true);
		lvPublish.setPullRefreshEnabled(true);
		lvPublish.setOnRefreshListener(this);
		lvPublish.setPauseOnscrollListener(new PauseOnScrollListener(UniversalImageUtil.getImageLoader(BaseApplication.appContext), true, true));
		lvPublish.getRefreshableView().addHeaderView(header);
		lvPublish.getRefreshableView().setAdapter(adapter);
		lvPublish.getRefreshableView().setDivider(new BitmapDrawable(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.divider)));
		lvPublish.getRefreshableView().setOnItemClickListener(this);
	}


	private View initHeader() {

		View header = View.inflate(getActivity(), R.layout.trible_list_header,
				null);
		TextView tvName = (TextView) header.findViewById(R.id.tv_name);
		tvName.setText(top==null?"":top.getName());
		TextView tvContent = (TextView) header.findViewById(R.id.tv_content);
		tvContent.setText(top==null?"":top.getSummary());
		RoundedImageView head = (RoundedImageView) header.findViewById(R.id.riv_head);
		UniversalImageUtil.mDisplay(top==null?"":top.getHeadpic(), head, getActivity());
	
	return header;
	}

	
	/**
	 * The body holds, in this order: the uid from sp (or "" if absent), subcid, an empty string,
	 * the page as decimal text, and a page size of 10. The reply comes back to onResult tagged
	 * "queryPageSubject.action".
	 */
	private void requestData(String subcid) {
		
		try {
			ByteArrayOutputStream bop = new ByteArrayOutputStream();
			bop.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			bop.write(PFOutPutStream.writeString(subcid));
			bop.write(PFOutPutStream.writeString(""));
			bop.write(PFOutPutStream.writeString(page + ""));
			bop.write(PFOutPutStream.writeString("10"));

			QueryPageSubjectServer server = new QueryPageSubjectServer(this,
					bop.toByteArray(), "queryPageSubject.action",
					getActivity());
			server.execute();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * This is the same paged body without the subcid and empty fields.
	 */
	private void requestTuChao() {
		
		try {
			ByteArrayOutputStream bop = new ByteArrayOutputStream();
			bop.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			bop.write(PFOutPutStream.writeString(page + ""));
			bop.write(PFOutPutStream.writeString("10"));

			QueryTuChaoSubjectServer server = new QueryTuChaoSubjectServer(this,
					bop.toByteArray(), "queryTuChaoSubject.action",
					getActivity());
			server.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure() {
		
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		Logs.e("fresh"+result.code);
		// A failed load (no code) steps the page back.
		if (result.code == null && page > 1) {
			page--;
		}
		// Replies are told apart by action. Both branches follow the same rules.
		if ("queryPageSubject.action".equals(result.action)) {
			// Code "1" with rows clears tps only on page 1, so a refresh replaces the list and
			// later pages append to it. For example, page 3 with 10 rows grows the list by 10.
			// More data is assumed after any "1", even an empty one. Code "9" stops
			// scroll-loading, and other codes leave the flag unchanged.
			if ("1".equals(result.code)) {
				List<Topic> tp = (List<Topic>) result.result;
				if (tp != null && tp.size() > 0) {
					Logs.e("fresh"+tp.size());
					initInsert(tp);
					if (page == 1) {
						tps.clear();
					}

					tps.addAll(tp);
					adapter.notifyDataSetChanged();
				}
				lvPublish.setHasMoreData(true);
			} else if ("9".equals(result.code)) {
				lvPublish.setHasMoreData(false);
			}

			// Both spinners are closed whichever gesture started the request.
			lvPublish.onPullUpRefreshComplete();
			lvPublish.onPullDownRefreshComplete();
		}else if ("queryTuChaoSubject.action".equals(result.action)) {
			if ("1".equals(result.code)) {
				List<Topic> tp = (List<Topic>) result.result;
				if (tp != null && tp.size() > 0) {
					initInsert(tp);
					if (page == 1) {
						tps.clear();
					}
					tps.addAll(tp);
					adapter.notifyDataSetChanged();
				}
				lvPublish.setHasMoreData(true);
			} else if ("9".equals(result.code)) {
				lvPublish.setHasMoreData(false);
			}
			lvPublish.onPullUpRefreshComplete();
			lvPublish.onPullDownRefreshComplete();
		}
	}

	
	/**
	 * The batch is written on BaseApplication.executors, off the calling thread. The first item's
	 * subcid stands for the whole batch: existing type 1 rows for it are deleted, then every row
	 * is inserted, so the cache holds just this batch. Callers pass only non-empty lists, so
	 * get(0) is safe.
	 */
	private void initInsert(final List<Topic> tps) {
		
		BaseApplication.executors.submit(new Runnable() {

			@Override
			public void run() {
				Topic t = dao.getTopic(1,tps.get(0).getSubcid());
				if(t!=null){
					dao.deleteTopic(1, tps.get(0).getSubcid());
					for(Topic tp:tps)
						dao.insert(1,tp);
				}else{
					for(Topic tp:tps)
						dao.insert(1,tp);
				}
			}
		});
		
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position 0 is the list header
		if(position!=0){
			// The parent's adapter accounts for the header, so getItem(position) returns the
			// matching Topic.
			Adapter adapter = parent.getAdapter();
			Topic tp = (Topic) adapter.getItem(position);
			TopicDetailActivity.launch(tp, getActivity());
		}
	}
	
	public void setCount(){
		// subcount is stored as text. For example, "5" becomes "6", and a non-numeric value throws
		// NumberFormatException.
		top.setSubcount((Integer.parseInt(top.getSubcount())+1)+"");
		adapter.notifyDataSetChanged();
	}

	
	@Override
	public void onDestroy() {
		 // onDestroyView may already have unregistered the receiver. The null check and clearing
		 // the field keep this to a single unregister call.
		 if (receiver != null) {
			 getActivity().unregisterReceiver(receiver);
			 receiver = null;
		 }
		 
		super.onDestroy();
	}


	class FreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast triggers a page-1 reload under the same conditions as a pull-down.
			if (top != null && isDoctor == 1) {
				// A new topic: reload from the first page.
				page = 1;
				// This one fixed subcid is routed to requestTuChao. Every other subcid goes to
				// requestData.
				if ("78298699739".equals(top.getSubcid())) {
					requestTuChao();
				} else {
					requestData(top.getSubcid());
				}
			}
		}
	}
	
	
	/**
	 * The body holds the uid, typeId, title, content and tagId, then the picture count. After that
	 * come a "jpg" tag and the file bytes for each of the first count comma-separated paths in
	 * getPic(), then the subcid. For example, piccount "2" with pic "a,b" sends two images.
	 * Nothing is sent when piccount is empty. Any exception is swallowed, so the draft stays as
	 * type 99 and is tried again on the next initData.
	 */
	public void doPublishTopic(Topic tpic) {

		ByteArrayOutputStream bop;
		try {
			bop = new ByteArrayOutputStream();
			bop.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			bop.write(PFOutPutStream.writeString(tpic.getTypeId()));
			bop.write(PFOutPutStream.writeString(tpic.getTitle()));
			bop.write(PFOutPutStream.writeString(tpic.getContent()));
			bop.write(PFOutPutStream.writeString(tpic.getTagId()));
			String count = tpic.getPiccount();
			if (!TextUtils.isEmpty(count)) {
				int coutn = Integer.parseInt(count);
				String[] arr = tpic.getPic().split(",");
				bop.write(PFOutPutStream.writeString(count + ""));
				// If count exceeds the number of paths, arr[i] throws. The catch then drops the
				// send.
				for (int i = 0; i < coutn; i++) {
					bop.write(PFOutPutStream.writeString("jpg"));
					bop.write(PFOutPutStream.writeByteStream(AllUtils.getBytesFromFile(new File(arr[i]))));
				}
				bop.write(PFOutPutStream.writeString(tpic.getSubcid()));
				final String subid = tpic.getSubid();
				// subid is captured so the callback can delete exactly this draft.
				PublishServer server = new PublishServer(new BaseDataService.DataServiceResponder() {
					@Override
					public void onResult(BaseDataService.DataServiceResult result) {
						// a draft that went out is not sent again
						if ("1".equals(result.code)) {
							dao.deleteTopicById(99, subid);
						}
					}

					@Override
					public void onFailure() {
					}
				}, bop.toByteArray(),"addSubject.action", getActivity());
				server.execute();
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		Logs.e("fresh");
		if(top!=null&&isDoctor==1){
			page = 1;
			if ("78298699739".equals(top.getSubcid())) {
				requestTuChao();
			} else {
				requestData(top.getSubcid());
			}
		}else{
			// When loading is not allowed, both refresh states are closed anyway so the spinner
			// does not stay up.
			lvPublish.onPullUpRefreshComplete();
			lvPublish.onPullDownRefreshComplete();
		}
	}
	
	

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(top!=null&&isDoctor==1){
			// Page is incremented before the request; a failed load steps it back.
			page++;
			if ("78298699739".equals(top.getSubcid())) {
				requestTuChao();
			} else {
				requestData(top.getSubcid());
			}
		}else{
			lvPublish.onPullUpRefreshComplete();
			lvPublish.onPullDownRefreshComplete();
		}
	}


	/**
	 * The topic is added at the top of the shown list only; it goes to neither the cache nor the
	 * server.
	 */
	public void fresh(Topic tp) {
		if(tp!=null){
		tps.add(0, tp);
		adapter.notifyDataSetChanged();
		}
	}



	
	@Override
	public void onDestroyView() {
		((ViewGroup)view.getParent()).removeView(view);
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroyView();
	}
}
