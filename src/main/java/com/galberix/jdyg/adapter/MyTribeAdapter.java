/*
 * Lists the user's own posts: a title, a preformatted creation time, and reply and view counts.
 * Row views are reused through a ViewHolder. Only the title goes through ExParser.addSmileySpans;
 * the counts are appended to fixed Chinese labels.
 */
package com.galberix.jdyg.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.MyTribeBean;
import com.galberix.jdyg.util.ExParser;

import java.util.List;

/**
 * 我的主贴显示适配器
 *
 */
public class MyTribeAdapter extends BaseAdapter {

    private Context contex;
    private List<MyTribeBean> tribeBeans;
    /**
     * Shared across calls and overwritten on every bind, so it only refers to the last row bound.
     */
    private ViewHolder holder;
    private SharedPreferences sp;

    public MyTribeAdapter(Context contex, List<MyTribeBean> tribeBeans, SharedPreferences sp) {
        this.contex = contex;
        this.tribeBeans = tribeBeans;
        this.sp = sp;
    }

    @Override
    public int getCount() {
        return tribeBeans == null ? 0 : tribeBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return tribeBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the root layout parameters in item_my_tribe are
            // not applied against the list.
            convertView = LayoutInflater.from(contex).inflate(R.layout.item_my_tribe, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.huifu = (TextView) convertView.findViewById(R.id.tv_huifu);
            holder.liulan = (TextView) convertView.findViewById(R.id.tv_liulan);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyTribeBean bean = tribeBeans.get(position);
        holder.title.setText(ExParser.getInstance(contex).addSmileySpans(bean.getTitle()));
        holder.time.setText(bean.getCtimeStr());
        // String concatenation turns the counts into text: for commentcount 3 and bc 12 the row
        // reads "回复 3" and "浏览 12".
        holder.huifu.setText("回复 " + bean.getCommentcount());
        holder.liulan.setText("浏览 " + bean.getBc());
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView time;
        TextView huifu;
        TextView liulan;
    }

}
