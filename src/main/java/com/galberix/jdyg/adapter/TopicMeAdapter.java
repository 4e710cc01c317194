/*
 * Binds Topic objects to rows of the shared topic_item layout and fills only its ll_topic_item1
 * section: the smiley-parsed title, the poster's nickname, the time text that DynamicUtil.CalcTime
 * builds from utime, and the comment count. Rows are recycled through a ViewHolder kept on the
 * row's tag, and the holder field points at the row currently being bound.
 */
package com.galberix.jdyg.adapter;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.Topic;
import com.galberix.jdyg.util.DynamicUtil;
import com.galberix.jdyg.util.ExParser;
import com.galberix.jdyg.view.RoundedImageView;

import java.util.List;

public class TopicMeAdapter extends BaseAdapter {
	private Context contex;
	private List<Topic> users;
	private ViewHolder holder;
	private int typeFlag = 0;

	public TopicMeAdapter(Context contex, List<Topic> users) {
		this.contex = contex;
		this.users = users;
	}

	public void setType(int type) {
		this.typeFlag = type;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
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
	public View getView(final int position, View convertView, ViewGroup group) {
		// Without a recycled row, the layout is inflated and its children are looked up once into
		// a holder stored as the tag; otherwise the holder comes back from the tag.
		if (convertView == null) {
			this.holder = new ViewHolder();
			convertView = LayoutInflater.from(this.contex).inflate(
					R.layout.topic_item, null);
			this.holder.name = (TextView) convertView
					.findViewById(R.id.tv_name);
			this.holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			this.holder.comment = (TextView) convertView.findViewById(R.id.tv_comment);
			this.holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			this.holder.count = (TextView) convertView.findViewById(R.id.tv_count);
			this.holder.topicName = (TextView) convertView.findViewById(R.id.tv_topic_name);
			this.holder.nickename = (TextView) convertView.findViewById(R.id.tv_nickename);
			this.holder.item1 = (RelativeLayout) convertView.findViewById(R.id.ll_topic_item1);
			this.holder.item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
			this.holder.head = (RoundedImageView) convertView.findViewById(R.id.riv_head);
			convertView.setTag(this.holder);
		} else {
			this.holder = (ViewHolder) convertView.getTag();
		}
		Topic user = users.get(position);
		// The layout holds both sections, so every bind shows ll_topic_item1 and hides rl_item; a
		// recycled row therefore never keeps the other section visible.
		this.holder.item1.setVisibility(View.VISIBLE);
		this.holder.item.setVisibility(View.GONE);
		Spannable spn = ExParser.getInstance(contex).addSmileySpans(user.getTitle());
		this.holder.topicName.setText(spn);
		this.holder.nickename.setText(user.getNickname());
		this.holder.time.setText(DynamicUtil.CalcTime(user.getUtime()));
		this.holder.comment.setText(user.getCommentcount());

		return convertView;
	}

	class ViewHolder {
		RoundedImageView head;
		TextView comment, name, time,content,count,topicName,nickename;
		RelativeLayout item,item1;

	}

}
