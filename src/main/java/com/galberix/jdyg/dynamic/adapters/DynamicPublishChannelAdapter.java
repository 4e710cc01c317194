/*
 * Shows each channel as a bare TextView whose text and colours follow the channel's checked flag.
 * The recycled view is the TextView itself, so no holder is needed.
 */
package com.galberix.jdyg.dynamic.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galberix.jdyg.dynamic.bean.Channel;

import java.util.List;

/**
 * Channel names in a horizontal row for publishing; the checked channel is highlighted.
 */
public class DynamicPublishChannelAdapter extends BaseAdapter {

	private Context mContext;
	private List<Channel> mChannels;

	public DynamicPublishChannelAdapter(Context context, List<Channel> channels) {
		mContext = context;
		mChannels = channels;
	}

	@Override
	public int getCount() {
		return mChannels == null ? 0 : mChannels.size();
	}

	@Override
	public Object getItem(int position) {
		return mChannels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This cast holds because every view this adapter creates is a TextView, and convertView
		// only comes back from the same adapter.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(mContext);
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine(true);
			tv.setPadding(24, 14, 24, 14);
		}
		Channel channel = mChannels.get(position);
		tv.setText(channel.getName());
		// Both the text colour and the background are set on every bind, in both states, so a
		// recycled view that was checked before does not keep its highlight.
		tv.setTextColor(channel.isChecked() ? Color.WHITE : Color.parseColor("#666666"));
		tv.setBackgroundColor(channel.isChecked() ? Color.parseColor("#2F80ED") : Color.TRANSPARENT);
		return tv;
	}
}
