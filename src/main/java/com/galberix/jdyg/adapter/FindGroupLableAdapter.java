package com.galberix.jdyg.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galberix.jdyg.tribe.Label;

import java.util.List;

/**
 * Group label cells for FindGroupActivity's job / hobby grids (one centred name per cell).
 * FindGroupActivity declares two of these but never builds them, so its grids stay empty.
 */
public class FindGroupLableAdapter extends BaseAdapter {

	private Context context;
	private List<Label> labels;

	public FindGroupLableAdapter(Context context, List<Label> labels) {
		this.context = context;
		this.labels = labels;
	}

	@Override
	public int getCount() {
		return labels == null ? 0 : labels.size();
	}

	@Override
	public Object getItem(int position) {
		return labels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(8, 12, 8, 12);
			tv.setTextColor(0xFF333333);
		}
		tv.setText(labels.get(position).getName());
		return tv;
	}
}
