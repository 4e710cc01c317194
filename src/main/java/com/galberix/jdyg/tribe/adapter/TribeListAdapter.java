/*
 * Renders a feed of topics, showing the author's name and head picture, the time, title, content,
 * comment and view counts, and the post's first picture cropped to a fixed 4:3 box. Tapping the
 * head opens the author's UserCentreActivity, and tapping the picture opens ImageShowActivity on
 * the topic's pictures. Cells are recycled through a ViewHolder, and the shared holder field
 * points at the cell being bound, which initCropPic relies on. The data each click needs rides on
 * view tags set in getView and read back in onClick.
 */
package com.galberix.jdyg.tribe.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.component.utils.ActivityUtil;
import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.Topic;
import com.galberix.jdyg.common.activities.ImageShowActivity;
import com.galberix.jdyg.ui.UserCentreActivity;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.ExParser;
import com.galberix.jdyg.view.RoundedImageView;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class TribeListAdapter extends BaseAdapter implements View.OnClickListener {

	private List<Topic> tribes;
	private Context contex;
	private ViewHolder holder;
	private float screenWidth;
	private float height;

	public TribeListAdapter(Context contex, List<Topic> tribes) {
		this.contex = contex;
		this.tribes = tribes;
		this.screenWidth = ActivityUtil.getScreenPixel(contex).widthPixels;
		// The height keeps a 640:480 ratio to the screen width; a 1080-pixel-wide screen gives
		// 1080 / 640 * 480 = 810 pixels, computed in float so nothing is truncated before
		// multiplying.
		this.height = (screenWidth / 640) * 480;
	}

	@Override
	public int getCount() {
		return tribes == null ? 0 : tribes.size();
	}

	@Override
	public Object getItem(int position) {
		return tribes.get(position);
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
					R.layout.tribe_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.titile = (TextView) convertView.findViewById(R.id.tv_title);
			holder.lookCount = (TextView) convertView
					.findViewById(R.id.tv_count);
			holder.retween = (TextView) convertView.findViewById(R.id.tv_ret);
			holder.comCount = (TextView) convertView
					.findViewById(R.id.tv_comment);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.head = ((RoundedImageView) convertView
					.findViewById(R.id.iv_head));
			// Listeners are attached only when a cell is inflated; the tags they read are
			// refreshed on each bind below.
			holder.head.setOnClickListener(this);
			holder.iv.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The head's tag is reset on every bind so that a recycled cell opens the user at its
		// current position.
		holder.head.setTag(position);
		Topic tribe = tribes.get(position);
		// An empty time string is replaced with a fixed text and written back into the Topic, so
		// later binds of the same topic find it already set.
		if (TextUtils.isEmpty(tribe.getCtimeStr())) {
			tribe.setCtimeStr("刚刚");
		}
		holder.name.setText(tribe.getNickname());
		String timeStr = tribe.getCtimeStr();
		if (TextUtils.isEmpty(timeStr)) {
			timeStr = "刚刚";
		}
		holder.time.setText(timeStr + " 来自夜班");
		ExParser parse = ExParser.getInstance(contex);
		/*前5个标题添加热帖标记*/
		if (position<5) {
			holder.titile.setText(parse.addSmileySpans(parse.drawSpan(tribe.getTitle(), R.drawable.hot_bg)));
		}else {
			holder.titile.setText(ExParser.getInstance(contex).addSmileySpans(tribe.getTitle()));
		}
		// Text sizes are applied again on every bind, so cells follow the current value of
		// BaseApplication.txtsize.
		holder.titile.setTextSize(BaseApplication.txtsize);
		holder.content.setTextSize(BaseApplication.txtsize);
		holder.content.setText(ExParser.getInstance(contex).addSmileySpans(tribe.getContent()));
		holder.comCount.setText(tribe.getCommentcount());
		holder.lookCount.setText(tribe.getBc()+"");
		// Hiding the image when a topic has no picture matters because a recycled cell may still
		// show the previous topic's picture.
		if (!TextUtils.isEmpty(tribe.getPic())) {
			initCropPic(position, tribe);
		} else {
			holder.iv.setVisibility(View.GONE);
		}
		UniversalImageUtil.mDisplay(tribe.getHeadpic(), contex, holder.head,
				R.drawable.default_head_imag);
		return convertView;
	}

	/**
	 * Writes to holder.iv, so it must run after getView has pointed holder at the cell being
	 * bound. Only the first entry of the comma-separated pic string is shown; for "a.jpg,b.jpg" it
	 * displays a.jpg, with the URL built by AllUtils.getCropUrl and then passed through
	 * AllUtils.appendUrl.
	 */
	public void initCropPic(int position, Topic tribe) {
		String first = tribe.getPic().split(",")[0];
		String crop = AllUtils.getCropUrl(first);
		crop = AllUtils.appendUrl(crop);
		UniversalImageUtil
				.mDisplay(crop, contex, holder.iv, R.drawable.image_unloder);
		holder.iv.setVisibility(View.VISIBLE);
		// The full picture list and the index of the shown (first) picture are stored for opening
		// ImageShowActivity.
		holder.iv.setTag(R.id.tag_first, tribe.getPic());
		holder.iv.setTag(R.id.tag_second, 0);
		holder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The picture is fixed to the full screen width by the computed height, and CENTER_CROP
		// fills that box.
		holder.iv.setLayoutParams(new LinearLayout.LayoutParams((int) screenWidth,(int) height));
	}

	class ViewHolder {
		TextView name;
		TextView titile;
		TextView time;
		TextView retween;
		TextView lookCount;
		TextView comCount;
		TextView content;
		RoundedImageView head;
		ImageView iv;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head:
			// The position comes from the tag set in getView, so it indexes tribes as they were
			// bound at that time.
			int pos = (Integer) v.getTag();
			UserCentreActivity.lauch(contex, tribes.get(pos).getYwid());
			break;
		case R.id.iv_pic:
			Intent intent = new Intent(contex, ImageShowActivity.class);
			// Passes the whole pic string plus index 0, which is the picture shown in the list.
			intent.putExtra("imageUri", (String) v.getTag(R.id.tag_first));
			intent.putExtra("index", (Integer) v.getTag(R.id.tag_second));
			contex.startActivity(intent);
			break;
		default:
			break;
		}
	}
}
