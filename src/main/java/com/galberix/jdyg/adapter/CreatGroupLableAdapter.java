/*
 * Feeds an expandable list whose groups are the Label objects passed in and whose children are
 * each group's getList() entries. The caller's single click listener is attached to two kinds of
 * rows, and the view tag tells them apart. A group row with no children carries its Integer group
 * position. A child row carries a String of the group id and child id joined by a comma. Group
 * rows also show an arrow drawable that follows the expansion state, and the first three positions
 * get a fixed icon.
 */
package com.galberix.jdyg.adapter;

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
import com.galberix.jdyg.view.RoundedImageView;

import java.util.List;

public class CreatGroupLableAdapter extends BaseExpandableListAdapter{
	/**
	 * Shared by empty group rows and every child row; the handler reads the clicked view's tag to
	 * learn which row fired.
	 */
	private View.OnClickListener listener;
	private Context contex;
	private List<Label> lables;
	/**
	 * Reassigned on each getGroupView call, so it only refers to the row currently being bound.
	 */
	private ViewHolder holder;
	private ViewHolder2 holder2;
	public CreatGroupLableAdapter(Context contex,List<Label> lables,View.OnClickListener listener){
		this.contex=contex;
		this.lables=lables;
		this.listener=listener;
	};

	@Override
	public int getGroupCount() {
		// A null list yields zero groups, so the list asks for nothing further.
		return lables == null ? 0 : lables.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return getCountChild(groupPosition);
	}
	private int getCountChild(int groupPosition) {
		// Children are read live from the label, so changes to its list show once the adapter is
		// refreshed.
		return lables.get(groupPosition).getList().size();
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
		// Ids are plain positions; hasStableIds returning false tells the list not to rely on them
		// across data changes.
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
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated only when no recycled view is offered; the holder stored in the tag spares
			// repeated findViewById lookups on reuse.
			convertView = LayoutInflater.from(contex).inflate(R.layout.create_group_item, null);
			holder.headImag = (RoundedImageView) convertView.findViewById(R.id.riv_head);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.layout=(RelativeLayout)convertView.findViewById(R.id.creat_group_label_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Label lable = lables.get(groupPosition);
		holder.title.setText(lable.getName());
		// The arrow is looked up on every bind because it is not kept in the holder.
		ImageView parentImageViw=(ImageView) convertView.findViewById(R.id.iv_jiantou_right);
		// Groups with children expand on tap, so the row's own click handling is removed. Clearing
		// the tag matters because a recycled row may still carry the position and listener of an
		// empty group.
		if (lable.getList().size()>0) {
			if (isExpanded) {
				parentImageViw.setImageResource(R.drawable.jiantou_down); 
			} else {
				parentImageViw.setImageResource(R.drawable.jiantou_up); 
			}
			holder.layout.setOnClickListener(null);
			holder.layout.setClickable(false);
			holder.layout.setTag(null);
		}else {
			// An empty group cannot expand, so the row itself takes the click and reports its
			// position through the tag, e.g. tag 2 for the third group.
			parentImageViw.setImageResource(R.drawable.jiantou_right); 
			holder.layout.setTag(groupPosition);
			holder.layout.setOnClickListener(listener);
		}
		// Icons follow position, not label data, so reordering the labels changes which label gets
		// which icon; positions above 2 get no icon set here.
		if (groupPosition==0) {
			holder.headImag.setImageResource(R.drawable.likes_icon);
		}else if (groupPosition==1) {
			holder.headImag.setImageResource(R.drawable.job_icon);
		}else if (groupPosition==2) {
			holder.headImag.setImageResource(R.drawable.privacy_icon);
		}
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder2 = new ViewHolder2();
			convertView = LayoutInflater.from(contex).inflate(R.layout.create_group_child_item, null);
			holder2.lable = (TextView) convertView.findViewById(R.id.tv_title);
			holder2.info = (RelativeLayout) convertView.findViewById(R.id.child_item_info);
			convertView.setTag(holder2);
		} else {
			holder2 = (ViewHolder2) convertView.getTag();
		}
		Label lable = lables.get(groupPosition).getList().get(childPosition);
		// Example: a child with id 12 under a group with id 5 is tagged "5,12", which the listener
		// can split to find both labels.
		holder2.info.setTag(lables.get(groupPosition).getId()+","+lable.getId());
		holder2.lable.setText(lable.getName());
		holder2.info.setOnClickListener(listener);
		return convertView;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable through the list; taps reach the caller only via the
		// listener on the info layout.
		return false;
	}

	
	class ViewHolder {
		RoundedImageView headImag;
		TextView title;
		RelativeLayout layout;
	}
	class ViewHolder2 {
		TextView lable;
		RelativeLayout info;

	}

	

}
