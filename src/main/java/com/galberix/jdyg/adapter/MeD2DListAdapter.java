/*
 * Lists question entries with the author's name, a title, a relative time and a topic count. Row
 * views are reused through a ViewHolder kept in each row's tag.
 */
package com.galberix.jdyg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.MeD2DListBean;
import com.galberix.jdyg.util.TimeUtil;

import java.util.List;

public class MeD2DListAdapter extends BaseAdapter {

	private Context contex;
	private List<MeD2DListBean> meD2dListBeans;
	/**
	 * Overwritten by each getView call; it only points at the row bound last.
	 */
	private ViewHolder holder;

	public MeD2DListAdapter(Context contex, List<MeD2DListBean> meD2dListBeans) {
		this.contex = contex;
		this.meD2dListBeans = meD2dListBeans;
	}

	@Override
	public int getCount() {
		return meD2dListBeans == null?0:meD2dListBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return meD2dListBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(contex).inflate(R.layout.item_me_d2d_question, null);
			holder.name = (TextView) convertView.findViewById(R.id.item_me_d2d_user_name);
			holder.title = (TextView) convertView.findViewById(R.id.item_me_d2d_title);
			holder.time = (TextView) convertView.findViewById(R.id.item_me_d2d_time);
			holder.count = (TextView) convertView.findViewById(R.id.item_me_d2d_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(meD2dListBeans.get(position).getUserName());
		// getTime() must be a numeric string, or Long.valueOf throws NumberFormatException; the
		// parsed value goes to TimeUtil.getTimePeriod for the shown text.
		holder.time.setText(TimeUtil.getTimePeriod(Long.valueOf(meD2dListBeans.get(position).getTime())));
		holder.title.setText(meD2dListBeans.get(position).getTitle());
		// Appending "" turns the count into a String, so setText treats it as text; a bare int
		// would be taken as a string resource id.
		holder.count.setText(meD2dListBeans.get(position).getTopicCount()+"");
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView time;
		TextView title;
		TextView count;

	}

}
