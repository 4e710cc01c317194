/*
 * Binds RotateUserBean entries into item_rotate_old rows for RotateOldAty, showing each user's
 * avatar and nickname, with smiley spans added by ExParser. It also makes the distance label
 * visible. Each row's llayout_right block holds the row position as its tag and reports taps to
 * the activity, which is passed in as the click listener. The info block's layout params are reset
 * on each bind according to the row's right padding.
 */
package com.galberix.jdyg.adapter;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.RotateUserBean;
import com.galberix.jdyg.ui.RotateOldAty;
import com.galberix.jdyg.util.ExParser;
import com.galberix.jdyg.view.RoundedImageView;

import java.util.List;

public class RotateOldPeopleAdapter extends BaseAdapter {
	private SharedPreferences sp;
	private List<RotateUserBean> news;
	private RotateOldAty contex;
	/**
	 * Shared by all getView calls and valid only within the call that last set it; each row keeps
	 * its own holder in its tag.
	 */
	private ViewHolder holder;

	public RotateOldPeopleAdapter(RotateOldAty contex,
			List<RotateUserBean> news, SharedPreferences sp) {
		this.contex = contex;
		this.news = news;
		this.sp = sp;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows; getItem and getView index the list without a null check.
		return news == null ? 0 : news.size();
	}

	@Override
	public Object getItem(int position) {
		return news.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		// Only a new row inflates item_rotate_old and looks up its views; a recycled row reuses
		// the holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(contex).inflate(
					R.layout.item_rotate_old, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.rotate_old_name);
			holder.head = (RoundedImageView) convertView
					.findViewById(R.id.rotate_old_head);
			holder.content = (TextView) convertView
					.findViewById(R.id.rotate_old_title);
			holder.distance = (TextView) convertView
					.findViewById(R.id.rotate_old_distance);
			holder.delete = (LinearLayout) convertView
					.findViewById(R.id.llayout_right);
			holder.ll_info = (LinearLayout)convertView.findViewById(R.id.ll_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RotateUserBean bean = news.get(position);
		// The default_head_imag drawable is passed along with the avatar URL to mDisplay.
		UniversalImageUtil.mDisplay(bean.getHeadpic(), contex, holder.head,
				R.drawable.default_head_imag);
		holder.name.setText(ExParser.getInstance(contex).addSmileySpans(
				bean.getNikename()));
		holder.distance.setVisibility(View.VISIBLE);
		// The position tag is rewritten on every bind, so the activity's listener sees the index
		// this recycled block currently shows.
		holder.delete.setTag(position);
		holder.delete.setOnClickListener(contex);
		// A nonzero right padding gives the info block zero width with weight 1, so it shares the
		// row with the blocks beside it. Zero padding lets it span the full width. Both branches
		// set the params so a recycled row cannot carry over the other case's layout.
		if(convertView.getPaddingRight()!=0){
			holder.ll_info.setLayoutParams(new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT,1));
		}else{
			holder.ll_info.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		return convertView;
	}

	class ViewHolder {
		RoundedImageView head;
		TextView name;
		TextView content;
		TextView distance;
		LinearLayout delete;
		
		LinearLayout ll_info;
	}
}
