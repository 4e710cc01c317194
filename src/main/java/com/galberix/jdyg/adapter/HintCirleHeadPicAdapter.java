/*
 * Shows a strip of member avatars, one ImageView per GroupMember head picture, and reuses recycled
 * rows through a ViewHolder kept in the row's tag.
 */
package com.galberix.jdyg.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.GroupMember;

import java.util.List;

/**
 * 群信息显示适配器
 *
 */
public class HintCirleHeadPicAdapter extends BaseAdapter {

    private Activity contex;
    private List<GroupMember> users;

    public HintCirleHeadPicAdapter(Activity contex,List<GroupMember> users) {
        this.contex = contex;
        this.users=users;
    }


    @Override
    public int getCount() {
        return users!=null&&users.size()>0? users.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    private ViewHolder holder;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder=new ViewHolder();
            convertView = LayoutInflater.from(contex).inflate(R.layout.circle_hint_head_item, null);
            holder.pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        // The avatar is requested again on every bind, since a recycled view still holds the
        // previous row's ImageView.
        UniversalImageUtil.mDisplay(users.get(position).getHeadpic(), holder.pic,contex);
        return convertView;
    }

    /**
     * Returns the live list, not a copy, so edits made through it change what the adapter shows.
     */
    public List<GroupMember> getUsers() {
        return users;
    }

    /**
     * Appends rather than replaces, and writes into the same list given to the constructor. It
     * does not call notifyDataSetChanged, and a null list on either side throws.
     */
    public void setUsers(List<GroupMember> users) {
        this.users.addAll(users);
    }

    class ViewHolder{
        ImageView pic;
    }
}
