/*
 * Binds News items to visual_item rows that show the read count, title, time and a picture,
 * recycling a ViewHolder kept on each row's tag.
 */
package com.galberix.jdyg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.ybnews.News;

import java.util.List;

public class VisualAngleAdapter extends BaseAdapter {
	private Context contex;
	private List<News> vas;
	private ViewHolder holder;

	public VisualAngleAdapter(Context contex, List<News> vas) {
		this.contex = contex;
		this.vas = vas;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return vas == null ? 0 : vas.size();
	}

	@Override
	public Object getItem(int position) {
		return vas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int positon, View convertView, ViewGroup group) {
		// Without a recycled row, the layout is inflated and its children are looked up once into
		// a holder stored as the tag; otherwise the holder comes back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(contex).inflate(
					R.layout.visual_item, null);
			holder.read = (TextView) convertView.findViewById(R.id.tv_read);
			holder.readCount = (TextView) convertView
					.findViewById(R.id.tv_read_count);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.content = (TextView) convertView.findViewById(R.id.tv_title);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		News va = vas.get(positon);

		// The hit count is prefixed with "阅读", so 120 hits shows "阅读120".
		holder.readCount.setText("阅读" + va.getHits());
		holder.content.setText(va.getTitle());
		holder.time.setText(va.getTimeStr());
		// The picture is loaded with the application context, with image_unloder as the
		// placeholder.
		UniversalImageUtil.mDisplay(va.getPic(), BaseApplication.appContext,
				holder.iv, R.drawable.image_unloder);
		return convertView;
	}

	class ViewHolder {
		TextView content, readCount, read, time;
		ImageView iv;
	}
}
