/*
 * Fills user_row_item rows for a ranking of GoodMan entries. The adapter is also the click
 * listener of every row it creates. Each bind stores the row's position in the ViewHolder, and
 * onClick reads that position back from the clicked view's tag to find the entry. It then opens
 * UserCentreActivity with the entry's ywid as the "ywid" extra. The shown rank is the list index
 * plus one, so the caller's list order is the ranking.
 */
package com.galberix.jdyg.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.GoodMan;
import com.galberix.jdyg.ui.UserCentreActivity;
import com.galberix.jdyg.view.RoundedImageView;

import java.util.List;

/**
 * "好人榜" ranking rows: rank, head, name, join count and score; a tap opens the user's page.
 * from (GoodManActivity's "from" extra) is accepted but changes nothing: no caller sets it.
 */
public class GoodAdapter extends BaseAdapter implements View.OnClickListener {

	private List<GoodMan> ms;
	private Activity act;

	public GoodAdapter(List<GoodMan> ms, Activity act, int from) {
		this.ms = ms;
		this.act = act;
	}

	@Override
	public int getCount() {
		return ms == null ? 0 : ms.size();
	}

	@Override
	public Object getItem(int position) {
		return ms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(act, R.layout.user_row_item, null);
			holder = new ViewHolder();
			holder.rank = (TextView) convertView.findViewById(R.id.tv_rank);
			// user_row_item is the same layout ContatorAdapter uses. The rank and score views are
			// made visible here, once per created row, and no bind hides them again.
			holder.rank.setVisibility(View.VISIBLE);
			holder.head = (RoundedImageView) convertView.findViewById(R.id.riv_head);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			// In these rows the layout's signature view shows the join count instead.
			holder.count = (TextView) convertView.findViewById(R.id.tv_sign);
			holder.score = (TextView) convertView.findViewById(R.id.tv_score);
			holder.score.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
			// One listener serves every row. The clicked row view carries the holder as its tag,
			// and that is how onClick finds the position.
			convertView.setOnClickListener(this);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodMan m = ms.get(position);
		// Rewritten on every bind because a recycled row moves to a new position; onClick relies
		// on this value being current.
		holder.position = position;
		// Index 0 shows "1", index 9 shows "10".
		holder.rank.setText(String.valueOf(position + 1));
		holder.name.setText(m.getName());
		// For example, count 5 gives "参与 5 次" and score 88 gives "88分".
		holder.count.setText("参与 " + m.getCount() + " 次");
		holder.score.setText(m.getScore() + "分");
		UniversalImageUtil.mDisplay(m.getHead(), act, holder.head, R.drawable.default_head_imag);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The stored position indexes ms at tap time, so the list must still hold that position
		// when the row is tapped.
		GoodMan m = ms.get(((ViewHolder) v.getTag()).position);
		Intent intent = new Intent(act, UserCentreActivity.class);
		intent.putExtra("ywid", m.getYwid());
		act.startActivity(intent);
	}

	class ViewHolder {
		int position;
		TextView rank;
		RoundedImageView head;
		TextView name;
		TextView count;
		TextView score;
	}
}
