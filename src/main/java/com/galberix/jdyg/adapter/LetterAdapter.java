package com.galberix.jdyg.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of people sorted by the pinyin letter of their names, with the letters as the sections an
 * IndexableListView jumps to.
 */
public abstract class LetterAdapter<T> extends BaseAdapter implements SectionIndexer {

	protected Activity act;
	protected List<T> users;

	public LetterAdapter(Activity act, List<T> users) {
		this.act = act;
		this.users = users;
	}

	/** The row's pinyin letter, "#" when it has none. */
	protected abstract String letter(T user);

	/** True when the row heads the rows of its letter. */
	protected boolean firstOfLetter(int position) {
		return position == 0 || !letter(users.get(position)).equals(letter(users.get(position - 1)));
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
	public Object[] getSections() {
		List<String> sections = new ArrayList<String>();
		for (T u : users) {
			if (!sections.contains(letter(u))) {
				sections.add(letter(u));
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
}
