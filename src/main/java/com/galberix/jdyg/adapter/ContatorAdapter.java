/*
 * Binds Friend rows to the user_row_item layout and leaves the count, the items and the section
 * index to LetterAdapter. Each row shows its letter header only when firstOfLetter finds that the
 * previous row has a different letter. The list must therefore arrive grouped by letter to get one
 * header per letter.
 */
package com.galberix.jdyg.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.contactor.entity.Friend;
import com.galberix.jdyg.view.RoundedImageView;

import java.util.List;

/**
 * Contact list rows (letter bar, head, nickname, signature) with A–Z sections for
 * IndexableListView2. The list comes sorted by UserComparator.
 */
public class ContatorAdapter extends LetterAdapter<Friend> {

	public ContatorAdapter(Activity act, List<Friend> users) {
		super(act, users);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with no parent, so the framework gives the row default list layout params.
			convertView = View.inflate(act, R.layout.user_row_item, null);
			holder = new ViewHolder();
			holder.letter = (TextView) convertView.findViewById(R.id.tv_letter);
			holder.head = (RoundedImageView) convertView.findViewById(R.id.riv_head);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.sign = (TextView) convertView.findViewById(R.id.tv_sign);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Friend f = users.get(position);
		String letter = letter(f);
		boolean first = firstOfLetter(position);
		// This is set on every bind because a recycled view may have been a header row before.
		// GONE also removes the space the header would take.
		holder.letter.setVisibility(first ? View.VISIBLE : View.GONE);
		holder.letter.setText(letter);
		holder.name.setText(f.getNikename());
		holder.sign.setText(f.getSign());
		UniversalImageUtil.mDisplay(f.getHeadpic(), act, holder.head, R.drawable.default_head_imag);
		return convertView;
	}

	@Override
	protected String letter(Friend f) {
		// A friend with no pinyin initial is keyed as "#". getSections and firstOfLetter both
		// compare this same value, so all such friends form one "#" section.
		return f.getPinyinlastname() == null ? "#" : f.getPinyinlastname();
	}

	class ViewHolder {
		TextView letter;
		RoundedImageView head;
		TextView name;
		TextView sign;
	}
}
