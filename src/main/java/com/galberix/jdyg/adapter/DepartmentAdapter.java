/*
 * Binds a list of DepartmentBean to rows showing the office name, an online-count line and a logo
 * loaded through UniversalImageUtil. Rows are recycled, with a holder kept in the view tag so
 * lookups happen once per inflated view.
 */
package com.galberix.jdyg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.DepartmentBean;
import com.galberix.jdyg.view.RoundedImageView;

import java.util.List;

public class DepartmentAdapter extends BaseAdapter{
	private Context context;
	private List<DepartmentBean> departmentBeans;
	private ViewHolder holder;
	public DepartmentAdapter(Context context,List<DepartmentBean> departmentBeans){
		this.context=context;
		this.departmentBeans=departmentBeans;
	}
	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never reached with it.
		return departmentBeans == null ? 0 : departmentBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return departmentBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions and carry no meaning beyond the current list order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_department, null);
			holder.name = (TextView) convertView.findViewById(R.id.item_d2d_depart_name);
			holder.count = (TextView) convertView.findViewById(R.id.item_d2d_online_count);
			holder.logo = (RoundedImageView) convertView.findViewById(R.id.item_d2d_logo);
			convertView.setTag(holder);
		} else {
			// A recycled row keeps its old values until each field is overwritten below.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(departmentBeans.get(position).getOfficesname());
		// Only a positive count produces text, e.g. 4 yields the message containing 4. Zero or
		// less clears the label so a recycled row does not keep another department's count.
		if(departmentBeans.get(position).getOnlinecount() > 0){
			holder.count.setText("当前有"+departmentBeans.get(position).getOnlinecount()+"人在线");
		}else{
			holder.count.setText("");
		}
		// The logo is set on every bind, replacing whatever image the recycled row showed.
		UniversalImageUtil.mDisplay(departmentBeans.get(position).getLogo(), holder.logo, context);
		return convertView;
	}
	class ViewHolder{
		TextView name;
		TextView count;
		RoundedImageView logo;
	}
}
