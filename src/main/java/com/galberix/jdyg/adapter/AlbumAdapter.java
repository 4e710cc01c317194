/*
 * Renders a timeline of circle posts as album rows. Each row has a day/month header, the post text
 * with smiley spans, and one preview image that opens an image pager when tapped. Rows are
 * recycled through a holder in the view tag. The image's click handler is this adapter itself, and
 * it identifies the row from tags written on each bind, so the listener is attached only when a
 * row is created.
 */
package com.galberix.jdyg.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.component.utils.StringUtil;
import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.Circle;
import com.galberix.jdyg.page.main.ImagePagerActivity;
import com.galberix.jdyg.util.ExParser;
import com.galberix.jdyg.util.TimeRender;

import java.util.List;

public class AlbumAdapter extends BaseAdapter implements OnClickListener {
	private Context contex;
	private List<Circle> users;
	private String pic;

	public AlbumAdapter(Context contex, List<Circle> infos) {
		this.contex = contex;
		this.users = infos;
	}

	@Override
	public int getCount() {
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null, so callers cannot get the Circle through this method.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int positon, View convertView, ViewGroup group) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(contex).inflate(R.layout.album_item, null);
			holder.day = (TextView) convertView.findViewById(R.id.tv_day);
			holder.month = (TextView) convertView.findViewById(R.id.tv_month);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.pic.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Circle circle = users.get(positon);
		// The first row compares with itself; every other row compares with the row above, so the
		// date header shows only where the formatted date changes.
		Circle preciCircle = users.get(positon == 0 ? 0 : positon - 1);
		String time = TimeRender.mill2Data(circle.getUtime());
		String pre = TimeRender.mill2Data(preciCircle.getUtime());
		if (positon == 0) {
			holder.day.setVisibility(View.VISIBLE);
			holder.month.setVisibility(View.VISIBLE);
		} else {
			if (time.equals(pre)) {
				holder.day.setVisibility(View.INVISIBLE);
				holder.month.setVisibility(View.INVISIBLE);
			} else {
				holder.day.setVisibility(View.VISIBLE);
				holder.month.setVisibility(View.VISIBLE);
			}
		}
		// The formatted date is read as month before the slash and day after it, so "03/15" gives
		// month "03" and day "15".
		String days = time.split("/")[1];
		String mothes = time.split("/")[0];
		// Two-digit months map to Chinese month names, so "03" becomes "三月"; any other value is
		// shown unchanged.
		if ("01".equals(mothes)) {
			mothes = "一月";
		} else if ("02".equals(mothes)) {
			mothes = "二月";
		} else if ("03".equals(mothes)) {
			mothes = "三月";
		} else if ("04".equals(mothes)) {
			mothes = "四月";
		} else if ("05".equals(mothes)) {
			mothes = "五月";
		} else if ("06".equals(mothes)) {
			mothes = "六月";
		} else if ("07".equals(mothes)) {
			mothes = "七月";
		} else if ("08".equals(mothes)) {
			mothes = "八月";
		} else if ("09".equals(mothes)) {
			mothes = "九月";
		} else if ("10".equals(mothes)) {
			mothes = "十月";
		} else if ("11".equals(mothes)) {
			mothes = "十一月";
		} else if ("12".equals(mothes)) {
			mothes = "十二月";
		}
		Spannable span = ExParser.getInstance(contex).addSmileySpans(circle.getContent());
		// When the post's own text is empty and a retweet exists, the retweeted text is shown with
		// a "转发:" prefix instead.
		if (StringUtil.isEmpty(span.toString()) && circle.getRetweetCircle() != null) {
			Spannable spanRet = ExParser.getInstance(contex).addSmileySpans(circle.getRetweetCircle().getContent());
			holder.content.setText("转发:" + spanRet);
		} else {
			holder.content.setText(span);
		}
		holder.day.setText(days);
		holder.month.setText(mothes);
		pic = circle.getPic();
		// A single picture shows pic; failing that, a non-empty top picture is shown; otherwise
		// the image is hidden.
		if (circle.getPiccount() == 1) {
			holder.pic.setVisibility(View.VISIBLE);
			UniversalImageUtil.mDisplay(pic, holder.pic, contex);
			// The plain tag holds the image index, always 0 here, and the keyed tag holds the row
			// position; onClick reads both back.
			holder.pic.setTag(0);
			holder.pic.setTag(R.id.iv_pic, positon);
		} else if (!(TextUtils.isEmpty(circle.getToppic()))) {
			holder.pic.setVisibility(View.VISIBLE);
			UniversalImageUtil.mDisplay(circle.getToppic(), holder.pic, contex);
			holder.pic.setTag(0);
			holder.pic.setTag(R.id.iv_pic, positon);
		} else {
			holder.pic.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView day;
		TextView month;
		TextView content;
		ImageView pic;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_pic:
			int pos = (Integer) view.getTag();
			// The keyed tag gives the row. Its pic, or toppic when pic is empty, is passed to the
			// pager together with the index from the plain tag.
			int position = (Integer) view.getTag(R.id.iv_pic);
			Circle clicked = users.get(position);
			ImagePagerActivity.launch(contex, StringUtil.isEmpty(clicked.getPic()) ? clicked.getToppic() : clicked.getPic(), pos);
			break;
		}
	}
}
