/*
 * Turns each string of list into one TextView row built in code. The string is both the adapter's
 * item and the row's text, and a recycled row only has its text swapped.
 */
package com.galberix.jdyg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

// One text row per option of the voice / text-size picker dialogs.
public class Spadapter extends BaseAdapter {
	private List<String> list;
	private Context context;

	public Spadapter(List<String> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// The item is the option string itself, so a click handler can read the chosen text
		// directly.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			// The width matches the list and the height wraps the text; AbsListView.LayoutParams
			// is the params type list rows carry.
			tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			// The padding is raw pixels, not dp: 40 px is about 13dp at density 3.0 but 40dp at
			// density 1.0.
			tv.setPadding(40, 30, 40, 30);
			// setTextSize with one argument uses sp units.
			tv.setTextSize(16);
			tv.setTextColor(0xFF333333);
		}
		tv.setText(list.get(position));
		return tv;
	}
}
