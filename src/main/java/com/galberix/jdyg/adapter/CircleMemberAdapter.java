/*
 * Shows group members as rows of nickname and round head picture in the
 * circle_permission_member_item layout. One shared holder field is reassigned on each getView
 * call, either from a fresh inflate or from the recycled view's tag.
 */
package com.galberix.jdyg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.GroupMember;
import com.galberix.jdyg.view.RoundedImageView;

import java.util.List;

public class CircleMemberAdapter extends BaseAdapter {
	private Context contex;

	private ViewHolder holder;

	private List<GroupMember> users;

	public CircleMemberAdapter(Context contex, List<GroupMember> users) {
		this.contex = contex;
		this.users = users;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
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
	public View getView(int positon, View convertView, ViewGroup group) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(contex).inflate(
					R.layout.circle_permission_member_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.head = (RoundedImageView) convertView
					.findViewById(R.id.riv_head);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupMember user = users.get(positon);
		holder.name.setText(user.getNikename());
		// A missing or empty picture URL sets the default head image directly. Setting an image in
		// both branches keeps a recycled row from showing the previous member's picture.
		if (!TextUtils.isEmpty(user.getHeadpic())) {

			UniversalImageUtil.mDisplay(user.getHeadpic(), holder.head, contex);
		} else {
			holder.head.setImageResource(R.drawable.default_head_imag);
		}
		return convertView;
	}

	public class ViewHolder {
		/** 名字 */
		public TextView name;
		/** 头像 */
		public RoundedImageView head;
	}
}
