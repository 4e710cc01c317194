/*
 * Feeds a grid of labels that collapses to four cells, the last being an expand arrow, and expands
 * to every label plus a collapse arrow. The mode lives in flag: 0 shows all labels when there are
 * fewer than four, 1 is collapsed and 2 is expanded. getCount both reads and rewrites flag, so
 * getView and onClick act on whatever mode getCount last settled. Tapping the arrow cell flips
 * flag between 1 and 2 and calls notifyDataSetChanged, which makes the grid call getCount again.
 */
package com.galberix.jdyg.tribe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.tribe.Label;

import java.util.List;

public class GvLableAdapter extends BaseAdapter implements View.OnClickListener {
	private Context contex;
	private List<Label> lables;
	/**
	 * Overwritten on every getView call, so it only refers to the cell being bound in the current
	 * call.
	 */
	private ViewHolder holder;
	private int flag;

	public GvLableAdapter(Context contex, List<Label> lables) {
		this.contex = contex;
		this.lables = lables;
	}

	@Override
	public int getCount() {
		if (lables == null) {
			flag = 0;
			return 0;
		}
		// Trace with six labels: the first call sees flag 0, sets flag 1 and returns 4. After the
		// down arrow is tapped, flag is 2 and this returns 7, the extra cell at position 6 being
		// the up arrow.
		if (flag == 2) {
			flag = 2;
			return lables.size() + 1;
		} else if (lables.size() < 4 && flag == 0) {
		    flag = 0;
			return lables.size();
		} else if (lables.size() >= 4 && (flag == 0 || flag == 1)) {
			flag = 1;
			return 4;
		}else {
		    flag = 0;
			return lables.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return lables.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(contex).inflate(
					R.layout.gv_lable_item, null);
			holder.lable = (TextView) convertView.findViewById(R.id.tv_title);
			holder.down = (ImageView) convertView.findViewById(R.id.jian_down);
			holder.up = (ImageView) convertView.findViewById(R.id.jian_up);
			holder.item = (RelativeLayout) convertView
					.findViewById(R.id.rl_item);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each branch sets the text and both arrows, because a recycled cell may still show an
		// arrow from its last use.
		if (position == 3 && flag == 1) {
			holder.lable.setText("");
			holder.down.setVisibility(View.VISIBLE);
			holder.up.setVisibility(View.GONE);
		} else if (position == lables.size() && flag == 2) {
			holder.lable.setText("");
			holder.down.setVisibility(View.GONE);
			holder.up.setVisibility(View.VISIBLE);
		} else if (position != lables.size()) {
			holder.lable.setText(lables.get(position).getName());
			holder.down.setVisibility(View.GONE);
			holder.up.setVisibility(View.GONE);
		}

		holder.item.setOnClickListener(this);
		// The position tag is rewritten on every bind so that a recycled cell reports its current
		// position to onClick.
		holder.item.setTag(position);
		return convertView;
	}

	class ViewHolder {
		TextView lable;
		ImageView down;
		ImageView up;
		RelativeLayout item;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_item:
			int temp = (Integer) v.getTag();
			if (temp == 3 && flag == 1) {
				flag = 2;
				notifyDataSetChanged();
			} else if (temp == lables.size() && flag == 2) {
				flag = 1;
				notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
}
