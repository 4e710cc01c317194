/*
 * Lists labels as single text cells whose colors follow each label's flag: flag 0 is drawn gray,
 * and any other flag is drawn blue with white text. Cells are recycled through a ViewHolder kept
 * in the view's tag.
 */
package com.galberix.jdyg.tribe.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.tribe.Label;

import java.util.List;

public class LableLeftAdapter extends BaseAdapter {
	private Context contex;
	private List<Label> lables;
	/**
	 * Overwritten on each getView call, so it only points at the cell being bound in the current
	 * call.
	 */
	private ViewHolder holder;

	public LableLeftAdapter(Context contex, List<Label> lables) {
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
	public View getView(int position, View convertView, ViewGroup group) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(contex).inflate(
					R.layout.left_lable_item, null);
			holder.lable = (TextView) convertView.findViewById(R.id.btn_lable);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Label lable = lables.get(position);
		holder.lable.setText(lable.getName());
		// Both branches set the background and the text color, so a recycled cell never keeps the
		// colors of the label it showed before.
		if (lable.getFlag() == 0) {
			holder.lable.setBackgroundResource(R.drawable.gray_circle_bg);
			holder.lable.setTextColor(Color.parseColor("#91a0b9"));
		} else {
			holder.lable.setTextColor(Color.parseColor("#FFFFFF"));
			holder.lable.setBackgroundResource(R.drawable.blue_circle_bg);
		}
		return convertView;
	}

	class ViewHolder {
		TextView lable;
	}
}
