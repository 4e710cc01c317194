package com.galberix.jdyg.my;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galberix.jdyg.my.bean.Job;

import java.util.List;

/**
 * Rows of job names for both lists of UcJobActivity; the category with isSelect 1 is highlighted.
 */
public class JobLeftAdapter extends BaseAdapter {
	private List<Job> jobs;
	private Activity contex;

	public JobLeftAdapter(List<Job> jobs, Activity contex) {
		this.jobs = jobs;
		this.contex = contex;
	}

	@Override
	public int getCount() {
		return jobs == null ? 0 : jobs.size();
	}

	@Override
	public Object getItem(int position) {
		return jobs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(contex);
			tv.setPadding(30, 28, 30, 28);
			tv.setTextSize(16);
		}
		Job job = jobs.get(position);
		tv.setText(job.getName());
		// Set on every bind, since recycled rows keep the previous look. Categories (level 0) sit on
		// grey, the selected one and the jobs (level 1) on white.
		boolean selected = job.getIsSelect() == 1;
		tv.setTextColor(selected ? Color.parseColor("#2F80ED") : Color.parseColor("#333333"));
		tv.setBackgroundColor(selected || job.getLevel() != 0 ? Color.WHITE : Color.parseColor("#F2F2F2"));
		return tv;
	}
}
