/*
 * Renders a short comment block: a header row with likes, an arrow and a divider, followed by up
 * to four comments that each show sender, recipient and text. Row 0 is always the header and row n
 * shows comment n-1, so getCount adds one to the comment count.
 */
package com.galberix.jdyg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.CircleComment;

import java.util.List;

public class CircleCommentAdapter extends BaseAdapter {
	private Context contex;

	private ViewHolder holder;

	private List<CircleComment> users;

	public CircleCommentAdapter(Context contex, List<CircleComment> users) {
		this.contex = contex;
		this.users = users;
	}

	@Override
	public int getCount() {
		// A null or empty list gives 0 rows, so no header appears without comments. Otherwise the
		// count is the number of comments plus one, capped at 5. Example: 2 comments give 3 rows,
		// and 7 comments give 5 rows showing the first four.
		return users == null || users.isEmpty() ? 0 : users.size() >= 4 ? 5 : users.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(contex, R.layout.circle_comment_item, null);
			holder.child = view;
			holder.fromName = (TextView) view.findViewById(R.id.tv_from_name);
			holder.toName = (TextView) view.findViewById(R.id.tv_to_name);
			holder.huifu = (TextView) view.findViewById(R.id.tv_huifu);
			holder.zans = (TextView) view.findViewById(R.id.tv_zans);
			holder.jiantou = (ImageView) view.findViewById(R.id.iv_jiantou);
			holder.divider = view.findViewById(R.id.v_divider);
			holder.fromToContent = (TextView) view
					.findViewById(R.id.tv_from_to_content);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Both branches set all seven visibilities, because a recycled view may come from the
		// other kind of row.
		if (position == 0) {
			holder.jiantou.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.VISIBLE);
			holder.zans.setVisibility(View.VISIBLE);
			holder.fromName.setVisibility(View.GONE);
			holder.toName.setVisibility(View.GONE);
			holder.fromToContent.setVisibility(View.GONE);
			holder.huifu.setVisibility(View.GONE);
		} else {
			// The header takes row 0, so the comment list is read one index behind the row
			// position.
			CircleComment com = users.get(position - 1);
			holder.zans.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);
			holder.jiantou.setVisibility(View.GONE);
			holder.fromName.setVisibility(View.VISIBLE);
			holder.toName.setVisibility(View.VISIBLE);
			holder.fromToContent.setVisibility(View.VISIBLE);
			holder.huifu.setVisibility(View.VISIBLE);
			holder.fromName.setText(com.getFnickname());
			holder.toName.setText(com.getTnickname());
			holder.fromToContent.setText(com.getContent());
		}
		return view;
	}

	class ViewHolder {
		TextView zans, fromName, toName, huifu, fromToContent;
		ImageView jiantou;

		View divider;
		View child;
	}
}
