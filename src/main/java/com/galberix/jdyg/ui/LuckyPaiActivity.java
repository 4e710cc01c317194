/*
 * Lists short videos fetched from the server and lets the user record or choose a new one. One
 * receiver handles two broadcasts: VIDEO_RECORDER passes the recorded or chosen file and its image
 * path on to PublishVideoActivity, and "videofinish" fetches the list again. The receiver is
 * registered in onCreate and unregistered in onDestroy. Each reply replaces the whole list and
 * gives every row a playable path built from the server's file name.
 */
package com.galberix.jdyg.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.Video;
import com.galberix.jdyg.common.activities.VideoChooseActivity;
import com.galberix.jdyg.common.constants.Action;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.constant.ServerHost;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.QueryVideoServer;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.video.FFmpegRecorderActivity;
import com.galberix.jdyg.video.MediaAdapter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 乐拍: the short videos (luckypaiList) through MediaAdapter. "拍摄" records and "选择视频" picks a
 * video; their VIDEO_RECORDER answer opens PublishVideoActivity, whose "videofinish" reloads the list.
 */
public class LuckyPaiActivity extends BaseActivity implements View.OnClickListener, BaseDataService.DataServiceResponder {
	private List<Video> videos = new ArrayList<Video>();
	private MediaAdapter adapter;
	private BroadcastReceiver receiver;

	/**
	 * Entry point for callers that only need to open the screen.
	 */
	public static void launch(Context ctx) {
		ctx.startActivity(new Intent(ctx, LuckyPaiActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lucky_pai);
		initHeader(this, "返回", "乐拍", "拍摄", this);
		findViewById(R.id.tv_choose_video).setOnClickListener(this);
		adapter = new MediaAdapter(videos, this, sp);
		((ListView) findViewById(R.id.lv_video)).setAdapter(adapter);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Any other action reaching this receiver is "videofinish", the only other action
				// in the filter.
				if (Action.VIDEO_RECORDER.equals(intent.getAction())) {
					Intent publish = new Intent(LuckyPaiActivity.this, PublishVideoActivity.class);
					publish.putExtra("path", intent.getStringExtra("path"));
					publish.putExtra("imagePath", intent.getStringExtra("imagePath"));
					startActivity(publish);
				} else {
					getList();
				}
			}
		};
		IntentFilter filter = new IntentFilter(Action.VIDEO_RECORDER);
		filter.addAction("videofinish");
		registerReceiver(receiver, filter);
		// The first load runs at once; later loads come only from "videofinish".
		getList();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void getList() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The body is the uid alone, or "0" when none is stored.
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "0")));
			new QueryVideoServer(this, baos.toByteArray(), Constant.LUCKYPAI_LIST, this).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_bar_left:
			finish();
			break;
		case R.id.tv_top_bar_right:
			startActivity(new Intent(this, FFmpegRecorderActivity.class));
			break;
		case R.id.tv_choose_video:
			startActivity(new Intent(this, VideoChooseActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// A failed or empty reply leaves the current list on screen.
		if (Constant.LUCKYPAI_LIST.equals(result.action) && "1".equals(result.code) && result.result != null) {
			videos.clear();
			for (Video v : (List<Video>) result.result) {
				// rows play the server's file (a retweet its source's)
				Video shown = v.getLuckypai() != null ? v.getLuckypai() : v;
				shown.setVideoPath(ServerHost.url("http://media.example/" + shown.getMp4url()));
				// The row keeps the original entry; for a retweet, the path was set on its source
				// video.
				videos.add(v);
			}
			adapter.notifyDataSetChanged();
		}
	}
}
