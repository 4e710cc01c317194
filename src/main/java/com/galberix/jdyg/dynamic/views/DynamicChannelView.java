/*
 * Shows a horizontal single-choice strip of the user's subscribed channels, built once the layout
 * is inflated. onFinishInflate loads ChannelUtil's subscribed list minus the recommended and
 * product entries and binds it to the adapter. init marks the channel with a given id as checked,
 * and each click moves the check and reports the new channel to the listener. currentIndex records
 * which entry is checked, and init must run after inflation because mChannels and mAdapter are set
 * there.
 */
package com.galberix.jdyg.dynamic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.component.views.HorizontalListView;
import com.galberix.jdyg.R;
import com.galberix.jdyg.dynamic.adapters.DynamicPublishChannelAdapter;
import com.galberix.jdyg.dynamic.bean.Channel;
import com.galberix.jdyg.dynamic.utils.ChannelUtil;

import java.util.List;

public class DynamicChannelView extends LinearLayout {

	private HorizontalListView lvChannels;
	private List<Channel> mChannels;
	private DynamicPublishChannelAdapter mAdapter;
	private int currentIndex = 0;
	private OnChannelSelectedListener mListener;

	private Context mContext;

	public DynamicChannelView(Context context) {
		super(context);
		mContext = context;
	}

	public DynamicChannelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		lvChannels = (HorizontalListView) findViewById(R.id.lv_channels);

		// 获取已订阅的栏目
		mChannels = ChannelUtil.getChannels(mContext);
		Channel temp = new Channel();
		// 要去掉两个特殊栏目
		temp.setId(com.galberix.jdyg.common.constants.Channel.first.getChannel());
		// Removal goes through Channel's equals, matching these id-only placeholders against full
		// entries; an id that is absent leaves the list unchanged.
		mChannels.remove(temp);
		temp = new Channel();
		temp.setId(com.galberix.jdyg.common.constants.Channel.product.getChannel());
		mChannels.remove(temp);

		mAdapter = new DynamicPublishChannelAdapter(mContext, mChannels);
		lvChannels.setAdapter(mAdapter);

		lvChannels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicking the already-checked entry does nothing, so the listener fires only on a
				// change.
				if (currentIndex == position) {
					return;
				}
				Channel channel = mChannels.get(position);
				Channel lastChannel = mChannels.get(currentIndex);
				// 取消上次选中的栏目
				lastChannel.setChecked(false);
				// 设置新选中的栏目
				channel.setChecked(true);
				// 提交栏目变化信息
				mAdapter.notifyDataSetChanged();

				// 通知选中栏目
				if (mListener != null) {
					mListener.onSelected(channel);
				}

				// The index is updated last, so the lookup of the previous entry above still used
				// the old index.
				currentIndex = position;
			}
		});
	}

	/**
	 * If no entry has the id, every entry ends up unchecked but currentIndex keeps its old value,
	 * so the next click unchecks that stale index.
	 */
	public void init(long channelId) {
		for (int i = 0; i < mChannels.size(); i++) {
			Channel temp = mChannels.get(i);
			if (temp.getId() == (channelId)) {
				temp.setChecked(true);
				currentIndex = i;
				// 定位到选中栏目的位置
				lvChannels.setSelection(i);
			} else {
				temp.setChecked(false);
			}
		}
		mAdapter.notifyDataSetChanged();
	}


	public void setOnChannelSelectedListener(OnChannelSelectedListener listener) {
		this.mListener = listener;
	}

	/**
	 * 栏目选择监听
	 */
	public interface OnChannelSelectedListener {
		/**
		 * 通知选中的栏目
		 */
		void onSelected(Channel channel);
	}
}
