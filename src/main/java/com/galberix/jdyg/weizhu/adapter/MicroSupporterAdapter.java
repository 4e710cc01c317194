/*
 * Lists MicroSupporBean entries as rows with a round avatar, a name and a score line. Rows use the
 * same layout as MicroRaiseAdapter but keep the score visible. Child views are cached in a holder
 * kept in each recycled view's tag.
 */
package com.galberix.jdyg.weizhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.view.RoundedImageView;
import com.galberix.jdyg.weizhu.bean.MicroSupporBean;

import java.util.List;

public class MicroSupporterAdapter extends BaseAdapter{

	private List<MicroSupporBean> users;
	private Context contex;
	/**
	 * Reassigned on every getView, so it holds only the row bound most recently.
	 */
	private ViewHolder holder;
	
	public MicroSupporterAdapter(Context contex,List<MicroSupporBean> users){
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
		// The position serves as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(final int positon, View convertView, ViewGroup group) {
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(contex).inflate(R.layout.micro_suppor_item,null);
			holder.name = (TextView) convertView.findViewById(R.id.item_micro_suppor_name);
			holder.title = (TextView) convertView.findViewById(R.id.item_micro_suppor_jf);
			holder.head = (RoundedImageView) convertView.findViewById(R.id.item_micro_suppor_head);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		MicroSupporBean bean = users.get(positon);
		// The score is followed by a unit label; a score of 20 shows as 20积分.
		holder.title.setText(bean.getScore()+"积分");
		UniversalImageUtil.mDisplay(bean.getHpic(), holder.head,contex);
		holder.name.setText(bean.getUname());
		
		return convertView;
	}

	static class ViewHolder{
		public RoundedImageView head;
		public TextView name;
		public TextView title;
	}
}
