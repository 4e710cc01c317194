/*
 * Binds Topic items to the same topic_item layout as TopicAdapter but shows the other section:
 * name, summary, daily topic count and head picture. Views are inflated once per row and cached in
 * a ViewHolder tag, and getView rewrites the visible fields on every bind.
 */
package com.galberix.jdyg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.Topic;
import com.galberix.jdyg.view.RoundedImageView;

import java.util.List;

public class TopicHomeAdapter extends BaseAdapter {

    private ViewHolder holder;

    private Context contex;
    private List<Topic> users;
    private int typeFlag = 0;

    public void setType(int type) {
        this.typeFlag = type;
    }

    public TopicHomeAdapter(Context contex, List<Topic> users) {
        super();
        this.contex = contex;
        this.users = users;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty.
        return null == users ? 0 : users.size();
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
    public View getView(int position, View convertView, ViewGroup group) {
        // Every view of the shared layout is cached, including the section this adapter keeps
        // hidden.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(contex).inflate(
                    R.layout.topic_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.comment = (TextView) convertView
                    .findViewById(R.id.tv_comment);
            holder.content = (TextView) convertView
                    .findViewById(R.id.tv_content);
            holder.count = (TextView) convertView.findViewById(R.id.tv_count);
            holder.topicName = (TextView) convertView
                    .findViewById(R.id.tv_topic_name);
            holder.nickename = (TextView) convertView
                    .findViewById(R.id.tv_nickename);
            holder.item1 = (RelativeLayout) convertView
                    .findViewById(R.id.ll_topic_item1);
            holder.item = (RelativeLayout) convertView
                    .findViewById(R.id.rl_item);
            holder.head = (RoundedImageView) convertView
                    .findViewById(R.id.riv_head);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Topic user = users.get(position);

        // Both sections are set on every bind so a recycled view always shows only the home
        // section.
        holder.item1.setVisibility(View.GONE);
        holder.item.setVisibility(View.VISIBLE);
        holder.name.setText(user.getName());
        holder.content.setText(user.getSummary());
        // The count is appended to the "今日话题" prefix.
        holder.count.setText("今日话题" + user.getSubcount());
        // The head picture is loaded by URL through UniversalImageUtil into the rounded image
        // view.
        UniversalImageUtil.mDisplay(user.getHeadpic(), holder.head, contex);
        return convertView;
    }

    class ViewHolder {
        TextView time;
        TextView name;
        TextView content;
        TextView count;
        TextView comment;
        TextView topicName;
        RoundedImageView head;
        RelativeLayout item1;
        RelativeLayout item;
        TextView nickename;
    }
}
