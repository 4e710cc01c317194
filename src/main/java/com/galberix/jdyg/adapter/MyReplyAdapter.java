/*
 * Shows the user's replies, each with the replier's avatar and name, the reply text, a
 * preformatted time string and the subject it belongs to. Name, reply text and subject are run
 * through ExParser.addSmileySpans before display, while the time is shown as given. Rows are
 * reused through a ViewHolder kept in each row's tag.
 */
package com.galberix.jdyg.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.ReplyBean;
import com.galberix.jdyg.util.ExParser;
import com.galberix.jdyg.view.RoundedImageView;

import java.util.List;

/**
 * 我的回复显示适配器
 *
 */
public class MyReplyAdapter extends BaseAdapter {

    private Context contex;
    private List<ReplyBean> replyBeans;
    private ViewHolder holder;
    private SharedPreferences sp;

    public MyReplyAdapter(Context contex, List<ReplyBean> replyBeans, SharedPreferences sp) {
        this.contex = contex;
        this.replyBeans = replyBeans;
        this.sp = sp;
    }

    @Override
    public int getCount() {
        return replyBeans == null ? 0 : replyBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return replyBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(contex).inflate(R.layout.item_my_reply, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.head = (RoundedImageView) convertView.findViewById(R.id.riv_head);
            holder.content = (TextView) convertView.findViewById(R.id.tv_title);
            // The subject TextView is looked up under the id iv_tribe_pic, so the layout must
            // declare that id on a TextView or this cast fails.
            holder.title = (TextView) convertView.findViewById(R.id.iv_tribe_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The bean is read once per bind, and every shown field is set again, so a recycled row
        // keeps no text from its previous use.
        ReplyBean bean = replyBeans.get(position);
        UniversalImageUtil.mDisplay(bean.getFhpic(), holder.head, contex);
        holder.name.setText(ExParser.getInstance(contex).addSmileySpans(bean.getFnname()));
        holder.content.setText(ExParser.getInstance(contex).addSmileySpans(bean.getFcontent()));
        // getFctimeStr is already text, so nothing is parsed here, unlike MeD2DListAdapter, which
        // converts a raw time value.
        holder.time.setText(bean.getFctimeStr());
        holder.title.setText(ExParser.getInstance(contex).addSmileySpans(bean.getSubt()));
        return convertView;
    }

    class ViewHolder {
        RoundedImageView head;
        TextView name;
        TextView time;
        TextView content;
        TextView title;
    }

}
