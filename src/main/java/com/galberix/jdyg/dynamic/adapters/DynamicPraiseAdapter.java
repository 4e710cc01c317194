/*
 * Builds one grid cell per user from code, not from a layout. A cell's head view and name label
 * are kept in a ViewHolder stored as its tag, so a recycled cell only gets new data. The user list
 * is kept by reference, not copied, so changes to it show up on the next getView.
 */
package com.galberix.jdyg.dynamic.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galberix.jdyg.bean.UserInfo;
import com.galberix.jdyg.common.views.HeadImageView;

import java.util.List;

/**
 * Grid cells of the users who praised a dynamic: round head picture above the nickname.
 */
public class DynamicPraiseAdapter extends BaseAdapter {

	private Context mContext;
	private List<UserInfo> mUsers;

	public DynamicPraiseAdapter(Context context, List<UserInfo> users) {
		mContext = context;
		mUsers = users;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid; getItem and getView still read the list directly, so
		// they rely on being asked only for positions below this count.
		return mUsers == null ? 0 : mUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return mUsers.get(position);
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
			LinearLayout cell = new LinearLayout(mContext);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER_HORIZONTAL);
			// These padding values are raw pixels and are not scaled by density, unlike the head
			// size below.
			cell.setPadding(0, 12, 0, 12);
			// Converts 48 dp to pixels, for example 96 px at density 2.0 or 144 px at 3.0, so the
			// head picture keeps the same physical size on every screen.
			int size = (int) (48 * mContext.getResources().getDisplayMetrics().density);
			holder.ivHead = new HeadImageView(mContext);
			cell.addView(holder.ivHead, new LinearLayout.LayoutParams(size, size));
			holder.tvName = new TextView(mContext);
			holder.tvName.setSingleLine(true);
			holder.tvName.setEllipsize(TextUtils.TruncateAt.END);
			holder.tvName.setTextColor(Color.parseColor("#3B5998"));
			cell.addView(holder.tvName);
			convertView = cell;
			// Storing the holder on the cell lets a recycled convertView skip building its views
			// again.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserInfo user = mUsers.get(position);
		holder.ivHead.setImageUri(user.getHeadpic());
		holder.tvName.setText(user.getNikename());
		return convertView;
	}

	static class ViewHolder {
		HeadImageView ivHead;
		TextView tvName;
	}
}
