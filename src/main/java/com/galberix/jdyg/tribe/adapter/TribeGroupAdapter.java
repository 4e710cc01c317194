/*
 * Shows each topic as a cell with its name and head picture, the picture being loaded through
 * UniversalImageUtil. getView inflates a fresh cell on every call and ignores convertView, so
 * nothing carries over between positions. getItem returns null and getItemId returns 0 for every
 * position.
 */
package com.galberix.jdyg.tribe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.Topic;

import java.util.List;

public class TribeGroupAdapter extends BaseAdapter {

	private List<Topic> tps;
	private Context context;

	public TribeGroupAdapter(Context context, List<Topic> tps) {
		this.context = context;
		this.tps = tps;
	}

	@Override
	public int getCount() {
		return tps == null ? 0 : tps.size();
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
		View expression = View.inflate(context, R.layout.tribe_group_item, null);
		ImageView ivEX = (ImageView) expression
				.findViewById(R.id.iv_expression_item);
		TextView tv = (TextView) expression.findViewById(R.id.tv_name);
		Topic tp = tps.get(position);
		tv.setText(tp.getName());
		UniversalImageUtil.mDisplay(tp.getHeadpic(), ivEX, context);
		return expression;
	}
}
