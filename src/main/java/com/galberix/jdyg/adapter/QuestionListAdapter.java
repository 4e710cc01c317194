/*
 * Inflates item_me_d2d_question once per new row and keeps its four text views in a ViewHolder
 * tag. Each bind then only resets the name, title, time and count from the DepartQuestionBean at
 * that position.
 */
package com.galberix.jdyg.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.DepartQuestionBean;

import java.util.List;

/**
 * D2D consultation rows: starter, title, start time and member count.
 */
public class QuestionListAdapter extends BaseAdapter {
	private Activity contex;
	private List<DepartQuestionBean> beans;

	public QuestionListAdapter(Activity contex, List<DepartQuestionBean> beans) {
		this.contex = contex;
		this.beans = beans;
	}

	@Override
	public int getCount() {
		return beans == null ? 0 : beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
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
			// With a null root, the layout_ attributes on the layout's root element are not
			// applied; the list view supplies default row params instead.
			convertView = LayoutInflater.from(contex).inflate(R.layout.item_me_d2d_question, null);
			holder.name = (TextView) convertView.findViewById(R.id.item_me_d2d_user_name);
			holder.title = (TextView) convertView.findViewById(R.id.item_me_d2d_title);
			holder.time = (TextView) convertView.findViewById(R.id.item_me_d2d_time);
			holder.count = (TextView) convertView.findViewById(R.id.item_me_d2d_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DepartQuestionBean bean = beans.get(position);
		// The real name is preferred when the server sent one.
		holder.name.setText(TextUtils.isEmpty(bean.getTruename()) ? bean.getNickname() : bean.getTruename());
		holder.title.setText(bean.getTitle());
		// The server's time text is shown as received; nothing here parses or formats it.
		holder.time.setText(bean.getCtimeStr());
		// The count is joined to the suffix as is, so 12 shows as "12人参与".
		holder.count.setText(bean.getAllucount() + "人参与");
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView title;
		TextView time;
		TextView count;
	}
}
