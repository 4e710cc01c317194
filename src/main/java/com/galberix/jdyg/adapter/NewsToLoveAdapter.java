/*
 * Feeds a list with one row per ToLoveNewsBean, showing its title, time, avatar and nickname in an
 * item_news_love layout. getView reuses recycled rows through a ViewHolder kept as the row's tag.
 * Each row's button carries the entry's sywid as its tag, and its click listener turns that tag
 * into a string and passes it to UserCentreActivity.lauch.
 */
package com.galberix.jdyg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.ToLoveNewsBean;
import com.galberix.jdyg.ui.UserCentreActivity;
import com.galberix.jdyg.view.RoundedImageView;

import java.util.List;

public class NewsToLoveAdapter extends BaseAdapter {
	private List<ToLoveNewsBean> users;
	private Context contex;

	/**
	 * Shared by all getView calls and only meaningful within the call that last set it; each row
	 * keeps its own holder in its tag.
	 */
	private ViewHolder holder;

	public NewsToLoveAdapter(Context contex, List<ToLoveNewsBean> users) {
		this.contex = contex;
		this.users = users;

	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list never asks for an item; getItem and getView
		// have no null guard of their own.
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
			// A freshly inflated row gets its own holder, stored with setTag so later recycles of
			// this row skip the findViewById lookups.
			holder = new ViewHolder();
			convertView = LayoutInflater.from(contex).inflate(
					R.layout.item_news_love, null);
			holder.logo = (ImageView) convertView
					.findViewById(R.id.news_user_image);
			holder.name = (TextView) convertView
					.findViewById(R.id.news_user_name);
			holder.time = (TextView) convertView
					.findViewById(R.id.news_title_time);
			holder.title = (TextView) convertView
					.findViewById(R.id.news_title_name);
			holder.tab = (TextView) convertView
					.findViewById(R.id.detail_op_count);
			holder.btn = (TextView) convertView.findViewById(R.id.tv_btn);
			holder.head = (RoundedImageView) convertView
					.findViewById(R.id.news_user_head);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ToLoveNewsBean bean = users.get(positon);
		holder.title.setText(bean.getTitle());
		holder.time.setText(bean.getCtime());
		UniversalImageUtil.mDisplay(bean.getHeadpic(), holder.head, contex);
		holder.name.setText(bean.getNickname());
		// The id is read back from the clicked view at click time, so a recycled button opens the
		// entry it currently shows rather than the one it was first bound to. Appending "" turns a
		// null sywid into the text "null".
		holder.btn.setTag(bean.getSywid());
		holder.btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserCentreActivity.lauch(contex, v.getTag() + "");
			}
		});
		return convertView;
	}

	public class ViewHolder {
		public RoundedImageView head;
		public ImageView logo;
		public TextView name;
		public TextView time;
		public TextView title;
		public TextView tab;
		public TextView btn;
	}

}
