package com.galberix.jdyg.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.User;
import com.galberix.jdyg.view.RoundedImageView;

import java.util.List;

/**
 * Search / online-user rows of AddContactSearchActivity: head, nickname, signature.
 */
public class AddFriendAdapter extends BaseAdapter {

	private Activity act;
	private List<User> users;

	public AddFriendAdapter(Activity act, List<User> users) {
		this.act = act;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(act, R.layout.user_row_item, null);
			holder = new ViewHolder();
			holder.head = (RoundedImageView) convertView.findViewById(R.id.riv_head);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.sign = (TextView) convertView.findViewById(R.id.tv_sign);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		User u = users.get(position);
		holder.name.setText(u.getNikename());
		holder.sign.setText(u.getSign());
		UniversalImageUtil.mDisplay(u.getHeadpic(), act, holder.head, R.drawable.default_head_imag);
		return convertView;
	}

	class ViewHolder {
		RoundedImageView head;
		TextView name;
		TextView sign;
	}
}
