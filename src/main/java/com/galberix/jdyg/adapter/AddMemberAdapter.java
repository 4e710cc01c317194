package com.galberix.jdyg.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.GroupMember;
import com.galberix.jdyg.view.RoundedImageView;

import java.util.List;

/**
 * Checkable member rows for AddMemberActivity / DeleteMemberActivity. Type 0 (default): friends or
 * members grouped by pinyin letter, signature below the name; type 1: join requests, apply message
 * below the name. The callers toggle ViewHolder.cb themselves and keep GroupMember.ischecked.
 */
public class AddMemberAdapter extends LetterAdapter<GroupMember> {

	private int type;

	public AddMemberAdapter(Activity act, List<GroupMember> users) {
		super(act, users);
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(act, R.layout.user_row_item, null);
			holder = new ViewHolder();
			holder.letter = (TextView) convertView.findViewById(R.id.tv_letter);
			holder.head = (RoundedImageView) convertView.findViewById(R.id.riv_head);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.sign = (TextView) convertView.findViewById(R.id.tv_sign);
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb_check);
			holder.cb.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupMember m = users.get(position);
		String letter = letter(m);
		boolean first = firstOfLetter(position);
		holder.letter.setVisibility(type == 0 && first ? View.VISIBLE : View.GONE);
		holder.letter.setText(letter);
		holder.name.setText(m.getNikename());
		holder.sign.setText(type == 1 ? m.getContent() : m.getSign());
		holder.cb.setChecked(m.getIschecked() == 1);
		UniversalImageUtil.mDisplay(m.getHeadpic(), act, holder.head, R.drawable.default_head_imag);
		return convertView;
	}

	@Override
	protected String letter(GroupMember m) {
		return m.getPinyinlastname() == null ? "#" : m.getPinyinlastname();
	}

	public static class ViewHolder {
		TextView letter;
		RoundedImageView head;
		TextView name;
		TextView sign;
		public CheckBox cb;
	}
}
