/*
 * Lists circle user groups, one row per CircleUserGroupBean, each showing the group name followed
 * by its member count in brackets, such as "Family(3)".
 */
package com.galberix.jdyg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.CircleUserGroupBean;

import java.util.List;

public class CircleAllGroupAdapter extends BaseAdapter {
	private Context contex;

	private ViewHolder holder;

	private List<CircleUserGroupBean> pbs;

	public CircleAllGroupAdapter(Context contex, List<CircleUserGroupBean> users) {
		this.contex = contex;
		pbs = users;
	}

	@Override
	public int getCount() {
		return pbs == null ? 0 : pbs.size();
	}

	@Override
	public Object getItem(int position) {
		return pbs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int positon, View convertView, ViewGroup group) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(contex).inflate(
					R.layout.circle_all_group_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CircleUserGroupBean user = pbs.get(positon);
		// The count is the number of comma-separated entries in getUsers(); for "a,b,c" it is 3.
		// Both getUsers() and getUserNames() must be non-null here.
		String[] users = user.getUsers().split(",");
		// When the name list holds the fixed notice that the group no longer contains your
		// friends, the count is shown as 0 whatever getUsers() holds.
		if (user.getUserNames().equals("此分组已不存在你的好友！")) {
			holder.name.setText(user.getName() + "(" + 0 + ")");
		} else {
			holder.name.setText(user.getName() + "(" + users.length + ")");
		}
		return convertView;
	}

	class ViewHolder {
		/** 名字 */
		TextView name;
	}
}
