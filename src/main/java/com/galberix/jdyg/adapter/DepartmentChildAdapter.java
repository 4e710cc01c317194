/*
 * Binds a list of DepartQuestionBean to single-text rows showing each entry's title, reusing
 * inflated rows through a holder in the view tag. The list can be read or replaced through the
 * getter and setter, after which the view needs a refresh to show the new data.
 */
package com.galberix.jdyg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.DepartQuestionBean;

import java.util.List;

public class DepartmentChildAdapter extends BaseAdapter{
	private Context contex;
	private List<DepartQuestionBean> departmentBeans;
	private ViewHolder holder;
	

	public DepartmentChildAdapter(Context contex,
			List<DepartQuestionBean> departmentBeans) {
		super();
		this.contex = contex;
		this.departmentBeans = departmentBeans;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, which also makes setDepartmentBeans(null) display an empty
		// list.
		return departmentBeans == null ? 0 : departmentBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return departmentBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions and shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(contex).inflate(
					R.layout.item_child_department, null);
			holder.name = (TextView) convertView.findViewById(R.id.item_child_department_name);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each bind rewrites the title, so a recycled row never shows the previous entry's text.
		holder.name.setText(departmentBeans.get(position).getTitle());
		
		return convertView;
	}
	class ViewHolder{
		TextView name;
	}
	public List<DepartQuestionBean> getDepartmentBeans() {
		// Returns the same list instance the adapter reads, so edits to it change what the next
		// bind shows.
		return departmentBeans;
	}

	public void setDepartmentBeans(List<DepartQuestionBean> departmentBeans) {
		// Replaces only the reference; notifyDataSetChanged must follow before the new rows
		// appear.
		this.departmentBeans = departmentBeans;
	}
}
