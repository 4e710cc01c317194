/*
 * Serves one grid page of emoji cells. Each cell is an ImageView showing the drawable id at the
 * same index of resIds, and that id is also the item getItem returns.
 */
package com.galberix.jdyg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

// One emoji page: a cell per drawable resource id (the last one of a page is the delete key).
public class ExpressionAdapter extends BaseAdapter {
	private Context context;
	private int[] resIds;

	public ExpressionAdapter(Context context, int[] resIds) {
		this.context = context;
		this.resIds = resIds;
	}

	@Override
	public int getCount() {
		return resIds == null ? 0 : resIds.length;
	}

	@Override
	public Object getItem(int position) {
		// The id comes back boxed as an Integer, so a click handler can unbox it to an int
		// resource id.
		return resIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			// 40dp in pixels, for example 120 px at density 3.0. Only the height is fixed; the
			// width fills the grid column.
			int size = (int) (40 * context.getResources().getDisplayMetrics().density);
			iv = new ImageView(context);
			iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			// CENTER_INSIDE shrinks a drawable that is too large for the cell and leaves a smaller
			// one at its own size, centred.
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
		// Reset on every bind because a recycled cell still shows the image of the position it
		// held before.
		iv.setImageResource(resIds[position]);
		return iv;
	}
}
