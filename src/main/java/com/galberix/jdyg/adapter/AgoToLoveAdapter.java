/*
 * Fills event rows from a list of event beans: title, time, address, total count, per-gender
 * applicant counts, a logo loaded by UniversalImageUtil, and up to three tag labels. Views are
 * reused through a holder kept in each row's tag, and the holder field only ever points at the
 * last row bound.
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
import com.galberix.jdyg.bean.ToLoveEventBean;
import com.galberix.jdyg.common.views.BannerView;

import java.util.List;

public class AgoToLoveAdapter extends BaseAdapter {

	private Context contex;
	private List<ToLoveEventBean> users;
	private ViewHolder holder;

	public AgoToLoveAdapter(Context contex, List<ToLoveEventBean> users) {
		this.contex = contex;
		this.users = users;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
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
			convertView = LayoutInflater.from(contex).inflate(R.layout.item_love_title, null);
			holder.banner = (BannerView) convertView.findViewById(R.id.bv_love_header);
			holder.logo = (ImageView) convertView.findViewById(R.id.iv_love_logo);
			holder.name = (TextView) convertView.findViewById(R.id.tv_love_name);
			holder.time = (TextView) convertView.findViewById(R.id.tv_love_time);
			holder.add = (TextView) convertView.findViewById(R.id.tv_love_add);
			holder.tab1 = (TextView) convertView.findViewById(R.id.tv_love_tab1);
			holder.tab2 = (TextView) convertView.findViewById(R.id.tv_love_tab2);
			holder.tab3 = (TextView) convertView.findViewById(R.id.tv_love_tab3);
			holder.count = (TextView) convertView.findViewById(R.id.tv_love_user_count);
			holder.userCount = (TextView) convertView.findViewById(R.id.tv_love_ago_user_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ToLoveEventBean bean = users.get(positon);
		holder.name.setText(bean.getTitle());
		holder.time.setText(bean.getActivetime());
		holder.add.setText(bean.getAddress());
		// Example: a total of 12 shows as "12人", and the next line shows counts of 5 and 7 as "男5人
		// 女7人".
		holder.count.setText(bean.getTotal() + "人");
		holder.userCount.setText("男" + bean.getMenapplycount() + "人  " + "  女" + bean.getWomenapplycount() + "人");
		UniversalImageUtil.mDisplay(bean.getPic(), holder.logo, contex);
		try {
			// All three tags are hidden first so a recycled row shows none of a previous event's
			// tags.
			holder.tab1.setVisibility(View.GONE);
			holder.tab2.setVisibility(View.GONE);
			holder.tab3.setVisibility(View.GONE);
			// Each tag is made visible only after its index is read successfully. With two tags,
			// reading index 2 throws, the catch below ends the block, and tab3 stays hidden. With
			// no tags, the first read throws and all three stay hidden.
			holder.tab1.setText(bean.getTags()[0]);
			holder.tab1.setVisibility(View.VISIBLE);
			holder.tab2.setText(bean.getTags()[1]);
			holder.tab2.setVisibility(View.VISIBLE);
			holder.tab3.setText(bean.getTags()[2]);
			holder.tab3.setVisibility(View.VISIBLE);
		} catch (ArrayIndexOutOfBoundsException e) {

		}
		return convertView;
	}

	public class ViewHolder {
		public BannerView banner;
		public ImageView logo;
		public TextView name;
		public TextView time;
		public TextView add;
		public TextView tab1;
		public TextView tab2;
		public TextView tab3;
		public TextView count;
		public TextView userCount;

	}
}
