/*
 * Shows member head pictures followed, outside delete mode, by two extra control cells drawn with
 * the circle_jiahao and circle_jianhao images. setDelete switches modes: in delete mode the
 * control cells drop out of the count and every picture shows its delete overlay. The adapter must
 * be refreshed after setDelete for the change to appear.
 */
package com.galberix.jdyg.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.GroupMember;

import java.util.List;

public class CreatLabelHeadPicAdapter extends BaseAdapter{
	private Activity contex;
	private List<GroupMember> users;
	private ViewHolder holder;
	private boolean isDelete;
	
	public CreatLabelHeadPicAdapter(Activity context,List<GroupMember> users) {
		super();
		this.contex = context;
		this.users=users;
	}

	@Override
	public int getCount() {
		int count=0;
		if (!isDelete) {
			// Example: with 3 members the count is 5, positions 3 and 4 being the control cells;
			// in delete mode it is 3.
			count = users == null ? 0 : users.size()+2;
		}else {
			count = users == null ? 0 : users.size();
		}
		
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so members must be read from the list itself.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(contex).inflate(R.layout.item_creat_label_head, null);
			holder.pic=(ImageView) convertView.findViewById(R.id.iv_pic);
			holder.delete=(ImageView) convertView.findViewById(R.id.iv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (isDelete) {
			holder.delete.setVisibility(View.VISIBLE);
		}else {
			holder.delete.setVisibility(View.GONE);
		}
		// Positions past the members exist only outside delete mode: position users.size() is the
		// first extra cell and the next position is the second.
		if (position==users.size()) {
			holder.pic.setImageResource(R.drawable.circle_jiahao);
		}else if(position==(users.size()+1)){
			holder.pic.setImageResource(R.drawable.circle_jianhao);
		}else {
			// Member pictures load asynchronously through UniversalImageUtil from each member's
			// head picture value.
			UniversalImageUtil.mDisplay(users.get(position).getHeadpic(), holder.pic, contex);
		}
		
		return convertView;
	}
	public boolean isDelete() {
		return isDelete;
	}

	public void setDelete(boolean isDelete) {
		// Only stores the flag; the count and overlays change on the next rebind.
		this.isDelete = isDelete;
	}

	class ViewHolder {
		ImageView pic;
		ImageView delete;
	}
}
