/*
 * Drives an expandable list in which each group is a Label and its child rows lay out that label's
 * own sub-list two per row. A group with at least eight sub-labels starts collapsed at four rows,
 * the last holding an expand arrow; expanded, it shows every sub-label with a collapse arrow after
 * them. The expanded state is the group Label's flag, 0 for collapsed and 1 for expanded, so it is
 * stored in the data and kept separately for each group. getCountChild sets the row count,
 * getChildView fills each row to match it, and onClick tests the same conditions to flip the flag
 * and refresh.
 */
package com.galberix.jdyg.tribe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.tribe.Label;

import java.util.List;

public class RightAdapter extends BaseExpandableListAdapter implements
		View.OnClickListener {
	private Context contex;
	private List<Label> lables;
	private ViewHolder holder;
	private ViewHolder2 holder2;

	public RightAdapter(Context contex, List<Label> lables) {
		this.contex = contex;
		this.lables = lables;
	}

	@Override
	public int getGroupCount() {
		return lables == null ? 0 : lables.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return getCountChild(groupPosition);
	}

	/**
	 * Traces: 10 sub-labels give 4 rows collapsed and 10/2+1 = 6 expanded (five pairs plus an
	 * arrow row); 9 give 4 collapsed and 9/2+1 = 5 expanded; 6 give 3 and 5 give 3 in either
	 * state, since below eight no arrow row exists.
	 */
	private int getCountChild(int groupPosition) {
		int flag = lables.get(groupPosition).getFlag();
		int size = lables.get(groupPosition).getList().size();
		if (size % 2 == 0) {
			// With an even count the collapse arrow needs a row of its own, hence the +1 when
			// expanded.
			if (size / 2 >= 4) {
				return flag == 0 ? 4 : size /2+1;
			} else {
				return size /2;
			}
		} else {
			// With an odd count the last row already exists for the single leftover label and
			// hosts the arrow beside it, so expanding adds no extra row.
			if (flag == 0 && size / 2 >= 4) {
				return 4;
			} else {
				return size / 2 + 1;
			}
		}

	}

	@Override
	public Object getGroup(int groupPosition) {
		return lables.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return lables.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(contex).inflate(
					R.layout.lable_right_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Label lable = lables.get(groupPosition);
		holder.title.setText(lable.getName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder2 = new ViewHolder2();
			convertView = LayoutInflater.from(contex).inflate(
					R.layout.gv_lable_item, null);
			holder2.lable = (TextView) convertView.findViewById(R.id.tv_title);
			holder2.down = (ImageView) convertView.findViewById(R.id.jian_down);
			holder2.up = (ImageView) convertView.findViewById(R.id.jian_up);
			holder2.item = (RelativeLayout) convertView
					.findViewById(R.id.rl_item);

			// 第二个
			holder2.lable2 = (TextView) convertView
					.findViewById(R.id.tv_title2);
			holder2.down2 = (ImageView) convertView
					.findViewById(R.id.jian_down2);
			holder2.up2 = (ImageView) convertView.findViewById(R.id.jian_up2);
			holder2.item2 = (RelativeLayout) convertView
					.findViewById(R.id.rl_item2);
			convertView.setTag(holder2);
		} else {
			holder2 = (ViewHolder2) convertView.getTag();
		}
		int size = lables.get(groupPosition).getList().size();
		List<Label> real = lables.get(groupPosition).getList();
		int flag = lables.get(groupPosition).getFlag();
		/*
		 * 未展开时，第4行显示展开按钮
		 */
		if (childPosition == 3 && flag == 0 && size / 2 >= 4) {
			if (size % 2 == 0) {
				holder2.item2.setVisibility(View.VISIBLE);
				holder2.item.setVisibility(View.VISIBLE);
				holder2.lable2.setText("");
				holder2.down2.setVisibility(View.VISIBLE);
				holder2.up2.setVisibility(View.GONE);

				holder2.lable.setText(real.get(childPosition * 2).getName());
				holder2.down.setVisibility(View.GONE);
				holder2.up.setVisibility(View.GONE);
			} else {// 奇数
				// INVISIBLE rather than GONE keeps the hidden cell's layout space in the row.
				holder2.item2.setVisibility(View.INVISIBLE);
				holder2.item.setVisibility(View.VISIBLE);
				holder2.lable.setText("");
				holder2.down.setVisibility(View.VISIBLE);
				holder2.up.setVisibility(View.GONE);
			}

		} else {// 收起
			// Row size/2 is the last row when expanded. With an even count it holds only the
			// collapse arrow. With an odd count it holds the last label, plus the arrow when
			// expanded.
			if (childPosition == lables.get(groupPosition).getList().size() / 2) {
				if (size % 2 == 0) {// 偶数个
					holder2.item2.setVisibility(View.INVISIBLE);
					holder2.item.setVisibility(View.VISIBLE);
					holder2.lable.setText("");
					holder2.down.setVisibility(View.GONE);
					holder2.up.setVisibility(View.VISIBLE);
				} else {// 奇数个
					// A small odd group still at flag 0 hides the second cell, so its lone last
					// label shows with no arrow; only an expanded group shows the up arrow beside
					// it.
					holder2.item2.setVisibility(flag == 1 ? View.VISIBLE : View.INVISIBLE);
					holder2.item.setVisibility(View.VISIBLE);
					holder2.lable2.setText("");
					holder2.down2.setVisibility(View.GONE);
					holder2.up2.setVisibility(View.VISIBLE);

					holder2.lable
							.setText(real.get(childPosition * 2).getName());
					holder2.down.setVisibility(View.GONE);
					holder2.up.setVisibility(View.GONE);
				}
			} else {
				if (childPosition != lables.get(groupPosition).getList()
						.size() / 2) {
					// 第一个
					holder2.item.setVisibility(View.VISIBLE);
					holder2.item2.setVisibility(View.VISIBLE);
					holder2.lable.setText(lables.get(groupPosition)
							.getList().get(childPosition * 2).getName());
					holder2.down.setVisibility(View.GONE);
					holder2.up.setVisibility(View.GONE);

					// 第二个
					holder2.lable2.setText(lables.get(groupPosition)
							.getList().get(childPosition * 2 + 1).getName());
					holder2.down2.setVisibility(View.GONE);
					holder2.up2.setVisibility(View.GONE);
				}

			}
		}
		// Each cell carries the child row as its default tag and the group position under the
		// rl_item key, which onClick reads back. Both tags are reset on every bind because rows
		// are recycled across groups.
		holder2.item.setOnClickListener(this);
		holder2.item.setTag(Integer.valueOf(childPosition));
		holder2.item.setTag(R.id.rl_item, Integer.valueOf(groupPosition));
		holder2.item2.setOnClickListener(this);
		holder2.item2.setTag(Integer.valueOf(childPosition));
		holder2.item2.setTag(R.id.rl_item, Integer.valueOf(groupPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	class ViewHolder {
		TextView title;
	}

	class ViewHolder2 {
		TextView lable;
		ImageView down;
		ImageView up;
		RelativeLayout item;
		TextView lable2;
		ImageView down2;
		ImageView up2;
		RelativeLayout item2;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_item:
		case R.id.rl_item2:
			// Either cell of an arrow row triggers the toggle, since both cells carry the same row
			// and group tags.
			int childPosition = (Integer) v.getTag();
			int pos = (Integer) v.getTag(R.id.rl_item);
			int flag = lables.get(pos).getFlag();
			// These tests repeat the arrow-row conditions from getChildView. Row 3 of a collapsed
			// group with at least eight sub-labels expands it, and row size/2 of an expanded group
			// collapses it; taps on other rows change nothing. notifyDataSetChanged makes the list
			// re-query getChildrenCount with the new flag.
			if (childPosition == 3 && flag == 0 && lables.get(pos).getList().size() / 2 >= 4) {
				lables.get(pos).setFlag(1);
				notifyDataSetChanged();
			} else if (childPosition == lables.get(pos).getList().size() / 2
					&& flag == 1) {
				lables.get(pos).setFlag(0);
				notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
}
