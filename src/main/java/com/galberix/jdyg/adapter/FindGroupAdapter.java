/*
 * Binds FindGroupBean search results into rows that show the group name, summary, member count and
 * avatar. A default image is used when the avatar is missing or still loading. The adapter keeps
 * the application context, not an activity. Its onClick handler for the pending-review id reads a
 * position tag and opens DeleteMemberActivity for that group, which needs FLAG_ACTIVITY_NEW_TASK
 * because the context is not an activity.
 */
package com.galberix.jdyg.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.FindGroupBean;
import com.galberix.jdyg.ui.DeleteMemberActivity;
import com.galberix.jdyg.view.RoundedImageView;

import java.util.List;

public class FindGroupAdapter extends BaseAdapter implements OnClickListener{

	private List<FindGroupBean> mgs;
	private Context contex;

	public FindGroupAdapter(List<FindGroupBean> gs) {
		// Inflation and activity starts use the application-wide context, so no activity reference
		// is held.
		this.contex = BaseApplication.appContext;
		this.mgs = gs;
	}

	@Override
	public int getCount() {
		return mgs == null ? 0 : mgs.size();
	}

	@Override
	public Object getItem(int position) {
		return mgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(contex).inflate(
					R.layout.find_group_item, null);

			holder.name = (TextView) convertView.findViewById(R.id.tv_group_name);
			holder.sign = (TextView) convertView.findViewById(R.id.tv_group_sign);
			holder.sum = (TextView) convertView.findViewById(R.id.tv_group_sum);
			holder.head = (RoundedImageView) convertView
					.findViewById(R.id.riv_group_head);
			holder.headSign = (ImageView) convertView.findViewById(R.id.iv_head_sign);
			holder.headsimi = (ImageView) convertView.findViewById(R.id.iv_head_simi);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FindGroupBean g = mgs.get(position);
		holder.name.setText(g.getName());
		holder.sum.setText(g.getSummary());
		// The member count is turned into a String because setText(int) would look it up as a
		// resource id.
		holder.sign.setText(g.getMecount()+"");
		UniversalImageUtil.mDisplay(g.getHeadUrl(),contex,holder.head,R.drawable.default_group_imag);
		return convertView;
	}

	class ViewHolder {
		TextView sum;
		TextView sign;
		TextView count;
		RoundedImageView head;
		TextView name;
		ImageView headSign;
		ImageView headsimi;
	}

	@Override
	public void onClick(View view) {
		Intent member;
		switch (view.getId()) {
		case R.id.tv_shenghe:
			// The tag must hold the Integer row position of a bound group.
			int pos = (Integer) view.getTag();
			member = new Intent(contex,
					DeleteMemberActivity.class);

			// The group id goes into the "ywid" extra, and from = 1 marks where the screen was
			// opened from.
			member.putExtra("ywid",mgs.get(pos).getGid());
			member.putExtra("from", 1);
			// Starting an activity from a non-activity context requires a new task.
			member.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			contex.startActivity(member);
			break;
		default:
			break;
		}
		
	}
}
