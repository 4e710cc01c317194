/*
 * Makes each tag grid cell a centred, single-line TextView built in code. On every bind it sets
 * the tag name and recolours the cell from the tag's status.
 */
package com.galberix.jdyg.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galberix.jdyg.bean.Tag;

import java.util.List;

/**
 * Tag grid cells; the tag whose status is 1 is drawn as selected.
 */
public class TagAdapter extends BaseAdapter {
	private Activity contex;
	private List<Tag> tags;

	public TagAdapter(Activity contex, List<Tag> tags) {
		this.contex = contex;
		this.tags = tags;
	}

	@Override
	public int getCount() {
		return tags == null ? 0 : tags.size();
	}

	@Override
	public Object getItem(int position) {
		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(contex);
			tv.setGravity(Gravity.CENTER);
			// One line per cell, so a long tag name does not make its cell taller than the others.
			tv.setSingleLine(true);
			// Raw pixel padding, so cells look smaller on denser screens.
			tv.setPadding(10, 16, 10, 16);
		}
		Tag tag = tags.get(position);
		tv.setText(tag.getTagname());
		// Both colours are set on every bind because cells are recycled.
		boolean selected = tag.getStatus() == 1;
		// Any status other than 1, such as 0 or 2, gets the grey-text unselected look.
		tv.setTextColor(selected ? Color.WHITE : Color.parseColor("#91a0b9"));
		// setBackgroundColor replaces any background drawable the cell had with a flat colour.
		tv.setBackgroundColor(selected ? Color.parseColor("#2F80ED") : Color.parseColor("#EEEEEE"));
		return tv;
	}
}
