/*
 * Demo screen for the pull-to-refresh list. It starts with twenty fixed rows. Pulling down
 * replaces them with twenty new rows, and loading at the end appends twenty more. Each load tells
 * the list it is complete two seconds later. The data list is shared between the refresh callbacks
 * and the inner adapter, which builds a fresh TextView per row. Umeng analytics tracks resume and
 * pause.
 */
package com.galberix.jdyg.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.view.ptrf.PullToRefreshBase;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PullExampleActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {
	private List<String> data = new ArrayList<String>();
	private PullToRefreshListView lv;
	private MAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.example);
		lv = (PullToRefreshListView) findViewById(R.id.plv);
		// Pull-up loading is off and scroll loading is on, so more rows load on reaching the end,
		// while pull-down refresh stays enabled.
		lv.setPullLoadEnabled(false);
		lv.setScrollLoadEnabled(true);
		lv.setPullRefreshEnabled(true);
		for (int i = 0; i < 20; i++) {
			data.add(i + "eeeljlejl");
		}
		adapter = new MAdapter();
		lv.getRefreshableView().setAdapter(adapter);
		lv.setOnRefreshListener(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Clearing first keeps a refresh at exactly twenty rows instead of growing the list.
		data.clear();
		for (int i = 0; i < 20; i++) {
			data.add("历史阶段飞机撒链接" + i);
		}
		adapter.notifyDataSetChanged();
		lv.setLastUpdatedLabel("2012-12-12");
		// TimerTask runs on the Timer's own thread, so completion is posted to the UI thread after
		// 2 s.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						lv.onPullDownRefreshComplete();
					}
				});
			}
		}, 2000);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		for (int i = 0; i < 20; i++) {
			data.add("历史阶段飞机撒链接" + i);
		}
		adapter.notifyDataSetChanged();
		// A Handler created here posts to the current thread's looper, so no timer thread is
		// involved, unlike the pull-down case.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				lv.onPullUpRefreshComplete();
				// Reporting more data each time lets every load at the end add another twenty
				// rows.
				lv.setHasMoreData(true);
			}
		}, 2000);
	}

	/**
	 * The adapter reads the outer data list directly. getItem and getItemId return placeholders,
	 * so only getCount and getView drive the rows.
	 */
	class MAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so every row gets a new TextView.
			TextView textView = new TextView(PullExampleActivity.this);
			textView.setText(data.get(position));
			return textView;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);	
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);	
	}
	
}
