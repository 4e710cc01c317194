/*
 * Lists MicroRaiseBean entries as rows with a round avatar and nickname, using the same row layout
 * as MicroSupporterAdapter. The score label in that layout is hidden here. Rows are recycled
 * through a holder stored in each view's tag.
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
import com.galberix.jdyg.weizhu.bean.MicroRaiseBean;

import java.util.List;

public class MicroRaiseAdapter extends BaseAdapter{

	private List<MicroRaiseBean> users;
	private Context contex;
	/**
	 * Reassigned on every getView, so it holds only the row bound most recently.
	 */
	private ViewHolder holder;
	
	public MicroRaiseAdapter(Context contex,List<MicroRaiseBean> users){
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
		
		MicroRaiseBean bean = users.get(positon);
		// Hidden on every bind, because the shared layout includes a score line that this list
		// does not use.
		holder.title.setVisibility(View.GONE);
		UniversalImageUtil.mDisplay(bean.getHeadpic(), holder.head,contex);
		holder.name.setText(bean.getNickname());
		
		return convertView;
	}

	static class ViewHolder{
		public RoundedImageView head;
		public TextView name;
		public TextView title;
	}
}
