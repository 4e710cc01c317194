/*
 * Turns a list of News items into list rows, each showing a time stamp and up to four nested
 * content entries (a title and an image apiece) in one top slot and three lower slots. getView
 * reuses row views through a ViewHolder kept in the row's tag, calls tryVisible to show only as
 * many slots and separators as there are entries, and then fills those slots. Each slot carries
 * its row position as a tag and uses the adapter as its click listener. onClick uses that tag to
 * find the row and opens AdverAct with the matching entry and the title given at construction.
 */
package com.galberix.jdyg.ybnews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.ui.AdverAct;
import com.galberix.jdyg.util.DynamicUtil;

import java.util.ArrayList;
import java.util.List;

public class YebNewsAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Held by reference, not copied, so items the caller adds to this list appear once the caller
	 * calls notifyDataSetChanged.
	 */
	private List<News> newses;
	private Context ctx;
	private String title;

	public YebNewsAdapter(List<News> newses, Context ctx, String title) {
		this.newses = newses;
		this.ctx = ctx;
		// Passed unchanged to every AdverAct.launch call made from onClick.
		this.title = title;
	}

	public List<News> getNewses() {
		return newses;
	}

	public void setNewses(List<News> newses) {
		this.newses = newses;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never called while the list is null.
		return newses == null ? 0 : newses.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with the application context and no parent, so the row gets no layout
			// params from the ListView at this point.
			convertView = View.inflate(BaseApplication.appContext,
					R.layout.yb_news_item, null);
			holder.iv1 = (ImageView) convertView.findViewById(R.id.iv_news1);
			holder.iv2 = (ImageView) convertView.findViewById(R.id.iv_news2);
			holder.iv3 = (ImageView) convertView.findViewById(R.id.iv_news3);
			holder.iv4 = (ImageView) convertView.findViewById(R.id.iv_news4);
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv_news1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv_news2);
			holder.tv3 = (TextView) convertView.findViewById(R.id.tv_news3);
			holder.tv4 = (TextView) convertView.findViewById(R.id.tv_news4);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.line1 = convertView.findViewById(R.id.line1);
			holder.line2 = convertView.findViewById(R.id.line2);
			holder.line3 = convertView.findViewById(R.id.line3);
			holder.top = (RelativeLayout) convertView.findViewById(R.id.rl_top);
			holder.below1 = (RelativeLayout) convertView
					.findViewById(R.id.rl_below1);
			holder.below2 = (RelativeLayout) convertView
					.findViewById(R.id.rl_below2);
			holder.below3 = (RelativeLayout) convertView
					.findViewById(R.id.rl_below3);
			// The holder is stored in the row's own tag. The position tags set further down go on
			// the child slot views, so they do not overwrite the holder.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getContent() must return a non-null list, because its size is read with no null check.
		News ns = newses.get(position);
		holder.time.setText(DynamicUtil.CalcTime3(ns.getTime()));
		ArrayList<News> nss = ns.getContent();
		// Visibility is set before filling the slots because rows are recycled. A size above 4
		// shows all four slots, and a size of 0 hides them all.
		tryVisible(Math.min(nss.size(), 4), holder);
		// Only indices 0 to 3 match a branch, so any entries after the fourth are ignored. With 6
		// entries, for example, slots 1 to 4 are filled and entries 5 and 6 are skipped.
		for (int i = 0; i < nss.size(); i++) {
			if (i == 0) {
				holder.tv1.setText(nss.get(i).getTitle());
				UniversalImageUtil.mDisplay(nss.get(i).getPic(),
						BaseApplication.appContext, holder.iv1,
						R.drawable.image_unloder);
			} else if (i == 1) {
				holder.tv2.setText(nss.get(i).getTitle());
				UniversalImageUtil.mDisplay(nss.get(i).getPic(),
						BaseApplication.appContext, holder.iv2,
						R.drawable.image_unloder);
			} else if (i == 2) {
				holder.tv3.setText(nss.get(i).getTitle());
				UniversalImageUtil.mDisplay(nss.get(i).getPic(),
						BaseApplication.appContext, holder.iv3,
						R.drawable.image_unloder);
			} else if (i == 3) {
				holder.tv4.setText(nss.get(i).getTitle());
				UniversalImageUtil.mDisplay(nss.get(i).getPic(),
						BaseApplication.appContext, holder.iv4,
						R.drawable.image_unloder);
			}
		}
		// Listeners and position tags are set again on every call because a recycled row may now
		// stand for a different position.
		holder.top.setOnClickListener(this);
		holder.top.setTag(position);
		holder.below1.setOnClickListener(this);
		holder.below1.setTag(position);
		holder.below2.setOnClickListener(this);
		holder.below2.setTag(position);
		holder.below3.setOnClickListener(this);
		holder.below3.setTag(position);
		return convertView;
	}

	/**
	 * A size of 1 to 4 shows that many slots, starting with top, plus size minus one separator
	 * lines. For size 3 this means top, below1, below2, line1 and line2 are visible. Any other
	 * value, 0 included, hides every slot and line.
	 */
	private void tryVisible(int size, ViewHolder holder) {
		switch (size) {
		case 1:
			holder.top.setVisibility(View.VISIBLE);
			holder.below1.setVisibility(View.GONE);
			holder.below2.setVisibility(View.GONE);
			holder.below3.setVisibility(View.GONE);
			holder.line1.setVisibility(View.GONE);
			holder.line2.setVisibility(View.GONE);
			holder.line3.setVisibility(View.GONE);
			break;
		case 2:
			holder.top.setVisibility(View.VISIBLE);
			holder.below1.setVisibility(View.VISIBLE);
			holder.below2.setVisibility(View.GONE);
			holder.below3.setVisibility(View.GONE);
			holder.line1.setVisibility(View.VISIBLE);
			holder.line2.setVisibility(View.GONE);
			holder.line3.setVisibility(View.GONE);
			break;
		case 3:
			holder.top.setVisibility(View.VISIBLE);
			holder.below1.setVisibility(View.VISIBLE);
			holder.below2.setVisibility(View.VISIBLE);
			holder.below3.setVisibility(View.GONE);
			holder.line1.setVisibility(View.VISIBLE);
			holder.line2.setVisibility(View.VISIBLE);
			holder.line3.setVisibility(View.GONE);
			break;
		case 4:
			holder.top.setVisibility(View.VISIBLE);
			holder.below1.setVisibility(View.VISIBLE);
			holder.below2.setVisibility(View.VISIBLE);
			holder.below3.setVisibility(View.VISIBLE);
			holder.line1.setVisibility(View.VISIBLE);
			holder.line2.setVisibility(View.VISIBLE);
			holder.line3.setVisibility(View.VISIBLE);
			break;
		default:
			holder.top.setVisibility(View.GONE);
			holder.below1.setVisibility(View.GONE);
			holder.below2.setVisibility(View.GONE);
			holder.below3.setVisibility(View.GONE);
			holder.line1.setVisibility(View.GONE);
			holder.line2.setVisibility(View.GONE);
			holder.line3.setVisibility(View.GONE);
			break;
		}

	}

	/**
	 * Slot n is made of one clickable container (top, then below1 to below3), ivn and tvn. Each
	 * lineN sits between two neighbouring slots.
	 */
	class ViewHolder {
		RelativeLayout top;
		RelativeLayout below1;
		RelativeLayout below2;
		RelativeLayout below3;
		ImageView iv1;
		ImageView iv2;
		ImageView iv3;
		ImageView iv4;
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv4;
		TextView time;
		View line1;
		View line2;
		View line3;
	}

	@Override
	public void onClick(View v) {
		// The tag is the Integer position set in getView, unboxed here.
		int pos = (Integer) v.getTag();
		News ns = newses.get(pos);
		// The id of the slot picks the content index, from 0 for top up to 3 for below3. Slots
		// beyond the entry count are GONE and receive no clicks, so each index maps to an entry
		// that was shown.
		switch (v.getId()) {
		case R.id.rl_top:
			AdverAct.launch(ctx, ns.getContent().get(0), title);
			break;
		case R.id.rl_below1:
			AdverAct.launch(ctx, ns.getContent().get(1), title);
			break;
		case R.id.rl_below2:
			AdverAct.launch(ctx, ns.getContent().get(2), title);
			break;
		case R.id.rl_below3:
			AdverAct.launch(ctx, ns.getContent().get(3), title);
			break;

		default:
			break;
		}
	}
}
