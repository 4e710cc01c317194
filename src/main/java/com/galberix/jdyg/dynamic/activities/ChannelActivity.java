/*
 * Lets the user pick channels in a grid and returns the choice. init reads the current selection
 * from the "selecteds" extra, asks ChannelUtil for the full channel list built against it, and
 * gives that list to a ChannelAdapter. doFinish reads the checked flags back from the same Channel
 * objects, saves the chosen ids to preferences and returns them with two fixed channels put in
 * front.
 */
package com.galberix.jdyg.dynamic.activities;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.common.activities.BaseActivity;
import com.galberix.jdyg.dynamic.adapters.ChannelAdapter;
import com.galberix.jdyg.dynamic.bean.Channel;
import com.galberix.jdyg.dynamic.utils.ChannelUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 频道管理Activity
 */
public class ChannelActivity extends BaseActivity {
	private GridView gvChannels;// 频道gridview

	private List<Channel> mChannels;//所有频道
	private List<Channel> mSelecteds;//已选择的频道

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_channel);
	}

	@Override
	protected void findViewByIds() {
		gvChannels = (GridView) findViewById(R.id.gv_channels);
	}

	@Override
	protected void setListeners() {
		gvChannels.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch that reaches the grid's own listener, so the
				// GridView's onTouchEvent, which drives its scrolling, does not run for those
				// touches.
				return true;
			}
		});
	}

	@Override
	protected void init() {
		// The caller must supply this list, because doFinish clears and refills this same object.
		mSelecteds = (List<Channel>) getIntent().getSerializableExtra("selecteds");
		mChannels = new ArrayList<Channel>();
		initData();
	}
	
	private void initData(){
		initChannels();
	}

	private void initChannels() {
		List<Channel> channels = ChannelUtil.getChannels(mContext, mSelecteds);
		// A null result leaves the grid empty instead of failing.
		if(channels != null){
			mChannels.addAll(channels);
		}
		gvChannels.setAdapter(new ChannelAdapter(mContext, mChannels, 0));
	}

	/**
	 * 点击完成
	 * @param v
	 */
	public void doFinish(View v) {
		// The selection is rebuilt from the checked flags in grid order, so unchecked channels
		// drop out and none is added twice.
		mSelecteds.clear();
		for(Channel channle : mChannels){
			if(channle.isChecked()){
				mSelecteds.add(channle);
			}
		}
		/**　选择频道的id拼成字符串存入SP **/
		String selectedChannle = "";
		for(Channel channel : mSelecteds){
			// Each id is followed by a comma, so ids 3 and 7 give "3,7," and no selection gives an
			// empty string.
			selectedChannle += channel.getId()+",";
		}
		// This is saved before the two fixed channels are inserted, so they never appear in the
		// stored string.
		mSp.edit().putString("dynamicChannel", selectedChannle).commit();
		mSelecteds.add(0, new Channel(com.galberix.jdyg.common.constants.Channel.first.getChannel(), "头条","头条"));
		// Inserting at index 0 after 头条 puts 关注 first, then 头条, then the user's picks.
		mSelecteds.add(0, new Channel(com.galberix.jdyg.common.constants.Channel.attention.getChannel(), "关注","关注"));
		Intent intent = getIntent();
		intent.putExtra("channels", (Serializable)mSelecteds);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 点击返回
	 * @param v
	 */
	public void doBack(View v) {
		finish();
	}

}
