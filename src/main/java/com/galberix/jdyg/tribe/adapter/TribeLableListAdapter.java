/*
 * Shows each Label name as a single-line, centred TextView built in code and reused through
 * convertView. A null list counts as empty, so the grid shows nothing rather than failing.
 */
package com.galberix.jdyg.tribe.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galberix.jdyg.tribe.Label;

import java.util.ArrayList;

/**
 * Read-only grid of a topic's label names.
 */
public class TribeLableListAdapter extends BaseAdapter {
	private Activity contex;
	private ArrayList<Label> lables;

	public TribeLableListAdapter(Activity contex, ArrayList<Label> lables) {
		this.contex = contex;
		this.lables = lables;
	}

	@Override
	public int getCount() {
		return lables == null ? 0 : lables.size();
	}

	@Override
	public Object getItem(int position) {
		return lables.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		// Styling happens only for a new view, since it is the same for every row; a recycled view
		// already has it.
		if (tv == null) {
			tv = new TextView(contex);
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine(true);
			tv.setPadding(8, 8, 8, 8);
			tv.setTextColor(Color.parseColor("#91a0b9"));
		}
		// Text is set on every bind because a recycled view still shows its previous label.
		tv.setText(lables.get(position).getName());
		return tv;
	}
}
