/*
 * Builds each group row in code rather than from an XML layout, then fills it from the
 * CircleUserGroupBean at that position. A row is a horizontal LinearLayout. It holds a vertical
 * pair of texts (name with member count, then member names) and a check mark. The views are made
 * once per new row and kept in a ViewHolder tag, so a recycled row only resets its texts and the
 * check's visibility. The adapter keeps the caller's list reference, so changes to that list show
 * after the caller notifies the adapter.
 */
package com.galberix.jdyg.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galberix.jdyg.bean.CircleUserGroupBean;

import java.util.List;

// Label rows of the "who can see" screen: name, member names, and a check mark when type is 1.
public class CircleGroupAdapter extends BaseAdapter {
	/**
	 * Used to create every view and to read the screen density for padding.
	 */
	private Activity contex;
	private List<CircleUserGroupBean> groups;

	public CircleGroupAdapter(Activity contex, List<CircleUserGroupBean> groups) {
		this.contex = contex;
		this.groups = groups;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list. getItem and getView are only reached for positions
		// below this count, so they do no null check of their own.
		return groups == null ? 0 : groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// 12dp in pixels: at density 2.0 pad is 24, giving 24 px at the sides and 12 px at the
			// top and bottom.
			int pad = (int) (12 * contex.getResources().getDisplayMetrics().density);
			LinearLayout row = new LinearLayout(contex);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(pad, pad / 2, pad, pad / 2);
			LinearLayout texts = new LinearLayout(contex);
			texts.setOrientation(LinearLayout.VERTICAL);
			holder.name = new TextView(contex);
			holder.name.setTextColor(Color.parseColor("#333333"));
			holder.name.setTextSize(16);
			holder.users = new TextView(contex);
			holder.users.setTextColor(Color.parseColor("#888888"));
			holder.users.setSingleLine(true);
			texts.addView(holder.name);
			texts.addView(holder.users);
			// Width 0 with weight 1 gives the text column all the width the check mark leaves, so
			// the check stays at the row's end.
			row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			holder.check = new TextView(contex);
			holder.check.setText("✓");
			holder.check.setTextSize(18);
			holder.check.setTextColor(Color.parseColor("#2F80ED"));
			row.addView(holder.check);
			convertView = row;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CircleUserGroupBean bean = groups.get(position);
		String users = bean.getUsers() == null ? "" : bean.getUsers();
		// The count is the number of comma-separated entries in users: "a,b,c" gives "Name(3)" and
		// "a,b," gives "Name(2)". A null or empty users gives "Name(0)", because splitting ""
		// would still return one element.
		holder.name.setText(bean.getName() + "(" + (users.length() == 0 ? 0 : users.split(",").length) + ")");
		holder.users.setText(bean.getUserNames());
		// INVISIBLE instead of GONE keeps the check's width reserved, so the text column is
		// equally wide on checked and unchecked rows.
		holder.check.setVisibility(bean.getType() == 1 ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	class ViewHolder {
		TextView name, users, check;
	}
}
