/*
 * Binds a list of GroupMember beans to rows that show a nickname, a signature and a rounded
 * avatar. A ViewHolder kept in each row's tag lets recycled rows skip the layout lookups. onClick
 * removes the row whose index is stored as an Integer tag on a btn_delete view, then refreshes.
 * The list given to the constructor is the one edited, so the caller's list loses that member too.
 */
package com.galberix.jdyg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.GroupMember;
import com.galberix.jdyg.view.RoundedImageView;

import java.util.List;

/**
 * 群会员信息显示适配器
 *
 */

public class GroupMemberAdapter extends BaseAdapter implements  View.OnClickListener {

    private Context contex;
    private List<GroupMember> pbs;
    /**
     * Overwritten by every getView call, so it only refers to the row bound most recently.
     */
    private ViewHolder holder;

    public GroupMemberAdapter(Context contex, List<GroupMember> users) {
        this.contex = contex;
        this.pbs = users;
    }

    @Override
    public int getCount() {
        return pbs == null ? 0 : pbs.size();
    }

    @Override
    public Object getItem(int position) {
        return pbs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int positon, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(contex).inflate(R.layout.member_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.sign = (TextView) convertView.findViewById(R.id.tv_sign);
            holder.head = (RoundedImageView) convertView.findViewById(R.id.riv_head);
            holder.headSign = (ImageView) convertView.findViewById(R.id.iv_head_sign);
            holder.type = (ImageView) convertView.findViewById(R.id.iv_type);
            holder.rlSign = (RelativeLayout) convertView.findViewById(R.id.rl_sign);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each bind resets name, sign and avatar from the bean, so a recycled row shows none of
        // its earlier text.
        GroupMember user = pbs.get(positon);
        holder.name.setText(user.getNikename());
        holder.sign.setText(user.getSign());
        // default_head_imag is handed to the image loader along with the avatar URL.
        UniversalImageUtil.mDisplay(user.getHeadpic(), contex, holder.head, R.drawable.default_head_imag);
        return convertView;
    }

    class ViewHolder {
        RoundedImageView head;
        ImageView headSign;
        TextView name;
        TextView sign;
        RelativeLayout rlSign;
        ImageView type;
    }


    @Override
    public void onClick(View v) {
        // A missing or non-Integer tag throws here, so any view wired to this listener must carry
        // its row position as an Integer.
        int pos = (Integer) v.getTag();
        switch (v.getId()) {
            case R.id.btn_delete:
                pbs.remove(pos);
                notifyDataSetChanged();
                break;
        }
    }
}
