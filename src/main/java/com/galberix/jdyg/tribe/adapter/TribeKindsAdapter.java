/*
 * Lists topics as cells with a name and a rounded head picture loaded by UniversalImageUtil.
 * Inflated cells are reused: their child views are looked up once, stored in a ViewHolder set as
 * the view's tag, and read back when the list hands in a recycled convertView.
 */
package com.galberix.jdyg.tribe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.Topic;
import com.galberix.jdyg.view.RoundedImageView;

import java.util.List;

public class TribeKindsAdapter extends BaseAdapter {

	private List<Topic> users;
	private Context contex;
	/**
	 * Reassigned on each getView call to the holder of the cell currently being bound.
	 */
	private ViewHolder holder;

	public TribeKindsAdapter(Context contex, List<Topic> users) {
		this.contex = contex;
		this.users = users;
	}

	@Override
	public int getCount() {
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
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
					R.layout.tribe_kinds_item, null);
			holder.kinds = (TextView) convertView.findViewById(R.id.tv_kinds);
			holder.icon = (RoundedImageView) convertView
					.findViewById(R.id.iv_kinds);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Name and picture are set on every bind, so a recycled cell is fully overwritten with the
		// topic at this position.
		Topic user =  users.get(position);
		holder.kinds.setText(user.getName());
		UniversalImageUtil.mDisplay(user.getHeadpic(), holder.icon, contex);
	    return convertView;
	}

	class ViewHolder {
		RoundedImageView icon;
		TextView kinds;
	}
}
