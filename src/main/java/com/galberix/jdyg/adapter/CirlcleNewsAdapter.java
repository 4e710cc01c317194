/*
 * Lists circle notices. Each row shows the sender's head picture, name and time, the circle's
 * picture, and either a text hint or a fixed like picture. getView binds one HintBean per row and
 * hands clicks on the right-hand delete area to the CircleNewsActivity, which finds the notice
 * from the position tag.
 */
package com.galberix.jdyg.adapter;

import android.content.SharedPreferences;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.HintBean;
import com.galberix.jdyg.ui.CircleNewsActivity;
import com.galberix.jdyg.util.ExParser;
import com.galberix.jdyg.view.RoundedImageView;

import java.util.List;

public class CirlcleNewsAdapter extends BaseAdapter {
	private CircleNewsActivity contex;

	private ViewHolder holder;

	private List<HintBean> news;

	private SharedPreferences sp;

	public CirlcleNewsAdapter(CircleNewsActivity contex, List<HintBean> news,
			SharedPreferences sp) {
		this.contex = contex;
		this.news = news;
		this.sp = sp;
	}

	@Override
	public int getCount() {
		return news == null ? 0 : news.size();
	}

	@Override
	public Object getItem(int position) {
		return news.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(contex).inflate(
					R.layout.item_circle_news, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.head = (RoundedImageView) convertView
					.findViewById(R.id.riv_head);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.delete = (LinearLayout) convertView
					.findViewById(R.id.llayout_right);
			holder.ll_info = (LinearLayout) convertView
					.findViewById(R.id.ll_info);
			holder.circleImag = (ImageView)convertView.findViewById(R.id.iv_circle_pic);
			holder.picContent = (ImageView)convertView.findViewById(R.id.pic_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HintBean bean = news.get(position);
		// Both pictures load through UniversalImageUtil; the circle picture uses image_unloder as
		// its fallback drawable.
		UniversalImageUtil.mDisplay(bean.getHeadUrl(), holder.head, contex);
		UniversalImageUtil.mDisplay(bean.getCirclePic(), contex, holder.circleImag, R.drawable.image_unloder);
		// The sender name also goes through the smiley parser, so emoticon codes in names are
		// shown as images.
		Spannable span = ExParser.getInstance(contex).addSmileySpans(
				bean.getName());
		holder.name.setText(span);
		// A zan status of 1 replaces the text with the fixed circle_zan_content image; any other
		// value shows the hint text with smiley spans. Both views get their visibility set, so a
		// recycled row shows only one of them.
		if(bean.getZanStuts()  == 1){
			holder.content.setVisibility(View.GONE);
			holder.picContent.setVisibility(View.VISIBLE);
			holder.picContent.setImageResource(R.drawable.circle_zan_content);
		}else{
			holder.content.setVisibility(View.VISIBLE);
			holder.picContent.setVisibility(View.GONE);
			Spannable content = ExParser.getInstance(contex).addSmileySpans(
					bean.getHintText());
			holder.content.setText(content);
		}
		
		
		
		// The activity itself is the click listener, and the tag carries the row position; the tag
		// is reset on each bind because rows are reused.
		holder.delete.setOnClickListener(contex);
		holder.delete.setTag(position);
		holder.time.setText(bean.getTime());

		// When the row has right padding, the info block gets zero width with weight 1, so it
		// takes only the space its siblings leave. With no right padding, it fills the full width.
		if (convertView.getPaddingRight() != 0) {
			holder.ll_info.setLayoutParams(new LinearLayout.LayoutParams(0,
					LayoutParams.WRAP_CONTENT, 1));
		} else {
			holder.ll_info.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		return convertView;
	}

	class ViewHolder {
		TextView name, time, content;
		RoundedImageView head;
		LinearLayout delete;
		LinearLayout ll_info;
		ImageView picContent;
		ImageView circleImag;
	}
}
