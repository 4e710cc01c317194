package com.galberix.jdyg.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.contactor.entity.Friend;
import com.galberix.jdyg.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact list rows (letter bar, head, nickname, signature) with A–Z sections for
 * IndexableListView2. The list comes sorted by UserComparator.
 */
public class ContatorAdapter extends BaseAdapter implements SectionIndexer {

	private Activity act;
	private List<Friend> users;

	public ContatorAdapter(Activity act, List<Friend> users) {
		this.act = act;
		this.users = users;
	}

	@Override
	public int getCount() {
		return users == null ? 0 : users.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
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
		boolean first = position == 0 || !letter.equals(letter(users.get(position - 1)));
		holder.letter.setVisibility(first ? View.VISIBLE : View.GONE);
		holder.letter.setText(letter);
		holder.name.setText(f.getNikename());
		holder.sign.setText(f.getSign());
		UniversalImageUtil.mDisplay(f.getHeadpic(), act, holder.head, R.drawable.default_head_imag);
		return convertView;
	}

	private static String letter(Friend f) {
		return f.getPinyinlastname() == null ? "#" : f.getPinyinlastname();
	}

	@Override
	public Object[] getSections() {
		List<String> sections = new ArrayList<String>();
		for (Friend f : users) {
			if (!sections.contains(letter(f))) {
				sections.add(letter(f));
			}
		}
		return sections.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		Object[] sections = getSections();
		for (int i = 0; section >= 0 && section < sections.length && i < users.size(); i++) {
			if (sections[section].equals(letter(users.get(i)))) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		Object[] sections = getSections();
		for (int s = 0; position >= 0 && position < users.size() && s < sections.length; s++) {
			if (sections[s].equals(letter(users.get(position)))) {
				return s;
			}
		}
		return 0;
	}

	class ViewHolder {
		TextView letter;
		RoundedImageView head;
		TextView name;
		TextView sign;
	}
}
