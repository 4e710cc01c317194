/*
 * Shows a paged, pull-to-refresh list of News items and opens the tapped one in AdverAct. A
 * pull-down sets page to 1, and scrolling to the end raises page and fetches the next one. Each
 * request sends uid, page and a page size of 4. The reply replaces the list for page 1 and is
 * appended to it for later pages.
 */
package com.galberix.jdyg.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.component.utils.UniversalImageUtil;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.VisualAngleAdapter;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.GetAngleServer;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.view.ptrf.PullToRefreshBase;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;
import com.galberix.jdyg.ybnews.News;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 夜班视角
 *
 */
public class VisualAngleActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>,View.OnClickListener,AdapterView.OnItemClickListener{
	/**
	 * Backing list shared with the adapter; it is changed in place, so notifyDataSetChanged shows
	 * the new items.
	 */
	private List<News> vas;
	private PullToRefreshListView ptf;
	private VisualAngleAdapter adapter;
	private int page=1;
	/**
	 * Page size sent to the server; a reply with exactly this many items means more may follow.
	 */
	private int pageCount=4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visu_angle);
		initView();
		// Starts the first load with a pull-down refresh.
		ptf.doPullRefreshing(true, 0);
	}
	
	private void initView(){
		initHeader(this,"返回","夜班视角","",this);
		vas=new ArrayList<News>();
		ptf = (PullToRefreshListView) findViewById(R.id.ptf_visual);
		// More items load when the list is scrolled to its end, not by pulling up.
		ptf.setPullLoadEnabled(false);
		ptf.setPullRefreshEnabled(true);
		ptf.setScrollLoadEnabled(true);
		ptf.setOnRefreshListener(this);
		ptf.setPauseOnscrollListener(new PauseOnScrollListener(UniversalImageUtil.getImageLoader(BaseApplication.appContext), true, true));
		adapter= new VisualAngleAdapter(this,vas);
		ptf.getRefreshableView().setAdapter(adapter);
		ptf.getRefreshableView().setOnItemClickListener(this);
		// An empty BitmapDrawable draws nothing, so the divider is only 30dp of spacing.
		ptf.getRefreshableView().setDivider(new BitmapDrawable());
		ptf.getRefreshableView().setDividerHeight(AllUtils.dip2px(this, 30.0F));
	}
	private void getAgle(){
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// uid
			baos.write(PFOutPutStream.writeString(sp.getString("uid","0")));
			// page
			baos.write(PFOutPutStream.writeInt32(page));
			baos.write(PFOutPutStream.writeInt32(pageCount));
			new GetAngleServer(new BaseDataService.DataServiceResponder(){
				@Override
				public void onResult(BaseDataService.DataServiceResult result) {
					if ("1".equals(result.code)) {
						List<News> vs=(List<News>) result.result;
						if (vs!=null&&vs.size()>0) {
							// A full page keeps loading on. A short page, an empty one or a failed
							// reply turns it off: for example, page 2 returning 3 items with
							// pageCount 4 stops further loads.
							if (vs.size()==pageCount) {
								ptf.setHasMoreData(true);
							}else {
								ptf.setHasMoreData(false);
							}
							// Page 1 replaces the content, so a refresh does not duplicate items.
							if (page==1) {
								vas.clear();
								vas.addAll(vs);
							}else {
								vas.addAll(vs);
							}
							adapter.notifyDataSetChanged();
						}else {
							ptf.setHasMoreData(false);
						}
					}else {
						ptf.setHasMoreData(false);
					}
					// Both completions are called because the reply may answer either a pull-down
					// or a scroll load.
					ptf.onPullDownRefreshComplete();
					ptf.onPullUpRefreshComplete();
				}
				
				@Override
				public void onFailure() {
					
				}
			}, baos.toByteArray(), "originalList.action",this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void launch(Context ctx){
		Intent intent = new Intent(ctx,VisualAngleActivity.class);
		ctx.startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page=1;
		getAgle();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Raises page before the request, so getAgle asks for the next page.
		page++;
		getAgle();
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
		// Opens the tapped item in AdverAct, with the screen title passed as its label.
		News vs=vas.get(position);
		AdverAct.launch(this, vs, "夜班视角");
	}
}
